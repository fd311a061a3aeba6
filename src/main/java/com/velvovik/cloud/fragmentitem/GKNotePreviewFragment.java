/*
 * Shows a note stored as a zip archive whose index.html holds HTML, either read-only in a WebView
 * or in an editable page loaded from assets, and saves edits by re-zipping the archive and
 * queueing an upload. initData uses the cached copy found by the file hash, or has the file
 * fetched, and the download later reaches openFile from the download thread. openFile either
 * copies the cached archive to a temp path and runs unZip, or starts a blank editor for a new
 * note; unZip may take a server lock and works out read and write rights. The editor page talks
 * back through send: "ready" makes send push mNoteContent into the page, and any other string is
 * the page's content, requested by getContent() from the back button or the save item. Leaving or
 * saving goes through executeBeforeFinish, which releases any lock this screen took before the
 * activity finishes.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.RedirectData;
import com.velvovik.cloud.fileinterface.OnPanelStateListener;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.exception.FileOperationException;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;
import com.velvovik.library.webview.WebAppInterface;
import com.velvovik.library.webview.WebViewCreater;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * The four interfaces route callbacks here: send from the web page, panelStateChange from the
 * sliding detail panel, onGetFileUrl once a download URL is known, and onDownloadProgress while
 * the download runs.
 */
