/*
 * Lists the files of one favourites collection, reusing FileFragment's list, empty label and
 * refresh machinery. bindView, or refresh once an adapter exists, asks FileListManager for the
 * collection set by bindCollectData and passes this fragment as the receiver. Results come back
 * through onReceiveCacheData and onReceiveHttpData, which post to mHandler before touching the
 * adapter. Item clicks open folders in a FileListActivity when the file's or the mount's
 * permission allows reading or previewing, open files through viewFile, and route the more and
 * share controls with the collection id.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.Intent;
import android.view.View;

import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.adapter.FileListAdapter;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.file.FileListManager;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

public class CollectionFileFragment extends FileFragment {

    /**
     * Collection id sent with every list request and to the more-actions menu; it stays zero until
     * bindCollectData is called.
     */
    private int mFavId;
    /**
     * Never reassigned in this class, so showMoreAction always receives -1 from here.
     */
    private int mCollectType = -1;

    public static synchronized CollectionFileFragment newInstance() {
        return new CollectionFileFragment();
    }

    public void bindCollectData(int favID) {
        mFavId = favID;
    }

    @Override
    public void onReceiveCacheData(final ArrayList<FileData> list) {
        DebugFlag.logBugTracer("local list count:" + (list != null ? list.size() : 0));
        // Adapter and list changes run on mHandler's thread rather than the calling one.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    if (mCloudFileAdapter == null) {
                        initCloudFileList(list);
                    } else {
                        mCloudFileAdapter.setList(list);
                        mCloudFileAdapter.notifyDataSetChanged();
                    }
                    isViewInited = true;
                    // For a plain load the list scrolls back to the top. After refresh() has set
                    // the flag, the position is kept and the flag is cleared, so only the first
                    // cache result of a refresh skips the reset.
                    if (!isCloudRefresh) {
                        mLv_FileList.setSelection(0);
                    } else {
                        isCloudRefresh = false;
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveHttpData(final ArrayList<FileData> list, String parentPath, int mountId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DebugFlag.logBugTracer("http list count:" + (list != null ? list.size() : 0));
                if (list != null) {
                    // Creates the adapter if no cache result did; a null list leaves
                    // the shown items unchanged but still ends the refresh.
                    if (mCloudFileAdapter == null) {
                        initCloudFileList(list);
                        isViewInited = true;
                    } else {
                        mCloudFileAdapter.setList(list);
                        mCloudFileAdapter.notifyDataSetChanged();
                    }
                }
                // Once any reply arrives, null or not, the loading text set by getFavouriteData is
                // replaced with the empty-folder text.
                mTV_CloudEmpty.setText(R.string.empty_folder);
                onRefreshComplete();
            }
        });
    }

    @Override
    protected void onMountRefresh(int mountId) {
    }

    @Override
    public void refresh() {
        // Does nothing before the first list exists, so the initial load must come from bindView.
        if (mCloudFileAdapter != null) {
            isCloudRefresh = true;
            hideControl(false);
            getFavouriteData();
        }
    }

    @Override
    protected void setRedirectPath(String fullPath) {
    }

    @Override
    public void bindView() {
        // Skips the request when the fragment is not attached, because getFavouriteData needs
        // getActivity().
        if (isAdded()) {
            getFavouriteData();
        }
    }

    private void getFavouriteData() {
        mTV_CloudEmpty.setText(R.string.tip_is_loading);
        FileListManager.getInstance().getCollectListData(getActivity(), this, mFavId);
        mBtn_Add.hide();
    }

    @Override
    public void onItemClick(FileListAdapter parent, View view, int position) {
        FileData fileData = (FileData) parent.getItem(position);
        CompareMount compareMount = fileData.generateMountData();
        int entId = compareMount.getEntId();
        PropertyData mountPropertyData = compareMount.getPropertyData();
        if (view.getId() == R.id.file_item_rl || view.getId() == R.id.file_list_return) {
            PropertyData fileProperty = fileData.getPermissionPropertyData();
            if (fileData.getDir() == 1) {
                if (isError) {
                    resumeViewFromErrorStat();
                }
                boolean isJump = true;
                // Chooses which permission decides. With entId 3 and file permissions present, the
                // file's own read or preview right decides; with entId 0, or with no file
                // permissions, the mount's right decides.
                if (entId > 0 && fileProperty != null) {
                    if (fileProperty.isFileRead() || fileProperty.isFilePreview()) {
                        isJump = true;
                    }else{
                        isJump = false;
                    }
                } else {
                    if (mountPropertyData.isFileRead() || mountPropertyData.isFilePreview()) {
                        isJump = true;
                    }else{
                        isJump = false;
                    }
                }
                if (!isJump) {
                    UtilDialog.showNoRightToast(getString(R.string.view_this_folder));
                } else {
                    Intent intent = new Intent(getActivity(), FileListActivity.class);
                    intent.putExtra("fullpath", fileData.getFullpath());
                    intent.putExtra("mount_id", fileData.getMountId());
                    intent.putExtra("dir", fileData.getDir());
                    // The folder opens in a new FileListActivity rather than inside this
                    // collection view.
                    intent.putExtra("is_redirect", true);
                    startActivity(intent);
                }
            } else {
                viewFile(fileData, entId, mountPropertyData);
            }
        } else if (view.getId() == R.id.file_item_drop_down_control_more) {
            // The more-actions menu is given the collection type and id along with the item.
            showMoreAction(fileData, entId, mCollectType, mFavId);
        } else if (view.getId() == R.id.file_item_drop_down_control_share) {
            doShareAction(fileData, entId, mountPropertyData, 1);
        } else {
            // Any other clicked view id falls back to FileFragment's handling.
            super.onItemClick(parent, view, position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected int getFavoritesId() {
        return mFavId;
    }
}
