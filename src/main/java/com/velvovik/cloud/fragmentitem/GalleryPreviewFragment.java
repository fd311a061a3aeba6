/*
 * Shows a swipeable image gallery inside a preview screen. The list of images comes from the
 * hosting activity's intent, and the gallery mode decides how that list is built before it is
 * handed to a pager adapter. initFileData runs from onActivityCreated and fills mImageFileList and
 * mLocalIndex. bindView then attaches the adapter, whose page-change callback keeps mLocalIndex,
 * the action-bar title and index, and the description in step. For modes holding FileData it also
 * works out a read permission from the mount and parent-folder records and adds a watermark when
 * reading is not permitted. Taps toggle the action bar, and sliding-panel changes decide which
 * menu items appear.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.LocalFileData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.fileinterface.OnPanelStateListener;
import com.velvovik.cloud.gallery.touchview.UrlTouchImageView;
import com.velvovik.cloud.gallery.touchwedgit.BasePagerAdapter;
import com.velvovik.cloud.gallery.touchwedgit.GalleryViewPager;
import com.velvovik.cloud.gallery.touchwedgit.UrlPagerAdapter;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.exception.FileOperationException;
import com.velvovik.library.util.SHA1;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * The fragment passes itself to the pager adapter in bindView, so the adapter can reach its
 * listener methods.
 */
public class GalleryPreviewFragment extends PreviewFragment implements View.OnClickListener, OnPanelStateListener {

    private View mLl_GalleryActionBottom;
    private TextView mTv_Desc;
    private GalleryViewPager mViewPager;
    private UrlPagerAdapter mPagerAdapter;
    /**
     * Read from the "gallery_mode" extra, with 0 when the extra is absent. It chooses how the list
     * is built, whether the permission step runs, and which menu items show.
     */
    private int mGalleryMode;

    /**
     * Element types are mixed: LocalFileData in local mode, FileData in single, preview and list
     * modes, and a plain URL String in dialog-message mode. Every reader checks with instanceof
     * before casting.
     */
    private ArrayList<Object> mImageFileList = new ArrayList<>();
    /**
     * Stays -1 when the current path is not found by indexOf. In that case the permission step is
     * skipped, and save-to-library is not hidden in the default menu branch.
     */
    private int mLocalIndex = -1;
    /**
     * Cleared for a single file that lacks a positive dateline or a last member name, and always
     * cleared in dialog-message mode. The description view is shown only while this is true.
     */
    private boolean hasDetail = true;
    /**
     * Only set on COLLAPSED or EXPANDED, so it is null until the panel first reports one of those
     * states.
     */
    private SlidingUpPanelLayout.PanelState panelState;

    /**
     * True while the panel is collapsed. onCreateOptionsMenu reads it in detail mode to hide or
     * show the function button.
     */
    private boolean isHideMenu = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu would never be called for this fragment.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.yk_fragment_gallery_view, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs the activity's intent and action
        // bar; the views found in initView already exist.
        initFileData();