public class GKNotePreviewFragment extends PreviewFragment implements WebAppInterface.JsReceiver,
        OnPanelStateListener, PreviewFragment.FileUrlListener, PreviewFragment.DownloadListener {
    private static final String TAG = "GKNotePreviewFragment";
    private boolean isInited;
    /**
     * True when the user had no read right on entry; unZip then skips locking and rights lookup,
     * and the editor page gets a watermark once it reports ready.
     */
    private boolean isPreviewOnly;
    /**
     * HTML of the note as last loaded or saved. It starts empty, so a new note opens a blank
     * editor, and send compares the page's content against it to detect changes.
     */
    private String mNoteContent = "";
    private int mMountId;
    /**
     * Archive the note is read from and zipped to: the temp copy for an existing note, or a file
     * in the zip cache directory named in the new-note dialog.
     */
    private Uri mUri;
    private WebView mWebView;
    private View mLl_DocActionBottom;
    /**
     * Set by onBackBtnClick so that the next content string arriving in send is handled as
     * leaving, not saving; send clears it again.
     */
    private boolean isBackAction;
    /**
     * True only after unZip got a 200 reply to its lock request; executeBeforeFinish sends the
     * unlock only in that case.
     */
    private boolean isLockBeforeEdit;
    /**
     * From the "gknote_edit" intent extra: true opens an existing note, false creates a new one.
     */
    private boolean isEditNote;
    /**
     * Last path segment of the temp archive; joined to mUpFullPath, it gives the path used to lock
     * and unlock the note.
     */
    private String mEditFileName;
    private String mUpFullPath;
    /**
     * Picks the editable page over the read-only view; forced true for a new note, otherwise set
     * by unZip.
     */
    private boolean isFileWrite;
    /**
     * mLockTask holds the unlock request from executeBeforeFinish and is handed to its loading
     * dialog; the unzip, zip and download tasks below are cancelled in onDetach.
     */
    private AsyncTask mLockTask;
    private AsyncTask mUnZipTask;
    private AsyncTask mZipTask;
    private AsyncTask mDownloadTask;
    /**
     * Starts true, so the function item stays hidden until the panel expands; panelStateChange
     * flips it and onCreateOptionsMenu reads it in detail mode.
     */
    private boolean isHideMenu = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yk_fragment_preview_view_holder, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In file detail mode the bottom action bar starts visible; panelStateChange later fades
        // it in and out.
        if (isFileDetailMode) {
            mLl_DocActionBottom.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        mLl_DocActionBottom = view.findViewById(R.id.file_detail_action_bottom_ll);
    }

    @Override
    protected void initData() {
        mMountId = mFileData.getMountId();
        mUpFullPath = mFileData.getUpFullpath();
        // isFileRead comes from PreviewFragment before unZip may overwrite it, so isPreviewOnly
        // keeps the right held when the screen opened.
        isPreviewOnly = !isFileRead;

        isEditNote = getActivity().getIntent().getBooleanExtra("gknote_edit", false);
        // Cached copies are keyed by file hash, the same path onGetFileUrl downloads to, so a note
        // downloaded once opens again without a new download.
        final String filePath = YKConfig.getLocalFilePath(mFileData.getFilehash());
        if (new File(filePath).exists()) {
            openFile(filePath);
        } else {
            getFileUrl();
        }
    }

    @Override
    public void openFile(final String filePath) {
        // Also called from the download thread, which may finish after the screen is left.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Puts a loading view in the content area until unZip or the editor page replaces
                // it.
                initView();

                isEditNote = getActivity().getIntent().getBooleanExtra("gknote_edit", false);
                if (isEditNote) {

                    /**
                     * copy the file to tmp path
                     */
                    String openTmpPath = YKConfig.getOpenTempPath(mFileData.getFilehash(), mFileData.getFilename());
                    try {
                        // A failed copy is only logged; the flow goes on with the same temp path.
                        YKUtil.copyToOpenTempPath(openTmpPath, mFileData.getFilehash(), mFileData.getFilesize());
                    } catch (FileOperationException e) {
                        DebugFlag.logException(TAG, "copy open temp exception:" + e.getMessage());
                    }

                    // The title and the name used for locking both come from the last segment of
                    // the temp path.
                    mUri = Uri.parse("file://" + openTmpPath);
                    String name = mUri.getLastPathSegment();
                    getActivity().setTitle(name);
                    mEditFileName = name;

                    // unZip runs in the background; this callback refreshes the options menu only
                    // when content was read.
                    unZip(new CallBack() {
                        @Override
                        public void call() {
                            getActivity().supportInvalidateOptionsMenu();
                        }
                    });
                } else {
                    // A new note has no server file to lock or check, so it is writable and opens
                    // an empty editor, since mNoteContent is still empty here.
                    isFileWrite = true;

                    getActivity().supportInvalidateOptionsMenu();
                    getActivity().setTitle(R.string.popupmenu_notes_upload);
                    setEditableWebView();
                }
            }
        });
    }

    private void unZip(final CallBack callBack) {
        mUnZipTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                /**
                 * not only preview mode
                 * get permission
                 */
                if (!isPreviewOnly) {
                    // Only download type 0 takes a lock and looks up rights. Type 1 just grants
                    // read, and any other type keeps the rights PreviewFragment set.
                    if (Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType) == 0) {

                        String fullpath = mUpFullPath + mEditFileName;
                        // The mount's rights are the fallback when neither the folder reply nor
                        // the file row carries permission data.
                        final CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(mMountId);

                        FileData fileData = FileDataBaseManager.getInstance().getFileByHash
                                (mMountId, mFileData.getUuidHash());

                        // The local database is tried first and the server only when it has no
                        // row; a missing or non-200 server reply returns null, which leads to the
                        // error view.
                        if (fileData == null) {
                            fileData = YKHttpEngine.getInstance().getFileInfoByHash
                                    (mFileData.getUuidHash(), mMountId);
                            if (fileData == null) {
                                return null;
                            }
                            if (fileData.getCode() != 200) {
                                return null;
                            }
                            // A lock value of 1 means no lock request is made and isFileWrite ends
                            // false whatever the folder allows; for example, lock 1 with a folder
                            // write right of true still gives a read-only view.
                            boolean canSetLock = fileData.getLock() != 1;
                            if (canSetLock) {
                                BaseData baseData = YKHttpEngine.getInstance().lock(fullpath,
                                        mMountId, fileData);
                                // On a 200 reply the local row is marked with lock state 2 and
                                // isLockBeforeEdit is set, so executeBeforeFinish later releases
                                // this lock.
                                if (baseData != null && baseData.getCode() == 200) {
                                    FileDataBaseManager.getInstance().updateLockState(
                                            fileData.getMountId(), fileData.getFullpath(), 2);
                                    isLockBeforeEdit = true;
                                }
                            }

                            // For a note fetched from the server, rights come from the parent
                            // folder's permission list, and a missing or non-200 reply ends with
                            // null.
                            RedirectData redirectData = YKHttpEngine.getInstance()
                                    .getPermissionOfList(mMountId, mUpFullPath);
                            if (redirectData == null) {
                                return null;
                            }
                            if (redirectData.getCode() != 200) {
                                return null;
                            }
                            if (redirectData.getPropertyData() != null) {
                                isFileWrite = redirectData.getPropertyData().isFileWrite() &&
                                        canSetLock;
                                isFileRead = redirectData.getPropertyData().isFileRead();
                            } else {
                                isFileWrite = mount.getPropertyData().isFileWrite() && canSetLock;
                                isFileRead = mount.getPropertyData().isFileRead();
                            }
                        } else {
                            // Same lock step for a note found locally; its stored permission data
                            // supplies the rights, falling back to the mount.
                            boolean canSetLock = fileData.getLock() != 1;
                            if (canSetLock) {
                                BaseData baseData = YKHttpEngine.getInstance().lock(fullpath,
                                        mMountId, fileData);
                                if (baseData != null && baseData.getCode() == 200) {
                                    FileDataBaseManager.getInstance().updateLockState(
                                            fileData.getMountId(), fileData.getFullpath(), 2);
                                    isLockBeforeEdit = true;
                                }
                            }
                            if (fileData.getPermissionPropertyData() != null) {
                                isFileWrite = fileData.getPermissionPropertyData().isFileWrite() &&
                                        canSetLock;
                                isFileRead = fileData.getPermissionPropertyData().isFileRead();
                            } else {
                                isFileWrite = mount.getPropertyData().isFileWrite() && canSetLock;
                                isFileRead = mount.getPropertyData().isFileRead();
                            }
                        }
                    } else if (Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType) == 1) {
                        isFileRead = true;
                    }
                }

                // Extracts into a shared cache directory; saveGkNote later writes index.html back
                // there and zips it with the resource folder from that same directory.
                String target = YKUtilOffline.getZipCachePath();
                try {
                    Util.unzip(mUri.getPath(), target);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return UtilFile.readFileData(target + File.separator + "index.html", "UTF-8");
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);

                if (data != null) {
                    mNoteContent = data;
                    // Writable notes get the editor page, which receives mNoteContent after it
                    // sends "ready"; read-only notes render the HTML directly.
                    if (isFileWrite) {
                        setEditableWebView();
                    } else {
                        setViewWebView();

                        // A note without read right is watermarked unless the preview is already
                        // in an error state.
                        if (!(isFileRead || isError)) {
                            addWaterMarkByMountId(mMountId);
                        }
                    }

                    callBack.call();
                } else {
                    initErrorView();
                }

                // Runs for both outcomes, so the menu is rebuilt even after an error.
                isInited = true;
                getActivity().supportInvalidateOptionsMenu();
            }
        }.execute();
    }

    private void initErrorView() {
        onError(R.string.tip_download_occur_error);
    }

    public void onBackBtnClick() {
        // In writable mode the page is asked for its content; the reply arrives in send, where
        // isBackAction routes it to the leave path instead of saving.
        if (isFileWrite) {
            isBackAction = true;
            if (mWebView != null) {
                mWebView.loadUrl("javascript:getContent()");
            } else {
                // Without a WebView there is no content to compare, so the lock is released and
                // the activity finishes.
                executeBeforeFinish(new CallBack() {
                    @Override
                    public void call() {
                        getActivity().finish();
                    }
                });
            }

        } else {
            executeBeforeFinish(new CallBack() {
                @Override
                public void call() {
                    // The isAdded check covers an unlock reply that arrives after the fragment was
                    // detached.
                    if (isAdded()) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RelativeLayout convertContentLl = (RelativeLayout) getView().findViewById(R.id
                .preview_convert_content_ll);
        // Clears whatever the content area holds before the loading layout goes in; both WebView
        // setups clear it again.
        convertContentLl.removeAllViews();
        inflater.inflate(R.layout.loading_view, convertContentLl);
    }

    private void setEditableWebView() {
        // The page is loaded from assets with this fragment as its JavaScript receiver; the note's
        // HTML is sent later through setContent, once the page reports "ready" to send.
        View view = WebViewCreater.getGetWebViewViewForView(getActivity(), GKNotePreviewFragment.this);
        mWebView = (WebView) view.findViewById(R.id.webview);

        RelativeLayout convertContentLl = (RelativeLayout) getView().findViewById(R.id
                .preview_convert_content_ll);
        convertContentLl.removeAllViews();
        convertContentLl.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mWebView.loadUrl("file:///android_asset/ueditor/index.html");
    }

    private void setViewWebView() {
        View view = WebViewCreater.getGetWebViewViewForView(getActivity(), GKNotePreviewFragment.this);
        mWebView = (WebView) view.findViewById(R.id.webview);

        RelativeLayout convertContentLl = (RelativeLayout) getView().findViewById(R.id
                .preview_convert_content_ll);
        convertContentLl.removeAllViews();
        convertContentLl.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // JavaScript is turned off below, so this page cannot call back into send; the assets base
        // URL makes relative links in the HTML resolve against the editor folder.
        mWebView.loadDataWithBaseURL("file:///android_asset/ueditor/", mNoteContent, "text/html",
                "utf-8", null);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setDisplayZoomControls(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDefaultFontSize(this.getResources()
                .getDimensionPixelSize(R.dimen.text_medium));

        // Without read right, a long press is consumed, so the WebView's own long-press handling,
        // such as text selection, never starts.
        if (!(isFileRead || isError)) {
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.yk_menu_gknote_preview, menu);
        // In detail mode the function item follows isHideMenu, and save-to-library is hidden when
        // the function item shows; outside detail mode save-to-library is hidden.
        if (isFileDetailMode) {
            if (isHideMenu) {
                menu.findItem(R.id.menu_btn_function).setVisible(false);
            } else {
                menu.findItem(R.id.menu_btn_function).setVisible(true);
                menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
            }
        } else {
            menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;
        // PreviewFragment sees every item first; home and save are then handled here, and only
        // other items fall through to the parent's handler.
        fragmentOptionMenuItemClick(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackBtnClick();
                break;
            case R.id.menu_btn_save:
                // Save only asks the page for its content; the saving happens when send receives
                // it with isBackAction false.
                mWebView.loadUrl("javascript:getContent()");
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }

        return isConsumed;
    }

    @Override
    public void send(final String content) {
        // For a new note mNoteContent is empty, so any text the page returns counts as a change on
        // back.
        final boolean isContentChange = !content.equals(mNoteContent);

        // "ready" is the editor's signal that it has loaded; WebView calls must run on the UI
        // thread, hence runOnUiThread.
        if (content.equals("ready")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pass the content as a properly escaped JS string literal
                    mWebView.loadUrl("javascript:setContent(" + JSONObject.quote(mNoteContent) + ");");
                    // Preview-only notes get the watermark on the editor page as well.
                    if (isPreviewOnly && !isError) {
                        addWaterMarkByMountId(mMountId);
                    }
                }
            });
        } else {
            if (isBackAction) {
                if (isContentChange) {
                    // Changed content on back shows a confirmation. Its positive button releases
                    // a lock taken in unZip through executeBeforeFinish and then finishes the
                    // activity.
                    DialogHelper.build(getActivity())
                            .setTitle(getString(R.string.tip))
                            .setMessage(getString(R.string.tip_content_has_change))
                            .setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    executeBeforeFinish(new CallBack() {
                                        @Override
                                        public void call() {
                                            if (isAdded()) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                                }
                            })
                            .setOnNegativeListener(null)
                            .create()
                            .show();
                } else {
                    executeBeforeFinish(new CallBack() {
                        @Override
                        public void call() {
                            if (isAdded()) {
                                getActivity().finish();
                            }

                        }
                    });
                }

                // Cleared so that a later save press is handled as a save.
                isBackAction = false;
            } else if (TextUtils.isEmpty(content)) {
                UtilDialog.showNormalToast(R.string.tip_content_must_not_be_empty);
            } else if (isEditNote) {
                // An existing note is re-zipped into the temp archive mUri already points at, so
                // it keeps its name.
                saveGkNote(content);
            } else {
                // 新建笔记
                View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_edit_with_check, null);
                final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
                // The default name is built from the current time; it is shown as the hint and
                // used when the field is left empty.
                String fileName = String.format(getString(R.string.gknote_name_format), Util
                        .formateTime(System.currentTimeMillis(), "yyyyMMdd_hhmmss",
                                getActivity()));
                editText.setHint(fileName);
                final TextView textView = (TextView) view.findViewById(R.id.dialog_check);

                DialogHelper dialogCreater = DialogHelper.build(getActivity())
                        .setTitle(getResources().getString(R.string.name_a_file)).setView(view);

                dialogCreater.setOnNegativeListener(null).setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        String name = editText.getText().toString();
                        // Typed names get ".gknote" appended, while the hint is used as it stands;
                        // typing notes, for example, gives notes.gknote.
                        if (TextUtils.isEmpty(name)) {
                            name = editText.getHint().toString();
                        } else {
                            name = editText.getText().toString() + ".gknote";
                        }

                        // The duplicate check asks the local database about the target folder; on
                        // a clash the dialog stays open, because auto-dismiss is off, and shows
                        // the message.
                        if (FileDataBaseManager.getInstance().fileExist(mUpFullPath + name, mMountId)) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(R.string.same_file_name_exist);
                        } else {
                            // The new archive goes into the zip cache directory under the chosen
                            // name; saveGkNote zips into it and uploads it.
                            mUri = Uri.fromFile(new File(YKUtilOffline.getZipCachePath() + name));

                            saveGkNote(content);

                            dialog.dismiss();
                        }
                    }
                }).setAutoDismiss(false);

                dialogCreater.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The positive button is looked up once the dialog is shown, so the
                        // watcher can enable and disable it.
                        final View okBtn = ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE);

                        editText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {

                                // Each edit re-checks the name. Special characters or expressions
                                // win over an invalid name for the message, any of the three
                                // disables OK, and a valid name hides the line, which also clears
                                // a shown duplicate-name warning.
                                boolean isContainSpecial = Util.isContainSpecail(s.toString());
                                boolean isContainExpression = Util.isContainExpression(s);

                                boolean isInvalidName = Util.isInvalidName(s.toString());
                                if (isContainSpecial || isContainExpression) {
                                    textView.setText(R.string
                                            .tip_name_contain_special_char);
                                } else if (isInvalidName) {
                                    textView.setText(R.string.name_invalid_file_name);
                                }

                                textView.setVisibility(isContainSpecial || isInvalidName ||
                                        isContainExpression ? View.VISIBLE : View.GONE);
                                okBtn.setEnabled(!isContainSpecial && !isContainExpression && !(isInvalidName));
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                });

                dialogCreater.create().show();
            }
        }
    }

    /**
     * 保存笔记
     */
    private void saveGkNote(final String content) {
        // Writes the HTML and zips it into mUri in the background, queues the upload, then leaves
        // for the file list; a failed step returns false, and a toast is shown instead.
        UtilDialog.showDialogLoading(getActivity(), getString(R.string.tip_is_handling), mZipTask);
        mZipTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                String target = YKUtilOffline.getZipCachePath();
                // index.html and the resource folder are the two entries packed into the archive,
                // the layout unZip reads back.
                String indexHtml = target + "index.html";
                String binPath = target + "resource";

                boolean isSuccess = UtilFile.writeFileData(indexHtml, content, "UTF-8");
                if (isSuccess) {
                    try {
                        Util.zip(new String[]{indexHtml, binPath}, mUri.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }

                    if (isSuccess) {
                        // preUploadFile queues mUri for upload into mUpFullPath on the mount;
                        // mNoteContent takes the saved text once the archive is built.
                        isSuccess = FileDataBaseManager.getInstance().preUploadFile(getActivity(),
                                mUri, mMountId, mUpFullPath, false, 0L, "");
                        mNoteContent = content;
                    }
                }

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);

                UtilDialog.dismissLoadingDialog(getActivity());
                if (isSuccess) {
                    // After a queued upload the lock is released, then the file list is refreshed
                    // and pointed at the saved file; CLEAR_TOP with SINGLE_TOP reuses an existing
                    // list activity in the task instead of stacking a new one.
                    FileDataBaseManager.getInstance().addUploadingFiles();
                    executeBeforeFinish(new CallBack() {
                        @Override
                        public void call() {
                            //跳回文件列表的界面
                            Intent intent = new Intent(getActivity(), FileListActivity.class);
                            intent.putExtra("refresh_view", true);
                            intent.putExtra("redirect_file_path", mUpFullPath +
                                    UtilFile.getFileName(getActivity(), mUri));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                                    .FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                } else {
                    UtilDialog.showTopToast(getActivity(), R.string.tip_upload_exception);
                }
            }
        }.execute();
    }

    /**
     * 有锁，网络请求解锁，之后执行callback
     *
     * @param callBack
     */
    private void executeBeforeFinish(final CallBack callBack) {
        // Runs only if this screen took the lock itself. The unlock is the same lock call, made
        // with a FileData whose lock is set to 2. When the network is unavailable (errorId 1), a
        // toast is shown and callBack is never called, so the screen stays open.
        if (isLockBeforeEdit) {
            final FileData fileData = new FileData();
            fileData.setFullpath(mUpFullPath + mEditFileName);
            fileData.setMountId(mMountId);
            fileData.setDir(0);
            fileData.setLock(2);

            UtilDialog.showDialogLoading(getActivity(), getString(R.string
                    .tip_is_handling), mLockTask);
            mLockTask = YKHttpEngine.getInstance().lock(fileData.getFullpath(),
                    fileData.getMountId(), fileData, new HttpEngine.DataListener() {
                        @Override
                        public void onReceivedData(int apiId, Object data, int errorId) {
                            UtilDialog.dismissLoadingDialog(getActivity());
                            if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                                UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                            } else {
                                BaseData file = (BaseData) data;
                                // The local row goes back to lock state 0 only on a 200 reply; any
                                // other reply that is not a network error still calls callBack, so
                                // the screen closes with the local lock state unchanged.
                                if (file != null && (file.getCode()) == 200) {
                                    FileDataBaseManager.getInstance().updateLockState(fileData
                                            .getMountId(), fileData.getFullpath(), 0);
                                }
                                callBack.call();
                            }
                        }
                    });
        } else {
            callBack.call();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the AsyncTasks stops their onPostExecute from running, so no result is
        // applied once the fragment has left its activity.
        if (mUnZipTask != null) {
            mUnZipTask.cancel(true);
        }
        if (mZipTask != null) {
            mZipTask.cancel(true);
        }
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onDownloadProgress(final int percent) {
        // Also called from the download thread, which may finish after the screen is left.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first report switches the bar from indeterminate to determinate; the value
                // set is twice the percent, for example 40 for 20 percent.
                mPB_progress.setIndeterminate(false);
                mPB_progress.setProgress(percent * 2);
            }
        });
    }

    @Override
    public void onGetFileUrl(final String fileUrl) {
        // Downloads on a background thread into the hash-keyed cache path that initData checks;
        // the task is kept so onDetach can cancel it.
        mDownloadTask = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {

                downloadByUrl(fileUrl, YKConfig.getLocalFilePath(mFileData.getFilehash()));
                return null;
            }

        }.execute();
    }

    @Override
    protected long getLimitSize() {
        // 10485760 bytes is 10 × 1024 × 1024, that is 10 MiB.
        return 10485760L;
    }

    @Override
    public void panelStateChange(SlidingUpPanelLayout.PanelState newState) {
        // Collapsing fades the bottom bar back in and, unless there is an error, shows the
        // progress area in place of the info block; the function item is hidden again.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mLl_DocActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            mLl_DocActionBottom.setVisibility(View.VISIBLE);

            if (!isError) {
                mRl_fileDetailProgress.setVisibility(View.VISIBLE);
                mLl_fileDetailInfo.setVisibility(View.GONE);
            }
            isHideMenu = true;
            getActivity().supportInvalidateOptionsMenu();

        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // Expanding fades the bar out with INVISIBLE, which keeps its layout space, and lets
            // the function item show.
            mLl_DocActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
            mLl_DocActionBottom.setVisibility(View.INVISIBLE);
            isHideMenu = false;
            getActivity().supportInvalidateOptionsMenu();
        }
    }
}
