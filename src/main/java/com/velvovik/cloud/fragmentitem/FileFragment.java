/*
 * Abstract base for a cloud file list screen that sets up the list, pull-to-refresh, empty view
 * and thumbnail loader, and leaves loading and binding of data to subclasses through refresh,
 * bindView, onReceiveCacheData, onReceiveHttpData and onMountRefresh. Per-file actions (move,
 * copy, rename, send, history, lock, delete, cache, share and favorites) come from a bottom sheet
 * or list-item controls. Each action is gated by a permission check that uses the file's own
 * PropertyData when the enterprise id is positive and that data exists, and the mount's
 * PropertyData otherwise. Server requests go through YKHttpEngine and report back either to this
 * fragment's onReceivedData or to inline listeners. Successful changes are written to
 * FileDataBaseManager before the list is refreshed, and a broadcast receiver is registered in
 * onActivityCreated and removed in onDestroy.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.FileAttributeActivity;
import com.velvovik.cloud.activitys.FileRemarkActivity;
import com.velvovik.cloud.activitys.FolderActivity;
import com.velvovik.cloud.activitys.HistoryActivity;
import com.velvovik.cloud.activitys.LinkSettingActivity;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.activitys.PermissionSelectActivity;
import com.velvovik.cloud.adapter.FavoriteAddListDialogAdapter;
import com.velvovik.cloud.adapter.FavoriteColorChooseAdapter;
import com.velvovik.cloud.adapter.FileListAdapter;
import com.velvovik.cloud.broadcast.NetReceiver;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.data.FavoritesListData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.file.FavoritesManager;
import com.velvovik.cloud.file.FileListManager;
import com.velvovik.cloud.file.HandleFileDialogManger;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.FileHelper;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.cloud.views.AnimationView;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.fragment.BaseFragment;
import com.velvovik.library.imageutils.ImageFetcher;
import com.velvovik.library.imageutils.Utils;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.MenuColorizer;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Implements several listener interfaces so one instance can serve as the HTTP callback, the
 * scroll listener that pauses thumbnail loading, the FileListManager data receiver, the
 * swipe-refresh listener and the item-control listener of FileListAdapter. Subclasses must supply
 * refresh, bindView, setRedirectPath, onMountRefresh and both FileListManager data callbacks.
 */