        // Overrides the visibility bindView set from hasDetail. Detail mode hides the description
        // and keeps the bottom action bar, and every other mode does the reverse.
        if (isFileDetailMode) {
            mTv_Desc.setVisibility(View.GONE);
        } else {
            mLl_GalleryActionBottom.setVisibility(View.GONE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        // onCreateOptionsMenu reads mGalleryMode and mLocalIndex, which only now hold intent
        // values, so the menu is rebuilt.
        getActivity().supportInvalidateOptionsMenu();
    }

    private void initView(View rooView) {
        mLl_GalleryActionBottom = rooView.findViewById(R.id.file_detail_action_bottom_ll);
        mTv_Desc = (TextView) rooView.findViewById(R.id.gallery_lasttime_desc_tv);
        mViewPager = (GalleryViewPager) rooView.findViewById(R.id.viewer);
    }

    /**
     * Called only when the list is non-empty. Three pages are kept alive on each side, and
     * setCurrentItem jumps to mLocalIndex without animation.
     */
    private void bindView() {
        mTv_Desc.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        mPagerAdapter = new UrlPagerAdapter(getActivity(), mImageFileList, mLocalIndex, mGalleryMode, this);
        mPagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // Keeps mLocalIndex matched to the visible page, so the title, counter and file
                // detail follow each swipe.
                mLocalIndex = currentPosition;
                refreshTitleAndIndex(mLocalIndex);
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        mViewPager.setCurrentItem(mLocalIndex, false);
    }

    private void initFileData() {
        Intent intent = getActivity().getIntent();
        mGalleryMode = intent.getIntExtra("gallery_mode", 0);
        ArrayList<String> imgUrlList = new ArrayList<>();
        String mCurrentFilePath;
        // Local mode wraps each path from pic_array_list in a LocalFileData. For paths [a, b, c]
        // with localFilePath b, mLocalIndex becomes 1.
        if (mGalleryMode == Constants.EXTRA_GALLERY_MODE_LOCAL) {
            mCurrentFilePath = intent.getStringExtra("localFilePath");
            imgUrlList = intent.getStringArrayListExtra("pic_array_list");
            mLocalIndex = imgUrlList.indexOf(mCurrentFilePath);
            mImageFileList = new ArrayList<>();
            for (int i = 0; i < imgUrlList.size(); i++) {
                LocalFileData localFileData = new LocalFileData();
                localFileData.setFullpath(imgUrlList.get(i));
                mImageFileList.add(localFileData);
            }
        } else if (mGalleryMode == Constants.EXTRA_GALLERY_MODE_SINGLE || mGalleryMode == Constants.EXTRA_GALLERY_MODE_PREVIEW) {
            // A single image has no position to count, so the indexer text is hidden.
            if (getActivity() instanceof AppCompatActivity
                    && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                View customNav = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
                customNav.findViewById(R.id.gallery_indexer_tv).setVisibility(View.INVISIBLE);
            }
            FileData data = intent.getParcelableExtra("filedata");
            if (data != null) {
                // Both conditions must hold. A dateline of 0 or an empty member name hides the
                // description.
                hasDetail = data.getDateline() > 0 && !TextUtils.isEmpty(data.getLastMemberName());
                mImageFileList.add(data);
                mLocalIndex = 0;
            }
        } else if (mGalleryMode == Constants.EXTRA_GALLERY_MODE_DIALOG_MESSAGE_IMAGE_PREVIEW) {
            if (getActivity() instanceof AppCompatActivity
                    && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                View customNav = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
                customNav.findViewById(R.id.gallery_indexer_tv).setVisibility(View.INVISIBLE);
            }

            // The raw URL string itself becomes the only list entry; menu handling later
            // recognises this mode by the String type.
            mLocalIndex = 0;
            String url = intent.getStringExtra("localFilePath");
            mImageFileList.add(url);
            hasDetail = false;
        } else if (mGalleryMode == Constants.EXTRA_GALLERY_MODE_LIST) {
            mCurrentFilePath = intent.getStringExtra("localFilePath");
            int mountId = intent.getIntExtra("mount_id", -1);
            ArrayList<FileData> imgFileList = new ArrayList<>();
            // A non-empty parent path is given a trailing slash before the database lookup, so a
            // parent of "docs" becomes "docs/". An empty parent is passed through unchanged.
            String parentPath = Util.getParentPath(mCurrentFilePath);
            if (!parentPath.equals("") && !parentPath.endsWith("/")) {
                parentPath += "/";
            }
            ArrayList<FileData> list = FileDataBaseManager.getInstance().getFilesFromDataBase(
                    parentPath, mountId, false);
            // An empty folder result ends the activity. The return skips binding and the
            // permission step.
            if (list.size() == 0) {
                UtilDialog.showNormalToast(R.string.tip_file_not_exist);
                getActivity().finish();
                return;
            }
            // Directories are skipped and only image file names are kept. imgUrlList and
            // imgFileList grow together, so a path's index in one is its index in the other.
            for (FileData fileData : list) {
                if (fileData.getDir() == 1) {
                    continue;
                }
                if (UtilFile.isImageFile(fileData.getFilename())) {
                    imgUrlList.add(fileData.getFullpath());
                    imgFileList.add(fileData);
                }
            }
            // This index is valid for mImageFileList because that list starts empty and receives
            // imgFileList in the same order.
            mLocalIndex = imgUrlList.indexOf(mCurrentFilePath);
            mImageFileList.addAll(imgFileList);
        }
        // An empty list skips the adapter entirely, so mPagerAdapter stays null; menu, click and
        // rotation handlers check it before asking it for the current position.
        if (mImageFileList.size() > 0) {
            bindView();
        } else {
            UtilDialog.showNormalToast(R.string.tip_file_not_exist);
        }

        // Modes 2, 3 and 4 skip the permission step. The FileData cast below relies on the
        // remaining modes holding FileData entries.
        if (mGalleryMode != 3 && mGalleryMode != 2 && mGalleryMode != 4) {
            if (mLocalIndex != -1) {
                // Starts false and stays false when the mount has no property data, which leads to
                // the watermark below.
                isFileRead = false;
                FileData fileData = (FileData) mImageFileList.get(mLocalIndex);

                CompareMount dbmount = MountDataBaseManager.getInstance().getMountByMountId(fileData.getMountId());
                PropertyData propertyData = dbmount.getPropertyData();
                int entId = dbmount.getEntId();

                // The parent folder's permission is used only when entId > 0 and the folder
                // carries permission data. Otherwise the mount's own property decides.
                if (propertyData != null) {
                    FileData folderData = FileDataBaseManager.getInstance().getFileByPath(fileData.getUpFullpath(), fileData.getMountId());

                    if (folderData != null) {
                        PropertyData permissionPropertyData = folderData.getPermissionPropertyData();

                        if (entId > 0 && permissionPropertyData != null) {
                            isFileRead = permissionPropertyData.isFileRead();
                        } else {
                            isFileRead = propertyData.isFileRead();
                        }
                    } else {
                        isFileRead = propertyData.isFileRead();
                    }
                }

                // The watermark text is generated from the mount's entId and added only when
                // reading is not permitted.
                if (!isFileRead) {
                    String displayString = YKUtil.generateWaterMarkStringByEntId(entId);
                    addWaterMarkView(displayString);
                }

                // Passes the final permission value to the hosting activity.
                previewActivity.setIsFileRead(isFileRead);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected long getLimitSize() {
        // Fixed limit of 104857600 (100 × 1024 × 1024) returned to the base class.
        return 104857600L;
    }

    /**
     * The counter is 1-based, so position 2 in a list of 5 shows "3 of 5". String entries get an
     * empty title and leave the description untouched.
     */
    private void refreshTitleAndIndex(int currentPosition) {
        if (getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            View customNav = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
            String index = (currentPosition + 1) + " of " + mImageFileList.size();

            Object object = mImageFileList.get(currentPosition);
            String title = "";
            if (object instanceof FileData) {
                FileData data = (FileData) mImageFileList.get(currentPosition);
                title = data.getFilename();
                // The dateline is multiplied by 1000 before formatting; 1000L keeps the product in
                // long arithmetic.
                mTv_Desc.setText(String.format(getString(R.string.format_the_lasttime_fixed_desc),
                        data.getLastMemberName(), Util.formateTime(data.getDateline() * 1000L,
                                "yyyy-MM-dd", getActivity())));
                // In detail mode the activity's file-detail panel follows the visible image.
                if (isFileDetailMode && previewActivity != null) {
                    previewActivity.refreshFileDetail(data);
                }
            } else if (object instanceof LocalFileData) {
                LocalFileData data = (LocalFileData) mImageFileList.get(currentPosition);
                title = data.getFilename();
            }
            ((TextView) customNav.findViewById(R.id.gallery_indexer_tv)).setText(index);
            ((TextView) customNav.findViewById(R.id.gallery_title_tv)).setText(title);
        }
    }

    /**
     * The null check covers calls made before onCreateView. The description appears only when both
     * visible and hasDetail are true.
     */
    public void setDescriptionVisible(boolean visible) {
        if (mTv_Desc != null)
            mTv_Desc.setVisibility(visible && hasDetail ? View.VISIBLE : View.GONE);
    }

    /**
     * Detail mode hides the function button while the panel is collapsed, and shows it without
     * save-to-library when expanded. Other modes choose items by gallery mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.yk_menu_gallery_preview, menu);
        if (isFileDetailMode) {
            if (isHideMenu) {
                menu.findItem(R.id.menu_btn_function).setVisible(false);
            } else {
                menu.findItem(R.id.menu_btn_function).setVisible(true);
                menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
            }
        } else {
            if (mGalleryMode == Constants.EXTRA_GALLERY_MODE_PREVIEW || mGalleryMode == Constants.EXTRA_GALLERY_MODE_LOCAL) {
                menu.findItem(R.id.menu_btn_function).setVisible(false);
            } else if (mGalleryMode == Constants.EXTRA_GALLERY_MODE_DIALOG_MESSAGE_IMAGE_PREVIEW) {
                menu.findItem(R.id.menu_btn_function).setVisible(true);
                menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
                menu.findItem(R.id.menu_btn_share).setVisible(false);
                menu.findItem(R.id.menu_btn_send_another).setVisible(false);
                menu.findItem(R.id.menu_btn_use_another).setVisible(false);
            } else {
                if (mLocalIndex != -1) {
                    menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
                }
            }

        }

        // super runs after the inflate, so the base class sees the already-adjusted items.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The adapter's current position is used rather than mLocalIndex. A null adapter means an
        // empty list, and nothing is handled.
        Object object = mPagerAdapter != null
                ? mImageFileList.get(mPagerAdapter.getCurrentPosition()) : null;
        if (object != null) {
            if (object instanceof FileData) {
                // mFileData is set first so the shared menu handler acts on the image now on
                // screen.
                mFileData = (FileData) object;
                fragmentOptionMenuItemClick(item);
            } else if (object instanceof String) {
                // For URL entries only the add-to-phone-album item is handled; other items fall
                // through to super.
                int i = item.getItemId();
                if (i == R.id.menu_btn_add_cellphone_photo) {
                    String url = (String) object;
                    String fileHash = null;
                    String queryStr = null;
                    try {
                        // A parse failure leaves queryStr null, which leads to the hash fallback
                        // below.
                        queryStr = (new URI(url)).getQuery();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(queryStr)) {
                        fileHash = Util.getQueryMap(queryStr).get("filehash");
                    }
                    // A query such as filehash=abc gives the key abc. Without one, the SHA-1 of
                    // the whole URL plus "_url" is used as the key.
                    if (TextUtils.isEmpty(fileHash)) {
                        fileHash = SHA1.hex_sha1(url) + "_url";
                    }
                    // The big thumbnail stored under that key is copied into the album. A
                    // FileOperationException's message is shown as a toast instead of the success
                    // text.
                    String thumbBigPath = YKConfig.getBigThumbPath(fileHash);

                    // 原图文件名
                    String filename = YKUtil.generateImageName();

                    // 拷贝到目标目录
                    try {
                        YKUtil.copyToAlbumPath(thumbBigPath, filename);
                        YKUtilDialog.showNormalToast(R.string.toast_add_cellphone_photo_success);
                    } catch (FileOperationException e) {
                        YKUtilDialog.showNormalToast(e.getMessage());
                    }
                }
            }
        }

        // super is called for every item, including the one handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // In detail mode a click on a FileData page goes to the base handler, and the bars toggle
        // only while the panel is expanded. In other modes every click toggles them.
        if (isFileDetailMode) {
            int i = v.getId();
            Object object = mPagerAdapter != null
                    ? mImageFileList.get(mPagerAdapter.getCurrentPosition()) : null;
            if (object instanceof FileData) {
                mFileData = (FileData) object;
                super.onClick(v);
            }
            if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                setSystemUIVisibility();
            }
        } else {
            setSystemUIVisibility();
        }
    }

    /**
     * Toggles on the action bar's current state. Hiding also sets the low-profile flag, and
     * outside detail mode the description follows the bar.
     */
    private void setSystemUIVisibility() {
        if (getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_LOW_PROFILE);
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                if (!isFileDetailMode)
                    setDescriptionVisible(false);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                if (!isFileDetailMode)
                    setDescriptionVisible(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotating to portrait or landscape, the adapter is refreshed and the current page's
        // image view, found by the tag "iv" plus its position, is given its data again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mViewPager != null && mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
                UrlTouchImageView urlImageView = (UrlTouchImageView) mViewPager
                        .findViewWithTag("iv" + mPagerAdapter.getCurrentPosition());
                int index = mPagerAdapter.getCurrentPosition();
                urlImageView.setData(mImageFileList.get(index), mGalleryMode);
            }
        }
    }

    @Override
    public void panelStateChange(SlidingUpPanelLayout.PanelState state) {
        // On collapse, the bottom bar fades in and the action bar is brought back if hidden.
        // isHideMenu is set and the menu is rebuilt to hide the function button.
        if (state == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            panelState = state;
            mLl_GalleryActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fade_in));
            mLl_GalleryActionBottom.setVisibility(View.VISIBLE);
            if (!((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
            isHideMenu = true;
            getActivity().supportInvalidateOptionsMenu();
        } else if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLl_GalleryActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fade_out));
            mLl_GalleryActionBottom.setVisibility(View.INVISIBLE);
            panelState = state;
            isHideMenu = false;
            getActivity().supportInvalidateOptionsMenu();
        }
    }
}
