/*
 * Shows one cloud library (a mount) as a browsable folder list and handles moving between folders,
 * highlighting a target item, multi-select editing, and adding content such as new folders, files,
 * photos, videos, audio recordings and scans. Navigation always goes through openFolder, which
 * records the current path and mount and asks FileListManager to load the listing. Results come
 * back through onReceiveCacheData and onReceiveHttpData, which post to the handler, add a header
 * row outside the root, fill the adapter and apply any pending highlight. The fields mCloudPath,
 * mRedirectPath, mPositionPopStack and mEditMode are shared by all of these paths. bindMountData
 * has to run before bindView, because the mount id, name and permission properties it sets are
 * used by the first openFolder call and by every later access check.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.FileUploadActivity;
import com.velvovik.cloud.activitys.LibPersonalActivity;
import com.velvovik.cloud.activitys.LibSettingActivity;
import com.velvovik.cloud.activitys.PictureConfirmActivity;
import com.velvovik.cloud.activitys.SearchActivity;
import com.velvovik.cloud.adapter.FileListAdapter;
import com.velvovik.cloud.callhelper.CameraPicTakeHelper;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.data.LocalFileData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.file.FileListManager;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.UploadCountHelper;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.AudioRecordActivity;
import com.velvovik.library.activitys.ImageGridActivity;
import com.velvovik.library.activitys.ImageScannerActivity;
import com.velvovik.library.callback.ParamsCallBack;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.imagepicker.ImagePicker;
import com.velvovik.library.loader.GlideImageLoader;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Several fields used below (mCloudFileAdapter, mHandler, mLv_FileList, mRedirectPath, mBtn_Add,
 * mFirstPosition, isCloudRefresh and others) are not declared in this class, so they come from
 * FileFragment.
 */
public class LibraryFileFragment extends FileFragment implements View.OnClickListener{
    /**
     * The current folder path. It is "" at the library root; otherwise it ends with "/" so a child
     * name can be appended directly, as newFolderDialog and the audio redirect do.
     */
    private String mCloudPath = "";
    /**
     * These are assigned only in onCreateActionMode, so they stay null until edit mode has been
     * entered once. The edit-mode branch of onItemClick and checkSelectAllState depend on them
     * being set.
     */
    private MenuItem mSelectAllBtn, mDeleteBtn, mMoveBtn, mCopyBtn;
    /**
     * mEditMode is 0 while browsing and 1 while selecting. mSelectedCount is kept up to date by
     * hand as items are toggled or select-all is used. When mEntId is greater than 0, an item's
     * own permission properties take priority over the mount's.
     */
    private int mEditMode,mCloudMountId, mOrgId = 0, mSelectedCount,mOrgType,mEntId;
    private CameraPicTakeHelper mCameraPicHelper;
    private PropertyData mMountPropertyData;
    private String mCloudName;
    private boolean isRedirect;
    private View mBtn_NewFolderOk;
    /**
     * Scroll positions pushed when entering a subfolder. redirectAndHighLight pops one when the
     * parent is shown again, so going back restores the earlier scroll position. Each explicit
     * redirect clears the stack.
     */
    private final ArrayList<Integer> mPositionPopStack = new ArrayList<>();
    /**
     * Kept so the dialog's negative button can cancel a folder-creation request that is still
     * running.
     */
    private AsyncTask mNewFolderTask;
    private UploadCountHelper mHelper;

    /**
     * Copies the mount's id, properties, name and organisation values into fields. It does not
     * reload the list, so the caller decides when to open a folder.
     */
    public void bindMountData(CompareMount compareMount){
        mCloudMountId = compareMount.getMountId();
        mMountPropertyData = compareMount.getPropertyData();
        mCloudName = compareMount.getOrgName();
        mOrgId = compareMount.getOrgId();
        mEntId = compareMount.getEntId();
        mOrgType = compareMount.getOrgType();
    }

    /**
     * Goes up one level, but only while browsing. Trace: with mCloudPath "a/b/", fullPath is "a/b"
     * and becomes the redirect target. If getParentPath returns "a", the parent path becomes "a/"
     * and is opened. isRedirect is set false so the highlight is used once and the scroll position
     * comes from the pop stack.
     */
    public void onBackEvent(){
        if (mEditMode == 0) {
            isRedirect = false;
            // The folder being left is highlighted by its path as listed, without the "/".
            String fullPath = mCloudPath.endsWith("/") ? mCloudPath.substring(0, mCloudPath.length() - 1) : mCloudPath;
            setRedirectPath(fullPath);
            String parentPath = Util.getParentPath(fullPath);
            // The root stays "" and a parent that already ends with "/" is left unchanged; any
            // other parent gets the trailing "/" that mCloudPath requires.
            parentPath += (TextUtils.isEmpty(parentPath) || parentPath.endsWith("/")) ? "" : "/";
            openFolder(parentPath, mCloudMountId);
        }
    }

