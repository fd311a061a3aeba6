/*
 * Abstract base for the preview screens. When the activity is created it reads the file record and
 * flags from the host activity's intent, wires the bottom action bar and builds a progress/error
 * area. It then either shows a too-large error or logs a preview operation and hands off to the
 * subclass's initData. Subclasses supply initData and getLimitSize, and may implement
 * FileUrlListener or DownloadListener to get the URL from getFileUrl and the progress and result
 * of downloadByUrl. Network callbacks and download threads reach back through onError and the
 * visibility helpers, which check isAdded and null views first.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.FileRemarkActivity;
import com.velvovik.cloud.activitys.LinkSettingActivity;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileUrlData;
import com.velvovik.cloud.data.ProgressLibraryFileSyncData;
import com.velvovik.cloud.data.ProgressSyncData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.file.HandleFileDialogManger;
import com.velvovik.cloud.file.ProgressSyncManager;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.FileHelper;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.fragment.BaseFragment;
import com.velvovik.library.net.NetConnection;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.MenuColorizer;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Concrete subclasses are found through the fragment container in moreActionSheet, where
 * GalleryPreviewFragment and VideoPreviewFragment get special handling. The listener interfaces
 * are detected with instanceof on this object, so a subclass opts in just by implementing them.
 */
abstract public class PreviewFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "PreviewFragment";
    /**
     * Set from the first URL returned in getFileUrl; downloadByUrl uses it on failure to choose
     * between onInnerServerError and onDownloadError.
     */
    private boolean isInnerServer;


    protected FileData mFileData;
    /**
     * Read from the "file_read" intent extra, defaulting to false; every download, save, send and
     * open action here checks it before calling HandleFileDialogManger.
     */
    protected boolean isFileRead;

    /**
     * Polled on each chunk of the read loop in downloadByUrl; once true, the loop stops, an
     * incomplete temp file is deleted and nothing is encrypted or opened.
     */
    protected boolean isStop;


    /**
     * Handle returned by getUrlByFileHash; onDetach cancels it and clears it.
     */
    protected AsyncTask mFileUrlTask;

    /**
     * Set to true by onError before the options menu is invalidated.
     */
    protected boolean isError = false;

    protected View mProgressView;
    protected TextView mTV_fileName;
    protected TextView mTv_fileSize;
    protected ProgressBar mPB_progress;
    protected ImageView mIv_imageView;
    protected View mConvertErrorView;
    protected Button mBtn_Retry;

    protected View mLl_fileDetailInfo;
    protected TextView mTV_ErrorDescription;

    protected View mRl_fileDetailProgress;
    protected View mLl_fileDetailReload;
    protected ImageView mIv_fileTypeImg;
    protected ProgressBar mPb_fileDetailProgress;
    protected ImageView mIv_reload;
    protected TextView mTv_errorMsg;

    protected View mLl_PreviewAction;
    protected View mLl_ShareAction;
    protected View mLl_RemarkAction;
    protected View mLl_MoreAction;
    protected TextView mTv_Preview, mTv_Share, mTv_Remark, mTv_More;
    protected ImageView mIv_Preview, mIv_Share, mIv_Remark, mIv_More;

    /**
     * Read from the "preview_type" extra, defaulting to 0, and used as the key into
     * Constants.DOWNLOAD_TYPE_MAP for every file handling call.
     */
    protected int mPreviewType;


    protected PreviewActivity previewActivity;
    /**
     * Starts from the "file_detail" extra but is forced to false by previewMode when full-screen
     * preview is enabled. It decides which views bindView looks up and where onError shows its
     * message.
     */
    protected boolean isFileDetailMode;
    protected boolean isFullScreenPreview;
    /**
     * Set only in bindView when the file size exceeds getLimitSize.
     */
    protected boolean isAbovePreviewFileSize;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a PreviewActivity; the reference is used to collapse the
        // sliding layout and to turn off the cache switch.
        previewActivity = (PreviewActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add items to the options menu; onError later invalidates that menu.
        setHasOptionsMenu(true);
        Intent intent = getActivity().getIntent();
        // If the extra is missing, mFileData stays null and the title and progress area are
        // skipped. bindView then never runs and its view fields stay null, which is why the
        // visibility helpers null-check every view.
        mFileData = intent.getParcelableExtra("filedata");
        isFileRead = intent.getBooleanExtra("file_read", false);
        mPreviewType = intent.getIntExtra("preview_type", 0);
        isFileDetailMode = intent.getBooleanExtra("file_detail", false);

        previewMode();
        // Runs even when mFileData is null, so the bottom bar is always clickable; the share,
        // remark and more actions then pass the null record on.
        initActionBottom();

        if (mFileData != null) {
            getActivity().setTitle(mFileData.getFilename());
            createProgressViewer();
        }
    }

    private void previewMode() {
        // Example: with full-screen preview on and "file_detail" true, previewMode sets
        // isFileDetailMode to false, so the plain error view is used instead of the reload panel.
        isFullScreenPreview = YKConfig.getSettingFullScreenPreview(getActivity());
        if (isFileDetailMode && isFullScreenPreview) {
            isFileDetailMode = false;
        }
    }

    private void initActionBottom() {
        // getView must already be non-null; onActivityCreated runs after the view has been
        // created, which is why these lookups happen there.
        mLl_PreviewAction = getView().findViewById(R.id.file_detail_preview_ll);
        mLl_ShareAction = getView().findViewById(R.id.file_detail_share_ll);
        mLl_RemarkAction = getView().findViewById(R.id.file_detail_remark_ll);
        mLl_MoreAction = getView().findViewById(R.id.file_detail_more_ll);

        mIv_Preview = (ImageView) getView().findViewById(R.id.action_preview_iv);
        mIv_Share = (ImageView) getView().findViewById(R.id.action_share_iv);
        mIv_Remark = (ImageView) getView().findViewById(R.id.action_remark_iv);
        mIv_More = (ImageView) getView().findViewById(R.id.action_more_iv);

        mTv_Preview = (TextView) getView().findViewById(R.id.action_preview_tv);
        mTv_Share = (TextView) getView().findViewById(R.id.action_share_tv);
        mTv_Remark = (TextView) getView().findViewById(R.id.action_remark_tv);
        mTv_More = (TextView) getView().findViewById(R.id.action_more_tv);

        mLl_PreviewAction.setOnClickListener(this);
        mLl_ShareAction.setOnClickListener(this);
        mLl_RemarkAction.setOnClickListener(this);
        mLl_MoreAction.setOnClickListener(this);
    }

    protected void createProgressViewer() {
        RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
        // Clears any earlier content so a second call does not stack progress layouts.
        content.removeAllViews();
        // Inflating with a non-null root attaches the layout to it and returns that root, so
        // mProgressView holds the content container, not the inflated child.
        mProgressView = getActivity().getLayoutInflater().inflate(R.layout.yk_fragment_preview_view_progress_content, content);
        bindView();
    }

    private void bindView() {
        mTV_fileName = (TextView) getView().findViewById(R.id.preview_file_name_tv);
        mTv_fileSize = (TextView) getView().findViewById(R.id.preview_file_size_tv);
        mIv_imageView = (ImageView) getView().findViewById(R.id.preview_image_iv);
        mPB_progress = (ProgressBar) getView().findViewById(R.id.preview_convert_progress_pb);
        mConvertErrorView = getView().findViewById(R.id.preview_error_view);
        mLl_fileDetailInfo = getView().findViewById(R.id.preview_info_view);
        mTV_ErrorDescription = (TextView) getView().findViewById(R.id.preview_error_description_tv);
        mBtn_Retry = (Button) getView().findViewById(R.id.preview_retry_btn);

        //文件详情页面
        if (isFileDetailMode) {
            mLl_fileDetailReload = getView().findViewById(R.id.preview_detail_reload_ll);
            mIv_reload = (ImageView) getView().findViewById(R.id.preview_detail_reload_iv);
            mTv_errorMsg = (TextView) getView().findViewById(R.id.preview_detail_error_msg_tv);
            mRl_fileDetailProgress = getView().findViewById(R.id.preview_file_detail_progress_rl);
            mIv_fileTypeImg = (ImageView) getView().findViewById(R.id.preview_file_detail_image_iv);
            mPb_fileDetailProgress = (ProgressBar) getView().findViewById(R.id.preview_file_detail_progress_pb);
            mRl_fileDetailProgress.setVisibility(View.VISIBLE);
            mLl_fileDetailInfo.setVisibility(View.INVISIBLE);
            // getExt returns a drawable resource id for the file type, used here as the detail
            // icon.
            mIv_fileTypeImg.setImageResource(mFileData.getExt(getActivity()));
            mPb_fileDetailProgress.setIndeterminate(true);
            mIv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the reload panel and restores the progress bar before retrying, so the
                    // retry starts from the loading state.
                    mLl_fileDetailReload.setVisibility(View.GONE);
                    showErrorView(false);
                    initDataWithLog();
                }
            });
        }


        // The file name, size and type icon are filled in mode-independently; these views are
        // hidden later only by the error and nothing helpers.
        long fileSize = mFileData.getFilesize();
        mTV_fileName.setText(mFileData.getFilename());
        mTv_fileSize.setText(Util.formatFileSize(getActivity(), fileSize));
        mIv_imageView.setImageResource(mFileData.getExt(getActivity()));
        mPB_progress.setIndeterminate(true);
        mBtn_Retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorView(false);
                initDataWithLog();
            }
        });

        // Example: a 5,000 size against a limit of 4,000 hides the retry button, shows the
        // too-large message and never calls initData. A size equal to the limit still loads.
        if (fileSize > getLimitSize()) {
            isAbovePreviewFileSize = true;
            mBtn_Retry.setVisibility(View.GONE);
            onError(R.string.preview_file_too_large);
        } else {
            showErrorView(false);
            initDataWithLog();
        }

    }

    /**
     * Subclass hook that starts loading the preview; it runs directly or after the operation log
     * succeeds in initDataWithLog.
     */
    abstract protected void initData();

    /**
     * Largest file size that may be previewed, compared against FileData.getFilesize in bindView.
     */
    abstract protected long getLimitSize();

    /**
     * Called from bindView and from both retry handlers.
     */
    public void initDataWithLog() {
        //可在线预览且尚未缓存的文件先生成日志
        if (UtilFile.isFileCanPreview(mFileData.getFilename()) && !YKUtil.isCacheFileExist(mFileData.getFilehash(), mFileData.getFilesize(), mFileData.getFilename())) {
            new AsyncTask<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... params) {
                    // Runs off the main thread because the engine call is blocking; operation code
                    // 21 is passed as is.
                    return YKHttpEngine.getInstance().addFileOperateLog(mFileData.getMountId(), mFileData.getFullpath(), mFileData.getHid(), 21);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // Only a code of 200 continues to initData. Any other code, or a null result,
                    // shows a toast and leaves the progress view as it is, with no retry button
                    // shown.
                    if (o != null) {
                        BaseData baseData = (BaseData) o;
                        if (baseData.getCode() == 200) {
                            initData();
                        } else {
                            UtilDialog.showNormalToast(baseData.getErrorMsg());
                        }
                    } else {
                        UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                    }
                }
            }.execute();
        } else {
            initData();
        }
    }

    protected void shareAction(final FileData data, final int memberType) {
        // Without a network it shows the disconnect dialog and builds no sheet.
        if (!Util.isNetworkAvailableEx()) {
            YKUtilDialog.showNetDisconnectDialog();
            return;
        }

        final CompareMount compareMount = data.generateMountData();
        // An enterprise id of 0 hides the colleagues item and changes the no-permission message
        // below.
        final int entId = compareMount.getEntId();

        BottomSheet mSheet;
        mSheet = new BottomSheet.Builder(getActivity())
                .title(R.string.share)
                .sheet(R.menu.menu_sheet_share)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Sending to colleagues skips the link permission check and opens member
                        // selection with the caller's memberType.
                        if (which == R.id.action_colleagues) {
                            Intent intentMember = new Intent(getActivity(), MemberSelectActivity.class);
                            intentMember.putExtra("filedata", data);
                            intentMember.putExtra("ent_id", entId);
                            intentMember.putExtra("send_file_type", memberType);
                            intentMember.putExtra("check_mode", Constants.MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES);
                            startActivity(intentMember);
                        } else {
                            String[] descRes = getResources().getStringArray(R.array.filedetail_share_items);
                            String title;
                            int shareAction = 0;

                            final PropertyData mountPropertyData = compareMount.getPropertyData();
                            final PropertyData fileProperty = data.getPermissionPropertyData();


                            boolean access = true;

                            //验证权限
                            if (entId > 0 && fileProperty != null) {
                                if (!fileProperty.isFileLink()) {
                                    access = false;
                                } else {
                                    access = true;
                                }
                            } else if (!mountPropertyData.isFileLink()) {
                                access = false;
                            }

                            if (!access) {
                                // With entId 0, only the paid-feature toast is shown. The
                                // link-setting branch is in the else, so no activity is opened in
                                // either case.
                                if (entId == 0) {
                                    UtilDialog.showNormalToast(getString(R.string.need_pay_for_sharing_function));
                                } else {
                                    YKUtilDialog.showNoRightToast(getString(R.string.share));
                                    return;
                                }
                            } else {
                                // Each item maps to a 1-based action that indexes the share titles
                                // array. Example: action_email gives shareAction 3, so the title
                                // is descRes[2].
                                if (which == R.id.action_link) {
                                    shareAction = 1;
                                } else if (which == R.id.action_sms) {
                                    shareAction = 2;
                                } else if (which == R.id.action_email) {
                                    shareAction = 3;
                                } else if (which == R.id.action_wechat) {
                                    shareAction = 4;
                                } else if (which == R.id.action_friend) {
                                    shareAction = 5;
                                } else if (which == R.id.action_qq) {
                                }
                                title = descRes[shareAction - 1];

                                // The link setting screen gets the action, its title, the file,
                                // the mount's property data and both organisation and enterprise
                                // ids.
                                Intent intent = new Intent(getActivity(), LinkSettingActivity.class);
                                intent.putExtra("shareAction", shareAction);
                                intent.putExtra("shareTitle", title);
                                intent.putExtra("filedata", data);
                                intent.putExtra("mount_property_data", compareMount.getPropertyData());
                                intent.putExtra("org_id", compareMount.getOrgId());
                                intent.putExtra("ent_id", compareMount.getEntId());
                                startActivity(intent);
                            }
                        }
                    }
                }).grid().build();

        // The menu is taken from the built sheet so the colleagues item can be hidden before show.
        Menu menu = mSheet.getMenu();
        if (compareMount.getEntId() == 0) {
            menu.findItem(R.id.action_colleagues).setVisible(false);
        }
        mSheet.show();
    }


    /**
     * The parameters shadow the fields of the same names, so the listener uses the values passed
     * in.
     */
    protected void moreActionSheet(final FileData mFileData, final boolean isFileRead, final int mPreviewType) {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(getActivity()).sheet(R.menu.menu_sheet_more_file_detail);
        // The sheet is built once here to colour its menu and hide items, then built again to be
        // shown before the listener is attached.
        Menu menu = bottomSheet.build().getMenu();
        MenuColorizer.colorMenu(getActivity(), menu, R.color.theme_main_color);

        // The current preview fragment decides the save item: gallery previews offer save-to-album
        // instead of download, and all others the reverse. Share and remark are hidden from this
        // sheet; they have their own buttons in the bottom bar.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.file_detail_fragment_container);
        if (fragment instanceof GalleryPreviewFragment) {
            menu.findItem(R.id.action_file_detail_download).setVisible(false);
        } else {
            menu.findItem(R.id.action_file_detail_save_album).setVisible(false);
        }
        menu.findItem(R.id.action_file_detail_share).setVisible(false);
        menu.findItem(R.id.action_file_detail_remark).setVisible(false);
        bottomSheet.build().show();
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Each file action requires isFileRead and passes its handle type with the
                // download type for mPreviewType; without the right, a no-right toast is shown.
                if (which == R.id.action_file_detail_download) {
                    if (isFileRead) {
                        HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_SAVE_TO_DOWNLOAD, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
                    } else {
                        UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
                    }
                } else if (which == R.id.action_file_detail_save_album) {
                    if (isFileRead) {
                        HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_SAVE_TO_GALLERY, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
                    } else {
                        UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
                    }
                } else if (which == R.id.action_file_detail_send) {
                    if (isFileRead) {
                        HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_SEND, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
                    } else {
                        UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
                    }
                } else if (which == R.id.action_file_detail_open_in_other_app) {
                    if (isFileRead) {
                        HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_OPEN, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
                    } else {
                        // For video previews, the missing right is worded as a download permission
                        // tip; other previews get the generic no-right toast.
                        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.file_detail_fragment_container);
                        if (fragment instanceof VideoPreviewFragment) {
                            UtilDialog.showNormalToast(R.string.tip_you_need_to_have_download_permission);
                        } else {
                            UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
                        }
                    }
                }
            }
        });
    }


    /**
     * Handles options-menu items. Share uses member type 3, the same as the bottom-bar share.
     * Save-to-library only acts when the read right is missing, showing the no-right toast.
     */
    public void fragmentOptionMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_btn_share) {
            shareAction(mFileData, 3);
        } else if (itemId == R.id.menu_btn_save_to_library) {
            if (!isFileRead) {
                UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
            }
        } else if (itemId == R.id.menu_btn_download) {
            if (isFileRead) {
                HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_SAVE_TO_DOWNLOAD, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
            } else {
                UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
            }
        } else if (itemId == R.id.menu_btn_add_cellphone_photo) {
            if (isFileRead) {
                HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_SAVE_TO_GALLERY, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
            } else {
                UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
            }
        } else if (itemId == R.id.menu_btn_send_another) {
            if (isFileRead) {
                HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_SEND, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
            } else {
                UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
            }
        } else if (itemId == R.id.menu_btn_use_another) {
            if (isFileRead) {
                HandleFileDialogManger.getInstance().handle(getActivity(), mFileData, Constants.HANDLE_TYPE_OPEN, Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType));
            } else {
                UtilDialog.showNormalToast(R.string.yk_no_right_to_operate);
            }
        }
    }

    protected void getFileUrl() {
        // The result comes through the listener. It reports network loss, a non-200 code with the
        // server's message, or an empty URL list as errors. Otherwise the first URL is used.
        mFileUrlTask = YKHttpEngine.getInstance().getUrlByFileHash(mFileData.getMountId(), mFileData.getFilehash(), "", false, new HttpEngine.DataListener() {
            @Override
            public void onReceivedData(int apiId, Object object, int errorId) {
                if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                    onError(R.string.tip_net_is_not_available);
                } else if (object != null) {
                    FileUrlData urlData = (FileUrlData) object;
                    if (urlData.getCode() == 200) {
                        String[] urls = urlData.getUrls();
                        if (urls != null && urlData.getUrls().length > 0) {
                            String url = urls[0];
                            // Recording whether the URL points to the inner server lets a later
                            // download failure show the inner-server message.
                            isInnerServer = YKConfig.isInnerServerSite(url);
                            // Only subclasses that implement FileUrlListener receive the URL; for
                            // others the result is dropped.
                            if (PreviewFragment.this instanceof FileUrlListener) {
                                ((FileUrlListener) PreviewFragment.this).onGetFileUrl(url);
                            }
                        } else {
                            onError(R.string.tip_connect_server_failed);
                        }
                    } else {
                        onError(urlData.getErrorMsg());
                    }

                } else {
                    onError(R.string.tip_connect_server_failed);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a pending URL request when the fragment leaves its activity, so it does not call
        // back into a detached fragment.
        if (mFileUrlTask != null) {
            mFileUrlTask.cancel(true);
            mFileUrlTask = null;
        }
    }

    /**
     * Does nothing unless attached. In detail mode the message goes to the reload panel; otherwise
     * the convert error view shows it. Invalidating the options menu lets it be rebuilt after
     * isError changes.
     */
    protected void onError(String errorString) {
        if (isAdded()) {
            isError = true;
            if (isFileDetailMode) {
                showReloadView(false);
                mTv_errorMsg.setText(errorString);
            } else {
                showErrorView(true);
                mTV_ErrorDescription.setText(errorString);
            }
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * @param disReload false 显示reload
     */
    private void showReloadView(boolean disReload) {
        // Every view is null-checked because the detail views are bound only in detail mode and no
        // views are bound when mFileData was null.
        if (!isAdded()) {
            return;
        }
        if (mTV_fileName != null) {
            mTV_fileName.setVisibility(disReload ? View.VISIBLE : View.GONE);
        }
        if (mIv_imageView != null) {
            mIv_imageView.setVisibility(disReload ? View.VISIBLE : View.GONE);
        }
        if (mTv_fileSize != null) {
            mTv_fileSize.setVisibility(disReload ? View.VISIBLE : View.GONE);
        }
        if (mPB_progress != null) {
            mPB_progress.setVisibility(disReload ? View.VISIBLE : View.GONE);
        }
        if (mConvertErrorView != null) {
            mConvertErrorView.setVisibility(disReload ? View.VISIBLE : View.GONE);
        }
        if (mRl_fileDetailProgress != null) {
            mRl_fileDetailProgress.setVisibility(disReload ? View.VISIBLE : View.GONE);
        }
        if (mLl_fileDetailReload != null) {
            mLl_fileDetailReload.setVisibility(!disReload ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Resolving the string needs an attached context, so it is checked here before delegating to
     * the String overload.
     */
    protected void onError(int stringRes) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            String errorDescription = getString(stringRes);
            onError(errorDescription);
        }
    }

    /**
     * The error view and the indeterminate progress bar are toggled opposite each other, so
     * exactly one of the two is visible when both exist.
     */
    protected void showErrorView(boolean disErrorView) {
        if (!isAdded()) {
            return;
        }
        if (mConvertErrorView != null) {
            mConvertErrorView.setVisibility(disErrorView ? View.VISIBLE : View.GONE);
        }
        if (mPB_progress != null) {
            mPB_progress.setVisibility(!disErrorView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides every progress, info and error view, including the detail ones, with the same attach
     * and null guards as showReloadView.
     */
    protected void showNothingView() {
        if (!isAdded()) {
            return;
        }
        if (mTV_fileName != null) {
            mTV_fileName.setVisibility(View.GONE);
        }
        if (mIv_imageView != null) {
            mIv_imageView.setVisibility(View.GONE);
        }
        if (mTv_fileSize != null) {
            mTv_fileSize.setVisibility(View.GONE);
        }
        if (mPB_progress != null) {
            mPB_progress.setVisibility(View.GONE);
        }
        if (mConvertErrorView != null) {
            mConvertErrorView.setVisibility(View.GONE);
        }
        if (mRl_fileDetailProgress != null) {
            mRl_fileDetailProgress.setVisibility(View.GONE);
        }
        if (mLl_fileDetailReload != null) {
            mLl_fileDetailReload.setVisibility(View.GONE);
        }
        if (mConvertErrorView != null) {
            mConvertErrorView.setVisibility(View.GONE);
        }
        if (mPB_progress != null) {
            mPB_progress.setVisibility(View.GONE);
        }
    }

    protected void addWaterMarkByMountId(final int mountId) {
        // The watermark text is derived from the mount id and handed to addWaterMarkView.
        final String displayString = YKUtil.generateWaterMarkStringByMountId(mountId);
        addWaterMarkView(displayString);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping preview collapses the host activity's sliding layout. Share opens the share
        // sheet with member type 3, remark opens FileRemarkActivity, and more opens
        // moreActionSheet.
        if (id == R.id.file_detail_preview_ll) {
            if (previewActivity != null) {
                previewActivity.setSlidingLayoutCollapse(false);
            }
        } else if (id == R.id.file_detail_share_ll) {
            shareAction(mFileData, 3);
        } else if (id == R.id.file_detail_remark_ll) {
            Intent intent = new Intent(getActivity(), FileRemarkActivity.class);
            intent.putExtra("filedata", mFileData);
            startActivity(intent);
        } else if (id == R.id.file_detail_more_ll) {
            moreActionSheet(mFileData, isFileRead, mPreviewType);
        }
    }

    /**
     * Blocks on a synchronous OkHttp call, so it must run off the main thread. It downloads into
     * localFilePath plus "_temp", then encrypts that into localFilePath, deletes the temp file and
     * calls openFile.
     */
    protected void downloadByUrl(String url, String localFilePath) {
        String downloadTempPath = localFilePath + "_temp";
        File file = new File(downloadTempPath);
        // Creates missing parent folders so the temp file can be opened for writing.
        if (!file.exists() && !file.getParentFile().isDirectory()) {
            file.getParentFile().mkdirs();
        }

        OkHttpClient client = NetConnection.getOkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        try {
            Response response = client.newCall(request).execute();
            // The body is read only when a Content-Length header is present; a non-numeric value
            // throws NumberFormatException, handled in the catch below.
            String responseLength = response.header("Content-Length");
            if (responseLength != null) {
                long totalLength = Long.parseLong(responseLength);
                long byteNow = 0;
                InputStream in = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(new File(downloadTempPath));
                byte[] buffer = new byte[4 * 1024];
                int length;
                // Progress is a whole percent of Content-Length. Example: 524,288 of 2,097,152
                // bytes gives (int)(0.25 * 100) = 25. DownloadListener gets it on this thread
                // after each chunk.
                while ((length = in.read(buffer)) > 0 && !isStop) {
                    fos.write(buffer, 0, length);
                    byteNow += length;
                    if (PreviewFragment.this instanceof DownloadListener) {
                        ((DownloadListener) PreviewFragment.this).onDownloadProgress((int) ((((float) byteNow / totalLength) * 100)));
                    }
                }
                response.body().close();
                fos.close();

                // On a stop, a temp file whose byte count differs from Content-Length is deleted.
                // Either way the method returns before encrypting or opening.
                if (isStop) {
                    if (byteNow != totalLength) {
                        Util.deleteFile(downloadTempPath);
                    }
                    return;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // A failure against the inner server gets its own message; all other failures report a
            // generic download error. Both post to the UI thread.
            if (isInnerServer) {
                onInnerServerError();
            } else {
                onDownloadError();
            }
            DebugFlag.logException(LOG_TAG, "downloadByUrl:" + e.getMessage());
            return;
        }
        File oldFile = new File(downloadTempPath);
        File saveFile = new File(localFilePath);
        // The downloaded plain file is encrypted into the final path, and the plain temp copy is
        // removed right after.
        CacheEncryptHelper.getInstance().encrypt(oldFile, saveFile);
        Util.deleteFile(downloadTempPath);

        if (PreviewFragment.this instanceof DownloadListener) {
            ((DownloadListener) PreviewFragment.this).openFile(localFilePath);
        }
    }


    /**
     * Deletes any existing cached copy so the cache is rebuilt from scratch. It then shows a
     * non-cancelable progress dialog while FileHelper caches the file and a ProgressSyncManager
     * drives the dialog.
     */
    public void cachePreviewFile(final FileData data) {
        if (YKUtil.isCacheFileExist(data.getFilehash(), data.getFilesize(), data.getFilename())) {
            String path = YKUtil.getFileCachePath(data.getFilehash(), data.getFilename());
            Util.deleteFile(path);
        }

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_progressbar, null);
        final TextView mTv_DialogStatus = (TextView) dialogView.findViewById(R.id.dialog_status_tv);
        final TextView mTv_DialogCount = (TextView) dialogView.findViewById(R.id.dialog_progress_bar_count_tv);
        final ProgressBar mPb_DialogProgress = (ProgressBar) dialogView.findViewById(R.id.dialog_progress_pb);

        mTv_DialogCount.setVisibility(View.GONE);
        mPb_DialogProgress.setIndeterminate(true);

        DialogHelper creater = DialogHelper.build(getActivity())
                .setCancelable(false)
                .setView(dialogView)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .setOnNegativeListener(new DialogHelper.DialogBtnListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // Cancelling removes the item from NetManager's list for this preview type
                        // and marks the file SYNCED in the database. It deletes whatever was
                        // cached and switches off the activity's cache option.
                        dialog.dismiss();
                        NetManager.getInstance().deleteSpecialItem(getActivity(), data.getFullpath(), mPreviewType);
                        String cachePath = YKUtil.getFileCachePath(data.getFilehash(), data.getFilename());
                        FileDataBaseManager.getInstance().updateFileState(data, DatabaseColumns.SyncStatus.SYNCED);
                        Util.deleteFile(cachePath);
                        previewActivity.setSwitchCacheOption(false);
                    }
                });
        Dialog mDialog = creater.create();
        mDialog.show();
        mTv_DialogStatus.setText(R.string.dialog_loading);
        // The cache job uses download type key 0, not mPreviewType.
        FileHelper.getInstance().cacheFile(getActivity(), data, Constants.DOWNLOAD_TYPE_MAP.get(0));
        ProgressSyncData.SyncType type = ProgressSyncData.SyncType.CACHE_SINGLE_PREVIEW_FILE_WITH_DIALOG;
        ProgressSyncManager mProgressManager = new ProgressSyncManager(mDialog, data);
        mProgressManager.createTimerTask(dialogView, R.id.dialog_progress_pb, R.id.dialog_status_tv, 0);
        ProgressLibraryFileSyncData cacheItem = new ProgressLibraryFileSyncData(data.getMountId(), data.getFullpath(), data.getFilehash(), type);
        // The progress bar carries the sync item as its tag before sync starts on the dialog view.
        mPb_DialogProgress.setTag(cacheItem);
        mProgressManager.sync(dialogView);
    }

    /**
     * Called from the download thread's catch block; the error is posted to the UI thread, and
     * only when the fragment is attached at call time.
     */
    protected void onInnerServerError() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onError(R.string.yk_file_preview_error_inner_server);
                }
            });
        }
    }

    /**
     * Called from the download thread. Nothing is posted once the fragment is detached.
     */
    protected void onDownloadError() {
        // Only the activity is checked here; onError(int) then checks isAdded again on the UI
        // thread before touching views.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onError(R.string.tip_download_occur_error);
            }
        });
    }

    /**
     * Implemented by subclasses that load content from a URL; getFileUrl calls it on success with
     * the first URL.
     */
    interface FileUrlListener {
        void onGetFileUrl(String url);
    }

    /**
     * onDownloadProgress gets a 0 to 100 percent from the download thread after each chunk.
     * openFile gets the encrypted local path once the download finishes without a stop.
     */
    interface DownloadListener {
        void onDownloadProgress(int progress);

        void openFile(String filePath);
    }

}
