/*
 * Shows the file-mention messages of one dialog, which is passed in the launching intent. Pages
 * are read from the local chat database and topped up from the server through the socket manager
 * when the local store runs short. A footer tap schedules a debounced load through the main-looper
 * handler, which calls getMoreRemindMessage; each page then reaches the adapter through
 * bindListView. Messages pushed by the chat-room listener go to the top of the list, followed by a
 * delayed refresh and scroll. Tapping an item opens a popup whose actions first refetch the file's
 * info, store it locally, then reply, preview or locate the file.
 */
package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.FileRemindAdapter;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.DialogMessageListData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.FileHelper;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.notification.NotifyManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.imageutils.ImageFetcher;
import com.velvovik.library.imageutils.Utils;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.views.ActionItem;
import com.velvovik.library.views.QuickAction;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own scroll listener to pause image loading, as the adapter's item listener to open
 * the action popup, and as a chat-room listener for new messages.
 */
public class FileRemindActivity extends BaseActionBarActivity implements AbsListView.OnScrollListener, FileRemindAdapter.FileRemindListItemListener, ChatDataBaseManager.ChatRoomUpdateListener {

    /**
     * The first database read takes 10 rows; every later page asks for 20, so the offset steps 0,
     * 10, 30, 50 and so on.
     */
    private static final int FILE_REMIND_LIST_INIT_SIZE = 10; //初始加载数量
    private static final int FILE_REMIND_LIST_NORMAL_SIZE = 20; //默认数量

    /**
     * What codes for mHandler; each is removed before it is resent, so a burst of requests
     * collapses into one pending message.
     */
    private static final int MSG_LOAD_DATA = 1;       //载入更多信息
    private static final int MSG_NEW_MESSAGE_COMING = 2; //新消息到达，滚动到顶部
    private static final int MSG_DELAY_REFRESH = 3;   //延时刷新

    private ImageFetcher mImageFetcher; //图片工具
    private ListView mLv_fileRemind;    //@列表
    private TextView mTv_footerDesc;    //列表脚注
    private ProgressBar mProgress;      //加载进度
    private TextView mTv_emptyView;     //空列表文本
    private View mFooter;               //列表Footer

    private FileRemindAdapter mAdapter;
    /**
     * Replaced by the list read in initData, and that list is the one handed to the adapter.
     */
    private ArrayList<DialogMessageData> mRemindDatas = new ArrayList<>(); //文件@消息会话
    private DialogData mDialogData;   //对话框数据

    /**
     * Advanced before each query in getMoreRemindMessage, never after, so it already includes the
     * page being fetched.
     */
    private int mMessageOffset = 0; //列表当前加载数量
    private boolean isFirstGetHistory = true;  //是否首次获取历史消息

    /**
     * Kept so onDestroy can cancel an outstanding server history request.
     */
    private AsyncTask mGetMoreHistoryMessageTask;
    private AsyncTask mGetFileInfo;