    /**
     * Opens the folder that contains the file and marks the file's own path as the redirect
     * target. The stack is cleared so redirectAndHighLight scrolls to the file's actual row
     * instead of a saved position.
     */
    public void redirectToFile(String fullPath, int mountId) {
        DebugFlag.logBugTracer("-------->redirectToFile");
        mPositionPopStack.clear();
        setRedirectPath(fullPath);
        String parentPath = Util.getParentPath(fullPath);
        if (!parentPath.equals("") && !parentPath.endsWith("/")) {
            parentPath += "/";
        }
        openFolder(parentPath, mountId);
    }

    /**是目录*/
    public void redirectToFolder(String fullPath, int mountId) {
        mPositionPopStack.clear();
        setRedirectPath(fullPath);
        openFolder(fullPath, mountId);
    }

    @Override
    public void bindView() {
        mPositionPopStack.clear();
        Intent intentData = (null != getActivity()) ? getActivity().getIntent() : new Intent();
        isRedirect = intentData.getBooleanExtra("is_redirect", false);
        if (isRedirect) {
            dealWithRedirect(intentData);//处理重定向
        } else {
            openFolder("", mCloudMountId);
        }
    }

    /**
     * The "dir" extra chooses the action: 1 opens the path as a folder, and any other value
     * (including a missing extra, which reads as 0) opens the parent folder and highlights the
     * file. The mount bound earlier is always used.
     */
    public void dealWithRedirect(Intent intentData){
        String fullPath = intentData.getStringExtra("fullpath");
        int isRoot = intentData.getIntExtra("dir", 0);
        if (isRoot == 1) {//是目录
            redirectToFolder(fullPath, mCloudMountId);
        } else {
            redirectToFile(fullPath, mCloudMountId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Needed so the options menu is built and its items reach onOptionsItemSelected below.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Does nothing unless the fragment is attached. Otherwise it updates the path, mount, title
     * and return row, cancels any listing task still running, and starts a new load that reports
     * back to this fragment's onReceive callbacks.
     */
    private void openFolder(String fullPath, int mountId) {
        if (isAdded()) {
            if(isError){
                resumeViewFromErrorStat();
            }
            // This text appears in the empty view until onReceiveHttpData changes it to the
            // empty-folder message.
            mTV_CloudEmpty.setText(R.string.tip_is_loading);
            mCloudMountId = mountId;
            mCloudPath = fullPath;
            hideControl(false);
            // An empty path means the root. At the root the title is the library name and the
            // return row in the empty view is hidden; in any other folder the title is the last
            // path segment.
            final boolean isRoot = TextUtils.isEmpty(fullPath);
            String nameFromPath = Util.getNameFromPath(fullPath);
            setActionTitle(isRoot ? mCloudName : nameFromPath);
            mReturnViewInEmpty.setVisibility(isRoot ? View.GONE : View.VISIBLE);
            cancelGetFilesDataTask();
            FileListManager.getInstance().getFileListData(getActivity(), fullPath, mountId, 0, this);
        }
    }

    /**
     * Cancels through the FileListManager singleton, so it stops whatever listing task that
     * manager is currently running.
     */
    private void cancelGetFilesDataTask(){
        FileListManager.getInstance().cancelFileTask();
    }

    /**
     * The select-all item is checked exactly when the number selected equals the number of adapter
     * rows.
     */
    private void checkSelectAllState(){
        mSelectAllBtn.setChecked(mCloudFileAdapter.getCount() == mSelectedCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelGetFilesDataTask();
    }

    public String getFullPath(){
        return mCloudPath;
    }
    //得到当前的mountID
    public int getMountId(){
        return mCloudMountId;
    }

    public int getOrgId(){
        return mOrgId;
    }

    public int getEditModeState(){
        return  mEditMode;
    }

    public String getCloudName(){
        return mCloudName;
    }

    /**
     * Builds the new-folder dialog. Auto-dismiss is turned off, so the dialog stays open to show a
     * validation or server error and closes only on success. The OK button starts disabled and is
     * re-enabled by the text watcher set up in onShow.
     */
    private void newFolderDialog(){
        View editView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_edit_with_check, null);
        final EditText editText = (EditText) editView.findViewById(R.id.dialog_edit);
        editText.setHint(R.string.dialog_new_folder_hint);
        final TextView textView = (TextView)editView.findViewById(R.id.dialog_check);//包含非法字符(text)
        final TextView doingtextView = (TextView) editView.findViewById(R.id.dialog_doing);//正在创建文件夹(doing)
        DialogHelper creater = DialogHelper.build(getActivity()).setTitle(getResources().getString(R.string.new_folder)).setView(editView);
        creater.setOnNegativeListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                // Cancelling interrupts an in-flight create request and clears the field, so a new
                // dialog starts with no task.
                if (mNewFolderTask != null){
                    mNewFolderTask.cancel(true);
                    mNewFolderTask = null;
                }
            }
        }).setAutoDismiss(false);

        creater.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(final DialogInterface dialog) {
                doingtextView.setText(R.string.tip_is_creating);
                doingtextView.setVisibility(View.VISIBLE);
                // The name is trimmed before use. For example, in "a/" the name "new" gives
                // fullPath "a/new/" for the server and dirPath "a/new" for the local lookup and
                // record.
                final String dirName = Util.getTrimDirName(editText.getText().toString());
                final String fullPath = mCloudPath + dirName +"/";//得到新建文件夹fullpath
                // Stored folder paths are listed without the trailing "/".
                final String dirPath = mCloudPath + dirName;
                // The mount id is captured now, so a folder change made while the request is
                // running does not alter where the local record is stored.
                final int mountId = mCloudMountId;
                // This duplicate check looks only at the local database. The server can still
                // reject the name, and that case is handled in the callback.
                boolean hasSame = FileDataBaseManager.getInstance().fileExist(dirPath, mountId);
                if (hasSame) {
                    doingtextView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.tip_same_file_name_exist);
                } else {
                    // OK stays disabled while the request runs, which blocks repeated taps, and
                    // every callback re-enables it.
                    mBtn_NewFolderOk.setEnabled(false);
                    mNewFolderTask = YKHttpEngine.getInstance().addFileAsync(mountId, fullPath, "", 0L, new HttpEngine.DataListener() {
                        @Override
                        public void onReceivedData(int apiId, Object obj, int msgId) {
                            mBtn_NewFolderOk.setEnabled(true);
                            // A msgId of 1 is shown as "network not available"; any other callback
                            // is examined only when it belongs to the create-folder API.
                            if (msgId == 1) {
                                doingtextView.setText(R.string.tip_net_is_not_available);
                            } else if (apiId == YKHttpEngine.API_ID_CREATE_FOLDER) {
                                if (obj != null) {
                                    FileOperationData data = (FileOperationData) obj;
                                    // On code 200 the dialog closes, a folder record is added
                                    // locally so the next listing already contains it, the
                                    // server's returned path is set as the highlight target, and
                                    // the current folder is reloaded.
                                    if (data.getCode() == 200) {
                                        dialog.dismiss();
                                        FileData newDirData = new FileData();
                                        newDirData.setFullpath(dirPath);
                                        newDirData.setUpFullpath(Util.getParentPath(dirPath));
                                        newDirData.setDir(1);
                                        newDirData.setMountId(mountId);
                                        newDirData.setFilename(dirName);
                                        newDirData.setUuidHash(data.getHash());
                                        FileDataBaseManager.getInstance().addFile(newDirData);
                                        setRedirectPath(data.getFullPath());
                                        refresh();
                                    } else {
                                        doingtextView.setText(data.getErrnoMsg());
                                    }
                                } else {
                                    doingtextView.setText(R.string.tip_connect_server_failed);
                                }
                            }
                        }
                    });
                }
            }
        });

        creater.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The positive button exists only after the dialog is shown, so it is fetched here
                // and stored in a field for the OK listener and the text watcher to use.
                mBtn_NewFolderOk = ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE);
                mBtn_NewFolderOk.setEnabled(false);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The message shown depends on the check that failed: special characters
                        // or expressions take priority over the invalid-name message.
                        boolean isContainSpecial = Util.isContainSpecail(s.toString());
                        boolean isContainExpression = Util.isContainExpression(s);
                        boolean isValid = Util.isInvalidName(s.toString());
                        if (isContainSpecial || isContainExpression) {
                            textView.setText(R.string.tip_name_contain_special_char);
                        } else if (isValid) {
                            textView.setText(R.string.tip_name_invalid_folder_name);
                        }
                        textView.setVisibility((isContainSpecial || isValid || isContainExpression) ? View.VISIBLE : View.GONE);
                        // OK is enabled only when no check fails and the trimmed text is
                        // non-empty. For example, "   " disables OK without showing any message,
                        // because no check fails and only the trim test rejects it.
                        boolean enable = !isContainSpecial && !isContainExpression && !TextUtils.isEmpty(s.toString().trim()) && !isValid && s.length() > 0;
                        mBtn_NewFolderOk.setEnabled(enable);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });
        Dialog dialog = creater.create();
        dialog.show();
        // The soft keyboard is opened on the name field so typing can start right away.
        Util.showSoftKeyBoard(getActivity(), editText);
    }

    /**
     * A new helper is created on each call and kept in a field, because the camera result branch
     * of onActivityResult reads the captured image URI from it.
     */
    private void createPicture(){
        mCameraPicHelper = new CameraPicTakeHelper();
        mCameraPicHelper.createPicture(getActivity());
    }

    /**
     * The singleton picker is cleared and then fully configured for multi-select of images and
     * videos with camera options. The result returns under REQUESTCODE_FROM_IMAGEPICKER, together
     * with the account id passed as an extra.
     */
    private void createPictureAndVideo(){
        int accountId = YKConfig.getAccountId(getActivity());
        ImagePicker mImagePicker = ImagePicker.getInstance();
        mImagePicker.clear();
        mImagePicker.setImageLoader(new GlideImageLoader());//设置图片加载器
        mImagePicker.setMultiMode(true);//设置多选
        mImagePicker.setShowVideoFolder(true);//视频支持时开启视频显示
        mImagePicker.setShowCamera(true);//是否显示拍照
        mImagePicker.setSelectLimit(0); //最多选择X张
        mImagePicker.setHaveTakeVideo(true);//是否开启调用第三方摄像机录像
        mImagePicker.setCrop(false);        //是否需要裁剪
        mImagePicker.setHideAllPick(false); //是否需要显示全选
        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        intent.putExtra("extra_imagepikcer_accountid", accountId);
        startActivityForResult(intent, Constants.REQUESTCODE_FROM_IMAGEPICKER);
    }

    /**
     * Each upload request carries the current mount, path and organisation. List positions 0, 1
     * and 2 map to uploadType 1, 2 and 3; any other position sends no uploadType extra.
     */
    private void createFile(){
        DialogHelper creater = DialogHelper.build(getActivity());
        creater.setList(R.array.upload_file_type).setListItemClickListener(new DialogHelper.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
                Intent intent = new Intent(getActivity(), FileUploadActivity.class);
                intent.putExtra("mount_id", mCloudMountId);
                intent.putExtra("path", mCloudPath);
                intent.putExtra("org_id", mOrgId);
                switch (which){
                    case 0:
                        intent.putExtra("uploadType", 1);
                        break;
                    case 1:
                        intent.putExtra("uploadType", 2);
                        break;
                    case 2:
                        intent.putExtra("uploadType", 3);
                        break;
                }
                startActivity(intent);
            }
        });
        creater.create().show();
    }

    @Override
    public void onItemClick(FileListAdapter parent, View view, int position) {
        final FileData data = (FileData) parent.getItem(position);
        if (view.getId() == R.id.file_item_rl || view.getId() == R.id.file_list_return) {
            // The header row stands for the parent folder, and tapping it goes back only when not
            // in edit mode.
            if(data.isHeader()){
                if(mEditMode == 0){
                    onBackEvent();
                }
            } else {
                // In edit mode a tap flips the item's selection and moves the counter by one. For
                // example, selecting 2 items and then unselecting 1 leaves a count of 1, so copy,
                // move and delete stay enabled.
                if (mEditMode == 1) {
                    data.setSelected(!data.getSelected());
                    mCloudFileAdapter.notifyDataSetChanged();
                    if (data.getSelected()) {
                        mSelectedCount++;
                    } else {
                        mSelectedCount--;
                    }

                    if (mSelectedCount > 0) {
                        this.mDeleteBtn.setEnabled(true);
                        this.mMoveBtn.setEnabled(true);
                        this.mCopyBtn.setEnabled(true);
                    } else {
                        mDeleteBtn.setEnabled(false);
                        mMoveBtn.setEnabled(false);
                        mCopyBtn.setEnabled(false);
                    }
                    checkSelectAllState();
                } else {
                    // Access uses the item's own properties when the mount belongs to an
                    // enterprise (mEntId greater than 0) and the item has properties; otherwise it
                    // uses the mount's properties. Either read or preview permission is enough to
                    // open the folder.
                    PropertyData fileProperty  = data.getPermissionPropertyData();
                    if (data.getDir() == 1) {
                        boolean access = true;
                        if(mEntId > 0 && fileProperty != null){
                            if(fileProperty.isFileRead() || fileProperty.isFilePreview()){
                                access = true;
                            }else{
                                access = false;
                            }
                        }else{
                            if(mMountPropertyData.isFileRead() || mMountPropertyData.isFilePreview()){
                                access = true;
                            }else{
                                access = false;
                            }
                        }

                        if (!access) {
                            UtilDialog.showNoRightToast(getString(R.string.view_this_folder));
                        } else {
                            // The current first visible position is pushed before entering the
                            // folder, so onBackEvent's return can pop it and restore the scroll.
                            mPositionPopStack.add(mFirstPosition);
                            mCloudFileAdapter.hidePreShowView(false);
                            // A folder is listed as "a/b"; opened, its path takes the trailing
                            // "/" that new folders and uploads inside it are joined to.
                            openFolder(data.getFullpath() + "/", data.getMountId()); //进入该目录
                        }
                    } else { //文件
                      viewFile(data,mEntId,mMountPropertyData);
                    }
                }
            }
        } else if (view.getId() == R.id.file_item_drop_down_control_share) {//分享
            doShareAction(data,mEntId,mMountPropertyData,0);
        } else if (view.getId() == R.id.file_item_drop_down_control_more) {
            showMoreAction(data, mEntId,0,0);
        } else {
            super.onItemClick(parent, view, position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, then each request code is handled by its own case. Image
        // picker results are ignored when data is null.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case Constants.REQUESTCODE_FROM_IMAGEPICKER:
                if(data != null){
                    ArrayList<LocalFileData> mLocalSelectedFileList = new ArrayList<>();
                    // Each returned path becomes a selected LocalFileData that takes its name,
                    // size and modification time from the file. The original-size flag from the
                    // picker is passed to the upload.
                    if(resultCode == ImageGridActivity.RESULT_IMAGES){
                        ArrayList<String> imagePathList = (ArrayList<String>)data.getSerializableExtra("extra_selected_img_path_list");
                        boolean isOrigin = data.getBooleanExtra("extra_isOriginal",false);
                        if(imagePathList != null && imagePathList.size() > 0){
                            int size = imagePathList.size();
                            for (int i=0; i<size; i++) {
                                String filePath = imagePathList.get(i);
                                File imgFile = new File(filePath);
                                LocalFileData fileData = new LocalFileData();
                                fileData.setFilename(imgFile.getName());
                                fileData.setFullpath(filePath);
                                fileData.setFilesize(imgFile.length());
                                fileData.setDateline(imgFile.lastModified());
                                fileData.setSelected(true);
                                mLocalSelectedFileList.add(fileData);
                            }
                            uploadSelectedFile(mLocalSelectedFileList,isOrigin);
                        }
                    }else if(resultCode == ImageGridActivity.RESULT_VIDEO){
                        String stringExtra = data.getStringExtra("extra_video_item");
                        if(stringExtra != null){
                            File item = new File(stringExtra);
                            LocalFileData fileData = new LocalFileData();
                            fileData.setFilename(item.getName());
                            fileData.setFullpath(item.getAbsolutePath());
                            fileData.setFilesize(item.length());
                            fileData.setDateline(item.lastModified());
                            fileData.setSelected(true);
                            mLocalSelectedFileList.add(fileData);
                            uploadSelectedFile(mLocalSelectedFileList,false);
                        }
                    }
                }
                break;
            // A RESULT_OK from the editing flow leaves edit mode and reloads the current folder.
            case Constants.REQUESTCODE_END_EDIT_MODE:{
                if(resultCode == Activity.RESULT_OK){
                    setEditMode(0);
                    refresh();
                }
            }
            break;
            // A non-empty new name replaces the title, and the library list is told to update.
            case Constants.REQUESTCODE_GET_LIB_SETTING_CHANGED: {
                if (resultCode == Activity.RESULT_OK) {
                    String cloudName = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(cloudName)) {
                        setActionTitle(cloudName);
                    }
                    LibraryFragment.notifyLibraryFragment(getActivity(),false);
                }
            }
            break;
            // The captured photo's real path is sent to the confirmation screen together with the
            // current mount and folder. Nothing happens unless the helper from createPicture still
            // exists.
            case CameraPicTakeHelper.REQUEST_CODE_TAKE_PICTURE:{//拍照
                if (resultCode == Activity.RESULT_OK && mCameraPicHelper != null) {
                    Intent intent = new Intent(getActivity(), PictureConfirmActivity.class);
                    ArrayList<String> imageUri = new ArrayList<>();
                    String filePath = Util.getRealPathFromURI(mCameraPicHelper.getCameraImageUri());
                    imageUri.add(filePath);
                    intent.putExtra("pic_array_list", imageUri);
                    intent.putExtra("mount_id", mCloudMountId);
                    intent.putExtra("fullpath", mCloudPath);
                    startActivity(intent);
                }
            }
            break;
            // The upload is prepared on a background thread while a loading dialog is shown.
            // mCloudPath and mCloudMountId are read when doInBackground runs. After a successful
            // preparation, the file name is worked out again from the same audio path, appended to
            // mCloudPath and highlighted after the refresh.
            case Constants.REQUESTCODE_TAKE_AUDIO: { //录音上传
                if(resultCode == Activity.RESULT_OK && data != null){
                    UtilDialog.showDialogLoading(getActivity(), getString(R.string.tip_is_preparing_for_uploading), null);
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            String audioPath = data.getStringExtra("extra_audio_path");
                            Uri uri = UtilFile.getUri(new File(audioPath));
                            boolean success = FileDataBaseManager.getInstance().preUploadFile(getActivity(), uri, mCloudMountId, mCloudPath, false, 0L, "");
                            if (success) {
                                FileDataBaseManager.getInstance().addUploadingFiles();
                            }
                            return success;
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            super.onPostExecute(success);
                            UtilDialog.dismissLoadingDialog(getActivity());
                            if (success) {
                                //重定向音频文件所在的条目
                                String audioPath = data.getStringExtra("extra_audio_path");
                                Uri uri = UtilFile.getUri(new File(audioPath));
                                String fileName = UtilFile.getFileName(getActivity(), uri);
                                setRedirectPath(mCloudPath + fileName);
                                refresh();
                            }
                        }
                    }.execute();
                }
            }
            break;
            // The scanned image URI comes from the "scannedResult" extra. Its path is wrapped as
            // one selected file and uploaded with isOrigin false.
            case Constants.REQUESTCODE_SCAN: { //扫描文件返回
                if(resultCode == Activity.RESULT_OK && data != null){
                    ArrayList<LocalFileData> mLocalSelectedFileList = new ArrayList<>();
                    Bundle extras = data.getExtras();
                    Uri bitmapUri = (Uri) extras.get("scannedResult");
                    if (bitmapUri != null) {
                        String path = bitmapUri.getPath();
                        File scanFile = new File(path);
                        LocalFileData fileData = new LocalFileData();
                        fileData.setFilename(scanFile.getName());
                        fileData.setFullpath(scanFile.getAbsolutePath());
                        fileData.setDateline(scanFile.lastModified());
                        fileData.setSelected(true);
                        mLocalSelectedFileList.add(fileData);
                        uploadSelectedFile(mLocalSelectedFileList,false);
                    }
                }
            }
            break;
        }
    }

    /**上传文件*/
    private void uploadSelectedFile(ArrayList<LocalFileData> dataList,Boolean isOrigin){
        // Nothing is uploaded while no mount is bound. Otherwise a new helper is stored in mHelper
        // and receives the negated isOrigin, the current path and the current mount.
        if (mCloudMountId == 0)
            return;
        mHelper = new UploadCountHelper(dataList, getActivity());
        mHelper.uploadSelectedFileList(!isOrigin,mCloudPath,mCloudMountId);
    }

    /**
     * The network check comes first, and without a connection only the disconnect dialog appears.
     * Each bottom-sheet item id leads to a different add flow, and audio and scan results come
     * back through onActivityResult.
     */
    protected void doAddAction(){
        if(!Util.isNetworkAvailableEx()){
            UtilDialog.showNetDisconnectDialog();
        }else{
            new BottomSheet.Builder(getActivity())
                    .title(R.string.add)
                    .sheet(R.menu.menu_sheet_add)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == R.id.action_folder) {
                                newFolderDialog();
                            } else if (i == R.id.action_file) {
                                createFile();
                            } else if (i == R.id.action_photo) {
                                createPictureAndVideo();
                            } else if (i == R.id.action_audio) {
                                // The recorder and the scanner both receive the names of every row
                                // currently in the adapter, along with their cache directories.
                                ArrayList<String> fileNameList = getFileNameList();
                                Intent intent = new Intent(getActivity(), AudioRecordActivity.class);
                                intent.putStringArrayListExtra("extra_audio_filename_list", fileNameList);
                                intent.putExtra("extra_aduio_root_path", YKUtilOffline.getAudioCachePath());
                                startActivityForResult(intent, Constants.REQUESTCODE_TAKE_AUDIO);
                            } else if (i == R.id.action_scan) {
                                Intent scanIntent = new Intent(getActivity(), ImageScannerActivity.class);
                                scanIntent.putStringArrayListExtra("extra_scan_filename_list", getFileNameList());
                                scanIntent.putExtra("extra_root_path", YKUtilOffline.getScanCachePath());
                                startActivityForResult(scanIntent, Constants.REQUESTCODE_SCAN);
                            }
                        }
                    })
                    .grid()
                    .show();
        }
    }

    /**
     * Returns null if the adapter has no list. Otherwise it returns the names of every adapter row
     * in order, the header row included when one is present.
     */
    private ArrayList<String> getFileNameList(){
        ArrayList<FileData> datas = mCloudFileAdapter.getList();
        ArrayList<String> list = null;
        if(datas != null){
            int size = datas.size();
            list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                FileData data = datas.get(i);
                String fileName = data.getFilename();
                list.add(fileName);
            }
        }
        return list;
    }

    @Override
    public void refresh() {
        if(mCloudFileAdapter != null && mEditMode != 1){
            isCloudRefresh = true;
            openFolder(mCloudPath, mCloudMountId);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mBtn_Add.setOnClickListener(this);
        mReturnViewInEmpty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_list_return:
                onBackEvent();
                break;
            case R.id.filelist_add_btn:
                boolean access = true;
                FileData data = FileDataBaseManager.getInstance().getFileByPath(mCloudPath, mCloudMountId);
                if (data != null) {
                    PropertyData prop = data.getPermissionPropertyData();
                    if (mEntId > 0 && prop != null) {
                        if(prop.isFileWrite()){
                            access = true;
                        }else{
                            access = false;
                        }
                    } else {
                        if(mMountPropertyData.isFileWrite()){
                            access = true;
                        }else{
                            access = false;
                        }
                    }
                } else {
                    if(mMountPropertyData.isFileWrite()){
                        access = true;
                    }else{
                        access = false;
                    }
                }
                if(!access){
                    UtilDialog.showNoRightToast(getString(R.string.add_file));
                }else{
                    doAddAction();
                }
                break;
        }
    }

    public String getRedirectPath(){
        return mRedirectPath;
    }

    /**
     * Finds the first row whose path equals the redirect target. If there is a saved position on
     * the pop stack, it scrolls there, pops it and highlights without the persistent flag;
     * otherwise it scrolls to the matching row. Example: going back to "a/" with target "a/b" and
     * stack [12] scrolls to 12 and leaves the stack empty. If no row matches, nothing changes.
     */
    public void redirectAndHighLight(ArrayList<FileData> list) {
        int size = list.size();
        for(int i = 0; i < size; i++){
            FileData fileData = list.get(i);
            if (fileData.getFullpath().equals(getRedirectPath())) {
                // Unless the fragment was opened by an intent redirect, the target is cleared so
                // the highlight happens only once.
                if (!isRedirect) {
                    setRedirectPath("");
                }
                if (mPositionPopStack.size() > 0) {
                    int index = mPositionPopStack.size() - 1;
                    int position = mPositionPopStack.get(index);
                    mLv_FileList.setSelection(position);
                    mPositionPopStack.remove(index);
                    mCloudFileAdapter.setHighlightItemString(fileData.getFullpath(), false);
                } else {
                    mLv_FileList.setSelection(i);
                    mCloudFileAdapter.setHighlightItemString(fileData.getFullpath(), isRedirect);
                }
                break;
            }
        }
    }

    @Override
    public void setEditMode(int mode) {
        if (mEditMode != mode) {
            mEditMode = mode;
            if (mCloudFileAdapter != null) {
                if (mode == 1) {
                    mSelectedCount = 0;
                    ((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback);
                    mBtn_Add.hide();
                } else {
                    mBtn_Add.show();
                }
                mCloudFileAdapter.setIsShowCheck(mode == 1);
                if (mode == 0) {
                    mCloudFileAdapter.clearSelected();
                }
                mCloudFileAdapter.notifyDataSetChanged();
                mPullToRefreshLayout.setEnabled(mode == 0);
                if (isControlShow()) {
                    hideControl(true);
                }
            }
        }
    }

    @Override
    public void setRedirectPath(String path){
        mRedirectPath = path;
    }

    /**是否为根目录*/
    public boolean isRootPath() {
        return TextUtils.isEmpty(mCloudPath.replace("/", ""));
    }

    @Override
    public void refreshCloudTargetPath(String fullpath) {
        if (fullpath.equals(mCloudPath)) {//直接刷新
            refresh();
        }
    }

    /**
     * Connects the contextual action bar to the menu fields and to the adapter's selection
     * operations. Closing the bar always returns to browse mode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_file_list_edit_mode, menu);
            mCopyBtn = menu.findItem(R.id.btn_menu_copy);
            mDeleteBtn = menu.findItem(R.id.btn_menu_delete);
            mMoveBtn = menu.findItem(R.id.btn_menu_move);
            mSelectAllBtn = menu.findItem(R.id.btn_menu_all);
            //initialize the button status
            mDeleteBtn.setEnabled(false);
            mMoveBtn.setEnabled(false);
            mCopyBtn.setEnabled(false);
            // Select-all can be used only when the list has rows; copy, move and delete wait until
            // something is selected.
            mSelectAllBtn.setEnabled(mCloudFileAdapter.getCount() > 0);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, and
        // might be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mDeleteBtn.setEnabled(false);
            mCopyBtn.setEnabled(false);
            mMoveBtn.setEnabled(false);
            mSelectAllBtn.setEnabled(mCloudFileAdapter.getCount()>0);
            return true;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Copy calls moveOrCopy with 2 and move calls it with 1, each after the adapter has
            // gathered the selected paths using the mount properties. Calling mode.finish
            // afterwards ends edit mode through onDestroyActionMode. Delete receives the mode
            // itself.
            final PropertyData mountProperty = mMountPropertyData;
            int i = item.getItemId();
            if (i == R.id.btn_menu_copy) {
                mCloudFileAdapter.getSelectedPathsAndAct(mountProperty,false, new ParamsCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        moveOrCopy(2, (ArrayList)obj, mCloudMountId, mCloudPath);
                        mode.finish();
                    }
                });
            } else if (i == R.id.btn_menu_move) {
                mCloudFileAdapter.getSelectedPathsAndAct(mountProperty,true, new ParamsCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        moveOrCopy(1, (ArrayList)obj, mCloudMountId, mCloudPath);
                        mode.finish();
                    }
                });
            } else if (i == R.id.btn_menu_delete) {
                mCloudFileAdapter.getSelectedDatasAndAct(mountProperty, new ParamsCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        delete((ArrayList) obj, mode, mCloudMountId);
                    }
                });
            } else if (i == R.id.btn_menu_all) {
                // The checked state is flipped first, and both the adapter and the counter follow
                // it. Checked sets the count to the number of adapter rows; unchecked sets it to
                // 0.
                mSelectAllBtn.setChecked(!mSelectAllBtn.isChecked());
                mCloudFileAdapter.selectAll(mSelectAllBtn.isChecked());
                if (mSelectAllBtn.isChecked()) {
                    mSelectedCount = mCloudFileAdapter.getCount();
                    mDeleteBtn.setEnabled(true);
                    mMoveBtn.setEnabled(true);
                    mCopyBtn.setEnabled(true);
                } else {
                    mSelectedCount = 0;
                    mDeleteBtn.setEnabled(false);
                    mMoveBtn.setEnabled(false);
                    mCopyBtn.setEnabled(false);
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            setEditMode(0);
        }
    };

    @Override
    public void onReceiveCacheData(final ArrayList<FileData> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isRootPath() && list.size() > 0) {
                    list.add(0, FileData.createHeadData());
                }
                if (mCloudFileAdapter == null) {
                    initCloudFileList(list);
                } else {
                    mCloudFileAdapter.setList(list);
                    mCloudFileAdapter.notifyDataSetChanged();
                }

                isViewInited = true;

                // A pending redirect target takes priority. Without one, a normal navigation
                // scrolls to the top, while a refresh keeps its position and just resets the flag.
                if (!TextUtils.isEmpty(getRedirectPath())) {
                    redirectAndHighLight(list);
                  //刷新不定位
                } else if (isCloudRefresh == false) {
                    mLv_FileList.setSelection(0);
                }else{
                    isCloudRefresh = false;
                }
            }
        });
    }

    @Override
    public void onReceiveHttpData(final ArrayList<FileData> list, final String fullpath, final int mountId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fullpath.equals(mCloudPath) && mCloudMountId == mountId) {
                    DebugFlag.logBugTracer("http list count:" + list.size());
                    if (!isRootPath() && list.size() > 0) {
                        list.add(0, FileData.createHeadData());
                    }
                    mCloudFileAdapter.setList(list);
                    mCloudFileAdapter.notifyDataSetChanged();
                    mTV_CloudEmpty.setText(R.string.empty_folder);
                    if (!TextUtils.isEmpty(getRedirectPath())) {
                        redirectAndHighLight(list);
                        // The target is cleared after the network list has been applied, so even
                        // an intent redirect highlights only until this point.
                        setRedirectPath("");
                    }
                }
                onRefreshComplete();
            }
        });
    }

    @Override
    protected void onMountRefresh(int mountId) {
        if (mountId > 0 && mCloudMountId == mountId) {
            CompareMount compareMount = MountDataBaseManager.getInstance().getMountByMountId(mountId);
            bindMountData(compareMount);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.btn_menu_edit_mode) { //编辑
            setEditMode(1);
        } else if (i == R.id.btn_menu_sort) {
            new BottomSheet.Builder(getActivity())
                    .title(R.string.popupmenu_sort)
                    .sheet(R.menu.menu_sheet_sort)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Name, time and size map to sort types 0, 1 and 2, and any other item
                            // id falls back to 0. Only the name sort reloads the folder; the
                            // others are left to the adapter.
                            int pos = 0;
                            if (i == R.id.sort_name) {
                                pos = 0;
                            } else if (i == R.id.sort_time) {
                                pos = 1;
                            } else if (i == R.id.sort_size) {
                                pos = 2;
                            }
                            mCloudFileAdapter.setSortType(pos);
                            if(pos == 0){
                                openFolder(mCloudPath, mCloudMountId);
                            }
                        }
                    })
                    .show();
        } else if(i == R.id.btn_menu_cancel){ //点击取消后
            setEditMode(0);
        } else if(i == R.id.btn_menu_library_setting){//库设置
            // Personal enterprise libraries open a screen that returns no result. Other libraries
            // open settings for a result, which onActivityResult uses to update the title.
            if(mOrgType == Constants.ORG_TYPE_ENT_PERSONAL){
                Intent intentPersonal = new Intent(getActivity(), LibPersonalActivity.class);
                intentPersonal.putExtra("mount_id", mCloudMountId);
                startActivity(intentPersonal);
            }else{
                Intent intent = new Intent(getActivity(), LibSettingActivity.class);
                intent.putExtra("mount_id", mCloudMountId);
                startActivityForResult(intent, Constants.REQUESTCODE_GET_LIB_SETTING_CHANGED);
            }
        } else if(i == R.id.btn_menu_search){
            // Search opens for the current mount with "search_limits" set to 1.
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            searchIntent.putExtra("mount_id", mCloudMountId);
            searchIntent.putExtra("search_limits", 1);
            startActivity(searchIntent);
        }
        return super.onOptionsItemSelected(item);
    }
}