public abstract class FileFragment extends BaseFragment implements HttpEngine.DataListener,
        AbsListView.OnScrollListener, FileListManager.FileDataListener, SwipeRefreshLayout.OnRefreshListener,
        FileListAdapter.FileListItemListener {

    /**
     * Edit-mode values handed to setEditMode; the delete flow always passes EDIT_MODE_CLOSE once
     * its confirmation dialog goes away.
     */
    public static final int EDIT_MODE_CLOSE = 0;
    public static final int EDIT_MODE_OPEN = 1;

    /**
     * Passed to moveOrCopy, which turns ACTION_MOVE into the "move" extra and any other value into
     * "copy".
     */
    protected static final int ACTION_MOVE = 1;
    protected static final int ACTION_COPY = 2;

    /**
     * Bound to the main looper so that onError and onNetUnable, which may be called from a worker
     * thread, touch views only on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected TextView mTV_CloudEmpty;
    /**
     * Checked in onResume together with a non-null adapter before a wake-up refresh notifies the
     * list.
     */
    protected boolean isViewInited = false;
    protected View mReturnViewInEmpty;
    protected AnimationView mBtn_Add;
    /**
     * True after the server reports an invalid resource; while true the options menu is not
     * inflated and the add button stays hidden.
     */
    protected boolean isError;

    protected ListView mLv_FileList;
    protected FileListAdapter mCloudFileAdapter;
    /**
     * Updated by onScroll with the first visible row index.
     */
    protected int mFirstPosition;
    /**
     * Created in initView and closed and nulled in onDestroy, so any use outside that window must
     * check for null.
     */
    protected ImageFetcher mImageFetcher;

    private NetReceiver mNetReceiver;

    private AsyncTask mLockTask;
    private AsyncTask mDeleteHttpTask;

    protected String mRedirectPath;

    protected boolean isCloudRefresh;
    protected SwipeRefreshLayout mPullToRefreshLayout;

    private ArrayList<String> colorList;

    /**
     * Pauses thumbnail decoding while the user drags or flings the list, on Honeycomb and later
     * only, and resumes it on any other state such as idle, which keeps scrolling smooth.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (Utils.hasHoneycomb()) {
                mImageFetcher.setPauseWork(true);
            }
        } else {
            mImageFetcher.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the first visible row whenever it changes; the comparison avoids a redundant
        // write per scroll event.
        if (mFirstPosition != firstVisibleItem) {
            mFirstPosition = firstVisibleItem;
        }
    }

    /**
     * Runs on the main thread through mHandler because it updates views. It always stops the
     * refresh spinner and shows the message both as the empty-view text and as a toast; only codes
     * in RESOURCE_INVALID_CODES also switch the screen into the error state.
     */
    @Override
    public void onError(final int errorCode, final String errorMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete();
                if (Constants.RESOURCE_INVALID_CODES.contains(errorCode)) {
                    setInvalidResourceErrorView();
                }
                mTV_CloudEmpty.setText(errorMsg);
                UtilDialog.showNormalToast(errorMsg);
            }
        });

    }

    /**
     * Does nothing when no adapter exists yet. Otherwise it empties the list, hides the add
     * button, sets isError and invalidates the options menu so that onCreateOptionsMenu runs again
     * and skips inflating the menu.
     */
    private void setInvalidResourceErrorView() {
        if (mCloudFileAdapter != null) {
            mCloudFileAdapter.clearList();
            mBtn_Add.setVisibility(View.GONE);
            isError = true;
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Reverses the error state for the button and menu, but does not reload the list; a caller
     * must still trigger a refresh to fill it.
     */
    public void resumeViewFromErrorStat() {
        mBtn_Add.setVisibility(View.VISIBLE);
        isError = false;
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Shared callback for the lock, add-favorite and remove-favorite requests that pass this
     * fragment as their listener. When the network is unavailable, only API id 118 and the lock
     * API dismiss the loading dialog and show a toast; other ids are ignored in that case.
     */
    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            if (apiId == 118 || apiId == YKHttpEngine.API_ID_LOCK) {
                UtilDialog.dismissLoadingDialog(getActivity());
                UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
            }
        } else if (apiId == YKHttpEngine.API_ID_LOCK) {
            UtilDialog.dismissLoadingDialog(getActivity());
            if (object != null) {
                BaseData data = (BaseData) object;
                // A code of 200 counts as success here and in every other response check in this
                // class.
                if (data.getCode() == 200) {
                    FileData fileData = (FileData) data.getObj();
                    // The toast word is chosen from the lock value before it is toggled, so a
                    // positive value means the request just unlocked the file.
                    UtilDialog.showNormalToast(String.format(getString(R.string.action_succuss),
                            fileData.getLock() > 0 ? getString(R.string.unlock) : getString(R.string.lock)));

                    // Toggles the local lock value: any positive value becomes 0 and 0 becomes 2.
                    // For example, a file with lock 0 shows the "lock" toast and is stored with
                    // lock 2. The new value is saved under mount id and full path so cached lists
                    // agree, then the adapter redraws.
                    fileData.setLock(fileData.getLock() > 0 ? 0 : 2);
                    FileDataBaseManager.getInstance().updateLockState(fileData.getMountId(), fileData.getFullpath(), fileData.getLock());
                    if (mCloudFileAdapter != null) {
                        mCloudFileAdapter.notifyDataSetChanged();
                    }
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }

            }
        } else if (apiId == YKHttpEngine.API_ID_DEL_FAVORITES_FILE) {
            if (object != null) {
                BaseData data = (BaseData) object;
                if (data.getCode() == 200) {
                    // A removal only forces a reload when the host's fragment_holder shows a
                    // CollectionFileFragment; the flag may also already be true from doStarFile,
                    // and it is cleared after the reload.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                    if (fragment instanceof CollectionFileFragment) {
                        isCollectionFragment = true;
                    }
                    if (isCollectionFragment) {
                        refreshCurrentPage();
                        isCollectionFragment = false;
                    }
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        } else if (apiId == YKHttpEngine.API_ID_ADD_FAVORITES_FILE) {
            if (object != null) {
                BaseData data = (BaseData) object;
                if (data.getCode() == 200) {
                    UtilDialog.showNormalToast(R.string.add_favorite);
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        }
    }

    /**
     * Needs the network up front. The dialog does not close on its own buttons, so a validation or
     * server error can be shown inside it, and the OK button stays disabled until the text becomes
     * a valid, different name.
     */
    protected void renameDialog(final FileData file) {
        if (!Util.isNetworkAvailableEx()) {
            UtilDialog.showNetDisconnectDialog();
            return;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_edit_with_check, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        final String editString = file.getFilename();
        editText.setText(editString);
        editText.setHint(R.string.dialog_rename_hint);
        final TextView textView = (TextView) view.findViewById(R.id.dialog_check);
        final TextView doingTextView = (TextView) view.findViewById(R.id.dialog_doing);
        // Preselects the base name so typing replaces it but keeps the extension: for "report.pdf"
        // the dot is at 6 and characters 0 to 6, "report", are selected. A leading dot such as
        // ".env" or no dot at all selects the whole name.
        int dot = file.getFilename().lastIndexOf(".");
        if (dot > 0) {
            editText.setSelection(0, dot);
        } else {
            editText.setSelection(0, file.getFilename().length());
        }
        DialogHelper creater = DialogHelper.build(getActivity());
        creater.setTitle(getString(R.string.rename))
                .setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }).setAutoDismiss(false)
                .setOnNegativeListener(new DialogHelper.DialogBtnListener() {
                    // Cancel stops a pending server rename and a pending local database rename and
                    // clears both references.
                    @Override
                    public void onClick(DialogInterface dialog) {
                        if (mRenameHttpTask != null) {
                            mRenameHttpTask.cancel(true);
                            mRenameHttpTask = null;
                        }
                        if (mRenameLocalTask != null) {
                            mRenameLocalTask.cancel(true);
                            mRenameLocalTask = null;
                        }
                    }
                }).setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                // Shows progress first so the user sees activity while the duplicate check and
                // request run.
                doingTextView.setText(R.string.tip_is_renaming);
                doingTextView.setVisibility(View.VISIBLE);
                final String newName = editText.getText().toString();
                ArrayList<FileData> datas = mCloudFileAdapter.getList();
                // Compares the new name with every name in the current list, case-sensitively; a
                // match shows a message and returns before any request is sent.
                for (FileData data : datas) {
                    if (data.getFilename().equals(newName)) {
                        doingTextView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(R.string.tip_same_file_name_exist);
                        return;
                    }
                }
                // Disabled so the request cannot be sent twice; the response callback turns it
                // back on whatever the outcome.
                mBtn_RenameOk.setEnabled(false);

                // Builds the new full path from the parent path, the new name and a trailing slash
                // for directories. With parent "docs/", renaming a file to "a.txt" gives
                // "docs/a.txt", while renaming a folder to "pics" gives "docs/pics/".
                final String newNamePath = file.getUpFullpath() + newName + ((file.getDir() == 1) ? "/" : "");
                mRenameHttpTask = YKHttpEngine.getInstance().renameFileAsync(file, newName, new HttpEngine.DataListener() {
                    @Override
                    public void onReceivedData(int apiId, Object object, int errorId) {
                        mBtn_RenameOk.setEnabled(true);
                        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                            doingTextView.setText(R.string.tip_net_is_not_available);
                        } else if (apiId == YKHttpEngine.API_ID_RENAME) {

                            // A null response means the server could not be reached; the dialog
                            // stays open with the message.
                            if (object == null) {
                                doingTextView.setText(R.string.tip_connect_server_failed);
                                return;
                            }
                            FileOperationData data = (FileOperationData) object;
                            if (data.getCode() == 200) {
                                // After the server accepts the rename, the database update runs
                                // off the UI thread. Only then does onPostExecute, back on the UI
                                // thread, close the dialog, report the new path and update the
                                // in-memory FileData so the adapter row matches before the
                                // refresh.
                                mRenameLocalTask = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        FileDataBaseManager.getInstance().renameFile(file, newNamePath);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        dialog.dismiss();
                                        setRedirectPath(newNamePath);
                                        file.setFullpath(newNamePath);
                                        file.setFilename(newName);
                                        hideControl(false);
                                        refresh();
                                    }
                                }.execute();
                            } else {
                                // Server-side failure text is shown inside the still-open dialog.
                                doingTextView.setText(data.getErrnoMsg());
                            }

                        }
                    }
                });
            }
        });

        creater.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The positive button exists only once the MaterialDialog is shown, which is why
                // it is fetched here. It starts disabled because the field still holds the
                // unchanged name.
                mBtn_RenameOk = ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE);
                mBtn_RenameOk.setEnabled(false);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Runs on every edit. Special characters or an expression show one
                        // message, otherwise an invalid name shows another, and the message is
                        // hidden when neither applies.
                        boolean isContainSpecial = Util.isContainSpecail(s.toString());
                        boolean isValid = Util.isInvalidName(s.toString());
                        boolean sameName = s.toString().toLowerCase().equals(editString.toLowerCase());
                        boolean isContainExpression = Util.isContainExpression(s);
                        if (isContainSpecial || isContainExpression) {
                            textView.setText(R.string.tip_name_contain_special_char);
                        } else if (isValid) {
                            textView.setText(R.string.tip_name_invalid_folder_name);
                        }
                        textView.setVisibility(isContainSpecial || isValid || isContainExpression ? View.VISIBLE : View.GONE);
                        // OK is enabled only for a non-blank name free of special characters and
                        // expressions that differs from the original even when case is ignored.
                        // For example, "Report.pdf" for a file named "report.pdf" keeps OK
                        // disabled, so renames that only change case are not possible.
                        mBtn_RenameOk.setEnabled(!editString.equals(s.toString())
                                && !isContainSpecial && !isContainExpression && s.length() > 0 && !isValid
                                && !sameName && !TextUtils.isEmpty(s.toString().trim()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        creater.create().show();
        // The keyboard is requested after show so it attaches to the visible field.
        Util.showSoftKeyBoard(getActivity(), editText);
    }

    /**
     * Creates a NetReceiver subclass whose own onReceive runs first, then adds handling for the
     * two library refresh actions added to the filter.
     */
    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UIConstant.ACTION_REFRESH_LIBRARY_BY_MOUNTID);
        intentFilter.addAction(UIConstant.ACTION_REFRESH_LIBRARY_FILE_STYLE);
        mNetReceiver = new NetReceiver() {
            @Override
            public void onReceiverUploadComplete(Intent intent) {
                super.onReceiverUploadComplete(intent);
                // Looks up the finished upload row by its "extra.id" (default -1) and refreshes
                // the parent folder of its server path with a trailing slash. When the parent is
                // empty, the result is the single character "/", and that is turned into "" so the
                // root is passed as an empty path.
                long id = intent.getLongExtra("extra.id", -1);
                Cursor cursor = NetManager.getInstance().getItemCursor(id);
                if (cursor.moveToFirst()) {
                    String fullpath = cursor.getString(NetManager.COLUMNS_SERVERPATH);
                    String parentPath = Util.getParentPath(fullpath) + "/";
                    parentPath = parentPath.length() == 1 ? "" : parentPath;
                    refreshCloudTargetPath(parentPath);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (intent.getAction().equals(UIConstant.ACTION_REFRESH_LIBRARY_BY_MOUNTID)) {
                    // A missing mount id arrives as 0 and is still passed on to onMountRefresh.
                    int mountId = intent.getIntExtra("mount_id", 0);
                    onMountRefresh(mountId);
                } else if (intent.getAction().equals(UIConstant.ACTION_REFRESH_LIBRARY_FILE_STYLE)) {
                    // The view checks cover broadcasts that arrive before bindView has created the
                    // adapter. The redraw is posted to the list's queue so it runs on the UI
                    // thread.
                    if (mLv_FileList != null && mCloudFileAdapter != null) {
                        mLv_FileList.post(new Runnable() {
                            @Override
                            public void run() {
                                mCloudFileAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        };
        // Registered on the activity, so it must be paired with unregisterScreenReceiver in
        // onDestroy.
        getActivity().registerReceiver(mNetReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        // The null check makes a second call harmless, and clearing the field records that nothing
        // is registered.
        if (mNetReceiver != null) {
            getActivity().unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
    }

    protected abstract void onMountRefresh(int mountId);

    /**
     * Default does nothing. Subclasses may override it to reload when an upload finishes in the
     * given parent path, where "" stands for the root.
     */
    protected void refreshCloudTargetPath(String targetPath) {

    }

    @Override
    public abstract void onReceiveCacheData(ArrayList<FileData> fileList);

    @Override
    public abstract void onReceiveHttpData(ArrayList<FileData> fileList, String path, int requestType);

    /**
     * Empties the visible list when a request is reported as long-running.
     */
    @Override
    public void onLongTimeRequest() {
        if (mCloudFileAdapter != null) {
            mCloudFileAdapter.clearList();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    public abstract void refresh();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filelist_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up at once, but bindView runs 100 ms later on a handler for the current
        // thread. The receiver is registered immediately, so broadcasts can arrive before an
        // adapter exists.
        super.onActivityCreated(savedInstanceState);
        initView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bindView();
            }
        }, 100);
        registerScreenReceiver();
    }

    protected void initView() {
        // Thumbnails are decoded at the list item image size and cached under the ".thumbnail/"
        // subfolder.
        mImageFetcher = new ImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.list_item_image_size));
        String cachePath = ".thumbnail/";
        mImageFetcher.addImageCache(getActivity(), cachePath);

        View view = getView();
        // The empty view starts with the return link hidden and a loading message. The list shows
        // it automatically whenever the adapter has no rows.
        View emptyView = view.findViewById(R.id.empty_rl);
        mReturnViewInEmpty = emptyView.findViewById(R.id.file_list_return);
        mReturnViewInEmpty.setVisibility(View.GONE);

        mTV_CloudEmpty = (TextView) emptyView.findViewById(R.id.empty);
        mTV_CloudEmpty.setText(R.string.tip_is_loading);

        mBtn_Add = (AnimationView) view.findViewById(R.id.filelist_add_btn);

        mLv_FileList = (ListView) view.findViewById(R.id.list);
        mLv_FileList.setEmptyView(emptyView);

        mPullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        // This fragment is the refresh listener, so a pull calls onRefresh and then refresh.
        mPullToRefreshLayout.setOnRefreshListener(this);
    }

    public abstract void bindView();

    /**
     * Subclasses call this with the first data to create the adapter, after initView has set up
     * the list and image fetcher. Registering the scroll listener here is what enables thumbnail
     * pausing.
     */
    public void initCloudFileList(ArrayList<FileData> fileList) {
        mCloudFileAdapter = new FileListAdapter(getActivity(), fileList, mLv_FileList, mImageFetcher, this);
        mLv_FileList.setAdapter(mCloudFileAdapter);
        mLv_FileList.setOnScrollListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // No menu is inflated in the error state; setInvalidResourceErrorView and
        // resumeViewFromErrorStat invalidate the menu so this check runs again.
        if (!isError) {
            inflater.inflate(R.menu.menu_file_list, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu choice first closes an open item control panel with animation.
        if (isControlShow()) {
            hideControl(true);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Picks the permission source: the file's own data when ent_id is positive and it has some,
     * otherwise basicPropertyData. Without read permission downloading is off, and preview is
     * checked only then. Read allowed opens with download; read denied but preview allowed opens
     * view-only; both denied shows a no-right toast.
     */
    protected void viewFile(final FileData data, int ent_id, PropertyData basicPropertyData) {

        boolean canDownload = true;
        boolean canPreview = true;

        PropertyData propertyData = data.getPermissionPropertyData();
        if (ent_id > 0 && propertyData != null) {
            if (!propertyData.isFileRead()) {
                canDownload = false;
                if (!propertyData.isFilePreview()) {
                    canPreview = false;
                }
            }
        } else {
            if (!basicPropertyData.isFileRead()) {
                canDownload = false;
                if (!basicPropertyData.isFilePreview()) {
                    canPreview = false;
                }
            }
        }
        if (!canDownload && !canPreview) {
            UtilDialog.showNoRightToast(getString(R.string.view_this_file));
            return;
        }
        openFile(data, canDownload);
    }

    /**
     * Hands the file to FileHelper together with the download flag computed by viewFile.
     */
    private void openFile(final FileData data, boolean canDownload) {
        FileHelper.getInstance().openFile(getActivity(), data, canDownload, 1, 0, true);
    }

    /**
     * Short-lived flag set when the host shows a CollectionFileFragment and cleared once the
     * collection list has been updated.
     */
    private boolean isCollectionFragment;

    /**
     * Posted to the main thread. The toast appears only when the user had pulled to refresh, but
     * the empty-view text is always changed and the spinner stopped.
     */
    @Override
    public void onNetUnable() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshLayout != null && mPullToRefreshLayout.isRefreshing()) {
                    UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                }
                onRefreshComplete();
                mTV_CloudEmpty.setText(getString(R.string.tip_net_is_not_available));
            }
        });
    }

    private AsyncTask mRenameHttpTask;
    private AsyncTask mRenameLocalTask;

    /**
     * The file chosen for "add to favorites", kept so favoriteFileInfo can be called again for it
     * after a new favorite has been created.
     */
    private FileData operateFileData;
    protected AsyncTask mAddFavoritesTask;
    protected AsyncTask mDeleteFileFavorites;
    protected AsyncTask mAddFileFavorites;
    private AsyncTask mFileInfoTask;
    /**
     * Mirrors the favorite-name field on each edit so the colour picker can carry the typed name
     * back into a new create dialog.
     */
    private String newFavoriteName = "";
    /**
     * Assigned when the create-favorite dialog is shown, and used by its validation and response
     * code.
     */
    private View mBtn_newFavoriteOk;
    /**
     * Assigned when the rename dialog is shown; the positive listener and the rename callback
     * toggle it.
     */
    private View mBtn_RenameOk;


    /**
     * Receives the new full path after a successful rename, before refresh runs.
     */
    protected abstract void setRedirectPath(String path);

    /**
     * Needs the network. Permissions come from the file's mount data, and link permission is
     * required. When it is missing, enterprise id 0 shows a pay-for-sharing toast and any other id
     * a no-right toast.
     */
    protected void shareAction(final FileData data, final int sendType) {
        if (!Util.isNetworkAvailableEx()) {
            UtilDialog.showNetDisconnectDialog();
            return;
        }
        CompareMount compareMount = data.generateMountData();
        final int entId = compareMount.getEntId();
        final PropertyData propertyData = compareMount.getPropertyData();

        final String[] descRes = getResources().getStringArray(R.array.filedetail_share_items);
        boolean canDo = true;

        PropertyData filePropertyData = data.getPermissionPropertyData();
        if (entId > 0 && filePropertyData != null) {
            if (!filePropertyData.isFileLink()) {
                canDo = false;
            }
        } else {
            if (!propertyData.isFileLink()) {
                canDo = false;
            }
        }

        if (!canDo) {
            if (entId == 0) {
                UtilDialog.showNormalToast(getString(R.string.need_pay_for_sharing_function));
            } else {
                UtilDialog.showNoRightToast(getString(R.string.share));
            }
            return;
        }

        // Choosing colleagues opens member selection directly. The other items map to actions 1 to
        // 5 (link, SMS, email, WeChat, friend), and action n takes its title from descRes[n - 1];
        // for example SMS gives action 2 and title descRes[1].
        BottomSheet mSheet = new BottomSheet.Builder(getActivity()).title(R.string.share)
                .sheet(R.menu.menu_sheet_share).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        int action = 0;
                        if (position == R.id.action_colleagues) {
                            Intent intent = new Intent(getActivity(), MemberSelectActivity.class);
                            intent.putExtra("filedata", data);
                            intent.putExtra("mount_id", data.getMountId());
                            intent.putExtra("send_file_type", sendType);
                            intent.putExtra("check_mode", Constants.MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES);
                            startActivity(intent);
                            return;
                        } else {
                            if (position == R.id.action_link) {
                                action = 1;
                            } else if (position == R.id.action_sms) {
                                action = 2;
                            } else if (position == R.id.action_email) {
                                action = 3;
                            } else if (position == R.id.action_wechat) {
                                action = 4;
                            } else if (position == R.id.action_friend) {
                                action = 5;
                            }
                        }
                        String shareTitle = descRes[action - 1];
                        Intent intent = new Intent(getActivity(), LinkSettingActivity.class);
                        intent.putExtra("shareAction", action);
                        intent.putExtra("shareTitle", shareTitle);
                        intent.putExtra("filedata", data);
                        // The link settings screen gets the mount's property data and its
                        // organisation and enterprise ids along with the file.
                        intent.putExtra("mount_property_data", compareMount.getPropertyData());
                        intent.putExtra("org_id", compareMount.getOrgId());
                        intent.putExtra("ent_id", compareMount.getEntId());
                        startActivity(intent);
                    }
                }).grid().build();

        Menu menu = mSheet.getMenu();
        // Sending to colleagues is offered for files only; the menu item is hidden for directories
        // before the sheet is shown.
        if (data.getDir() == 1) {
            menu.findItem(R.id.action_colleagues).setVisible(false);
        }

        mSheet.show();
    }

    /**
     * Opens the version history screen for the file.
     */
    protected void doGetHistoryAction(FileData data) {
        Intent intent = new Intent(getActivity(), HistoryActivity.class);
        intent.putExtra("filedata", data);
        startActivity(intent);
    }

    /**
     * Caching needs read permission from the same file-or-mount source as viewFile. When a cached
     * copy already exists for this hash, size and name, a sheet offers re-caching or removing it.
     * Otherwise the file is marked CACHING and the download starts at once.
     */
    protected void doCacheAction(final FileData data, int ent_id, PropertyData basicPropertyData) {
        boolean canDo = true;

        PropertyData propertyData = data.getPermissionPropertyData();
        if (ent_id > 0 && propertyData != null) {
            if (!propertyData.isFileRead()) {
                canDo = false;
            }
        } else {
            if (!basicPropertyData.isFileRead()) {
                canDo = false;
            }
        }
        if (!canDo) {
            UtilDialog.showNoRightToast(getString(R.string.view_this_file));
            return;
        }

        if (YKUtil.isCacheFileExist(data.getFilehash(), data.getFilesize(), data.getFilename())) {
            new BottomSheet.Builder(getActivity())
                    .title(R.string.cache)
                    .sheet(R.menu.menu_sheet_cache)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position) {

                            if (position == R.id.cache_refresh) {
                                // Re-cache deletes the cached file, marks it CACHING and downloads
                                // it again with the first download type.
                                String path = YKUtil.getFileCachePath(data.getFilehash(), data.getFilename());
                                Util.deleteFile(path);
                                FileDataBaseManager.getInstance().updateFileState(data, DatabaseColumns.SyncStatus.CACHING);
                                FileHelper.getInstance().cacheFile(getActivity(), data, Constants.DOWNLOAD_TYPE_MAP.get(0));
                            } else if (position == R.id.cache_cancel) {
                                // Cancel deletes the cached copy, marks the file SYNCED and
                                // redraws so the cache indicator disappears.
                                String path = YKUtil.getFileCachePath(data.getFilehash(), data.getFilename());
                                Util.deleteFile(path);
                                UtilDialog.showNormalToast(R.string.sheet_cache_cancel);
                                FileDataBaseManager.getInstance().updateFileState(data, DatabaseColumns.SyncStatus.SYNCED);
                                if (mCloudFileAdapter != null) {
                                    mCloudFileAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }).show();

        } else {
            FileDataBaseManager.getInstance().updateFileState(data, DatabaseColumns.SyncStatus.CACHING);
            FileHelper.getInstance().cacheFile(getActivity(), data, Constants.DOWNLOAD_TYPE_MAP.get(0));
        }

        // Redraws right away so a CACHING state set above shows before the download reports back.
        if (mCloudFileAdapter != null) {
            mCloudFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks link permission with the caller's ent_id and properties, then shareAction checks
     * again using the mount data derived from the file itself.
     */
    protected void doShareAction(final FileData data, int ent_id, PropertyData basicPropertyData, int sendType) {
        boolean canDo = true;

        PropertyData propertyData = data.getPermissionPropertyData();
        if (ent_id > 0 && propertyData != null) {
            if (!propertyData.isFileLink()) {
                canDo = false;
            }
        } else {
            if (!basicPropertyData.isFileLink()) {
                canDo = false;
            }
        }

        if (!canDo) {
            if (ent_id == 0) {
                UtilDialog.showNormalToast(getString(R.string.need_pay_for_sharing_function));
            } else {
                UtilDialog.showNoRightToast(getString(R.string.share));
            }
            return;
        }

        shareAction(data, sendType);
    }

    /**
     * Default does nothing; subclasses may override it.
     */
    protected void doDiscussAction(FileData data) {

    }

    protected void doViewFileAttribute(FileData data) {
        Intent intent = new Intent(getActivity(), FileAttributeActivity.class);
        intent.putExtra("filedata", data);
        startActivity(intent);
    }

    /**
     * Opens the remark screen for the file.
     */
    protected void doRemarkAction(FileData fileData) {
        Intent intent = new Intent(getActivity(), FileRemarkActivity.class);
        intent.putExtra("filedata", fileData);
        startActivity(intent);
    }

    /**
     * Builds the "more" sheet. Items are shown or hidden from the file type, lock state and the
     * is_update and favId arguments, and each tapped item then repeats the permission check for
     * its own action.
     */
    protected void showMoreAction(final FileData data, final int ent_id, int is_update, final int favId) {

        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(getActivity())
                .sheet(R.menu.menu_sheet_file);

        Menu menu = bottomSheet.build().getMenu();
        MenuColorizer.colorMenu(getActivity(), menu, R.color.theme_main_color);

        // For files, the permissions item is hidden and the lock item's label follows the current
        // state. For folders, send, history, lock and cache are hidden, and permissions also when
        // ent_id is 0.
        if (data.getDir() != 1) {
            bottomSheet.title(R.string.popupmenu_upload);
            menu.findItem(R.id.action_permissions).setVisible(false);
            if (data.getLock() > 0) {
                menu.findItem(R.id.action_lock).setTitle(R.string.unlock);
            } else {
                menu.findItem(R.id.action_lock).setTitle(R.string.lock);
            }
        } else {
            bottomSheet.title(R.string.popupmenu_new_folder);
            if (ent_id == 0) {
                menu.findItem(R.id.action_permissions).setVisible(false);
            }
            menu.findItem(R.id.action_send).setVisible(false);
            menu.findItem(R.id.action_history).setVisible(false);
            menu.findItem(R.id.action_lock).setVisible(false);
            menu.findItem(R.id.action_cache).setVisible(false);
        }

        // Cancel-favorite appears only when is_update is -1 and a favorites id other than -1 was
        // given.
        if (is_update == -1) {
            if (favId == -1) {
                menu.findItem(R.id.action_cancel_favor).setVisible(false);
            } else {
                menu.findItem(R.id.action_cancel_favor).setVisible(true);
                menu.findItem(R.id.action_cancel_favor).setEnabled(true);
            }

        } else {
            menu.findItem(R.id.action_cancel_favor).setVisible(false);
        }

        bottomSheet.build().show();

        bottomSheet.listener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // Permissions are taken again from the file's mount data at click time;
                        // this local ent_id hides the method argument of the same name.
                        CompareMount compareMount = data.generateMountData();
                        PropertyData propertyData = compareMount.getPropertyData();
                        int ent_id = compareMount.getEntId();
                        PropertyData filePropertyData = data.getPermissionPropertyData();

                        boolean canDo = true;
                        if (position == R.id.action_move) {
                            if (ent_id > 0 && filePropertyData != null) {
                                // Inside an enterprise, a folder with a collection type cannot be
                                // moved at all; apart from that, moving needs delete permission at
                                // the source.
                                if (!TextUtils.isEmpty(filePropertyData.getCollectionType())) {
                                    UtilDialog.showNormalToast(R.string.tip_collection_folder_can_not_move);
                                    return;
                                }
                                if (!filePropertyData.isFileDelete()) {
                                    canDo = false;
                                }
                            } else {
                                if (!propertyData.isFileDelete()) {
                                    canDo = false;
                                }
                            }
                            if (canDo) {
                                ArrayList<FileData> list = new ArrayList<>();
                                list.add(data);
                                // Move and copy both send a one-item list and use the file's
                                // parent path as the origin path.
                                moveOrCopy(ACTION_MOVE, list, data.getMountId(), data.getUpFullpath());
                            } else {
                                UtilDialog.showNoRightToast(getString(R.string.move));
                            }

                        } else if (position == R.id.action_copy) {
                            if (ent_id > 0 && filePropertyData != null) {
                                // Copying needs only read permission.
                                if (!filePropertyData.isFileRead()) {
                                    canDo = false;
                                }
                            } else {
                                if (!propertyData.isFileRead()) {
                                    canDo = false;
                                }
                            }
                            if (canDo) {
                                ArrayList<FileData> list = new ArrayList<>();
                                list.add(data);
                                moveOrCopy(ACTION_COPY, list, data.getMountId(), data.getUpFullpath());
                            } else {
                                UtilDialog.showNoRightToast(getString(R.string.copy));
                            }
                        } else if (position == R.id.action_rename) {
                            if (ent_id > 0 && filePropertyData != null) {
                                // Renaming needs write permission.
                                if (!filePropertyData.isFileWrite()) {
                                    canDo = false;
                                }
                            } else {
                                if (!propertyData.isFileWrite()) {
                                    canDo = false;
                                }
                            }
                            if (canDo) {
                                renameDialog(data);
                            } else {
                                UtilDialog.showNoRightToast(getString(R.string.rename));
                            }
                        } else if (position == R.id.action_send) {
                            if (ent_id > 0 && filePropertyData != null) {
                                // Sending needs read permission; the toast on refusal speaks of
                                // download permission.
                                if (!filePropertyData.isFileRead()) {
                                    canDo = false;
                                }
                            } else {
                                if (!propertyData.isFileRead()) {
                                    canDo = false;
                                }
                            }
                            if (!canDo) {
                                UtilDialog.showNormalToast(R.string.tip_you_need_to_have_download_permission);
                            } else {
                                HandleFileDialogManger.getInstance().handle(getActivity(), data, Constants.HANDLE_TYPE_SEND, Constants.DOWNLOAD_TYPE_MAP.get(0));
                            }
                        } else if (position == R.id.action_history) {
                            if (ent_id > 0 && filePropertyData != null) {
                                if (!filePropertyData.isFileHistory()) {
                                    canDo = false;
                                }
                            } else {
                                if (!propertyData.isFileHistory()) {
                                    canDo = false;
                                }
                            }

                            if (!canDo) {
                                UtilDialog.showNoRightToast(getString(R.string.view_history));
                            } else {
                                doGetHistoryAction(data);
                            }
                        } else if (position == R.id.action_lock) {
                            if (ent_id > 0 && filePropertyData != null) {
                                // Write permission is required only to lock a file whose lock
                                // value is 0; a locked file can be unlocked without it.
                                if (data.getLock() == 0 && !filePropertyData.isFileWrite()) {
                                    canDo = false;
                                }
                            } else {
                                if (data.getLock() == 0 && !propertyData.isFileWrite()) {
                                    canDo = false;
                                }
                            }
                            if (!canDo) {
                                UtilDialog.showNoRightToast(getString(R.string.lock));
                            } else {
                                UtilDialog.showDialogLoading(getActivity(), getString(R.string.sending), mLockTask);
                                // The result comes back to this fragment's onReceivedData under
                                // the lock API id, where the loading dialog is dismissed and the
                                // local lock value toggled.
                                mLockTask = YKHttpEngine.getInstance().lock(data.getFullpath(), data.getMountId(), data, FileFragment.this);
                            }
                        } else if (position == R.id.action_attribute) {
                            Intent intent = new Intent(getActivity(), FileAttributeActivity.class);
                            intent.putExtra("filedata", data);
                            startActivity(intent);
                        } else if (position == R.id.action_permissions) {
                            Intent intent = new Intent(getActivity(), PermissionSelectActivity.class);
                            // The permission screen gets the mount id from the file's mount data.
                            intent.putExtra("mount_id", compareMount.getMountId());
                            intent.putExtra("filedata", data);
                            startActivity(intent);
                        } else if (position == R.id.action_delete) {
                            if (ent_id > 0 && filePropertyData != null) {
                                // Deleting needs delete permission; a permitted delete still
                                // passes through the confirmation dialog.
                                if (!filePropertyData.isFileDelete()) {
                                    canDo = false;
                                }
                            } else {
                                if (!propertyData.isFileDelete()) {
                                    canDo = false;
                                }
                            }
                            if (!canDo) {
                                UtilDialog.showNoRightToast(getString(R.string.delete));
                            } else {
                                ArrayList<FileData> list = new ArrayList<>();
                                list.add(data);
                                delete(list, compareMount.getMountId());
                            }
                        } else if (position == R.id.action_cache) {
                            // Caching uses the freshly derived permissions, then the item control
                            // panel is closed.
                            doCacheAction(data, ent_id, propertyData);
                            hideControl(false);
                        } else if (position == R.id.action_add_favor) {
                            // The file is kept in operateFileData, and its current favorites are
                            // fetched from the server before the picker opens.
                            operateFileData = data;
                            favoriteFileInfo(data);
                        } else if (position == R.id.action_cancel_favor) {
                            // Removes the file from favorites favId. On success the file is taken
                            // out of the cached smart folder for favId through FileData equality,
                            // the folder is saved back and the adapter shows the shortened list.
                            mDeleteFileFavorites = YKHttpEngine.getInstance().deleteFavoritesFile(new HttpEngine.DataListener() {
                                @Override
                                public void onReceivedData(int apiId, Object object, int errorId) {
                                    if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                                        if (apiId == 118 || apiId == YKHttpEngine.API_ID_LOCK) {
                                            UtilDialog.dismissLoadingDialog(getActivity());
                                            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                                        }
                                    } else if (object != null) {
                                        BaseData baseData = (BaseData) object;
                                        if (baseData.getCode() == 200) {
                                            ArrayList<FileData> list = YKUtilOffline.getSmartFolder(favId).getFileList();
                                            list.remove(data);
                                            FileListData favoritesFileListData = new FileListData();
                                            favoritesFileListData.setFileList(list);
                                            YKUtilOffline.setSmartFolder(favoritesFileListData, favId);
                                            mCloudFileAdapter.setList(list);
                                            mCloudFileAdapter.notifyDataSetChanged();
                                        } else {
                                            UtilDialog.showNormalToast(baseData.getErrorMsg());
                                        }
                                    } else {
                                        UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                                    }
                                }
                            }, "" + data.getMountId(), data.getFullpath(), favId);
                        }

                    }
                });
    }

    /**
     * Needs the network. Fetches the file's current info in the background so the picker reflects
     * server-side favorites. Only a non-null result dismisses the loading dialog and opens the
     * picker.
     */
    private void favoriteFileInfo(FileData data) {
        if (!YKUtil.isNetworkAvailableEx()) {
            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
            return;
        }

        UtilDialog.showDialogLoading(getActivity(), getString(R.string.favorite_dialog), mFileInfoTask);
        mFileInfoTask = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return YKHttpEngine.getInstance().getFileInfoSync(data.getFullpath(), data.getMountId(), "");
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o == null) {
                    return;
                }
                UtilDialog.dismissLoadingDialog(getActivity());
                FileData fileData = (FileData) o;
                setFileFavorites(fileData);
            }
        }.execute();

    }

    /**
     * Lists the cached favorites with their normal and selected icons and colours. The adapter
     * marks which ones already contain this file, and colorList is stored here because
     * createNewFavorites later reads it by index.
     */
    private void setFileFavorites(final FileData data) {
        colorList = FavoritesManager.getColorHexStrList(getActivity());
        FavoritesListData favoritesListData = YKUtilOffline.getCacheFavorites();
        final ArrayList<Integer> fileFavorites = data.getFavorites();
        ArrayList<Integer> noClickIconList = FavoritesManager.getFavoritesNormalDrawableList();
        ArrayList<Integer> clickIconList = FavoritesManager.getFavoritesSelectedDrawableList();
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.favorite_dialog_list, null);
        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.favorite_dialog_list_rv);
        FavoriteAddListDialogAdapter adapter = new FavoriteAddListDialogAdapter(favoritesListData, fileFavorites, noClickIconList, clickIconList, colorList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(adapter);
        final DialogHelper creater = DialogHelper.build(getActivity()).setTitle(R.string.lib_menu_favorite)
                .setView(dialogView);
        creater.create().show();

        adapter.setOnItemClickListener(new FavoriteAddListDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, int index) {
                boolean is_remove = false;
                if (fileFavorites != null) {
                    // Scans the whole list. Tapping a favorite the file already belongs to removes
                    // it, and tapping any other adds it; both requests report to this fragment's
                    // onReceivedData.
                    for (int fc : fileFavorites) {
                        if (fc == id) {
                            is_remove = true;
                        }
                    }
                }

                if (is_remove) {
                    mDeleteFileFavorites = YKHttpEngine.getInstance().deleteFavoritesFile(FileFragment.this, "" + data.getMountId(), data.getFullpath(), id);
                    creater.getDialog().dismiss();
                } else {
                    mAddFileFavorites = YKHttpEngine.getInstance().addFavoritesFile(FileFragment.this, "" + data.getMountId(), data.getFullpath(), id);
                    creater.getDialog().dismiss();
                }
            }
        });

        adapter.setCreateFavListener(new FavoriteAddListDialogAdapter.OnCreateFavListener() {
            @Override
            public void onCreateFav() {
                // The picker closes before the create dialog opens, with the first colour and an
                // empty name.
                creater.getDialog().dismiss();
                createNewFavorites(0, "");
            }
        });
    }

    /**
     * position selects both the icon shown and the colour sent to the server, so it must be a
     * valid index into both lists; name pre-fills the field. Together with
     * favoritesColorPickDialog this forms a loop: create(0, "") can lead to the colour picker,
     * which opens create(position, typedName).
     */
    private void createNewFavorites(int position, final String name) {
        final ArrayList<Integer> noClickIconList = FavoritesManager.getFavoritesNormalDrawableList();
        View add_favorite_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_create_favorite, null);
        final EditText mEt_favName = (EditText) add_favorite_view.findViewById(R.id.dialog_create_fav_name_et);
        RelativeLayout mRl_color = (RelativeLayout) add_favorite_view.findViewById(R.id.dialog_create_color_rl);
        final TextView checkView = (TextView) add_favorite_view.findViewById(R.id.dialog_check);
        final TextView doingTextView = (TextView) add_favorite_view.findViewById(R.id.dialog_doing);
        ImageView mIv_color = (ImageView) add_favorite_view.findViewById(R.id.dialog_create_fav_color_iv);
        mIv_color.setImageResource(noClickIconList.get(position));

        final DialogHelper creater = DialogHelper.build(getActivity()).setTitle(R.string.lib_menu_favorite)
                .setView(add_favorite_view);
        creater.setAutoDismiss(false);
        creater.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                doingTextView.setText(R.string.tip_is_creating);
                doingTextView.setVisibility(View.VISIBLE);
                mBtn_newFavoriteOk.setEnabled(false);
                // The name sent is the trimmed text from the field, not the name argument.
                String name = Util.getTrimDirName(mEt_favName.getText().toString());
                mAddFavoritesTask = YKHttpEngine.getInstance().createFavorites(new HttpEngine.DataListener() {
                    @Override
                    public void onReceivedData(int apiId, Object object, int errorId) {
                        // Re-enabled on every response so the user can retry while the dialog
                        // stays open.
                        mBtn_newFavoriteOk.setEnabled(true);
                        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                            doingTextView.setText(R.string.tip_net_is_not_available);
                        } else if (apiId == YKHttpEngine.API_ID_CREATE_FAVORITES) {
                            if (object == null) {
                                // A null response leaves the dialog open and only shows a toast.
                                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                                return;
                            }
                            FavoritesItemData data = (FavoritesItemData) object;
                            if (data.getCode() == 200) {
                                // After creation, account info is loaded in the background. Only a
                                // non-null result closes this dialog and reopens the favorites
                                // picker for the remembered file, so the new favorite can be
                                // chosen.
                                new AsyncTask<Void, Void, Object>() {
                                    @Override
                                    protected Object doInBackground(Void... params) {
                                        return YKHttpEngine.getInstance().getAccountInfo(getActivity());
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        if (o == null) {
                                            return;
                                        }
                                        creater.getDialog().dismiss();
                                        favoriteFileInfo(operateFileData);
                                    }
                                }.execute();

                            } else {
                                UtilDialog.showNormalToast(data.getErrorMsg());
                            }
                        }
                    }
                }, name, colorList.get(position), -3);
            }
        });
        creater.setOnNegativeListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                // Cancel stops a pending create request.
                if (mAddFavoritesTask != null) {
                    mAddFavoritesTask.cancel(true);
                    mAddFavoritesTask = null;
                }
            }
        });
        creater.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button exists only after show. It is disabled until the watcher
                // below approves the text.
                mBtn_newFavoriteOk = ((MaterialDialog) dialogInterface).getActionButton(DialogAction.POSITIVE);
                mBtn_newFavoriteOk.setEnabled(false);
                mEt_favName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Saved on every edit so a tap on the colour row carries the current text.
                        newFavoriteName = editable.toString();
                        boolean isContainSpecial = Util.isContainSpecail(editable.toString());
                        boolean isContainExpression = Util.isContainExpression(editable);
                        boolean isValid = Util.isInvalidName(editable.toString());
                        if (isContainSpecial || isContainExpression) {
                            checkView.setText(R.string.tip_name_contain_special_char);
                        } else if (isValid) {
                            checkView.setText(R.string.name_invalid_file_name);
                        }
                        checkView.setVisibility(isContainSpecial || isValid || isContainExpression ? View.VISIBLE : View.GONE);
                        // OK requires a non-blank name without special characters or expressions
                        // that is not an invalid name.
                        mBtn_newFavoriteOk.setEnabled(!isContainSpecial && !isContainExpression && !TextUtils.isEmpty(editable.toString().trim()) && !isValid && editable.length() > 0);
                    }
                });
                // The watcher is added before this setText, so a pre-filled name such as "Work"
                // coming back from the colour picker is checked at once, and OK is enabled and
                // newFavoriteName set without further typing.
                mEt_favName.setText(name);
                mEt_favName.setSelection(name.length());
            }
        });
        creater.create().show();
        Util.showSoftKeyBoard(getActivity(), mEt_favName);

        // Tapping the colour row closes this dialog and opens the colour picker with the name
        // typed so far.
        mRl_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                creater.getDialog().dismiss();
                favoritesColorPickDialog(newFavoriteName);
            }
        });
    }

    /**
     * Shows the colour icons with their names. The tapped row index reopens the create dialog, so
     * icon, name and colour lists must share the same order.
     */
    private void favoritesColorPickDialog(final String name) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_list, null);
        ListView dialogList = (ListView) dialogView.findViewById(R.id.dialog_list);
        ArrayList<Integer> noClickIconList = FavoritesManager.getFavoritesNormalDrawableList();
        ArrayList<String> colorNames = FavoritesManager.getColorNameList(getActivity());
        FavoriteColorChooseAdapter adapter = new FavoriteColorChooseAdapter(getActivity(), noClickIconList, colorNames);
        dialogList.setAdapter(adapter);
        final DialogHelper creater = DialogHelper.build(getActivity()).setTitle(R.string.lib_menu_favorite)
                .setView(dialogView);
        creater.create().show();

        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                creater.getDialog().dismiss();
                createNewFavorites(position, name);
            }
        });
    }

    /**
     * Toggles the file's membership in favorites id -1: when its favorites list already contains
     * -1 it is removed, otherwise it is added. When the host shows a CollectionFileFragment, that
     * fragment's favorites id is remembered so the visible list and cached smart folders can be
     * updated.
     */
    private void doStarFile(final FileData data, final FileListAdapter adapter) {
        boolean is_star = false;
        int favId = 0;
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (fragment instanceof CollectionFileFragment) {
            CollectionFileFragment collectionFileFragment = (CollectionFileFragment) fragment;
            favId = collectionFileFragment.getFavoritesId();
            isCollectionFragment = true;
        }
        ArrayList<Integer> favoriteList = data.getFavorites();
        if (favoriteList != null && favoriteList.contains(-1)) {
            is_star = true;
        }
        final int favoritesId = favId;
        if (is_star) {
            mDeleteFileFavorites = YKHttpEngine.getInstance().deleteFavoritesFile(new HttpEngine.DataListener() {
                @Override
                public void onReceivedData(int apiId, Object object, int errorId) {
                    if (apiId == YKHttpEngine.API_ID_DEL_FAVORITES_FILE) {
                        if (object != null) {
                            if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                                UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                            } else {
                                BaseData baseData = (BaseData) object;
                                if (baseData.getCode() == 200) {
                                    ArrayList<Integer> favoritesList = data.getFavorites();
                                    // Integer.valueOf makes this remove the value -1; remove(-1)
                                    // with an int would be read as an index.
                                    favoritesList.remove(Integer.valueOf(-1));
                                    // The updated list is written back as JSON to the FileData and
                                    // the database; for example [3, -1] becomes "[3]".
                                    String favoritesJson = new Gson().toJson(favoritesList);
                                    data.setFavoritesJson(favoritesJson);
                                    FileDataBaseManager.getInstance().updateFileFavouritesFromDataBase(data.getMountId(), data.getFullpath(), favoritesJson);
                                    if (isCollectionFragment) {
                                        // The cached smart folder -1 loses this file. If the
                                        // screen shows folder -1 itself, the adapter list is
                                        // replaced with that folder. Otherwise the current adapter
                                        // list is saved as the cache for the shown favorites id.
                                        ArrayList<FileData> folderList = YKUtilOffline.getSmartFolder(-1).getFileList();
                                        folderList.remove(data);
                                        FileListData layoutData = new FileListData();
                                        layoutData.setFileList(folderList);
                                        YKUtilOffline.setSmartFolder(layoutData, -1);


                                        ArrayList<FileData> fileDataList = mCloudFileAdapter.getList();
                                        if (favoritesId == -1) {
                                            fileDataList.clear();
                                            fileDataList.addAll(folderList);
                                        } else {
                                            FileListData fileListData = new FileListData();
                                            fileListData.setFileList(fileDataList);
                                            YKUtilOffline.setSmartFolder(fileListData, favoritesId);
                                        }
                                        adapter.clearList();
                                        adapter.setList(fileDataList);
                                        adapter.notifyDataSetChanged();
                                        isCollectionFragment = false;
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    UtilDialog.showNormalToast(baseData.getErrorMsg());
                                }
                            }
                        } else {
                            UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                        }
                    }
                }
            }, "" + data.getMountId(), data.getFullpath(), -1);

        } else {
            // Mirror of the removal path: -1 is added to the favorites, for example [] becomes
            // "[-1]", and in a collection view the file is appended to cached smart folder -1.
            mAddFavoritesTask = YKHttpEngine.getInstance().addFavoritesFile(new HttpEngine.DataListener() {
                @Override
                public void onReceivedData(int apiId, Object object, int errorId) {
                    if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                        UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                    } else if (apiId == YKHttpEngine.API_ID_ADD_FAVORITES_FILE) {
                        if (object != null) {
                            BaseData baseData = (BaseData) object;
                            if (baseData.getCode() == 200) {
                                ArrayList<Integer> favoritesList = data.getFavorites();
                                favoritesList.add(-1);
                                String favoritesJson = new Gson().toJson(favoritesList);
                                data.setFavoritesJson(favoritesJson);
                                FileDataBaseManager.getInstance().updateFileFavouritesFromDataBase(data.getMountId(), data.getFullpath(), favoritesJson);
                                if (isCollectionFragment) {
                                    ArrayList<FileData> folderList = YKUtilOffline.getSmartFolder(-1).getFileList();
                                    folderList.add(data);
                                    FileListData layoutData = new FileListData();
                                    layoutData.setFileList(folderList);
                                    YKUtilOffline.setSmartFolder(layoutData, -1);


                                    ArrayList<FileData> fileDataList = mCloudFileAdapter.getList();
                                    if (favoritesId == -1) {
                                        fileDataList.clear();
                                        fileDataList.addAll(folderList);
                                    } else {
                                        FileListData fileListData = new FileListData();
                                        fileListData.setFileList(fileDataList);
                                        YKUtilOffline.setSmartFolder(fileListData, favoritesId);
                                    }
                                    adapter.clearList();
                                    adapter.setList(fileDataList);
                                    adapter.notifyDataSetChanged();
                                    isCollectionFragment = false;

                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                UtilDialog.showNormalToast(baseData.getErrorMsg());
                            }
                        }
                    }

                }
            }, "" + data.getMountId(), data.getFullpath(), -1);
        }
    }

    /**
     * Convenience form used without an action mode.
     */
    protected void delete(final ArrayList<FileData> list, int mountId) {
        delete(list, null, mountId);
    }

    /**
     * Needs the network and asks for confirmation first. Dismissing the dialog, whichever way,
     * finishes the action mode if any and closes edit mode.
     */
    protected void delete(final ArrayList<FileData> list, final ActionMode mode, final int mountId) {
        if (!Util.isNetworkAvailableEx()) {
            UtilDialog.showNetDisconnectDialog();
            return;
        }

        DialogHelper creater = DialogHelper.build(getActivity());
        creater.setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.tip_confirm_to_delete_selected))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mode != null) {
                            mode.finish();
                        }
                        setEditMode(EDIT_MODE_CLOSE);
                    }
                })
                .setOnNegativeListener(null)
                .setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // Joins the full paths with "|" and drops the trailing separator, so
                        // ["a/x", "a/y/"] becomes "a/x|a/y/". The list must hold at least one file
                        // for the substring to be valid.
                        String path = "";
                        for (FileData data : list) {
                            path += data.getFullpath() + "|";
                        }
                        UtilDialog.showDialogLoading(getActivity(), getString(R.string.tip_is_deleting), mDeleteHttpTask);
                        mDeleteHttpTask = YKHttpEngine.getInstance().batchDeleteFileAsync(mountId, path.substring(0, path.length() - 1), new HttpEngine.DataListener() {
                            @Override
                            public void onReceivedData(int apiId, Object object, int errorId) {
                                UtilDialog.dismissLoadingDialog(getActivity());
                                if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                                    UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                                } else if (apiId == YKHttpEngine.API_ID_BATCH_DELETE) {
                                    if (object == null) {
                                        UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                                        return;
                                    }
                                    BaseData data = (BaseData) object;
                                    if (data.getCode() == 200) {
                                        // After the server confirms, each file is removed from the
                                        // local database off the UI thread. Then the dialog
                                        // closes, the control panel and edit mode are reset, and
                                        // the list reloads.
                                        new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                int size = list.size();
                                                for (int ii = 0; ii < size; ii++) {
                                                    FileData fileData = list.get(ii);
                                                    FileDataBaseManager.getInstance().deleteFile(fileData);
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void aVoid) {
                                                dialog.dismiss();
                                                hideControl(false);
                                                setEditMode(EDIT_MODE_CLOSE);
                                                refresh();
                                            }
                                        }.execute();
                                    } else {
                                        UtilDialog.showNormalToast(data.getErrorMsg());
                                    }
                                }
                            }
                        });
                    }
                });
        creater.create().show();
    }

    /**
     * Needs the network. The mount is looked up by id for its name, properties and enterprise id,
     * and the folder picker is opened with the files to move or copy. Its result arrives with
     * REQUESTCODE_END_EDIT_MODE, which the base onActivityResult does not handle.
     */
    protected void moveOrCopy(final int action, ArrayList<FileData> tempList, final int mountId, String originPath) {

        if (!Util.isNetworkAvailableEx()) {
            UtilDialog.showNetDisconnectDialog();
            return;
        }

        CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(mountId);
        Intent intent = new Intent(getActivity(), FolderActivity.class);
        intent.putExtra("folder_action", action == ACTION_MOVE ? "move" : "copy");
        intent.putExtra("name", mount.getOrgName());
        intent.putExtra("originPath", originPath);
        intent.putExtra("mount_id", mountId);
        intent.putExtra("mount_property_data", mount.getPropertyData());
        intent.putExtra("ent_id", mount.getEntId());
        intent.putExtra("filedatas", tempList);
        startActivityForResult(intent, Constants.REQUESTCODE_END_EDIT_MODE);

    }

    /**
     * Default does nothing; subclasses may override it to react to the edit-mode constants.
     */
    protected void setEditMode(int editMode) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageFetcher != null) {
            // Tells pending thumbnail work to stop early while the fragment is paused; onResume
            // clears the flag.
            mImageFetcher.setExitTasksEarly(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
        // Consumes a one-time wake-up flag. The list is redrawn only if views are ready, but the
        // flag is cleared either way.
        if (YKConfig.getNeedRefreshWhenWakeUp(getActivity())) {
            if (isViewInited && mCloudFileAdapter != null) {

                mCloudFileAdapter.notifyDataSetChanged();
                DebugFlag.logBugTracer("notifyDataSetChanged when wake up");
            }
            YKConfig.setNeedRefreshWhenWakeUp(getActivity(), false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy while the activity is still reachable. The listed
        // request tasks are then cancelled and the thumbnail cache closed.
        unregisterScreenReceiver();
        super.onDestroy();
        if (mDeleteHttpTask != null) {
            mDeleteHttpTask.cancel(true);
            mDeleteHttpTask = null;
        }
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
        if (mAddFavoritesTask != null) {
            mAddFavoritesTask.cancel(true);
            mAddFavoritesTask = null;
        }
        if (mDeleteFileFavorites != null) {
            mDeleteFileFavorites.cancel(true);
            mDeleteFileFavorites = null;
        }
        if (mAddFileFavorites != null) {
            mAddFileFavorites.cancel(true);
            mAddFileFavorites = null;
        }
    }

    protected void setActionTitle(String id) {
        // The isAdded check keeps getActivity from being used when the fragment is detached.
        if (id != null && isAdded()) {
            getActivity().setTitle(id);
        }
    }

    public void refreshCurrentPage() {
        refresh();
    }

    /**
     * Stops the pull-to-refresh spinner if it is showing; called from error and no-network paths
     * as well.
     */
    public void onRefreshComplete() {
        if (mPullToRefreshLayout != null) {
            if (mPullToRefreshLayout.isRefreshing()) {
                mPullToRefreshLayout.setRefreshing(false);
            }
        }
    }

    public boolean isControlShow() {
        // False when no adapter exists yet, so menu handling does not fail before binding.
        return mCloudFileAdapter != null ? mCloudFileAdapter.hasShowed() : false;
    }

    public void hideControl(boolean hasAnim) {
        if (mCloudFileAdapter != null) {
            mCloudFileAdapter.hidePreShowView(hasAnim);
        }
    }

    /**
     * Dispatches on the tapped control inside a row: the drop-down delete button goes through the
     * delete-permission check and the confirmation flow, and the star button toggles favorites id
     * -1. Other views are ignored.
     */
    @Override
    public void onItemClick(FileListAdapter adapter, View view, int position) {
        FileData data = (FileData) adapter.getItem(position);

        if (view.getId() == R.id.file_item_drop_down_delete) {
            CompareMount compareMount = data.generateMountData();
            PropertyData propertyData = compareMount.getPropertyData();
            int ent_id = compareMount.getEntId();
            PropertyData filePropertyData = data.getPermissionPropertyData();
            boolean canDo = true;
            if (ent_id > 0 && filePropertyData != null) {
                if (!filePropertyData.isFileDelete()) {
                    canDo = false;
                }
            } else {
                if (!propertyData.isFileDelete()) {
                    canDo = false;
                }
            }
            if (!canDo) {
                UtilDialog.showNoRightToast(getString(R.string.delete));
            } else {
                ArrayList<FileData> list = new ArrayList<>();
                list.add(data);
                delete(list, compareMount.getMountId());
            }
        } else if (view.getId() == R.id.file_item_drop_down_control_star) {
            doStarFile(data, adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case Constants.REQUESTCODE_REFRESH_FILE_LIST:
                // Only a RESULT_OK reply to REQUESTCODE_REFRESH_FILE_LIST reloads the page; any
                // other request code or result is ignored here.
                if (responseCode == Activity.RESULT_OK) {
                    refreshCurrentPage();
                }
                break;
        }
    }
}
