/*
 * Shows one file or folder with its remark thread and lets the user post new remarks. onCreate
 * reads the file and an optional member to reply to from the intent, builds the views, then fills
 * the list from the offline cache and asks YKHttpEngine for the newest page of 20 remarks at
 * offset 0. Responses arrive in onReceivedData, which passes list pages to bindListView and counts
 * successful posts. When the list is scrolled to its top and comes to rest, a main-thread handler
 * fetches the next page of older remarks, and bindListView puts them above the current ones.
 * mRemarkStart, isLoadingMoreMessage and hasMessageMore are shared by the scroll listener, the
 * handler and the response path.
 */
package com.velvovik.cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.FileRemarkAdapter;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileRemarkData;
import com.velvovik.cloud.data.FileRemarkListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.imageutils.ImageFetcher;
import com.velvovik.library.util.AtStringDelHelper;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FileRemarkActivity extends BaseActionBarActivity implements HttpEngine.DataListener, FileRemarkAdapter.FileRemarkListItemListener {
    private static final int MSG_LOAD_DATA = 1;
    /**
     * Page size for every list request. A page of exactly 20 means older remarks may exist. A
     * shorter page ends paging.
     */
    private static final int FILE_REMARK_LIST_NORMAL_SIZE = 20;
    private ImageView mIv_pic;
    private TextView mTv_name;
    private TextView mTv_size;
    private TextView mTV_empty;
    private TextView mTv_remarkCount;
    private Button mBtn_Send;
    private Button mBtn_remind;
    private EditText mEditText;
    private ListView mLv_remarkList;
    private FileRemarkAdapter mAdapter;
    private AtStringDelHelper mAtStringHelper;

    private View mHeaderView;
    private ImageFetcher mImageFetcher;
    private FileData mFileData;

    /**
     * Offset of the latest list request: 0 for the first page, then 20, 40 and so on. bindListView
     * uses a value above 0 to tell a page to prepend from a full replacement.
     */
    private int mRemarkStart = 0;
    /**
     * Set when a top-of-list load is triggered and cleared when that page is bound or fails. While
     * it is set, onScroll cannot trigger another load.
     */
    private boolean isLoadingMoreMessage;
    private boolean hasMessageMore = true;
    /**
     * Taken from the server total on every list page, and raised by one on each successful post.
     */
    private int mRemarkCount = 0;

    private AsyncTask mGetFileRemarkTask;
    private AsyncTask mAddFileRemarkTask;
    /**
     * Maps a member name to a member id for the reply being typed. It is cleared before every put,
     * so it holds at most one entry. It is passed to createSendMessageContent when a remark is
     * sent.
     */
    private HashMap<String, Integer> mReplyMap;
    private boolean isReply;
    private MemberData mReplyMember;
    /**
     * Stays false until the first posted scrollToBottom has run. This keeps the list's initial
     * position 0 from firing a load before the list is shown at its bottom.
     */
    private boolean isChatListInited;
    private boolean isRemindAll;

    private final Handler mHandler = new MyHandler(this);
    /**
     * Holds the activity weakly, so a pending message does not keep a finished activity alive. A
     * message that arrives after the activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<FileRemarkActivity> mActivity;

        public MyHandler(FileRemarkActivity activity) {
            // Bound to the main looper, so getMoreRemark and its request always start on the UI
            // thread.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            FileRemarkActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case FileRemarkActivity.MSG_LOAD_DATA:
                        activity.getMoreRemark();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_activity_file_remark);
        setTitle(R.string.yk_activity_title_file_remark);
        mReplyMap = new HashMap<String, Integer>();
        mFileData = getIntent().getParcelableExtra("filedata");
        mReplyMember = getIntent().getParcelableExtra("member_data");
        // A member passed in the intent switches on reply mode. The input is prefilled for that
        // member once the first page has been bound.
        if (mReplyMember != null) {
            isReply = true;
        }
        initView();
        initData();
    }

    private void initView() {
        // Thumbnails are sized to the list item image dimension and cached under a ".thumbnail/"
        // subfolder.
        mImageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.list_item_image_size));
        mImageFetcher.addImageCache(this, ".thumbnail/");
        mImageFetcher.setDefaultSourceId(R.drawable.ic_ai, R.drawable.ic_psd, R.drawable.ic_img);

        mIv_pic = (ImageView) findViewById(R.id.remark_file_item_pic);
        mTv_name = (TextView) findViewById(R.id.remark_file_item_name);
        mTv_size = (TextView) findViewById(R.id.remark_file_item_size);
        mBtn_Send = (Button) findViewById(R.id.remark_send_btn);
        mBtn_remind = (Button) findViewById(R.id.remark_remind_btn);
        mEditText = (EditText) findViewById(R.id.remark_edit);
        mLv_remarkList = (ListView) findViewById(R.id.list);
        mLv_remarkList.setEmptyView(findViewById(R.id.empty_ll));
        mTV_empty = (TextView) findViewById(R.id.empty);
        mTv_remarkCount = (TextView) findViewById(R.id.remark_message_count);

        mBtn_remind.setVisibility(View.GONE);
        // Inflated without a parent and hidden. It is attached as the list header in initData and
        // made visible only while an older page loads.
        mHeaderView = getLayoutInflater().inflate(R.layout.yk_list_small_header_view, null);
        mHeaderView.setVisibility(View.GONE);
        mBtn_Send.setEnabled(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only when the text has a non-space character and is at most 800
                // characters long. For example "   " keeps it disabled.
                mBtn_Send.setEnabled(s.length() > 0 && !TextUtils.isEmpty(s.toString().trim()) && s.length() <= 800);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 800 characters, such as a long paste, is cut back to the first 800
                // after a toast. The delete triggers the watcher again, but at length 800 this
                // branch is skipped.
                if (s.length() > 800) {
                    UtilDialog.showTopToast(FileRemarkActivity.this, String.format(getString(R.string.tip_content_limit), 800));
                    s.delete(800, s.length());
                }
            }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Util.hideSoftKeyBoard(FileRemarkActivity.this, mEditText);
                }
            }
        });
        mAtStringHelper = new AtStringDelHelper(this);
        // The helper is bound to the input here and its listener is removed in onDestroy.
        mAtStringHelper.registerRemindEditText(mEditText);
        mBtn_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FileRemarkActivity.this, RemindMemberListActivity.class);
                intent.putExtra("mount_id", mFileData.getMountId());
                intent.putExtra("remind_member_type", Constants.TYPE_REMIND_MEMBER_FILE_REMARK);
                startActivityForResult(intent, Constants.REQUESTCODE_GET_SELECTED_PERSON);
            }
        });

        mBtn_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is added to the list at once, with the current time, the member name
                // stored for this mount's enterprise and the user's own id. The server response
                // never changes the list entry, only the count or a toast.
                String message = mEditText.getText().toString();
                FileRemarkData data = new FileRemarkData();
                int entId = MountDataBaseManager.getInstance().getEntIdFromMountId(mFileData.getMountId());
                EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(entId);
                data.setDateline(System.currentTimeMillis());
                data.setName(entData.getMemberName());
                data.setMemberId(YKHttpEngine.getInstance().getMemberId());
                data.setMessage(message);
                mAdapter.addItem(data);
                mAdapter.notifyDataSetChanged();
                scrollToBottom();

                mEditText.setText("");
                mBtn_Send.setEnabled(false);
                // Mentions end with a backspace character. For a picked "@all", the mention
                // becomes the markup tag plus a space, and any other backspace characters become
                // spaces. If "@all" was typed without the picker, the text is sent unchanged. Text
                // without "@all" is formatted by createSendMessageContent using the reply map.
                if (message.contains("@all\b")) {
                    if (isRemindAll) {
                        String newStr = "[@ id=all]@all[/@]";
                        message = message.replace("@all\b", newStr + " ").replaceAll("\b", " ");
                    }
                } else {
                    message = DialogMessageData.createSendMessageContent(message, entId, mFileData.getMountId(), mReplyMap);
                }
                // The task is kept so onDestroy can cancel it. Its result comes back through
                // onReceivedData under API_ID_ADD_FILE_REMARK.
                mAddFileRemarkTask = YKHttpEngine.getInstance().addFileRemark(mFileData.getMountId(), mFileData.getFullpath(), mFileData.getFilehash(), mFileData.getFilesize(), message, FileRemarkActivity.this);
            }
        });
        // onScroll records whether the first row is flush with the top while loading is allowed.
        // onScrollStateChanged then starts the load once scrolling settles to idle at that spot.
        mLv_remarkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentScrollState;
            private boolean isTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0 && isChatListInited && hasMessageMore && !isLoadingMoreMessage) {
                    // Before layout there may be no child, and isTop then keeps its previous
                    // value.
                    if (mLv_remarkList.getChildAt(0) != null) {
                        isTop = mLv_remarkList.getChildAt(0).getTop() == 0;
                    }
                } else {
                    isTop = false;
                }
            }

            private void isScrollCompleted() {
                if (this.currentScrollState == SCROLL_STATE_IDLE && isTop) {
                    isLoadingMoreMessage = true;
                    mHeaderView.setVisibility(View.VISIBLE);
                    // Removing any queued message first leaves at most one pending load.
                    mHandler.removeMessages(MSG_LOAD_DATA);
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA);
                }
            }
        });
    }

    private void initData() {
        if (mFileData != null) {
            mTv_name.setText(mFileData.getFilename());
            // When getDir() returns 1, a folder icon is shown: the collection folder icon for a
            // private collection, the plain folder icon otherwise. The size line is hidden.
            if (mFileData.getDir() == 1) {
                PropertyData fileProperty = mFileData.getPermissionPropertyData();
                if (fileProperty != null && fileProperty.getCollectionType().equals("private")) {
                    mIv_pic.setImageResource(R.drawable.yk_ic_collection_folder);
                } else {
                    mIv_pic.setImageResource(R.drawable.yk_ic_dir);
                }
                mTv_size.setVisibility(View.GONE);
            } else {
                // The type icon from getExt is shown first. For image files the small thumbnail
                // then loads over it, with a tag chosen by extension: 2 for ai, 1 for psd, 0 for
                // others.
                mIv_pic.setImageResource(mFileData.getExt(this));
                if (UtilFile.isImageFile(mFileData.getFilename())) {//展示缩略图
                    if (UtilFile.getExtension(mFileData.getFilename()).equals("ai")) {
                        mIv_pic.setTag(2);
                    } else if (UtilFile.getExtension(mFileData.getFilename()).equals("psd")) {
                        mIv_pic.setTag(1);
                    } else {
                        mIv_pic.setTag(0);
                    }
                    String thumbNailUrl = mFileData.getThumbSmall();
                    mImageFetcher.loadImage(thumbNailUrl, mIv_pic, false);
                }
                mTv_size.setVisibility(View.VISIBLE);
                mTv_size.setText(Util.formatFileSize(this, mFileData.getFilesize()));
            }
            // Cached remarks are shown straight away and the first page is then fetched from
            // offset 0. A full cached page of 20 is taken to mean older remarks may exist. The
            // loading header is always added; it is removed once a short page arrives.
            FileRemarkListData fileRemarkListData = YKUtilOffline.getCacheFileRemarkList();
            ArrayList<FileRemarkData> list = fileRemarkListData == null ? null : fileRemarkListData.getList();
            mAdapter = new FileRemarkAdapter(this, list, this);
            // For example 20 cached remarks give true, and 15 give false.
            hasMessageMore = mAdapter.getCount() == FILE_REMARK_LIST_NORMAL_SIZE ? true : false;
            // The header is added before setAdapter, because older ListView versions reject
            // headers added after an adapter is set.
            mLv_remarkList.addHeaderView(mHeaderView);
            mLv_remarkList.setAdapter(mAdapter);
            scrollToBottom();

            mTV_empty.setText(R.string.tip_is_loading);
            mRemarkStart = 0;
            mGetFileRemarkTask = YKHttpEngine.getInstance().getFileRemarkList(mFileData.getMountId(), mFileData.getFullpath(), mRemarkStart, FILE_REMARK_LIST_NORMAL_SIZE, FileRemarkActivity.this);
        }
    }

    @Override
    public void onItemClick(FileRemarkAdapter parent, View view, int position) {
        FileRemarkData data = (FileRemarkData) parent.getItem(position);
        // The user's own remarks cannot be replied to. Tapping one does nothing.
        if (data != null && data.getMemberId() != YKHttpEngine.getInstance().getMemberId()) {
            EditText editText = mEditText;
            editText.setText("");
            // The reply prefix, then "@name:", then the backspace marker that ends a mention. The
            // reply map is replaced with just this member.
            String replytext = getString(R.string.yk_file_remark_reply) + "@" + data.getName() + ":\b";
            editText.getText().insert(0, replytext);
            Util.showSoftKeyBoard(FileRemarkActivity.this, editText);
            mReplyMap.clear();
            mReplyMap.put(data.getName(), data.getMemberId());
        }
    }

    private void bindListView(ArrayList<FileRemarkData> list) {
        if (mRemarkStart > 0) {
            // A short page marks the end of older remarks and detaches the loading header.
            if (list.size() < FILE_REMARK_LIST_NORMAL_SIZE) {
                this.hasMessageMore = false;
                mLv_remarkList.removeHeaderView(mHeaderView);
            }
            if (list.size() > 0) {
                mAdapter.addItemsTop(list);
                int srcollToPositon = getResources().getDimensionPixelSize(R.dimen.loading_more_progress_bar_height);
                // Keeps the old first remark where it was. With the header attached, position
                // list.size() + 1 skips the header. For example, 20 new items select position 21,
                // placed one progress-bar height from the top.
                mLv_remarkList.setSelectionFromTop(mLv_remarkList.getHeaderViewsCount() > 0 ? list.size() + 1 : list.size(), srcollToPositon);
            }
            isLoadingMoreMessage = false;
        } else {
            // The first page replaces every item, cached ones included.
            this.hasMessageMore = list != null && list.size() == FILE_REMARK_LIST_NORMAL_SIZE;
            if (!hasMessageMore) {
                mLv_remarkList.removeHeaderView(mHeaderView);
            }
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
            scrollToBottom();

            if (isReply) {
                EditText editText = mEditText;
                editText.setText("");
                String replytext = getString(R.string.yk_file_remark_reply) + "@" + mReplyMember.getName() + ":\b";
                editText.getText().insert(0, replytext);
                Util.showSoftKeyBoard(FileRemarkActivity.this, editText);
                mReplyMap.clear();
                mReplyMap.put(mReplyMember.getName(), mReplyMember.getMemberId());
            }
        }
    }

    private void getMoreRemark() {
        // The offset moves forward by one page before the request is made. A failed request
        // rolls it back in onLoadMoreFailed.
        mRemarkStart += FILE_REMARK_LIST_NORMAL_SIZE;
        mGetFileRemarkTask = YKHttpEngine.getInstance().getFileRemarkList(mFileData.getMountId(), mFileData.getFullpath(), mRemarkStart, FILE_REMARK_LIST_NORMAL_SIZE, FileRemarkActivity.this);
    }

    private void onLoadMoreFailed() {
        // Only a page load past the first is rolled back. A failed first page leaves the cached
        // list and offset 0 as they are.
        if (mRemarkStart > 0) {
            mRemarkStart -= FILE_REMARK_LIST_NORMAL_SIZE;
            isLoadingMoreMessage = false;
            mHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // Error id 1 is reported as no network. A page load in flight is reset so it can be
        // tried again.
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
            if (apiId == YKHttpEngine.API_ID_FILE_REMARK_LIST) {
                onLoadMoreFailed();
            }
        } else if (apiId == YKHttpEngine.API_ID_ADD_FILE_REMARK) {
            if (object != null) {
                BaseData data = (BaseData) object;
                // Only code 200 counts as success. Otherwise the server's message is shown.
                if (data.getCode() == 200) {
                    mRemarkCount++;
                    mTv_remarkCount.setText(String.format(getResources().getString(R.string.yk_file_remark_count), mRemarkCount));
                    isRemindAll = false;
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        } else if (apiId == YKHttpEngine.API_ID_FILE_REMARK_LIST) {
            // Any response other than no-network changes the empty text from loading to empty.
            mTV_empty.setText(R.string.tip_empty);
            if (object != null) {
                FileRemarkListData data = (FileRemarkListData) object;
                if (data.getCode() == 200) {
                    ArrayList<FileRemarkData> list = data.getList();
                    // The server total replaces any count raised by local posts.
                    mRemarkCount = data.getCount();
                    mTv_remarkCount.setText(String.format(getResources().getString(R.string.yk_file_remark_count), data.getCount()));
                    bindListView(list);
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                    onLoadMoreFailed();
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                onLoadMoreFailed();
            }
        }
    }

    /**
     * Posted so the selection runs after the list has laid out its new data. The header takes
     * position 0, so with it attached the last remark is at getCount(), and without it at
     * getCount() - 1. For example 5 remarks with the header select position 5. The first run also
     * marks the list as ready for top loading.
     */
    private void scrollToBottom() {
        mLv_remarkList.post(new Runnable() {
            @Override
            public void run() {
                mLv_remarkList.setSelection(mLv_remarkList.getHeaderViewsCount() > 0 ? mAdapter.getCount() : mAdapter.getCount() - 1);
                isChatListInited = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQUESTCODE_GET_SELECTED_PERSON:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns either the all flag or a prepared persons string. Either
                    // one is inserted at the cursor.
                    isRemindAll = data.getBooleanExtra("remind_is_all", false);
                    String content;
                    if (isRemindAll) {
                        // "@all" followed by the backspace marker, the exact form the send handler
                        // looks for.
                        content = "@all\b";
                    } else {
                        content = data.getStringExtra("remind_persons");
                    }
                    if (mEditText != null) {
                        int index = mEditText.getSelectionStart();
                        mEditText.getText().insert(index, content);
                        Util.showSoftKeyBoard(this, mEditText);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageFetcher != null) {
            // Image work is told to stop early while the screen is paused, and it resumes in
            // onResume.
            mImageFetcher.setExitTasksEarly(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the thumbnail cache, cancels any list or post request still held, and detaches
        // the mention helper's listener.
        super.onDestroy();
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
        if (mGetFileRemarkTask != null) {
            mGetFileRemarkTask.cancel(true);
        }
        if (mAddFileRemarkTask != null) {
            mAddFileRemarkTask.cancel(true);
        }
        if (mAtStringHelper != null) {
            mAtStringHelper.removeCopyEventListener();
        }
    }
}
