/*
 * Lets a user compose a topic for a circle from text, up to nine picture files and attachment
 * objects (votes, to-do lists, locations, links, schedules), then sends everything in one
 * Api_release_theme request. Each attachment is created or edited in its own screen started with
 * startActivityForResult. onActivityResult rebuilds the object from the returned extras and stores
 * it in the list for its type; mEditing decides whether the object replaces an entry or is
 * appended. refreshPics and refreshAttach redraw the two containers from these lists after every
 * change, and publish reads the same lists, so the lists alone decide what is uploaded.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.MutiPhotoSelectActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.UploadAddTopicModel;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadScheduleSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadTodoSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.teldanix.ddcloud.business.data.model.UploadVoteSubmitVO;
import com.teldanix.ddcloud.business.data.network.api.Api_release_theme;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.api.NetworkUploadListener;
import com.umeng.analytics.MobclickAgent;
import com.velvovik.library.util.UtilFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 发话题：文字、图片，以及投票、任务清单、链接、位置、日程附件，发布到圈子。
 * 附件由各自的编辑页面（CommunityTopicCreateVoteActivity 等）以 setResult(请求码, 数据) 交回：
 * 请求码 4/5 投票（新建/编辑），6/7 任务清单，8/9 位置，10/11 链接，12/13 日程。
 */
