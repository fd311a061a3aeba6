/*
 * Shows a stored document as a PDF, inside a sliding detail panel or full screen, with a strip of
 * page thumbnails along the bottom. initData first checks for a local PDF; if none exists, it
 * downloads one through the base class, which hands the result back via openFile. Every open goes
 * through openPDFFile on the UI thread, which builds two MuPDF cores on the same file: one feeds
 * the page reader, the other renders thumbnails. setThumbList, setEachPageX and setThumbList(int)
 * then lay out the strip and a highlighted thumbnail that tracks the current page. Download
 * callbacks reach the views through a main-looper handler.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.fileinterface.OnPanelStateListener;
import com.velvovik.cloud.net.PreviewHelper;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.UtilFile;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.lang.ref.WeakReference;

public class DocPreviewFragment extends PreviewFragment implements View.OnClickListener, FilePicker.FilePickerSupport,
        OnPanelStateListener, PreviewFragment.DownloadListener {
    //连接超时时间
    public static final int SOCKET_TIME_OUT = 1000 * 20;
    public static final int MAX_PAGE_SIZE = 1000;
    public static final float MAX_ZOOM_SIZE = 3.0f;
    private static final String LOG_TAG = "PreviewFragment";
    //状态
    public SlidingUpPanelLayout.PanelState panelState = SlidingUpPanelLayout.PanelState.COLLAPSED;
    /**
     * Container of the thumbnail strip; show/hideThumbList slide it in and out, and in file-detail
     * mode it stays hidden until the panel expands.
     */
    private FrameLayout mFl_Cover;
    /**
     * Set by MSG_CONVERT_START; while true, onPause schedules MSG_CLOSE_SOCKET after
     * SOCKET_TIME_OUT milliseconds (20 s).
     */
    private boolean isSocketConnecting;

    private LinearLayout mLl_ThumbList;
    /**
     * Enlarged thumbnail of the current page, moved along the strip with setX to mark the
     * position.
     */
    private ImageView scrollableView;
    /**
     * Document core used by the reader view; destroyCores releases it and sets it to null, and the
     * reader callbacks check for that.
     */
    private MuPDFCore mCore;
    /**
     * Second core on the same file, used only to render thumbnails through thumbOfFirstPage.
     */
    private MuPDFThumb mCoreThumb;
    /**
     * Page last chosen by touching the strip; the touch handler clamps it to 0..pdfPageCount-1,
     * and rotation uses it to place the highlight again.
     */
    private int page;
    MuPDFPageAdapter muPDFPageAdapter;
    private MuPDFReaderView mDocView;
    private int pdfPageCount;
    /**
     * Width used when the highlight thumbnail is re-rendered; setEachPageX sets it equal to item.
     */
    private float itemWidth;
    private Toast mToast;
    /**
     * Width of one thumbnail cell: (screen side − 8 × 10) / 10, e.g. (1080 − 80) / 10 = 100 for a
     * 1080-pixel side.
     */
    private float item;
    private float itemMargin = 8;
    /**
     * X position of the highlight for each page index, filled by setEachPageX with one entry per
     * page.
     */
    private float[] itemsXArr;
    /**
     * Left offset of the strip, chosen so the visible cells are centred on screen.
     */
    private float itemsX;
    /**
     * Horizontal distance per page; touch x is divided by it to find a page index.
     */
    private float singItemX;
    /**
     * Extra pixels added to the highlight's size beyond the thumbnail bitmap, so it frames a
     * slightly larger area than a strip cell.
     */
    private int expandWidth = 14;
    private int expandHeight = 20;
    //缩略图是否显示
    private boolean isThumbListVisible = true;
    private boolean isTopBarVisible = true;
    private PreviewHelper mPreviewHelper;
    private View mLl_DocActionBottom;
    //Handler
    private static final int MSG_CONVERT_START = 0;
    private static final int MSG_DOWNLOAD_ERROR = 4;
    private static final int MSG_UPDATE_PROGRESS = 5;
    private static final int MSG_CLOSE_SOCKET = 6;
    /**
     * Lets download callbacks, which run off the UI thread, touch the views on the main looper.
     */
    private final Handler mHandler = new MyHandler(this);
    //是否正常隐藏菜单
    private boolean isHideMenu = true;

    /**
     * Holds the fragment only weakly, so a queued message does not keep a detached fragment
     * reachable; messages that arrive after it has been collected are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DocPreviewFragment> mActivity;

        public MyHandler(DocPreviewFragment application) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(application);
        }

        @Override
        public void handleMessage(Message msg) {
            DocPreviewFragment activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_CONVERT_START:
                        activity.isSocketConnecting = true;
                        break;
                    case MSG_DOWNLOAD_ERROR:
                        activity.onError(R.string.tip_preview_file_download_failed);
                        break;
                    case MSG_UPDATE_PROGRESS:
                        // mPB_progress and mPb_fileDetailProgress belong to the base class; the
                        // detail-mode bar is updated only when it exists.
                        activity.mPB_progress.setIndeterminate(false);
                        activity.mPB_progress.setProgress(msg.arg1);
                        if (activity.mPb_fileDetailProgress != null) {
                            activity.mPb_fileDetailProgress.setIndeterminate(false);
                            activity.mPb_fileDetailProgress.setProgress(msg.arg1);
                        }
                        break;
                }

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yk_fragment_preview_view_holder, container, false);
        View maskView = view.findViewById(R.id.preview_mask);
        // Partly transparent mask over the preview area.
        maskView.setAlpha(0.7f);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //如果是文件详情进入
        if (isFileDetailMode) {
            mFl_Cover.setVisibility(View.INVISIBLE);
            mLl_DocActionBottom.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View viewHolder) {
        scrollableView = (ImageView) viewHolder.findViewById(R.id.preview_scrollable_view);
        mLl_ThumbList = (LinearLayout) viewHolder.findViewById(R.id.preview_thumb_ll);
        mFl_Cover = (FrameLayout) viewHolder.findViewById(R.id.preview_convert_list_fl);
        mLl_DocActionBottom = viewHolder.findViewById(R.id.file_detail_action_bottom_ll);
    }

    /**
     * Clears isError so a retry starts fresh, then asks PreviewHelper for a download URL on its
     * own thread.
     */
    protected void initData() {
        isError = false;
        String fileName = mFileData.getFilename();
        mPreviewHelper = new PreviewHelper(fileName, mFileData.getFilehash(), mFileData.getMountId());
        mPreviewHelper.getPreviewDownloadUrlAsync(new PreviewHelper.PreviewUrlListener() {
            @Override
            public boolean onPrepareInThread() {
                // Returns initPreview's flag, which is true only when no local PDF was found and
                // opened.
                return initPreview();
            }

            @Override
            public void onGetUrlInThread(String downloadUrl) {
                // Downloads to the same PDF path that initPreview checks, so the next visit opens
                // that file directly.
                downloadByUrl(downloadUrl, YKConfig.getPdfFilePath(mFileData.getFilehash()));
            }

            @Override
            public void onError(String errorMessage) {
                DocPreviewFragment.this.onError(errorMessage);
            }
        });
    }

    @Override
    public void openFile(String path) {
        openPDFFile(path);
    }

    @Override
    protected void onDownloadError() {
        // Posted as a message so the error is shown from the main looper even when the download
        // thread reports it.
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
    }

    @Override
    public void onDownloadProgress(int progress) {
        // The progress value travels in arg1 and MyHandler applies it to both progress bars.
        Message message = new Message();
        message.what = MSG_UPDATE_PROGRESS;
        message.arg1 = progress + 100;
        mHandler.sendMessage(message);
    }

    @Override
    protected long getLimitSize() {
        return 104857600L;
    }

    /**
     * Looks for a local copy in a fixed order. For a file named "pdf" by extension, the cached
     * original is opened as is; otherwise, or when that copy is missing, the converted PDF path is
     * tried. For example, "a.docx" with no converted PDF returns true, which means a download is
     * needed, while "a.pdf" with a cached copy opens it and returns false.
     */
    private boolean initPreview() {
        boolean isDownLoad = false;
        if (UtilFile.getExtension(mFileData.getFilename()).equals("pdf")) {
            String cacheFilePath = YKConfig.getLocalFilePath(mFileData.getFilehash());
            if (new File(cacheFilePath).exists()) {
                openPDFFile(cacheFilePath);
                return isDownLoad;
            }
        }
        String localFilePath = YKConfig.getPdfFilePath(mFileData.getFilehash());
        if (new File(localFilePath).exists()) {
            openPDFFile(localFilePath);
        } else {
            isDownLoad = true;
        }
        return isDownLoad;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.yk_menu_doc_preview, menu);
        // In detail mode the function button is hidden while the panel is collapsed; when expanded
        // it shows, and "save to library" is hidden instead.
        if (isFileDetailMode) {
            if (isHideMenu) {
                menu.findItem(R.id.menu_btn_function).setVisible(false);
            } else {
                menu.findItem(R.id.menu_btn_function).setVisible(true);
                menu.findItem(R.id.menu_btn_save_to_library).setVisible(false);
            }

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        fragmentOptionMenuItemClick(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void performPickFor(FilePicker filePicker) {

    }

    /**
     * Toggles the action bar and low-profile system UI together, and records the result in
     * isTopBarVisible; the background colour switches with it. Hosts that are not an
     * AppCompatActivity with an action bar are left unchanged.
     */
    public void onMainViewSingleTap() {
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                isTopBarVisible = false;
                mDocView.setBackgroundColor(getResources().getColor(R.color.color_0));
                setDivideLineVisible(false);
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                isTopBarVisible = true;
                mDocView.setBackgroundColor(getResources().getColor(R.color.activity_base_color));
                setDivideLineVisible(true);
            }
        }
    }

    /**
     * May be called from PreviewHelper's worker thread through initPreview, so all view and core
     * work is posted to the UI thread. The fragment must still be added, because getActivity and
     * getView are used.
     */
    private void openPDFFile(final String path) {
        if (!isAdded()) {
            return;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DebugFlag.logInfo(LOG_TAG, "local path:" + path);
        previewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFileDetailMode) {
                    mFl_Cover.setVisibility(View.VISIBLE);
                }
                // Encrypted caches are decrypted into a temporary PDF, and that copy is opened;
                // plain files are opened where they are.
                String openPath = CacheEncryptHelper.getInstance().isEncryptedFile(path) ? YKConfig.getOpenTempPdfPath(mFileData.getFilehash()) : path;
                if (CacheEncryptHelper.getInstance().isEncryptedFile(path)) {
                    try {
                        CacheEncryptHelper.getInstance().decrypt(new File(path), new File(openPath));
                    } catch (Exception e) {
                        onError(e.getMessage());
                    }
                }
                // Releases any previously opened document before replacing both cores.
                destroyCores();
                try {
                    mCore = new MuPDFCore(getActivity(), openPath);
                    mCoreThumb = new MuPDFThumb(getActivity(), openPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A document with zero pages drops both cores, so no reader view or strip is built
                // for it.
                if (mCore != null && mCore.countPages() == 0) {
                    destroyCores();
                }
                if (mCore == null || mCore.countPages() == 0 || mCore.countPages() == -1) {
                    DebugFlag.logInfo(LOG_TAG, "Document Not Opening");
                }
                if (mCore != null) {
                    mDocView = new MuPDFReaderView(getActivity()) {
                        @Override
                        protected void onMoveToChild(int i) {
                            if (mCore == null)
                                return;
                            super.onMoveToChild(i);
                            Bitmap bitmap = mCoreThumb.thumbOfFirstPage(itemWidth, -1, i);
                            if (bitmap != null) {
                                scrollableView.setImageBitmap(bitmap);
                                scrollableView.setX(itemsXArr[i]);
                                if (mToast == null) {
                                    mToast = Toast.makeText(getActivity(), i + 1 + "/" + mCore.countPages(), Toast.LENGTH_SHORT);
                                } else {
                                    mToast.setText(i + 1 + "/" + mCore.countPages());
                                }
                                mToast.show();
                            }
                        }

                        @Override
                        protected void onTapMainDocArea() {
                            // In detail mode, taps only act while the panel is expanded; otherwise
                            // they toggle the strip and the top bar together.
                            if (isFileDetailMode) {
                                if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                                    if (!isThumbListVisible) {
                                        showThumbList();
                                    } else {
                                        hideThumbList();
                                    }
                                    onMainViewSingleTap();
                                }
                            } else {
                                if (!isThumbListVisible) {
                                    showThumbList();
                                } else {
                                    hideThumbList();
                                }
                                onMainViewSingleTap();
                            }
                        }

                        @Override
                        protected void onDocMotion() {
                            if (isFileDetailMode) {
                                if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                                    hideThumbList();
                                    if (isTopBarVisible) {
                                        onMainViewSingleTap();
                                    }
                                }
                            } else {
                                hideThumbList();
                                if (isTopBarVisible) {
                                    onMainViewSingleTap();
                                }
                            }
                        }
                    };
                    muPDFPageAdapter = new MuPDFPageAdapter(getActivity(), new FilePicker.FilePickerSupport() {
                        @Override
                        public void performPickFor(FilePicker filePicker) {

                        }
                    }, mCore);

                    mDocView.setAdapter(muPDFPageAdapter);

                    // Clears the container so that only the newly built reader view is inside it.
                    RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
                    content.removeAllViews();
                    content.addView(mDocView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    setThumbList();
                }

            }
        });

    }

    /**
     * Sizes cells from the display. In portrait the width is split into 10 cells; in landscape the
     * height is split into 10 cells but 16 slots are laid out. Example: 1920×1080 landscape gives
     * item = (1080 − 80) / 10 = 100 with 16 slots, the same cell size as 1080 wide in portrait.
     */
    private void setThumbList() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        pdfPageCount = mCore.countPages();
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            item = (height - itemMargin * MAX_SIZE_PORTRAIT) / (float) MAX_SIZE_PORTRAIT;
            setEachPageX(width, MAX_SIZE_LANDSCAPE);
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            item = (width - itemMargin * MAX_SIZE_PORTRAIT) / (float) MAX_SIZE_PORTRAIT;
            setEachPageX(width, MAX_SIZE_PORTRAIT);

        }
        // The first page's thumbnail sizes the highlight (bitmap plus 14 by 20 pixels) and places
        // it on slot 0.
        Bitmap bitmap = mCoreThumb.thumbOfFirstPage(item, -1, 0);
        if (bitmap != null) {
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(w + expandWidth, h + expandHeight, Gravity.CENTER_VERTICAL);
            scrollableView.setLayoutParams(layoutParams2);
            scrollableView.setImageBitmap(bitmap);
            scrollableView.setX(itemsXArr[0]);
            mLl_ThumbList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Maps a touch to a page, e.g. itemsX = 40, singItemX = 100, x = 345 gives
                        // (345 − 40) / 100 = 3, shown as "4/N". Out-of-range touches only clamp
                        // page, without moving the highlight.
                        int page = (int) ((event.getX() - itemsX) / singItemX);
                        if (page >= 0 && page < pdfPageCount) {
                            DocPreviewFragment.this.page = page;
                            scrollableView.setX(itemsXArr[page]);
                            if (mToast == null) {
                                mToast = Toast.makeText(getActivity(), DocPreviewFragment.this.page + 1 + "/" + pdfPageCount, Toast.LENGTH_SHORT);
                            } else {
                                mToast.setText(DocPreviewFragment.this.page + 1 + "/" + pdfPageCount);
                            }
                            mToast.show();
                        } else if (page >= pdfPageCount) {
                            DocPreviewFragment.this.page = pdfPageCount - 1;
                        } else {
                            DocPreviewFragment.this.page = 0;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release the highlight snaps to a slot, its image comes from the page
                        // recorded during the move, and the reader jumps to the released index,
                        // clamped to the page range.
                        int i = (int) ((event.getX() - itemsX) / singItemX);
                        if (i > pdfPageCount) {
                            scrollableView.setX(itemsXArr[pdfPageCount - 1]);
                        } else if (i <= 0) {
                            scrollableView.setX(itemsXArr[0]);
                        } else if (i >= 0 && i < pdfPageCount) {
                            scrollableView.setX(itemsXArr[i]);
                        }
                        scrollableView.setImageBitmap(mCoreThumb.thumbOfFirstPage(itemWidth, -1, page));
                        if (i >= mCore.countPages()) {
                            mDocView.setDisplayedViewIndex(mCore.countPages() - 1);
                        } else if (i < 0) {
                            mDocView.setDisplayedViewIndex(0);
                        } else {
                            mDocView.setDisplayedViewIndex(i);
                        }
                    }
                    // Consumes every event, so the strip keeps receiving the move and up events of
                    // the same gesture.
                    return true;
                }
            });
        }
    }

    /**
     * The flag check keeps repeated calls from restarting the animation. The strip slides up from
     * its own height to its laid-out position over 200 ms and becomes visible as the animation
     * starts.
     */
    private void showThumbList() {
        if (isThumbListVisible)
            return;
        isThumbListVisible = true;
        Animation anim = new TranslateAnimation(0f, 0f, mFl_Cover.getHeight(), 0f);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFl_Cover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFl_Cover.startAnimation(anim);
    }

    private void hideThumbList() {
        if (!isThumbListVisible)
            return;
        isThumbListVisible = false;
        // A TranslateAnimation only moves the drawing, not the layout, so the strip is made
        // INVISIBLE when the slide ends.
        Animation anim = new TranslateAnimation(0f, 0f, 0f, mFl_Cover.getHeight());
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFl_Cover.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFl_Cover.startAnimation(anim);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout is redone only for documents with more than one page. item is not recomputed:
        // setThumbList takes it from the height in landscape and the width in portrait, which
        // gives the same cell size when the display simply swaps its sides.
        super.onConfigurationChanged(newConfig);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        if (pdfPageCount > 1) {
            if (pdfPageCount < MAX_SIZE_PORTRAIT) {
                itemsX = (width - (item + itemMargin) * pdfPageCount) / 2f;
            } else {
                itemsX = (width - (item + itemMargin) * MAX_SIZE_PORTRAIT) / 2f;
            }

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // setEachPageX rebuilds the positions for the new width, and the highlight returns
                // to page, or to the last page if page is past the end.
                setEachPageX(width, MAX_SIZE_LANDSCAPE);
                if (itemsXArr.length >= 0) {
                    if (page < pdfPageCount) {
                        scrollableView.setX(itemsXArr[page]);
                    } else {
                        scrollableView.setX(itemsXArr[pdfPageCount - 1]);
                    }
                }
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setEachPageX(width, MAX_SIZE_PORTRAIT);
                if (itemsXArr.length >= 0) {
                    if (page < pdfPageCount) {
                        scrollableView.setX(itemsXArr[page]);
                    } else {
                        scrollableView.setX(itemsXArr[pdfPageCount - 1]);
                    }
                }
            }
        }
    }

    /**
     * Number of thumbnail slots shown in portrait.
     */
    private static final int MAX_SIZE_PORTRAIT = 10;

    /**
     * Number of thumbnail slots shown in landscape.
     */
    private static final int MAX_SIZE_LANDSCAPE = 16;

    /**
     * Computes the highlight positions, then rebuilds the strip. With up to MAX_SIZE pages each
     * page has its own cell, spaced item + margin apart and shifted left by expandWidth / 2 (7) to
     * centre the larger frame. Example: width 1080, item 100, 5 pages gives itemsX = (1080 − 540)
     * / 2 = 270 and positions 263, 371, 479, and so on.
     */
    private void setEachPageX(int width, int MAX_SIZE) {
        itemWidth = item;
        if (pdfPageCount < MAX_SIZE) {
            itemsX = (width - (item + itemMargin) * pdfPageCount) / 2f;
        } else {
            itemsX = (width - (item + itemMargin) * MAX_SIZE) / 2f;
        }
        itemsXArr = new float[pdfPageCount];
        int length = itemsXArr.length;
        if (pdfPageCount <= MAX_SIZE) {
            singItemX = item;
            for (int i = 0; i < length; i++) {
                float x = itemsX + (item + itemMargin) * i - expandWidth / 2;
                if (x < 0) {
                    x = 0;
                }
                itemsXArr[i] = x;
            }
        } else {
            // With more pages than slots, the pages share the strip's width. Example: 50 pages,
            // width 1080, item 100, itemsX = 0 gives singItemX = (1080 − 100) / 50 = 19.6, so page
            // 10 sits at 196 − 7 = 189.
            singItemX = (width - itemsX * 2 - item) / pdfPageCount;
            for (int i = 0; i < pdfPageCount; i++) {
                float x = itemsX + singItemX * i - expandWidth / 2;
                if (x < 0) {
                    x = 0;
                }
                // Positions past the right limit, and always the last page, are pinned to width −
                // itemsX − item − 14, so the highlight stays inside the strip (966 in the example
                // above).
                if (x > width - itemsX - item - expandWidth || i == pdfPageCount - 1) {
                    itemsXArr[i] = width - itemsX - item - expandWidth;
                } else {
                    itemsXArr[i] = x;
                }
            }
        }
        setThumbList(MAX_SIZE);
    }

    /**
     * Rebuilds the strip from scratch on each call. Thumbnails that fail to render (null) are
     * skipped, so the strip can hold fewer views than slots.
     */
    private void setThumbList(int MAX_SIZE) {
        if (mLl_ThumbList.getChildCount() > 0) {
            mLl_ThumbList.removeAllViews();
        }
        if (pdfPageCount <= MAX_SIZE) {
            for (int i = 0; i < pdfPageCount; i++) {

                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) item, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, (int) itemMargin, 0);
                Bitmap bitmap = mCoreThumb.thumbOfFirstPage(item, -1, i);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    mLl_ThumbList.addView(imageView, layoutParams);
                }

            }
        } else {
            // Samples every showSize-th page, and the last slot always shows the final page.
            // Example: 50 pages and 10 slots give showSize 5, so slots show pages 0, 5, …, 40 and
            // then 49.
            int showSize = pdfPageCount / (MAX_SIZE);

            int[] thumbArr = new int[MAX_SIZE];

            for (int i = 0; i < MAX_SIZE; i++) {
                if (0 + showSize * i <= pdfPageCount && i != MAX_SIZE - 1) {
                    thumbArr[i] = 0 + showSize * i;
                } else {
                    thumbArr[i] = pdfPageCount - 1;
                }
            }

            for (int i = 0; i < MAX_SIZE; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) item, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, (int) itemMargin, 0);
                Bitmap bitmap = mCoreThumb.thumbOfFirstPage(item, -1, thumbArr[i]);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    mLl_ThumbList.addView(imageView, layoutParams);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Collapsed: the bottom actions and the progress row (unless an error occurred) are shown, the
     * strip is hidden, and the top bar is restored. Expanded: the reverse, with file info shown.
     * Each branch refreshes the reader and rebuilds the options menu through isHideMenu; other
     * panel states are ignored.
     */
    @Override
    public void panelStateChange(SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mLl_DocActionBottom.setVisibility(View.VISIBLE);
            mFl_Cover.setVisibility(View.INVISIBLE);
            if (!isError) {
                mRl_fileDetailProgress.setVisibility(View.VISIBLE);
                mLl_fileDetailInfo.setVisibility(View.GONE);
            }
            panelState = newState;
            setSystemUiVisible();
            if (mDocView != null) {
                mDocView.refresh(true);
            }
            isHideMenu = true;
            getActivity().supportInvalidateOptionsMenu();
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLl_DocActionBottom.setVisibility(View.INVISIBLE);
            mFl_Cover.setVisibility(View.VISIBLE);
            mRl_fileDetailProgress.setVisibility(View.GONE);
            mLl_fileDetailInfo.setVisibility(View.VISIBLE);
            panelState = newState;
            if (mDocView != null) {
                mDocView.refresh(true);
            }
            isHideMenu = false;
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        super.onDestroy();
        // Cancels the URL task and drops all queued message types, so no pending callback reaches
        // the detached fragment; the cores are then released.
        if (mFileUrlTask != null) {
            mFileUrlTask.cancel(true);
        }
        mHandler.removeMessages(MSG_CONVERT_START);
        mHandler.removeMessages(MSG_DOWNLOAD_ERROR);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.removeMessages(MSG_CLOSE_SOCKET);
        isStop = true;
        destroyCores();
    }

    /**
     * Nulls each core after destroying it, so repeated calls do nothing and the reader callbacks
     * see a null core.
     */
    private void destroyCores() {
        if (mCore != null) {
            mCore.onDestroy();
            mCore = null;
        }
        if (mCoreThumb != null) {
            mCoreThumb.onDestroy();
            mCoreThumb = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isSocketConnecting) {
            // The delayed message is removed in onDetach along with the other message types.
            mHandler.sendEmptyMessageDelayed(MSG_CLOSE_SOCKET, SOCKET_TIME_OUT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any page-number toast still queued once the fragment is no longer visible.
        if (mToast != null)
            mToast.cancel();
    }

    /**
     * Brings back the action bar and system UI if a tap had hidden them, so a collapsed panel
     * always shows the bar.
     */
    private void setSystemUiVisible() {
        if (!isAdded()) {
            return;
        }
        if (!((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            mDocView.setBackgroundColor(getResources().getColor(R.color.activity_base_color));
        }
    }

    /**
     * Opens its own core on the same file, so thumbnails are rendered without using the reader's
     * core.
     */
    class MuPDFThumb extends MuPDFCore {

        public MuPDFThumb(Context cx, String filename) throws Exception {
            super(cx, filename);
        }

        /**
         * Renders page i scaled to width w. Passing h = −1 makes zoom2 negative, so the
         * width-based zoom wins. Example: a 612×792 page at w = 100 gives zoom ≈ 0.163 and a
         * 100×129 bitmap. It returns null when either side truncates to 0.
         */
        public Bitmap thumbOfFirstPage(float w, int h, int i) {
            float mSourceScale;
            float zoom;
            PointF pageSize = getPageSize(i);
            float pageSizeX = pageSize.x;
            float pageSizeY = pageSize.y;
            Bitmap bmp;
            zoom = w / pageSizeX;
            float zoom2 = h / pageSizeY;
            mSourceScale = Math.max(zoom, zoom2);
            Point viewSize = new Point((int) (pageSizeX * mSourceScale), (int) (pageSizeY * mSourceScale));
            if (viewSize.x > 0 && viewSize.y > 0) {
                bmp = Bitmap.createBitmap(viewSize.x, viewSize.y, Bitmap.Config.ARGB_8888);
                drawPage(bmp, i, viewSize.x, viewSize.y, 0, 0, viewSize.x, viewSize.y, new Cookie());
                return bmp;
            } else {
                return null;
            }
        }
    }
}
