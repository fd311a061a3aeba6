/*
 * Previews a text or markdown file from a mount, lets the user re-decode it with another charset,
 * edit it and save it back as an upload. initData opens a cached copy keyed by file hash, or
 * requests a URL and downloads into that same cache path. openFile copies the file to an open-temp
 * path, reads its bytes in the background, resolves read/write permission and detects the charset,
 * then builds a plain-text or web view. mBuffer holds the bytes last previewed and mEncodeCode the
 * charset used to decode them, and every unsaved-change check compares the editor text against
 * that pair. Menu contents are rebuilt through supportInvalidateOptionsMenu from isInited,
 * isHideMenu, isError and isFileWrite.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.GKApplication;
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
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.exception.FileOperationException;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.EncodeHelper;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;
import com.velvovik.library.webview.WebViewCreater;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class NotePreviewFragment extends PreviewFragment implements
        OnPanelStateListener ,PreviewFragment.FileUrlListener,PreviewFragment.DownloadListener {

    private final static String TAG = "NotePreviewFragment";

    public static final String MD_FILE_EXTENSION = "md";

    /**
     * Evaluates to 262144. Edit mode is offered only when the local file length is at most this,
     * so a 300 KB file gets the too-large toast instead.
     */
    public static final int MAX_SUPPORT_LENGTH = 256 * 1024;

    /**
     * Fallback charset used when detection yields nothing, and the charset every saved text is
     * written in.
     */
    private final static String DEFAULT_ENCODE_MD = "UTF-8";

    /**
     * Asset HTML template containing the $charset and $content placeholders filled by
     * loadContentWithMDControl.
     */
    private static final String MARKDOWN_VIEWER_HTML_PATH = "markdown/index.html";

    private WebView mMD_webView;

    private EditText mET_editor;

    /**
     * Looked up from DOWNLOAD_TYPE_MAP by preview type; 0 triggers the permission lookup during
     * loading and 1 grants read permission.
     */
    private int mDataType;

    private String mFileName;

    public AsyncTask mUploadingTask;

    private Menu mMenu;

    /**
     * isHideMenu is true while the detail panel is collapsed. isInited becomes true after the
     * first load attempt, whether it succeeded or not. isPreviewOnly is fixed in initData and
     * skips the permission lookup.
     */
    private boolean isHideMenu = true, isInited = false, isPreviewOnly;

    private View mLl_DocActionBottom,mMD_ContentView;

    private TextView mTV_TextView;

    /**
     * Both are cancelled in onDetach.
     */
    private AsyncTask mDownloadTask, mLoadingContentTask;

    private Uri mUri;

    /**
     * Stays true until edit mode is entered once; after that, back and collapse check for unsaved
     * edits first.
     */
    private boolean isFirstPreview = true;

    private int mMountId;

    /**
     * mOrignalEncode keeps the raw detection result, which the auto menu item restores.
     * mEncodeCode is the charset in use and is defaulted to UTF-8 when detection returns empty.
     * mUpFullPath is the parent path used both for the permission query and as the upload target.
     */
    private String mUpFullPath, mOrignalEncode, mEncodeCode;

    /**
     * mHtmlFormat caches the markdown template after its first read. mFilepath is the open-temp
     * copy that is read, edited and uploaded.
     */
    private String mHtmlFormat = "",mFilepath;

    /**
     * Raw bytes of the content as last previewed. Leaving the editor through preview re-encodes
     * changed text into it, so later change checks compare against that text.
     */
    private byte[] mBuffer;

    /**
     * Set on the loading thread from the permission data, and false when the file is locked.
     */
    private boolean isFileWrite;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The holder layout provides the content container that the loading, preview and editor
        // views are later swapped into.
        View view = inflater.inflate(R.layout.yk_fragment_preview_view_holder, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In file detail mode the bottom action bar starts visible; panelStateChange toggles it
        // afterwards.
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
        // Snapshot taken before loading; the background load may later change isFileRead, but not
        // this flag.
        isPreviewOnly = !isFileRead;
        mDataType = Constants.DOWNLOAD_TYPE_MAP.get(mPreviewType);
        mFileName = mFileData.getFilename();
        previewActivity.setTitle(mFileName);
        // A cached copy named by file hash skips the download, and onGetFileUrl downloads into
        // this same path.
        String cacheFilePath = YKConfig.getLocalFilePath(mFileData.getFilehash());
        if (new File(cacheFilePath).exists()) {
            openFile(cacheFilePath);
        } else {
            getFileUrl();
        }
    }

    private void initLoadingView() {
        // Replaces whatever the content container holds with the loading layout until the load
        // task posts its result.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
        content.removeAllViews();
        inflater.inflate(R.layout.loading_view, content);
    }

    private void initErrorView() {
        onError(R.string.tip_download_occur_error);
    }

    private void initWebView(){
        // The view is stored in mMD_ContentView so it can be re-added after the editor replaces
        // it; -1 for width and height is MATCH_PARENT.
        mMD_ContentView = WebViewCreater.getGetWebViewViewForView(getActivity(),null);
        this.mMD_webView = (WebView)mMD_ContentView.findViewById(R.id.webview);
        RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
        content.removeAllViews();
        content.addView(mMD_ContentView, -1, -1);
    }

    private void initPlainTextView() {
        // Shares mMD_ContentView with the web view path; only one of the two is built for a file,
        // chosen by its MIME type.
        mMD_ContentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_note_plain_text, null);
        RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
        content.removeAllViews();
        content.addView(mMD_ContentView, -1, -1);
        mTV_TextView = (TextView) getView().findViewById(R.id.note_plain_text_tv);
    }

    public void initEditorView() {
        // Removing all views detaches mMD_ContentView but keeps it, so quitEditMode and preview
        // can put it back without rebuilding it.
        RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
        content.removeAllViews();
        getActivity().getLayoutInflater().inflate(R.layout.activity_note_editor, content);
        mET_editor = (EditText) getView().findViewById(R.id.md_editor_et);
    }

    /**
     * Writes the editor text to the open-temp file in UTF-8, whatever charset was used to display
     * it, then queues it for upload to mUpFullPath. The upload is queued only when the write
     * succeeded.
     */
    public void saveMDFile() {
        final String saveContent = mET_editor.getText().toString();
        // The save goes on when the screen is left meanwhile, so it holds the application context.
        final Context appContext = getActivity().getApplicationContext();
        UtilDialog.showDialogLoading(getActivity(), getString(R.string.tip_is_handling), false);

        mUploadingTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = UtilFile.writeFileData(mFilepath, saveContent, DEFAULT_ENCODE_MD);
                if (success) {
                    success = FileDataBaseManager.getInstance().preUploadFile(appContext,
                            mUri, mMountId, mUpFullPath, false, 0, "");
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    // Registered even when the fragment is already gone, so a queued upload is
                    // still counted.
                    FileDataBaseManager.getInstance().addUploadingFiles();
                }
                // Once the screen is left only the upload goes on.
                if (!isAdded()) {
                    return;
                }
                UtilDialog.dismissLoadingDialog(getActivity());
                if (success) {
                    // On success it opens the file list at the upload path plus the file's name,
                    // with the redirect flag set.
                    Intent intent = new Intent(getActivity(), FileListActivity.class);
                    intent.putExtra("fullpath", mUpFullPath + UtilFile.getFileName(getActivity(), mUri));
                    intent.putExtra("mount_id", mMountId);
                    intent.putExtra("is_redirect", true);
                    startActivity(intent);
                } else {
                    UtilDialog.showTopToast(getActivity(), R.string.tip_upload_exception);
                }
            }
        }.execute();
    }

    /**
     * Outside edit mode it finishes at once. Otherwise it decodes mBuffer with mEncodeCode and
     * compares it with the editor text, and asks for confirmation only if they differ. If decoding
     * throws, contentChanged stays false and the activity finishes without asking.
     */
    public void onBackEvent() {
        if (isFirstPreview) {
            getActivity().finish();
        } else {
            boolean contentChanged = false;
            try {
                if(!new String(mBuffer,mEncodeCode).equals(mET_editor.getText().toString())){
                    contentChanged = true;
                }else{
                    contentChanged = false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (contentChanged) {
                DialogHelper.build(getActivity()).setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.tip_content_has_change))
                        .setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        })
                        .setOnNegativeListener(null)
                        .create().show();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Same change check as onBackEvent, but a confirmed or unchanged state collapses the sliding
     * panel and leaves edit mode instead of finishing.
     */
    public void interfaceCollapse() {
        if (isFirstPreview) {
            previewActivity.setSlidingLayoutCollapse(true);
            quitEditMode();
        } else {
            boolean contentChanged = false;
            try {
                if(!new String(mBuffer,mEncodeCode).equals(mET_editor.getText().toString())){
                    contentChanged = true;
                }else{
                    contentChanged = false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (contentChanged) {
                DialogHelper.build(getActivity()).setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.tip_content_has_change))
                        .setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                previewActivity.setSlidingLayoutCollapse(true);
                                quitEditMode();
                            }
                        })
                        .setOnNegativeListener(null)
                        .create().show();
            } else {
                previewActivity.setSlidingLayoutCollapse(true);
                quitEditMode();
            }
        }
    }

    /**
     * Discards unsaved edits: the preview view is restored, the editor is reset to mBuffer decoded
     * with mEncodeCode, and that text is rendered again.
     */
    private void quitEditMode() {
        Util.hideSoftKeyBoard(getActivity(), mET_editor);
        RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
        content.removeAllViews();
        content.addView(mMD_ContentView, -1, -1);

        String editorString = null;
        try {
            editorString =new String(mBuffer,mEncodeCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (mET_editor != null) {
            mET_editor.setText(editorString);
        }
        loadContent(editorString);
    }

    /**
     * In detail mode the menu follows the panel: collapsed hides the function item, expanded shows
     * it unless an error occurred. Outside detail mode nothing is shown until loading has
     * finished.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        inflater.inflate(R.menu.yk_menu_note_preview, menu);
        if (isFileDetailMode) {
            if (isHideMenu) {
                menu.findItem(R.id.menu_btn_function).setVisible(false);
            } else {
                menu.findItem(R.id.menu_btn_function).setVisible(isError ? false : true);
                menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
                menu.findItem(R.id.menu_btn_edit).setVisible(isFileWrite && !isError);
                // Markdown files never offer the charset menu because their content is always
                // rendered as UTF-8.
                menu.findItem(R.id.menu_btn_change_code).setVisible(!isMdFile(mFilepath));
                if (!TextUtils.isEmpty(mEncodeCode)) {
                    // Checks the item matching the current charset name; any other name, such as a
                    // detected charset outside these four, checks the auto item.
                    switch (mEncodeCode) {
                        case "Unicode":
                            menu.findItem(R.id.menu_code_unicode).setChecked(true);
                            break;
                        case "UTF-8":
                            menu.findItem(R.id.menu_code_utf8).setChecked(true);
                            break;
                        case "GBK":
                            menu.findItem(R.id.menu_code_gbk).setChecked(true);
                            break;
                        case "Big5":
                            menu.findItem(R.id.menu_code_big5).setChecked(true);
                            break;
                        default:
                            menu.findItem(R.id.menu_code_auto).setChecked(true);
                            break;
                    }
                }
            }
        } else {
            if (isInited) {
                menu.findItem(R.id.menu_btn_function).setVisible(isError ? false : true);
                menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
                menu.findItem(R.id.menu_btn_change_code).setVisible(!isMdFile(mFilepath));
                if (!TextUtils.isEmpty(mEncodeCode)) {
                    switch (mEncodeCode) {
                        case "Unicode":
                            menu.findItem(R.id.menu_code_unicode).setChecked(true);
                            break;
                        case "UTF-8":
                            menu.findItem(R.id.menu_code_utf8).setChecked(true);
                            break;
                        case "GBK":
                            menu.findItem(R.id.menu_code_gbk).setChecked(true);
                            break;
                        case "Big5":
                            menu.findItem(R.id.menu_code_big5).setChecked(true);
                            break;
                        default:
                            menu.findItem(R.id.menu_code_auto).setChecked(true);
                            break;
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shared items are handled by the parent class first; the checks below add the
        // note-specific actions.
        fragmentOptionMenuItemClick(item);

        int i = item.getItemId();

        if (i == R.id.menu_btn_save) {
            saveMDFile();
        } else if (i == R.id.menu_btn_edit) {
            // The size is read from the open-temp file on disk, not from mBuffer. For example,
            // 262144 bytes is allowed and 262145 is refused.
            if(new File(mUri.getPath()).length() <= MAX_SUPPORT_LENGTH){
                // From here on, back and collapse check for unsaved edits.
                isFirstPreview = false;
                mMenu.findItem(R.id.menu_btn_preview).setVisible(true);
                mMenu.findItem(R.id.menu_btn_save).setVisible(true);
                mMenu.findItem(R.id.menu_btn_edit).setVisible(false);
                mMenu.findItem(R.id.menu_btn_change_code).setVisible(false);
                initEditorView();
                try {
                    mET_editor.setText(new String(mBuffer,mEncodeCode));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Util.showSoftKeyBoard(getActivity(), mET_editor);
            }else{
                UtilDialog.showNormalToast(R.string.tip_is_file_is_too_large);
            }
        } else if (i == R.id.menu_btn_preview) {
            mMenu.findItem(R.id.menu_btn_edit).setVisible(true);
            mMenu.findItem(R.id.menu_btn_preview).setVisible(false);
            mMenu.findItem(R.id.menu_btn_change_code).setVisible(true);
            Util.hideSoftKeyBoard(getActivity(), mET_editor);
            RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
            content.removeAllViews();
            content.addView(mMD_ContentView, -1, -1);

            String editorString = mET_editor.getText().toString();

            try {
                // The edited text replaces mBuffer only when it differs, re-encoded with the
                // current charset, so a later switch of charset decodes the edited bytes. Nothing
                // is written to disk here.
                if(!new String(mBuffer,mEncodeCode).equals(editorString)){
                    mBuffer = editorString.getBytes(Charset.forName(mEncodeCode));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            loadContent(editorString);
        }else if(i == android.R.id.home){
            onBackEvent();
            // Back is fully handled by onBackEvent, so super is not called for it.
            return true;
        } else if (i == R.id.menu_code_big5 || i == R.id.menu_code_gbk || i == R.id.menu_code_unicode || i == R.id.menu_code_utf8|| i == R.id.menu_code_auto) {
            if (item.getItemId() == R.id.menu_code_unicode) {
                mEncodeCode = "Unicode";
            } else if (item.getItemId() == R.id.menu_code_utf8) {
                mEncodeCode = "UTF-8";
            } else if (item.getItemId() == R.id.menu_code_gbk) {
                mEncodeCode = "GBK";
            } else if (item.getItemId() == R.id.menu_code_big5) {
                mEncodeCode = "Big5";
            }else if(item.getItemId() == R.id.menu_code_auto){
                // Auto restores the detection result, which the charset check in
                // onCreateOptionsMenu then maps to the matching item or to auto.
                mEncodeCode = mOrignalEncode;
            }
            item.setChecked(true);
            try {
                // The same bytes are decoded again with the new charset, so switching never
                // touches the file.
                loadContent(new String(mBuffer,mEncodeCode));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadContentWithMDControl(String content){
        // The template is read from assets only on the first markdown render and reused
        // afterwards.
        if (TextUtils.isEmpty(mHtmlFormat)) {
            mHtmlFormat = Util.getStringFromAssert(getActivity(), MARKDOWN_VIEWER_HTML_PATH, "UTF-8");
        }

        // The content is HTML-escaped before it is spliced into the template, so markup in the
        // note is inserted as text rather than parsed as page HTML.
        String replaceContent = mHtmlFormat.replace("$charset", "UTF-8").replace("$content", TextUtils.htmlEncode(content));
        // A base URL inside the markdown asset folder lets relative references in the template
        // resolve to files bundled there.
        mMD_webView.loadDataWithBaseURL("file:///android_asset/markdown/", replaceContent, "text/html", "UTF-8",null);

        // Without read permission, and when no error occurred, text selection is blocked.
        if(!isFileRead && !isError){
            disableTextSelection();
        }
    }

    private void loadNormalContent(String content){
        // Plain text goes to the TextView built by initPlainTextView; any other type is loaded
        // into the web view as raw data with that MIME type and the current charset.
        String type = GKApplication.getInstance().getFileMimeType(mFileName);
        if(type.equals("text/plain")){
            mTV_TextView.setText(content);
        }else{
            mMD_webView.loadDataWithBaseURL("file:///android_asset/ueditor/", content, type, mEncodeCode ,null);
            mMD_webView.getSettings().setSupportZoom(true);
            mMD_webView.getSettings().setDisplayZoomControls(true);
            mMD_webView.getSettings().setBuiltInZoomControls(true);
            // JavaScript stays off for the loaded file content, while zoom controls are enabled.
            mMD_webView.getSettings().setJavaScriptEnabled(false);
            mMD_webView.getSettings().setDefaultFontSize(getResources().getDimensionPixelSize(R.dimen.text_medium));
            if(!isFileRead && !isError){
                disableTextSelection();
            }
        }
    }

    private void disableTextSelection(){
        // Returning true consumes the long press, so the web view never starts its text selection.
        mMD_webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void loadContent(String content){
        // The choice depends only on the open-temp path's extension, so the same file always takes
        // the same branch.
        if(isMdFile(mFilepath)){
            loadContentWithMDControl(content);
        }else{
            loadNormalContent(content);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels pending loads so their results are not applied after the fragment is detached.
        if (mLoadingContentTask != null) {
            mLoadingContentTask.cancel(true);
        }
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    private boolean isMdFile(String uri) {
        // The extension comparison ignores case, so notes.MD also counts as markdown.
        return UtilFile.getExtension(uri).toLowerCase().equals(MD_FILE_EXTENSION);
    }

    @Override
    public void openFile(final String localPath) {
        // Also called from the download thread, which may finish after the screen is left.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initLoadingView();
                // The cached download is copied to an open-temp path named from hash and file
                // name, and all reading, editing and saving use that copy.
                String openPath = YKConfig.getOpenTempPath(mFileData.getFilehash(), mFileData.getFilename());
                try {
                    YKUtil.copyToOpenTempPath(openPath,mFileData.getFilehash(),mFileData.getFilesize());
                } catch (FileOperationException e) {
                    // A failed copy is only logged; reading from openPath then continues and
                    // yields the error view if it finds no data.
                    DebugFlag.logException(TAG,"copy open temp exception:"+e.getMessage());
                }
                mFilepath = openPath;
                mUri = Uri.parse("file://" + mFilepath);
                mLoadingContentTask = new AsyncTask<Void, Void, byte[]>() {
                    @Override
                    protected byte[] doInBackground(Void... params) {

                        byte[] datas = null;

                        if(isPreviewOnly){
                              //do nothing
                        }else{
                            // For type 0, permission comes from the local database entry when
                            // present; otherwise the file info and list permission are fetched
                            // from the server, and any failure returns null, which shows the error
                            // view.
                            if (mDataType == 0) {
                                CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(mMountId);
                                FileData data = FileDataBaseManager.getInstance().getFileByHash(mMountId, mFileData.getUuidHash());
                                if (data == null) {
                                    data = YKHttpEngine.getInstance().getFileInfoByHash(mFileData.getUuidHash(), mMountId);
                                    if (data == null || data.getCode() != 200) {
                                        return datas;
                                    }

                                    // A lock value of 1 removes write permission even when the
                                    // granted permissions allow writing.
                                    boolean canEditWithLock = data.getLock() != 1;
                                    RedirectData redirectData = YKHttpEngine.getInstance().getPermissionOfList(mMountId, mUpFullPath);
                                    if (redirectData == null || redirectData.getCode() != 200) {
                                        return datas;
                                    }

                                    // Permission on the path overrides the mount's defaults; the
                                    // mount is used only when no path-level data came back.
                                    if (redirectData.getPropertyData() != null) {
                                        isFileWrite = (redirectData.getPropertyData().isFileWrite() && canEditWithLock);
                                        isFileRead = redirectData.getPropertyData().isFileRead();
                                    } else {
                                        isFileWrite = (mount.getPropertyData().isFileWrite() && canEditWithLock);
                                        isFileRead = mount.getPropertyData().isFileRead();
                                    }

                                } else {
                                    boolean canEditWithLock = data.getLock() != 1;
                                    if (data.getPermissionPropertyData() != null) {
                                        isFileWrite = (data.getPermissionPropertyData().isFileWrite() && canEditWithLock);
                                        isFileRead = data.getPermissionPropertyData().isFileRead();
                                    } else {
                                        isFileWrite = (mount.getPropertyData().isFileWrite() && canEditWithLock);
                                        isFileRead = mount.getPropertyData().isFileRead();
                                    }
                                }
                            } else if (mDataType == 1) {
                                isFileRead = true;
                            }
                        }

                        datas = UtilFile.readFileData(mFilepath);
                        // The raw result is kept in mOrignalEncode before the UTF-8 fallback, so
                        // auto can restore exactly what detection reported.
                        mEncodeCode = EncodeHelper.getEncoding(datas);
                        mOrignalEncode = mEncodeCode;
                        if(TextUtils.isEmpty(mEncodeCode)){
                            mEncodeCode = DEFAULT_ENCODE_MD;
                        }

                        return datas;
                    }

                    @Override
                    protected void onPostExecute(byte[] s) {
                        super.onPostExecute(s);

                        if(s == null){
                            initErrorView();
                        }else{
                            mBuffer = s;

                            String type = GKApplication.getInstance().getFileMimeType(mFileName);
                            // The view chosen here must match the branch taken in
                            // loadNormalContent, since that method writes to mTV_TextView or
                            // mMD_webView accordingly.
                            if(type.equals("text/plain")){
                                initPlainTextView();
                            }else{
                                initWebView();
                            }

                            try {
                                loadContent(new String(mBuffer,mEncodeCode));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // A watermark is added when the permission lookup denied read access
                            // and no error occurred.
                            if(!isFileRead && !isError){
                                addWaterMarkByMountId(mMountId);
                            }
                        }

                        // Set on both the success and error paths, so the menu is rebuilt once
                        // loading ends either way.
                        isInited = true;
                        getActivity().supportInvalidateOptionsMenu();
                    }
                }.execute();
            }
        });
    }

    @Override
    public void onDownloadProgress(final int progress) {
        // Also called from the download thread, which may finish after the screen is left.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first progress report switches the bar from indeterminate to determinate.
                mPB_progress.setIndeterminate(false);
                mPB_progress.setProgress(progress*2);
            }
        });
    }

    @Override
    public void onGetFileUrl(final String url) {
        mDownloadTask = new AsyncTask<Void,Void,Object>(){
            @Override
            protected Object doInBackground(Void... params) {
                // Runs on a background thread and stores the file under the same hash-based path
                // initData checks, so later opens skip the download.
                downloadByUrl(url, YKConfig.getLocalFilePath(mFileData.getFilehash()));
                return null;
            }
        }.execute();
    }

    @Override
    protected long getLimitSize() {
        // Evaluates to 10485760.
        return 10*1024*1024;
    }

    @Override
    public void panelStateChange(SlidingUpPanelLayout.PanelState state) {
        // Collapsed shows the bottom action bar, and the progress area unless an error occurred,
        // and hides the menu. Expanded does the reverse and shows the file info. Any other panel
        // state changes nothing.
        if (state == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mLl_DocActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            mLl_DocActionBottom.setVisibility(View.VISIBLE);
            if (!isError) {
                mRl_fileDetailProgress.setVisibility(View.VISIBLE);
                mLl_fileDetailInfo.setVisibility(View.GONE);
            }
            isHideMenu = true;
            getActivity().supportInvalidateOptionsMenu();
        } else if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLl_DocActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
            mLl_DocActionBottom.setVisibility(View.INVISIBLE);
            mRl_fileDetailProgress.setVisibility(View.GONE);
            mLl_fileDetailInfo.setVisibility(View.VISIBLE);
            isHideMenu = false;
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // No note-specific click handling; every click is handled by the parent class.
        super.onClick(v);
    }
}