    /**
     * Bound to the main looper so delayed loads and refreshes run on the UI thread; MyHandler
     * holds the activity only weakly.
     */
    private final Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_activity_file_remind);
        setTitle(R.string.yk_activity_title_file_remind);
        NotifyManager.getInstance().deleteAllNotification(); //进入@消息界面清空所有通知栏

        // Later code calls mDialogData.getId() with no null check, so the intent must carry
        // "dialog_data".
        mDialogData = (DialogData) getIntent().getParcelableExtra("dialog_data");
        initView();
        initData();
    }

    //初始化视图
    private void initView() {
        //初始化图片加载组件
        mImageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.list_item_image_size));
        mImageFetcher.addImageCache(this, ".thumbnail/");

        mLv_fileRemind = (ListView) findViewById(R.id.list);
        // The empty layout is shown by the ListView whenever the adapter reports no rows.
        mLv_fileRemind.setEmptyView(findViewById(R.id.empty_ll));
        mTv_emptyView = (TextView) findViewById(R.id.empty);

        // Inflated without a parent and attached to the list only when initData finds a full first
        // page.
        mFooter = getLayoutInflater().inflate(R.layout.message_footer, null);
        mTv_footerDesc = (TextView) mFooter.findViewById(R.id.message_footer_desc);
        mProgress = (ProgressBar) mFooter.findViewById(R.id.progress_bar);
        if (mFooter != null) {
            mFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgress.setVisibility(View.VISIBLE);
                    mTv_footerDesc.setText(R.string.tip_is_loading);
                    // Repeated taps within 500 ms collapse into one load. The footer stays
                    // disabled until bindListView re-enables it.
                    mHandler.removeMessages(MSG_LOAD_DATA);
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 500L);
                    mFooter.setEnabled(false);
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // First page is read at offset 0 with the initial size of 10.
        mRemindDatas = ChatDataBaseManager.getInstance().getMessageList(mDialogData.getId(), -1, 0, 0, FILE_REMIND_LIST_INIT_SIZE);
        mAdapter = new FileRemindAdapter(this, mRemindDatas, mImageFetcher, this);
        //缓存数量等于10时再加载Footer
        boolean haveMore = mAdapter.getCount() == FILE_REMIND_LIST_INIT_SIZE ? true : false;
        if (haveMore) {
            mLv_fileRemind.addFooterView(mFooter);
        }
        mLv_fileRemind.setAdapter(mAdapter);
        // The simple class name is the key; onDestroy removes the listener with the same key.
        ChatDataBaseManager.getInstance().addChatRoomListener(this, getClass().getSimpleName());
    }

    /**
     * Appends when the offset is positive, otherwise replaces the list; since getMoreRemindMessage
     * raises the offset before binding, its pages are always appended.
     */
    private void bindListView(ArrayList<DialogMessageData> list) {
        if (mMessageOffset > 0) {
            mAdapter.addList(list);
        } else {
            mAdapter.setList(list);
        }
        mAdapter.notifyDataSetChanged();
        // The footer is reset and re-enabled only once the page has been bound.
        mProgress.setVisibility(View.GONE);
        mTv_footerDesc.setText(R.string.load_more);
        mFooter.setEnabled(true);
    }

    /**
     * 加载更多@消息
     */
    private void getMoreRemindMessage() {
        // Worked steps: the first call moves the offset from 0 to 10 and reads rows 10 to 29; the
        // next moves it to 30 and reads rows 30 to 49.
        mMessageOffset = isFirstGetHistory ? mMessageOffset + FILE_REMIND_LIST_INIT_SIZE : mMessageOffset + FILE_REMIND_LIST_NORMAL_SIZE;
        //从数据库获取更多@消息
        final ArrayList<DialogMessageData> list = ChatDataBaseManager.getInstance().getMessageList(mDialogData.getId(), -1, 0, mMessageOffset, FILE_REMIND_LIST_NORMAL_SIZE);

        //本地数据库不足20条，就要从服务器获取
        if (list.size() < FILE_REMIND_LIST_NORMAL_SIZE) {
            long time = 0;
            // With no local rows, the request is anchored at the dateline of the last item already
            // in the adapter; otherwise it is anchored at the oldest row just read. The empty case
            // relies on the adapter holding at least one item, which the footer only allows after
            // a full initial page.
            if (list.size() == 0) {
                ArrayList<DialogMessageData> dataList = mAdapter.getList();
                time = dataList.get(dataList.size() - 1).getDateline();
            } else {
                time = list.get(list.size() - 1).getDateline();
            }
            // Only the shortfall is requested, so local and server rows together make at most one
            // page of 20.
            final int requestPageSize = FILE_REMIND_LIST_NORMAL_SIZE - list.size();
            mGetMoreHistoryMessageTask = YKSocketIOManager.getInstance().getHistoryMessageInDialog(
                    mDialogData.getId(), requestPageSize, time,
                    new HttpEngine.DataListener() {
                        @Override
                        public void onReceivedData(int apiId, Object object, int errorId) {
                            // With no network only the local rows are bound and the footer stays,
                            // so the user can tap it again.
                            if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                                UtilDialog.showNetDisconnectDialog();
                                bindListView(list);
                                return;
                            }

                            if (object != null) {
                                DialogMessageListData dialogMsgListData = (DialogMessageListData) object;
                                if (dialogMsgListData.getCode() == 200) {
                                    // Fewer rows than requested means the server is exhausted;
                                    // asking for 8 and receiving 5, for example, removes the
                                    // footer.
                                    if (dialogMsgListData.getList().size() < requestPageSize) {
                                        //服务器没有更多数据时，需要移除footer
                                        if (mLv_fileRemind != null && mLv_fileRemind.getFooterViewsCount() > 0) {
                                            mLv_fileRemind.removeFooterView(mFooter);
                                        }
                                    }
                                    // Server rows follow the local ones and are written to the
                                    // database so later local reads find them.
                                    list.addAll(dialogMsgListData.getList());
                                    //把从服务器上获取的更多@消息数据插入本地数据库
                                    ChatDataBaseManager.getInstance().insertHistoryDialogMessageData(dialogMsgListData.getList(), mDialogData.getId());
                                } else {
                                    UtilDialog.showNormalToast(dialogMsgListData.getErrorMsg());
                                }
                            } else {
                                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                            }
                            // Reached on success and on both error toasts, so whatever local rows
                            // were read are still shown and the footer is re-enabled.
                            bindListView(list);
                        }
                    });
        } else {
            bindListView(list);
        }
        // Cleared as soon as the first load is issued, even while its server request is still
        // pending.
        isFirstGetHistory = false;
    }

    /**
     * 滚动到列表最顶端
     */
    private void scrollToTop() {
        mLv_fileRemind.setSelection(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mImageFetcher != null) {
            // Image work is let run while the activity is in the foreground and told to exit early
            // once it pauses.
            mImageFetcher.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageFetcher != null) {
            // The cache is closed and the fetcher dropped here.
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
        if (mGetMoreHistoryMessageTask != null) {
            // Cancelling keeps a late server response from binding into a destroyed activity.
            mGetMoreHistoryMessageTask.cancel(true);
        }
        ChatDataBaseManager.getInstance().removeChatRoomListener(getClass().getSimpleName());
    }

    /**
     * Before finishing, the dialog is marked read on the server and in the local database.
     */
    @Override
    public void finish() {
        //退出@消息界面要网络通知服务器对话框信息已读
        YKSocketIOManager.getInstance().setDialogRead(mDialogData.getId());
        //退出@消息界面要更新本地数据库对话框信息已读
        if (ChatDataBaseManager.getInstance().resetNewMessageCount(mDialogData.getId())) {
            // Only when resetNewMessageCount returns true, the main screen is brought forward with
            // CLEAR_TOP, which removes activities above an existing instance, and the
            // "back_message_view" flag.
            Intent intent = new Intent(FileRemindActivity.this, MainViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("back_message_view", true);
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Pausing happens on touch scroll or fling only on Honeycomb and later; any other state,
     * including idle, resumes image work.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //用户滑动时暂停图片加载
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            // Pause image loading while scrolling on Honeycomb and later
            if (Utils.hasHoneycomb()) {
                mImageFetcher.setPauseWork(true);
            }
        } else {
            mImageFetcher.setPauseWork(false);
        }
    }

    /**
     * Required by OnScrollListener; paging is driven by the footer, not by scroll position.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * @ 消息列表点击事件(弹出菜单)
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(FileRemindAdapter adapter, View view, int position) {
        final DialogMessageData data = (DialogMessageData) adapter.getItem(position);
        // Only the first attached file is used, so each mention message is expected to carry a
        // non-empty file list.
        final DialogMessageFileData messageFileData = data.getFileList().get(0);
        // Other tapped views inside the row are ignored.
        if (view.getId() == R.id.remind_message_ll || view.getId() == R.id.remind_message_action_iv) {
            QuickAction mQuickAction = new QuickAction(FileRemindActivity.this, R.layout.pop_menu);
            mQuickAction.setAnimStyle(5);
            //如果是文件夹菜单项只有回复、定位到精确文件
            if (messageFileData.getDir() == 1) {
                ActionItem reply = new ActionItem(0, getString(R.string.yk_file_remind_action_reply), R.layout.pop_menu_btn);
                ActionItem viewLocation = new ActionItem(0, getString(R.string.yk_file_remind_action_position), R.layout.pop_menu_btn);
                mQuickAction.addActionItem(reply);
                mQuickAction.addActionItem(viewLocation);
            } else {
                ActionItem reply = new ActionItem(0, getString(R.string.yk_file_remind_action_reply), R.layout.pop_menu_btn);
                ActionItem viewFile = new ActionItem(0, getString(R.string.yk_file_remind_action_preview), R.layout.pop_menu_btn);
                ActionItem viewLocation = new ActionItem(0, getString(R.string.yk_file_remind_action_position), R.layout.pop_menu_btn);
                mQuickAction.addActionItem(reply);
                mQuickAction.addActionItem(viewFile);
                mQuickAction.addActionItem(viewLocation);
            }
            mQuickAction.show(view);
            mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, final int postion, int actionId) {
                    // Every item is built with id 0, so this passes for any choice; the action is
                    // told apart by postion.
                    if (actionId == 0) {
                        UtilDialog.showDialogLoading(FileRemindActivity.this, getString(R.string.tip_is_loading), mGetFileInfo);
                        // File info is fetched off the main thread; onPostExecute runs on the UI
                        // thread, dismisses the loader and acts on the result.
                        mGetFileInfo = new AsyncTask<Void, Void, Object>() {
                            @Override
                            protected Object doInBackground(Void... params) {
                                return YKHttpEngine.getInstance().getFileInfoSync(messageFileData.getFullPath(), messageFileData.getMountId(), "");
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                                UtilDialog.dismissLoadingDialog(FileRemindActivity.this);
                                if (o != null) {
                                    FileData fileData = (FileData) o;
                                    if (fileData.getCode() == 200) {
                                        // The same JSON string updates the stored message and the
                                        // adapter item, so both agree on the refreshed file info.
                                        ChatDataBaseManager.getInstance().updateDialogMessageFileInfo(data.getDialogId(), data.getId(), getMessageFileString(fileData));
                                        //更新数据适配器里对应的消息文件数据
                                        mAdapter.updateItemFileInfo(data, getMessageFileString(fileData));

                                        // A 200 ms delay collapses several quick updates into one
                                        // adapter refresh.
                                        mHandler.removeMessages(MSG_DELAY_REFRESH);
                                        mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 200L); //延时更新ADAPTER
                                        switch (postion) {
                                            case 0://回复
                                                MemberData replyMember = new MemberData();
                                                replyMember.setMemberId(data.getSender());
                                                replyMember.setName(data.getMetaData().getSenderName());
                                                Intent intent = new Intent(FileRemindActivity.this, FileRemarkActivity.class);
                                                intent.putExtra("filedata", fileData);
                                                intent.putExtra("member_data", replyMember);
                                                startActivity(intent);
                                                break;
                                            case 1://预览
                                                //查询本地库中权限对象
                                                CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(fileData.getMountId());
                                                if (mount.getPropertyData() != null) {
                                                    viewFile(fileData, mount.getEntId(), mount.getPropertyData());
                                                }
                                                break;
                                            case 2://定位所在文件夹
                                                doViewFileLocation(fileData);
                                                break;
                                        }
                                    } else {
                                        UtilDialog.showNormalToast(fileData.getErrorMsg());
                                    }
                                } else {
                                    UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                                }
                            }
                        }.execute();
                    }
                }
            });
            //监听弹出消失动画
            mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * fildData转换为messageFileString(用于更新MessageFileList)
     *
     * @param fileData
     * @return
     */
    private String getMessageFileString(FileData fileData) {
        // Builds a JSON array holding one object with seven keys taken from the file, or an empty
        // array for null input; key order follows HashMap iteration, not the order of the put
        // calls.
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
        if (fileData != null) {
            HashMap<String, Object> fileMap = new HashMap<String, Object>();
            fileMap.put("mount_id", fileData.getMountId());
            fileMap.put("hash", fileData.getUuidHash());
            fileMap.put("filename", fileData.getFilename());
            fileMap.put("filehash", fileData.getFilehash());
            fileMap.put("filesize", fileData.getFilesize());
            fileMap.put("dir", fileData.getDir());
            fileMap.put("fullpath", fileData.getFullpath());
            arrayList.add(fileMap);
        }
        return new Gson().toJson(arrayList);
    }

    /**
     * 预览文件
     *
     * @param file
     * @param entId
     * @param pdata
     */
    private void viewFile(FileData file, int entId, PropertyData pdata) {
        // Reading implies full access; preview is checked only when reading is denied, so read
        // denied with preview allowed still opens the file, but not as readable.
        boolean isReadable = true;
        boolean canPreview = true;
        if (!pdata.isFileRead()) {
            isReadable = false;
            if (!pdata.isFilePreview()) {
                canPreview = false;
            }
        }
        // Only when both reading and preview are denied is the no-right toast shown.
        if (!isReadable && !canPreview) {
            UtilDialog.showNoRightToast(getString(R.string.view_this_file));
        } else if (file.getDir() == 1) {
            //文件夹直接打开
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("fullpath", file.getFullpath());
            intent.putExtra("mount_id", file.getMountId());
            intent.putExtra("dir", file.getDir());
            intent.putExtra("is_redirect", true);
            startActivity(intent);
        } else {
            // isReadable tells openFile whether full read access was granted or only preview.
            FileHelper.getInstance().openFile(this, file, isReadable, 2, Constants.DOWNLOAD_TYPE_MAP.get(0).intValue(), false);
        }
    }

    /**
     * 定位文件所在位置
     *
     * @param fileData
     */
    private void doViewFileLocation(FileData fileData) {
        // Opens the file list at the file's path and mount; "is_redirect" is the same extra the
        // folder branch of viewFile sets.
        Intent intent = new Intent(this, FileListActivity.class);
        intent.putExtra("fullpath", fileData.getFullpath());
        intent.putExtra("mount_id", fileData.getMountId());
        intent.putExtra("dir", fileData.getDir());
        intent.putExtra("is_redirect", true);
        startActivity(intent);
    }

    @Override
    public void onMessageReceived(DialogMessageData data) {
        // Only normal-status messages for this dialog are taken; a burst of arrivals yields one
        // refresh and scroll 500 ms after the last.
        if (mAdapter != null && data.getDialogId().equals(mDialogData.getId()) && data.getStatus() == DialogMessageData.STATUS_NORMAL) {
            mAdapter.addTopItem(data);
            mHandler.removeMessages(MSG_NEW_MESSAGE_COMING);
            mHandler.sendEmptyMessageDelayed(MSG_NEW_MESSAGE_COMING, 500L);
        }
    }

    /**
     * Holds the activity weakly so pending delayed messages do not keep a finished activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<FileRemindActivity> mActivity;

        public MyHandler(FileRemindActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<FileRemindActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is collected, pending messages are dropped without effect.
            final FileRemindActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        activity.getMoreRemindMessage();
                        break;
                    case MSG_NEW_MESSAGE_COMING:
                        if (activity.mAdapter != null) {
                            activity.mAdapter.notifyDataSetChanged();
                            // Posting defers the scroll until the list has laid out the new top
                            // item.
                            activity.mLv_fileRemind.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.scrollToTop();
                                }
                            });
                        }
                        break;
                    case MSG_DELAY_REFRESH:
                        if (activity.mAdapter != null) {
                            activity.mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }
}