public class CommunityTopicCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each code is both the request code for startActivityForResult and the result code the editor
     * screen must return. The NEW and EDIT codes of one type are handled alike in onActivityResult
     * and differ only in whether mEditing is set.
     */
    public static final int CODE_VOTE_NEW = 4;
    public static final int CODE_VOTE_EDIT = 5;
    public static final int CODE_TODO_NEW = 6;
    public static final int CODE_TODO_EDIT = 7;
    public static final int CODE_LOCATION_NEW = 8;
    public static final int CODE_LOCATION_EDIT = 9;
    public static final int CODE_LINK_NEW = 10;
    public static final int CODE_LINK_EDIT = 11;
    public static final int CODE_DATE_NEW = 12;
    public static final int CODE_DATE_EDIT = 13;
    /**
     * Request code of the picture picker; unlike the attachment codes, its result is accepted only
     * with RESULT_OK.
     */
    public static final int CODE_PHOTO = 20;

    /** 一个话题最多的图片数 */
    private static final int MAX_PHOTO = 9;

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    private EditText et_activity_community_topic_create;
    private LinearLayout ll_activity_community_topic_create_pic;
    private LinearLayout ll_activity_community_topic_create_attach;

    /**
     * Read once from the intent in getParam. mType chooses which creator opens on a fresh start,
     * and mDefaultDate presets the time of a new schedule; it is null when the extra is absent.
     */
    private String mCircleId;
    private int mType;
    private String mDefaultDate;

    /**
     * Holds working copies in the cache folder, not the picked originals. Both onClick and
     * onActivityResult keep its size at or below MAX_PHOTO.
     */
    private ArrayList<File> mPicList = new ArrayList<File>();
    /**
     * There is one list per attachment type. Each list is drawn by refreshAttach and passed
     * unchanged to Api_release_theme, so a long-press removal takes an entry off both the screen
     * and the upload.
     */
    private ArrayList<UploadVoteSubmitVO> mVoteList = new ArrayList<UploadVoteSubmitVO>();
    private ArrayList<UploadTodoSubmitVO> mTodoList = new ArrayList<UploadTodoSubmitVO>();
    private ArrayList<UploadLocationSubmitVO> mLocationList = new ArrayList<UploadLocationSubmitVO>();
    private ArrayList<UploadUrlInfoVO> mUrlList = new ArrayList<UploadUrlInfoVO>();
    private ArrayList<UploadScheduleSubmitVO> mDateList = new ArrayList<UploadScheduleSubmitVO>();

    /** 正在编辑的附件（编辑结果替换它） */
    private Object mEditing;

    /**
     * Set while a release request is in flight; each of the three listener callbacks clears it,
     * and publish ignores taps until then.
     */
    private boolean mPublishing;

    /**
     * @param circleId 圈子
     * @param type     -1 只写文字；否则为打开后立即新建的附件（请求码，如 12 新建日程）
     */
    public static Bundle initParam(String circleId, int type) {
        // These keys must match the ones getParam reads; only initParamFromShare adds the share
        // keys.
        Bundle b = new Bundle();
        b.putString("circleId", circleId);
        b.putInt("type", type);
        return b;
    }

    /**
     * 分享网页到圈子：链接附件已填好
     */
    public static Bundle initParamFromShare(String circleId, int type, String title, String url) {
        // startFromType checks shareUrl before type, so a shared page becomes a link attachment
        // and the type is then not used to open a creator.
        Bundle b = initParam(circleId, type);
        b.putString("shareTitle", title);
        b.putString("shareUrl", url);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_create);
        getParam();
        findView();
        initView();
        // Runs only on a fresh start; after the activity is recreated, the creator would otherwise
        // open a second time or the shared link would be added again.
        if (savedInstanceState == null) {
            startFromType();
        }
    }

    private void getParam() {
        mCircleId = getIntent().getStringExtra("circleId");
        // Defaults to -1 when the extra is missing, which startFromType treats as text only.
        mType = getIntent().getIntExtra("type", -1);
        mDefaultDate = getIntent().getStringExtra("defaultDate");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        et_activity_community_topic_create = (EditText) findViewById(R.id.et_activity_community_topic_create);
        ll_activity_community_topic_create_pic = (LinearLayout) findViewById(R.id.ll_activity_community_topic_create_pic);
        ll_activity_community_topic_create_attach = (LinearLayout) findViewById(R.id.ll_activity_community_topic_create_attach);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_title.setText("发话题");
        tf_common_top_banner_tv1.setText("发布");
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.iv_activity_community_topic_create_pic).setOnClickListener(this);
        findViewById(R.id.iv_activity_community_topic_create_vote).setOnClickListener(this);
        findViewById(R.id.iv_activity_community_topic_create_todo).setOnClickListener(this);
        findViewById(R.id.iv_activity_community_topic_create_link).setOnClickListener(this);
        findViewById(R.id.iv_activity_community_topic_create_location).setOnClickListener(this);
        findViewById(R.id.iv_activity_community_topic_create_date).setOnClickListener(this);
    }

    /**
     * 按打开时给的类型：分享带来的链接直接成为附件，其他类型打开对应的新建页面
     */
    private void startFromType() {
        String shareUrl = getIntent().getStringExtra("shareUrl");
        if (shareUrl != null) {
            UploadUrlInfoVO vo = new UploadUrlInfoVO();
            vo.setUrl(shareUrl);
            String title = getIntent().getStringExtra("shareTitle");
            // A null or empty title falls back to a fixed label, so a share without a title gives
            // the row 链接：网页链接.
            vo.setUrlName(title == null || title.equals("") ? "网页链接" : title);
            mUrlList.add(vo);
            // Redraws right away because no activity result will arrive for this attachment.
            refreshAttach();
        } else if (mType >= 0) {
            openCreator(mType);
        }
    }

    private void openCreator(int code) {
        // Clearing mEditing makes replace append the returned object instead of overwriting an
        // existing attachment.
        mEditing = null;
        Intent i;
        switch (code) {
            case CODE_VOTE_NEW:
                i = new Intent(this, CommunityTopicCreateVoteActivity.class);
                // null means there is nothing to prefill; onActivityResult expects the code passed
                // here back as the result code.
                i.putExtras(CommunityTopicCreateVoteActivity.initParam(null, CODE_VOTE_NEW));
                break;
            case CODE_TODO_NEW:
                i = new Intent(this, CommunityTopicCreateTodoActivity.class);
                i.putExtras(CommunityTopicCreateTodoActivity.initParam(null, CODE_TODO_NEW));
                break;
            case CODE_LOCATION_NEW:
                i = new Intent(this, CommunityTopicCreateLocationActivity.class);
                i.putExtras(CommunityTopicCreateLocationActivity.initParam(null, CODE_LOCATION_NEW));
                break;
            case CODE_LINK_NEW:
                i = new Intent(this, CommunityTopicCreateLinkActivity.class);
                i.putExtras(CommunityTopicCreateLinkActivity.initParam(null, CODE_LINK_NEW));
                break;
            case CODE_DATE_NEW:
                i = new Intent(this, CommunityTopicCreateDateActivity.class);
                // An explicit defaultDate extra takes priority; otherwise the next whole hour from
                // defaultDate() is used.
                i.putExtras(CommunityTopicCreateDateActivity.initParam(null, CODE_DATE_NEW,
                        mDefaultDate != null ? mDefaultDate : defaultDate()));
                break;
            default:
                // Edit codes and unknown codes open nothing, so an initParam type such as 5 is
                // ignored.
                return;
        }
        startActivityForResult(i, code);
    }

    /**
     * 编辑已加入的附件
     */
    private void openEditor(Object vo) {
        // Remembered so that replace can find this instance with indexOf and put the edited copy
        // in its place; the editor receives the current values to prefill.
        mEditing = vo;
        Intent i;
        int code;
        if (vo instanceof UploadVoteSubmitVO) {
            code = CODE_VOTE_EDIT;
            i = new Intent(this, CommunityTopicCreateVoteActivity.class);
            i.putExtras(CommunityTopicCreateVoteActivity.initParam((UploadVoteSubmitVO) vo, code));
        } else if (vo instanceof UploadTodoSubmitVO) {
            code = CODE_TODO_EDIT;
            i = new Intent(this, CommunityTopicCreateTodoActivity.class);
            i.putExtras(CommunityTopicCreateTodoActivity.initParam((UploadTodoSubmitVO) vo, code));
        } else if (vo instanceof UploadLocationSubmitVO) {
            code = CODE_LOCATION_EDIT;
            i = new Intent(this, CommunityTopicCreateLocationActivity.class);
            i.putExtras(CommunityTopicCreateLocationActivity.initParam((UploadLocationSubmitVO) vo, code));
        } else if (vo instanceof UploadUrlInfoVO) {
            code = CODE_LINK_EDIT;
            i = new Intent(this, CommunityTopicCreateLinkActivity.class);
            i.putExtras(CommunityTopicCreateLinkActivity.initParam((UploadUrlInfoVO) vo, code));
        } else {
            // Anything that is none of the other four types is treated as a schedule. openEditor
            // is only reached from addAttach with objects from the five lists, so the cast holds.
            code = CODE_DATE_EDIT;
            i = new Intent(this, CommunityTopicCreateDateActivity.class);
            // The schedule's own start time is passed as the default, not mDefaultDate.
            i.putExtras(CommunityTopicCreateDateActivity.initParam((UploadScheduleSubmitVO) vo, code,
                    ((UploadScheduleSubmitVO) vo).getStartDt()));
        }
        startActivityForResult(i, code);
    }

    /** 新建日程的默认时间：下一个整点，格式 yyyy-MM-dd HH:mm */
    private static String defaultDate() {
        // Adding one hour and then printing the minutes as 00 gives the next whole hour: 14:37
        // becomes 15:00, and at 23:10 the Calendar rolls over to the next day at 00:00.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.HOUR_OF_DAY, 1);
        // MONTH is zero based, hence the +1. A fixed locale keeps the digits ASCII whatever the
        // device locale is.
        return String.format(java.util.Locale.CHINA, "%04d-%02d-%02d %02d:00", c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.HOUR_OF_DAY));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                publish();
                break;
            case R.id.iv_activity_community_topic_create_pic:
                // Checked before opening the picker; the picker also receives the limit and the
                // number already chosen.
                if (mPicList.size() >= MAX_PHOTO) {
                    ToastUtil.showToast(this, "最多选择" + MAX_PHOTO + "张图片");
                    return;
                }
                Intent photo = new Intent(this, MutiPhotoSelectActivity.class);
                photo.putExtras(MutiPhotoSelectActivity.initParam(MAX_PHOTO, mPicList.size()));
                startActivityForResult(photo, CODE_PHOTO);
                break;
            case R.id.iv_activity_community_topic_create_vote:
                openCreator(CODE_VOTE_NEW);
                break;
            case R.id.iv_activity_community_topic_create_todo:
                openCreator(CODE_TODO_NEW);
                break;
            case R.id.iv_activity_community_topic_create_link:
                openCreator(CODE_LINK_NEW);
                break;
            case R.id.iv_activity_community_topic_create_location:
                openCreator(CODE_LOCATION_NEW);
                break;
            case R.id.iv_activity_community_topic_create_date:
                openCreator(CODE_DATE_NEW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor may return no intent, and every branch below reads extras
        // from it.
        if (data == null) {
            return;
        }
        if (requestCode == CODE_PHOTO) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> paths = data.getStringArrayListExtra("CODE_MUTI_PHOTO_SELECT");
                // Stops at MAX_PHOTO even if the picker returns more: with 7 pictures kept and 4
                // paths returned, only the first 2 are copied.
                for (int i = 0; paths != null && i < paths.size() && mPicList.size() < MAX_PHOTO; i++) {
                    // 选中的图片复制到缓存目录，上传后删除，相册里的原图不动
                    File picked = new File(paths.get(i));
                    // Each copy gets its own subfolder named from the time and the loop index, so
                    // two pictures with the same file name do not overwrite each other.
                    File copy = new File(new File(getCacheDir(), "topic_" + System.currentTimeMillis() + "_" + i), picked.getName());
                    if (UtilFile.copyFile(picked, copy)) {
                        mPicList.add(copy);
                    } else {
                        // A failed copy skips only that picture; the loop goes on with the rest.
                        ToastUtil.showToast(this, "图片读取失败");
                    }
                }
                refreshPics();
            }
            return;
        }
        // 编辑页面以请求码作结果码交回
        if (resultCode != requestCode) {
            return;
        }
        Object vo;
        switch (requestCode) {
            case CODE_VOTE_NEW:
            case CODE_VOTE_EDIT: {
                // A new object is built from the extras rather than updating mEditing in place;
                // replace then swaps it in by position.
                UploadVoteSubmitVO v = new UploadVoteSubmitVO();
                v.setVoteTitle(data.getStringExtra("voteTitle"));
                v.setVoteOption(data.getStringExtra("voteOption"));
                v.setOptionNum(data.getStringExtra("optionNum"));
                v.setVoteType(data.getStringExtra("voteType"));
                replace(mVoteList, v);
                vo = v;
                break;
            }
            case CODE_TODO_NEW:
            case CODE_TODO_EDIT: {
                UploadTodoSubmitVO v = new UploadTodoSubmitVO();
                v.setTodoTitle(data.getStringExtra("todoTitle"));
                v.setTodoOption(data.getStringExtra("todoOption"));
                v.setOptionStat(data.getStringExtra("optionStat"));
                v.setOptionNum(data.getStringExtra("optionNum"));
                replace(mTodoList, v);
                vo = v;
                break;
            }
            case CODE_LOCATION_NEW:
            case CODE_LOCATION_EDIT: {
                UploadLocationSubmitVO v = new UploadLocationSubmitVO();
                v.setLocationName(data.getStringExtra("locationTitle"));
                // Coordinates arrive as doubles and are stored as strings, so a missing extra
                // becomes "0.0".
                v.setLatitude("" + data.getDoubleExtra("locationLatitude", 0.00));
                v.setLongitude("" + data.getDoubleExtra("locationLongitude", 0.00));
                replace(mLocationList, v);
                vo = v;
                break;
            }
            case CODE_LINK_NEW:
            case CODE_LINK_EDIT: {
                UploadUrlInfoVO v = new UploadUrlInfoVO();
                v.setUrl(data.getStringExtra("url"));
                v.setUrlName(data.getStringExtra("urlName"));
                replace(mUrlList, v);
                vo = v;
                break;
            }
            case CODE_DATE_NEW:
            case CODE_DATE_EDIT: {
                UploadScheduleSubmitVO v = new UploadScheduleSubmitVO();
                v.setName(data.getStringExtra("dateTitle"));
                v.setContent(data.getStringExtra("dateContent"));
                v.setStartDt(data.getStringExtra("dateTime"));
                v.setAlertType(data.getStringExtra("alertType"));
                v.setAlertMinutes(data.getStringExtra("dateRemind"));
                v.setLocationName(data.getStringExtra("dateLocationName"));
                // The schedule screen returns its coordinates as strings, so missing ones stay
                // null here instead of becoming "0.0".
                v.setLatitude(data.getStringExtra("dateLocationLatitude"));
                v.setLongitude(data.getStringExtra("dateLocationlongitude"));
                replace(mDateList, v);
                vo = v;
                break;
            }
            default:
                return;
        }
        // Cleared so that a later result of any type is appended rather than replacing this entry.
        mEditing = null;
        if (vo != null) {
            refreshAttach();
        }
    }

    /** 编辑时替换原来的附件，新建时加在后面 */
    private <T> void replace(ArrayList<T> list, T vo) {
        // indexOf compares with equals, so the edited object is found only in the list of its own
        // type. In every other case, including a null mEditing, the object is appended.
        int index = mEditing == null ? -1 : list.indexOf(mEditing);
        if (index >= 0) {
            list.set(index, vo);
        } else {
            list.add(vo);
        }
    }

    private void refreshPics() {
        // Rebuilt from scratch on each change. Tapping a row removes that picture and redraws the
        // list.
        ll_activity_community_topic_create_pic.removeAllViews();
        for (final File f : mPicList) {
            TextView tv = attachRow("图片  " + f.getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // File.remove matches by path equality, and each copy has a distinct path, so
                    // only this row's picture is removed.
                    mPicList.remove(f);
                    refreshPics();
                }
            });
            ll_activity_community_topic_create_pic.addView(tv);
        }
    }

    /** 附件列表：点一下编辑，长按删除 */
    private void refreshAttach() {
        // Rows are listed in this order: votes, to-do lists, links, locations, schedules.
        ll_activity_community_topic_create_attach.removeAllViews();
        for (UploadVoteSubmitVO v : mVoteList) {
            addAttach("投票：" + v.getVoteTitle(), v, mVoteList);
        }
        for (UploadTodoSubmitVO v : mTodoList) {
            addAttach("任务清单：" + v.getTodoTitle(), v, mTodoList);
        }
        for (UploadUrlInfoVO v : mUrlList) {
            addAttach("链接：" + v.getUrlName(), v, mUrlList);
        }
        for (UploadLocationSubmitVO v : mLocationList) {
            addAttach("位置：" + v.getLocationName(), v, mLocationList);
        }
        for (UploadScheduleSubmitVO v : mDateList) {
            addAttach("日程：" + v.getName() + "  " + v.getStartDt(), v, mDateList);
        }
    }

    /**
     * list is the list the object came from, so a long press removes the object from the same list
     * that Api_release_theme reads.
     */
    private void addAttach(String text, final Object vo, final ArrayList<?> list) {
        TextView tv = attachRow(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(vo);
            }
        });
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also open
                // the editor.
                list.remove(vo);
                refreshAttach();
                return true;
            }
        });
        ll_activity_community_topic_create_attach.addView(tv);
    }

    private TextView attachRow(String text) {
        TextView tv = new TextView(this);
        // Converts 10 dp to pixels: on a screen with density 3.0 the padding is 30 px.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
        tv.setText(text);
        return tv;
    }

    private void publish() {
        if (mPublishing) {
            return;
        }
        String content = et_activity_community_topic_create.getText().toString();
        boolean hasAttach = mPicList.size() + mVoteList.size() + mTodoList.size() + mLocationList.size()
                + mUrlList.size() + mDateList.size() > 0;
        // Text made only of whitespace is refused when there are no pictures or attachments; with
        // any attachment, the text may be empty.
        if (content.trim().equals("") && !hasAttach) {
            ToastUtil.showToast(this, "请输入话题内容");
            return;
        }
        UploadAddTopicModel model = new UploadAddTopicModel();
        model.setCircleId(mCircleId);
        model.setThemeContent(content);
        // Set only after validation passes, so a refused attempt does not block later taps.
        mPublishing = true;
        ShowProgress();
        new Api_release_theme(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object obj) {
                HideProgress();
                mPublishing = false;
                ToastUtil.showToast(CommunityTopicCreateActivity.this, "发布成功");
                // RESULT_OK tells the calling screen that a topic was added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int errorNum, String errorInfo) {
                HideProgress();
                mPublishing = false;
                ToastUtil.showToast(CommunityTopicCreateActivity.this, errorInfo);
            }

            @Override
            public void onTokenTimeOut(boolean time_out) {
                HideProgress();
                mPublishing = false;
            }
        }, model, mPicList, null, mVoteList, mTodoList, mLocationList, mUrlList, mDateList, new NetworkUploadListener() {
            @Override
            public void onProgress(int current, int total) {
                // Shows the counts the listener reports in the title bar, for example 上传中 3/9.
                tf_common_title.setText("上传中 " + current + "/" + total);
            }
        }).excute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics tool can
        // measure time on this page.
        MobclickAgent.onPageStart("CommunityTopicCreateActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicCreateActivity");
        MobclickAgent.onPause(this);
    }
}
