/*
 * Binds FileData rows of a file browser into six row layouts: normal rows with an animated
 * drop-down action bar, upload-progress rows, cache-progress rows, a header row, check-box rows
 * for multi-select, and search rows. getItemViewType picks the layout from the search keyword, the
 * header flag, the sync state and check mode. getView inflates or recycles the layout through a
 * ViewHolder and tags clickable children with the row position, which onClick reads back to cancel
 * or retry work or to pass the click to the FileListItemListener. The list is sorted in place by a
 * persisted sort type, keeping any header first, and scrolling pauses thumbnail and progress work.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.animation.AnimationFrameLayout;
import com.velvovik.cloud.animation.AnimationItemAdapter;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.ProgressLibraryFileSyncData;
import com.velvovik.cloud.data.ProgressSyncData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.file.ProgressSyncManager;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.callback.ParamsCallBack;
import com.velvovik.library.imageutils.ImageFetcher;
import com.velvovik.library.imageutils.Utils;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The adapter registers itself as the click listener for most row children, so a single onClick
 * dispatches on the clicked view's id. Each finished row goes through the inherited getView, and
 * the inherited toggle opens and closes the drop-down panel.
 */
public class FileListAdapter extends AnimationItemAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list object, not a copy, so sortList reorders the caller's list as well.
     * A null value means an empty adapter.
     */
    private ArrayList<FileData> mList;
    private Context mContext;
    /**
     * When true, ordinary file rows use the check-box layout and the header's return text is
     * disabled.
     */
    private Boolean mIsShowCheck = false;
    private ImageFetcher mImageFetcher;

    private FileListItemListener mListener;

    private Handler mHandler;
    /**
     * Full path of a row to highlight once. getView clears it after the first matching row is
     * bound, so the highlight does not repeat when the row is rebound.
     */
    private String mHighlightItemStr;
    /**
     * Chooses how the highlighted row looks: true gives a lasting sticky background, false gives a
     * 500 ms colour flash.
     */
    private boolean isRedirect;

    /**
     * Drives progress refresh for upload and cache rows. Each such row view registers a timer task
     * once, at inflation, and later bindings call sync or stop on that same view.
     */
    private ProgressSyncManager mProgressManager;

    /**
     * Must equal the number of TYPE_ constants (0 to 5), because ListView keeps one recycling pool
     * per view type and expects each type to be below this count.
     */
    private static final int MAX_TYPE_COUNT = 6;

    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_UPLOAD = 1;
    private final static int TYPE_HEADER = 2;
    private final static int TYPE_CHECK = 3;
    private final static int TYPE_SEARCH = 4;
    private final static int TYPE_CACHE = 5;

    /**
     * Sort mode passed to sortList. It is read from YKConfig at construction and saved back to
     * YKConfig by every sortList call.
     */
    private int mSortType;

    /**
     * Sorts the supplied list right away using the saved sort type, then attaches the scroll
     * listener that pauses background work. It also gives the ImageFetcher three fallback
     * drawables, for ai, psd and other images, and creates the handler and progress manager that
     * getView uses.
     */
    public FileListAdapter(Context context, ArrayList<FileData> dataList, ListView listView, ImageFetcher imageFetcher,
                           FileListItemListener l) {
        super(listView);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSortType = YKConfig.getListSortType(context);
        mList = dataList;
        // mContext must be set before this call, because sortList saves the sort type through it.
        sortList(mSortType);
        mListView.setOnScrollListener(onScrollListener);
        mImageFetcher = imageFetcher;
        mImageFetcher.setDefaultSourceId(R.drawable.ic_ai, R.drawable.ic_psd, R.drawable.ic_img);
        mListener = l;
        mHandler = new Handler();
        mProgressManager = new ProgressSyncManager(this);
    }

    public void setIsShowCheck(Boolean show) {
        mIsShowCheck = show;
    }

    /**
     * 设置高亮item
     */
    public void setHighlightItemString(String str, boolean ispush) {
        mHighlightItemStr = str;
        isRedirect = ispush;
    }

    public ArrayList<FileData> getList() {
        return mList;
    }

    /**
     * Gathers every selected row and checks the delete right for each. The row's own permission
     * data is used when present, otherwise the mount's. The first row that fails shows a no-right
     * toast and ends the method without calling the callback, so the callback gets the full
     * selection only when every row passes. An empty selection calls back with an empty list.
     */
    public void getSelectedDatasAndAct(PropertyData mountPropertyData, final ParamsCallBack callBack) {
        ArrayList<FileData> checkedDatas = new ArrayList<FileData>();

        // Iteration and the callback both run under a lock on the list object, so other code that
        // also locks it cannot change the list in the meantime.
        synchronized (mList) {
            for (FileData fData : mList) {
                if (!fData.getSelected()) continue;

                checkedDatas.add(fData);
                PropertyData fileProperty = fData.getPermissionPropertyData();
                if (null != fileProperty) {
                    // A row with its own permission data is judged only by that data. The mount
                    // permission applies only to rows without it.
                    if (fileProperty.isFileDelete()) continue;
                    UtilDialog.showNoRightToast(mContext.getString(R.string.delete));
                } else if (mountPropertyData.isFileDelete()) {
                    continue;
                } else {
                    UtilDialog.showNoRightToast(mContext.getString(R.string.delete));
                }
                return;
            }

            callBack.callBack(checkedDatas);
        }
    }

    /**
     * Same flow as getSelectedDatasAndAct, but a move needs the delete right and a copy needs the
     * read right. For example, a selected folder with its own permission data and a non-empty
     * collection type blocks a move with its own toast even when deleting is allowed, while
     * copying it only needs read. The first failing row aborts without calling the callback.
     */
    public void getSelectedPathsAndAct(PropertyData mountPropertyData, boolean isMove, final ParamsCallBack callback) {
        synchronized (mList) {
            ArrayList<FileData> checkedPaths = new ArrayList<FileData>();
            for (FileData fData : mList) {
                if (!fData.getSelected()) continue;

                checkedPaths.add(fData);
                // check permission which the file/folder is belonged to
                PropertyData fileProperty = fData.getPermissionPropertyData();
                if (null != fileProperty) {
                    if (isMove) {
                        // The collection check comes before the delete check, so collection
                        // folders can never be moved from here.
                        if (!TextUtils.isEmpty(fileProperty.getCollectionType())) {
                            UtilDialog.showNormalToast(R.string.tip_collection_folder_can_not_move);
                        } else if (fileProperty.isFileDelete()) {
                            continue;
                        } else {
                            UtilDialog.showNoRightToast(mContext.getString(R.string.move));
                        }
                    } else {
                        if (fileProperty.isFileRead()) {
                            continue;
                        } else {
                            UtilDialog.showNoRightToast(mContext.getString(R.string.copy));
                        }
                    }
                } else if (isMove) {
                    // move file
                    if (mountPropertyData.isFileDelete()) {
                        continue;
                    } else {
                        UtilDialog.showNoRightToast(mContext.getString(R.string.move));
                    }
                } else {
                    // copy file
                    if (mountPropertyData.isFileRead()) {
                        continue;
                    } else {
                        UtilDialog.showNoRightToast(mContext.getString(R.string.copy));
                    }
                }
                return;
            }

            callback.callBack(checkedPaths);
        }
    }

    /**
     * Replaces the backing list and sorts it in place, but does not notify the view; the caller
     * has to refresh.
     */
    public void setList(ArrayList<FileData> dataList) {
        mList = dataList;
        sortList(mSortType);
    }

    /**
     * After this, getCount returns 0 and getItem returns null until setList is called again.
     */
    public void clearList() {
        mList = null;
        notifyDataSetChanged();
    }

    /**
     * The new type is saved by sortList, so it also becomes the starting order for adapters
     * created later.
     */
    public void setSortType(int sortType) {
        mSortType = sortType;
        sortList(mSortType);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return mList != null ? mList.get(arg0) : null;
    }

    public void clearSelected() {
        for (FileData fData : mList) {
            fData.setSelected(false);
        }
    }

    @Override
    public long getItemId(int arg0) {
        // Positions double as ids, so an id refers to whatever row currently sits at that index.
        return arg0;
    }

    /**
     * Binding happens in three stages: inflate or reuse the layout for the row's type, fill in the
     * type-specific state, then set the parts shared by all non-header types (name, icon, lock,
     * thumbnail). The finished row is returned through the superclass getView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);

        // A recycled view whose root id does not match the wanted type is dropped here so a fresh
        // one is inflated below. Without this step a holder built for another layout would be
        // reused and its missing fields would be null.
        convertView = checkConvertView(convertView, itemType);

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            switch (itemType) {
                case TYPE_NORMAL:
                    convertView = mInflater.inflate(R.layout.file_item_normal, null);
                    holder.mBtn_dropDown = (Button) convertView.findViewById(R.id.file_item_dropdown_btn);
                    holder.mFileView = convertView.findViewById(R.id.file_item_rl);
                    holder.mAnimationFrameLayout = (AnimationFrameLayout) convertView
                            .findViewById(R.id.animation_frame_layout);

                    holder.mShare = convertView.findViewById(R.id.file_item_drop_down_control_share);
                    holder.mDelete = convertView.findViewById(R.id.file_item_drop_down_delete);
                    holder.mStar = (Button) convertView.findViewById(R.id.file_item_drop_down_control_star);
                    holder.mMore = convertView.findViewById(R.id.file_item_drop_down_control_more);

                    holder.mLock = (ImageView) convertView.findViewById(R.id.file_item_lock);

                    holder.mLastMemberName = (TextView) convertView.findViewById(R.id.file_item_lastmembername);
                    holder.mTV_Time = (TextView) convertView.findViewById(R.id.file_item_dateline);
                    holder.mTv_Size = (TextView) convertView.findViewById(R.id.file_item_size);
                    holder.mFootOffset = convertView.findViewById(R.id.file_item_foot_offset_view);

                    holder.mAnimationFrameLayout.setListener(this);
                    holder.mFileView.setOnClickListener(this);

                    holder.mShare.setOnClickListener(this);
                    holder.mStar.setOnClickListener(this);
                    holder.mDelete.setOnClickListener(this);
                    holder.mMore.setOnClickListener(this);

                    // The listener needs the holder of this particular row view, since the
                    // button's tag gives only the position, and toggle needs both.
                    final ViewHolder clickHolder = holder;
                    holder.mBtn_dropDown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button's tag is refreshed with the current position on every
                            // bind, so the value read here follows view recycling.
                            int itemPosition = (Integer) view.getTag();
                            FileListAdapter.this.toggle(clickHolder.mAnimationFrameLayout, itemPosition);
                        }
                    });
                    break;
                case TYPE_UPLOAD:
                    convertView = mInflater.inflate(R.layout.file_item_upload, null);
                    holder.mLock = (ImageView) convertView.findViewById(R.id.file_item_lock);
                    holder.mFileView = convertView.findViewById(R.id.file_item_rl);
                    holder.mCancelCloseImg = (ImageView) convertView.findViewById(R.id.file_item_uploading_cancel_imgbtn);
                    holder.mReActionBtn = (ImageView) convertView.findViewById(R.id.file_item_uploading_reupload_imgbtn);
                    holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.file_item_uploading_progress_pb);
                    holder.mRunningState = (TextView) convertView.findViewById(R.id.file_item_uploading_state_tv);
                    holder.mCancelCloseImg.setOnClickListener(this);
                    holder.mReActionBtn.setOnClickListener(this);
                    holder.mRunningState.setOnClickListener(this);
                    holder.mFootOffset = convertView.findViewById(R.id.file_item_foot_offset_view);

                    // start progress update timer task
                    mProgressManager.createTimerTask(holder.mFileView, R.id.file_item_uploading_progress_pb, R.id.file_item_uploading_state_tv, R.id.file_item_uploading_reupload_imgbtn);
                    break;
                case TYPE_HEADER:
                    convertView = mInflater.inflate(R.layout.file_item_header, null);
                    holder.mHeadView = convertView.findViewById(R.id.file_list_return);
                    holder.mReturnText = convertView.findViewById(R.id.file_list_return_text);
                    holder.mHeadView.setOnClickListener(this);
                    break;
                case TYPE_CHECK:
                    convertView = mInflater.inflate(R.layout.file_item_check, null);
                    holder.mCB_Check = (ImageView) convertView.findViewById(R.id.file_item_check);
                    holder.mFileView = convertView.findViewById(R.id.file_item_rl);
                    holder.mLock = (ImageView) convertView.findViewById(R.id.file_item_lock);
                    holder.mLastMemberName = (TextView) convertView.findViewById(R.id.file_item_lastmembername);
                    holder.mTV_Time = (TextView) convertView.findViewById(R.id.file_item_dateline);
                    holder.mTv_Size = (TextView) convertView.findViewById(R.id.file_item_size);
                    holder.mFileView.setOnClickListener(this);
                    break;
                case TYPE_SEARCH:
                    convertView = mInflater.inflate(R.layout.search_file_item, null);
                    holder.mLastMemberName = (TextView) convertView.findViewById(R.id.file_item_lastmembername);
                    holder.mTV_Time = (TextView) convertView.findViewById(R.id.file_item_dateline);
                    holder.mTv_Size = (TextView) convertView.findViewById(R.id.file_item_size);
                    break;
                case TYPE_CACHE:
                    convertView = mInflater.inflate(R.layout.file_item_cache, null);
                    holder.mLock = (ImageView) convertView.findViewById(R.id.file_item_lock);
                    holder.mFileView = convertView.findViewById(R.id.file_item_rl);
                    holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.file_item_cache_progress_pb);
                    holder.mRunningState = (TextView) convertView.findViewById(R.id.file_item_cache_state_tv);
                    holder.mCancelCloseImg = (ImageView) convertView.findViewById(R.id.file_item_cache_cancel_imgbtn);
                    holder.mCancelCloseImg.setOnClickListener(this);
                    holder.mFootOffset = convertView.findViewById(R.id.file_item_foot_offset_view);

                    // start progress update timer task
                    mProgressManager.createTimerTask(holder.mFileView, R.id.file_item_cache_progress_pb, R.id.file_item_cache_state_tv, 0);
                    break;
            }

            // These three views exist in every layout and are looked up after the switch, so the
            // fields are set for every type, including the header.
            holder.mImgV_Pic = (ImageView) convertView.findViewById(R.id.file_item_pic);
            holder.mTV_Name = (TextView) convertView.findViewById(R.id.file_item_name);
            holder.mDivider = convertView.findViewById(R.id.item_divider);

            // The holder is stored on the root view so later recycles skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FileData data = mList.get(position);
        int count = mList.size();

        switch (itemType) {
            case TYPE_NORMAL:

                // Every clickable child carries the row position as an Integer tag, and onClick
                // and the drop-down listener depend on it; a child left without a tag would fail
                // the Integer cast there.
                holder.mBtn_dropDown.setTag(position);
                holder.mFileView.setTag(position);
                holder.mDelete.setTag(position);
                holder.mShare.setTag(position);
                holder.mStar.setTag(position);
                holder.mMore.setTag(position);
                holder.mAnimationFrameLayout.setTag(position);

                // Turned off so that taps are handled by the tagged inner views rather than by the
                // row root.
                convertView.setClickable(false);

                boolean isFavStarFile = false;
                ArrayList<Integer> favorites = data.getFavorites();
                // A favourites list containing -1 picks the starred icon for the star button; any
                // other list, or null, shows the collect icon.
                if (null != favorites && favorites.contains(-1)) {
                    isFavStarFile = true;
                }

                if (isFavStarFile) {
                    holder.mStar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_dropdown_star_normal, 0, 0, 0);
                } else {
                    holder.mStar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_dropdown_collect, 0, 0, 0);
                }

                // Compared with the full path, not the position, so the highlight survives
                // re-sorting. The field is cleared after use, so only the first bind of the
                // matching row is highlighted.
                if (mHighlightItemStr != null && mHighlightItemStr.equals(data.getFullpath())) {
                    if (isRedirect) {
                        holder.mFileView.setBackgroundResource(R.drawable.sticky_item_selector);
                    } else {
                        startAnimation(holder.mFileView);
                    }
                    mHighlightItemStr = null;
                } else {
                    holder.mFileView.setBackgroundResource(R.drawable.listview_selector);
                }

                // The last row hides its divider and shows the foot offset view. For example, with
                // 10 rows only position 9 takes this branch, and every other row gets the reverse
                // settings.
                if ((count - 1) == position) {
                    holder.mDivider.setVisibility(View.INVISIBLE);
                    holder.mFootOffset.setVisibility(View.VISIBLE);
                } else {
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mFootOffset.setVisibility(View.GONE);
                }

                // When a cached copy exists for this hash, size and name, the text and drop-down
                // button switch to the blue cached style. Both branches set every colour, so
                // recycled views never keep the previous row's style.
                if (YKUtil.isCacheFileExist(data.getFilehash(), data.getFilesize(), data.getFilename())) {
                    holder.mTV_Name.setTextColor(mContext.getResources().getColor(R.color.standard_text_blue_color));
                    holder.mLastMemberName.setTextColor(mContext.getResources().getColor(R.color.standard_text_blue_color));
                    holder.mTv_Size.setTextColor(mContext.getResources().getColor(R.color.standard_text_blue_color));
                    holder.mTV_Time.setTextColor(mContext.getResources().getColor(R.color.standard_text_blue_color));
                    holder.mBtn_dropDown.setBackgroundResource(R.drawable.yk_dropdown_btn_cache_selector);
                } else {
                    holder.mTV_Name.setTextColor(mContext.getResources().getColor(R.color.color_2));
                    holder.mLastMemberName.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    holder.mTv_Size.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    holder.mTV_Time.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    holder.mBtn_dropDown.setBackgroundResource(R.drawable.dropdown_btn_selector);
                }

                break;
            case TYPE_UPLOAD:
                holder.mFileView.setTag(position);
                holder.mCancelCloseImg.setTag(position);
                holder.mReActionBtn.setTag(position);
                holder.mRunningState.setTag(position);
                convertView.setClickable(false);

                // The tag identifies the transfer by mount id, path, hash and list type. It is
                // rebuilt on every bind because a recycled progress bar may now belong to a
                // different file.
                ProgressLibraryFileSyncData uploadingItemData = new ProgressLibraryFileSyncData(
                        data.getMountId(), data.getFullpath(), data.getFilehash(), ProgressSyncData.SyncType.UPLOAD_FILE_LIST);
                holder.mProgressBar.setTag(uploadingItemData);

                // getItemViewType sends only uploading, queued and canceling non-folder rows here,
                // so these two branches cover all upload rows.
                if ((data.getState() == DatabaseColumns.SyncStatus.UPLOADING.ordinal()
                        || data.getState() == DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal()) && data.getDir() != 1) {

                    // Disabled while the transfer is active, so tapping the row does not open the
                    // file.
                    holder.mFileView.setEnabled(false);
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    holder.mCancelCloseImg.setVisibility(View.VISIBLE);
                    holder.mReActionBtn.setVisibility(View.GONE);
                    holder.mRunningState.setVisibility(View.GONE);

                    mProgressManager.sync(holder.mFileView);

                } else if (data.getState() == DatabaseColumns.SyncStatus.UPLOAD_CANCELING.ordinal() && data.getDir() != 1) {
                    holder.mFileView.setEnabled(false);
                    mProgressManager.stop(holder.mFileView);
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.mCancelCloseImg.setVisibility(View.GONE);
                    holder.mReActionBtn.setVisibility(View.GONE);
                    holder.mRunningState.setVisibility(View.VISIBLE);
                    holder.mRunningState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.mRunningState.setText(R.string.tip_is_canceling);
                }

                if ((count - 1) == position) {
                    holder.mDivider.setVisibility(View.INVISIBLE);
                    holder.mFootOffset.setVisibility(View.VISIBLE);
                } else {
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mFootOffset.setVisibility(View.GONE);
                }

                break;
            case TYPE_HEADER:
                convertView.setClickable(false);
                holder.mHeadView.setTag(position);
                // The return text is disabled while check mode is on.
                holder.mReturnText.setEnabled(!mIsShowCheck);
                break;
            case TYPE_CHECK:
                holder.mFileView.setTag(position);
                holder.mCB_Check.setImageResource(R.drawable.checkbox_normal);

                // Rows that are uploading, queued or canceling get no visible check box.
                // getItemViewType routes most of them to the upload type, but a row can still
                // reach this case.
                if (data.getState() == DatabaseColumns.SyncStatus.UPLOADING.ordinal() ||
                        data.getState() == DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal() ||
                        data.getState() == DatabaseColumns.SyncStatus.UPLOAD_CANCELING.ordinal()) {
                    // uploading data ,only show
                    holder.mCB_Check.setVisibility(View.INVISIBLE);
                } else {
                    if (data.getSelected()) {
                        holder.mCB_Check.setImageResource(R.drawable.checkbox_checked);
                    } else {
                        holder.mCB_Check.setImageResource(R.drawable.checkbox_normal);
                    }
                }

                // Dateline is stored in seconds and multiplied by 1000 to get milliseconds for
                // formatting. Folders (dir == 1) show no size; files show the formatted size
                // followed by a comma.
                holder.mTV_Time.setText(Util.formateTime(data.getDateline() * 1000L, "yyyy-MM-dd HH:mm", mContext));
                holder.mLastMemberName.setText(data.getLastMemberName());
                holder.mTv_Size.setText(data.getDir() == 1 ? "" : Util.formatFileSize(mContext, data.getFilesize()) + ",");
                break;
            case TYPE_CACHE:
                holder.mFileView.setTag(position);
                holder.mCancelCloseImg.setTag(position);

                convertView.setClickable(false);

                // As for uploads, the tag is rebuilt on every bind, here with the cache list sync
                // type.
                ProgressLibraryFileSyncData cacheItemData = new ProgressLibraryFileSyncData(
                        data.getMountId(), data.getFullpath(), data.getFilehash(), ProgressSyncData.SyncType.CACHE_FILE_LIST);
                holder.mProgressBar.setTag(cacheItemData);

                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mRunningState.setVisibility(View.GONE);
                holder.mCancelCloseImg.setVisibility(View.VISIBLE);

                DebugFlag.logBugTracer("caching:" + data.getFilename());

                // Cache rows always show the progress bar and cancel button and ask the manager to
                // resume updates for this view.
                mProgressManager.sync(holder.mFileView);

                if ((count - 1) == position) {
                    holder.mDivider.setVisibility(View.INVISIBLE);
                    holder.mFootOffset.setVisibility(View.VISIBLE);
                } else {
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mFootOffset.setVisibility(View.GONE);
                }
                break;
        }

        // Shared binding for every type except the header. Search rows are not given position tags
        // or click listeners, so they can only be clicked through any behaviour of the row root
        // itself.
        if (itemType != TYPE_HEADER) {
            if (itemType == TYPE_SEARCH || itemType == TYPE_CHECK || itemType == TYPE_NORMAL) {
                holder.mLastMemberName.setText(data.getLastMemberName());
                holder.mTv_Size.setText(data.getDir() == 1 ? "" : Util.formatFileSize(mContext, data.getFilesize()) + ",");
                holder.mTV_Time.setText(Util.formateTime(data.getDateline() * 1000L, "yyyy-MM-dd HH:mm", mContext));
            }

            // Search layouts have no lock view, so this block skips them.
            if (itemType != TYPE_SEARCH) {
                if (data.getDir() == 1) {
                    holder.mLock.setVisibility(View.GONE);
                } else {
                    // A lock value above 0 shows the icon: 1 uses the "locked by someone else"
                    // drawable and any other positive value, for example 2, uses the "locked by
                    // me" drawable.
                    holder.mLock.setVisibility(data.getLock() > 0 ? View.VISIBLE : View.GONE);
                    holder.mLock.setImageResource(data.getLock() == 1 ? R.drawable.ic_lock_by_other : R.drawable.ic_lock_by_me);
                }
            }

            // The name goes through the inherited getHighlightString with an empty third argument.
            holder.mTV_Name.setText(getHighlightString(mContext, data.getFilename(), ""));

            // The background is cleared and the icon reset before any thumbnail load, so a
            // recycled view does not show the previous row's image.
            holder.mImgV_Pic.setBackgroundDrawable(null);
            if (data.getDir() == 1) {
                PropertyData fileProperty = data.getPermissionPropertyData();
                if (null != fileProperty) {
                    // Folders with their own permission data pick an icon by collection type
                    // ("private" or "public"); any other type, or no permission data, gets the
                    // plain folder icon.
                    if (fileProperty.getCollectionType().equals("private")) {
                        holder.mImgV_Pic.setImageResource(R.drawable.yk_ic_collection_folder);
                    } else if (fileProperty.getCollectionType().equals("public")) {
                        holder.mImgV_Pic.setImageResource(R.drawable.yk_ic_public_folder);
                    } else {
                        holder.mImgV_Pic.setImageResource(R.drawable.yk_ic_dir);
                    }
                } else {
                    holder.mImgV_Pic.setImageResource(R.drawable.yk_ic_dir);
                }
            } else {
                // The extension icon is set first so that something is shown even when no
                // thumbnail is loaded below.
                holder.mImgV_Pic.setImageResource(data.getExt(mContext));

                if (UtilFile.isImageFile(data.getFilename())) {

                    // The tag marks the image kind as 2 for ai, 1 for psd and 0 for other image
                    // files.
                    if (UtilFile.getExtension(data.getFilename()).equals("ai")) {
                        holder.mImgV_Pic.setTag(2);
                    } else if (UtilFile.getExtension(data.getFilename()).equals("psd")) {
                        holder.mImgV_Pic.setTag(1);
                    } else {
                        holder.mImgV_Pic.setTag(0);
                    }

                    // With the Wi-Fi-only thumbnail setting on, thumbnails load only on Wi-Fi;
                    // with it off they always load. In both cases files that are uploading or
                    // queued are skipped.
                    if (YKConfig.getSettingeDisplayThumbnailsInWifi(mContext)) {
                        if (Util.isNetworkWifi(mContext)) {
                            String thumbNailUrl = data.getThumbSmall();
                            if (data.getState() != DatabaseColumns.SyncStatus.UPLOADING.ordinal() && data.getState() != DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal()) {
                                mImageFetcher.loadImage(thumbNailUrl, holder.mImgV_Pic, false);
                            }
                        }
                    } else {
                        String thumbNailUrl = data.getThumbSmall();
                        if (data.getState() != DatabaseColumns.SyncStatus.UPLOADING.ordinal() && data.getState() != DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal()) {
                            mImageFetcher.loadImage(thumbNailUrl, holder.mImgV_Pic, false);
                        }
                    }
                }
            }
        }

        return super.getView(position, convertView, parent);
    }

    /**
     * Checks a recycled view's root id against the layout expected for the type and returns null
     * on a mismatch so that getView inflates again. Views for the check and search types pass
     * through without this check.
     */
    private View checkConvertView(View convertView, int itemType) {
        if (convertView != null) {
            switch (itemType) {
                case TYPE_NORMAL:
                    if (convertView.getId() != R.id.file_item_view_normal) {
                        DebugFlag.logBugTracer("check item error normal");
                        convertView = null;
                    }
                    break;
                case TYPE_UPLOAD:
                    if (convertView.getId() != R.id.file_item_view_upload) {
                        DebugFlag.logBugTracer("check item error upload");
                        convertView = null;
                    }
                    break;
                case TYPE_HEADER:
                    if (convertView.getId() != R.id.file_item_view_header) {
                        DebugFlag.logBugTracer("check item error header");
                        convertView = null;
                    }
                    break;
                case TYPE_CACHE:
                    if (convertView.getId() != R.id.file_item_view_cache) {
                        DebugFlag.logBugTracer("check item error normal");
                        convertView = null;
                    }
                    break;
            }
        }

        return convertView;
    }

    /**
     * Only acts when a listener is set. Every view routed here must carry an Integer position tag
     * set during binding. Upload cancel, upload retry, upload error text and cache cancel are
     * handled here; every other view goes to the listener.
     */
    @Override
    public void onClick(View view) {
        if (mListener != null) {
            final int position = (Integer) view.getTag();

            if (view.getId() == R.id.file_item_uploading_cancel_imgbtn) {
                // The row is read now because the list may change before the server answers; the
                // callback keeps this object rather than the position.
                final FileData data = mList.get(position);

                // The local record is cancelled and the list refreshed at once, before the server
                // is asked about the file.
                FileDataBaseManager.getInstance().cancelUploadingData(data);
                notifyDataSetChanged();

                YKHttpEngine.getInstance().getFileInfo(data.getFullpath(), data.getMountId(), "", new HttpEngine.DataListener() {

                    @Override
                    public void onReceivedData(int apiId, Object object, int errorId) {
                        // Stays true only when the server answer settles the item; every failure
                        // path sets it false so the item is put back into the upload queue below.
                        boolean isManualChangeState = true;

                        // An errorId of 1 is handled as a lost connection; the item goes back
                        // into the upload queue.
                        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                            UtilDialog.showNetDisconnectDialog();
                            isManualChangeState = false;
                        } else {  // request callback
                            if (object != null) {
                                FileData fileData = (FileData) object;

                                // A code of 200 reverts the local record and removes the pending
                                // upload entry.
                                if (fileData.getCode() == 200) {
                                    FileDataBaseManager.getInstance().revertData(data);

                                    NetManager.getInstance().deleteUploadingItem(CustomApplication.getInstance(), data.getFullpath(), data.getMountId());

                                    FileListAdapter.this.notifyDataSetChanged();
                                } else if (fileData.getErrorCode() == 40402) {    // server not exist
                                    try {
                                        FileDataBaseManager.getInstance().deleteFile(data);

                                        // The row is removed only if the same path is still at the
                                        // captured position, because the list may have been
                                        // replaced or re-sorted during the request.
                                        if (FileListAdapter.this.mList.size() > 0 && position < FileListAdapter.this.mList.size() &&
                                                data.getFullpath().equals(FileListAdapter.this.mList.get(position).getFullpath())) {
                                            FileListAdapter.this.mList.remove(position);
                                        }

                                        // If only the header row is left, it is removed too, so
                                        // the list does not show a header alone.
                                        if (FileListAdapter.this.mList.size() > 0 && FileListAdapter.this.mList.get(0).isHeader() && FileListAdapter.this.mList.size() == 1) {
                                            FileListAdapter.this.mList.remove(0);
                                        }

                                        NetManager.getInstance().deleteUploadingItem(CustomApplication.getInstance(), data.getFullpath(), data.getMountId());
                                        FileListAdapter.this.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        DebugFlag.logException(FileListAdapter.class.getSimpleName(), e.getMessage());
                                    }
                                } else {
                                    UtilDialog.showNormalToast(fileData.getErrorMsg());
                                    isManualChangeState = false;
                                }
                            } else {
                                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                                isManualChangeState = false;
                            }
                        }

                        if (!isManualChangeState) {
                            // put the item back into the upload queue
                            FileDataBaseManager.getInstance().flagUploadQueueAdded(data);
                            FileListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            } else if (view.getId() == R.id.file_item_uploading_reupload_imgbtn) {
                // The state is also set on the in-memory row so the refresh shows upload progress
                // without waiting for a reload.
                FileData data = mList.get(position);
                FileDataBaseManager.getInstance().reUploadFile(data);
                data.setState(DatabaseColumns.SyncStatus.UPLOADING.ordinal());
                notifyDataSetChanged();
            } else if (view.getId() == R.id.file_item_uploading_state_tv) {
                FileData data = mList.get(position);

                // Reads the stored upload record to show its error text, falling back to the
                // generic server-failure tip when the text is empty.
                Cursor cursor = NetManager.getInstance().getUploadingItem(CustomApplication.getInstance(), data.getFullpath(), data.getMountId(), data.getFilehash());
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // error description column
                        String errorDescription = cursor.getString(NetManager.COLUMNS_ERROR_DESCRIPTION);
                        if (!TextUtils.isEmpty(errorDescription)) {
                            UtilDialog.showNormalToast(errorDescription);
                        } else {
                            UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                        }
                    }
                }
            } else if (view.getId() == R.id.file_item_cache_cancel_imgbtn) {
                FileData data = mList.get(position);

                // The cache path is computed before the state change, from the hash and file name,
                // so the partial file can be deleted after the download entry is removed.
                String filepath = YKUtil.getFileCachePath(data.getFilehash(), data.getFilename());

                FileDataBaseManager.getInstance().updateFileState(data, DatabaseColumns.SyncStatus.SYNCED);

                // The download entry is matched by full path and the first entry of the download
                // type map.
                NetManager.getInstance().deleteSpecialItem(mContext, data.getFullpath(), Constants.DOWNLOAD_TYPE_MAP.get(0));

                Util.deleteFile(filepath);

                notifyDataSetChanged();
            } else {
                mListener.onItemClick(this, view, position);
            }
        }
    }

    /**
     * Checks run in a fixed order: an active search keyword wins for every row, then the header
     * flag, then upload states, then caching, and only then check mode. For example, a caching
     * file shown while check mode is on still gets the cache layout. Folders (dir == 1) never get
     * upload or cache layouts.
     */
    @Override
    public int getItemViewType(int position) {
        // mKeyWord comes from the superclass; any non-empty value switches the whole list, header
        // included, to the search layout.
        if (!TextUtils.isEmpty(mKeyWord)) {
            return TYPE_SEARCH;
        }

        FileData data = mList.get(position);

        if (data.isHeader()) {
            return TYPE_HEADER;
        }

        if ((data.getState() == DatabaseColumns.SyncStatus.UPLOADING.ordinal() || data.getState() == DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal()
                || data.getState() == DatabaseColumns.SyncStatus.UPLOAD_CANCELING.ordinal()) && data.getDir() != 1) {
            return TYPE_UPLOAD;
        }

        if (data.getState() == DatabaseColumns.SyncStatus.CACHING.ordinal() && data.getDir() != 1) {
            return TYPE_CACHE;
        }

        if (mIsShowCheck) {
            return TYPE_CHECK;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE_COUNT;
    }

    /**
     * Saves the type first, even for a null or empty list. A header at index 0 is taken out, the
     * rest sorted in place, and a newly created header put back at the front, so the header never
     * moves. Any other sort type leaves the order unchanged.
     */
    private void sortList(int sortType) {
        YKConfig.saveListSortType(mContext, sortType);

        if (mList == null || mList.size() <= 0) {
            return;
        }

        boolean isRemoved = false;

        if (mList.get(0).isHeader()) {
            isRemoved = true;
            mList.remove(0);
        }

        switch (sortType) {
            case Constants.FILE_SORT_TYPE_FILENAME: // by name
                FileNameComparator fileNameComparator = new FileNameComparator();
                Collections.sort(mList, fileNameComparator);
                break;
            case Constants.FILE_SORT_TYPE_DATELINE: // by date
                DatelineComparator datelineComparator = new DatelineComparator();
                Collections.sort(mList, datelineComparator);
                break;
            case Constants.FILE_SORT_TYPE_FILESIZE: // by size
                FileSizeComparator fileSizeComparator = new FileSizeComparator();
                Collections.sort(mList, fileSizeComparator);
                break;
        }

        if (isRemoved) {
            mList.add(0, FileData.createHeadData());
        }
    }

    /**
     * Rows with a larger dir value come first (folders, where dir is 1, before files), then a
     * lower first-character type, then the first-letters string in natural order. For example, a
     * folder with dir 1 sorts above a file with dir 0 whatever their names.
     */
    private class FileNameComparator implements Comparator<Object> {
        public int compare(Object arg0, Object arg1) {
            int compareResult = -1;

            FileData file1 = (FileData) arg0;
            FileData file2 = (FileData) arg1;

            if (file1.getDir() > file2.getDir()) {
                compareResult = -1;
            } else if (file1.getDir() < file2.getDir()) {
                compareResult = 1;
            } else {

                if (file1.getFirstCharacterType() < file2.getFirstCharacterType()) {
                    compareResult = -1;
                } else if (file1.getFirstCharacterType() > file2.getFirstCharacterType()) {
                    compareResult = 1;
                } else {
                    compareResult = file1.getFirstLetters().compareTo(file2.getFirstLetters());
                }
            }
            return compareResult;
        }
    }

    /**
     * Unlike the name order, rows with a larger dir value go last here. Within the same dir value,
     * larger sizes come first: a 5 MB file precedes a 2 MB file, and equal sizes fall back to
     * first-character type and first letters.
     */
    private class FileSizeComparator implements Comparator<Object> {
        public int compare(Object arg0, Object arg1) {
            int compareResult = -1;

            FileData file1 = (FileData) arg0;
            FileData file2 = (FileData) arg1;

            if (file1.getDir() > file2.getDir()) {
                compareResult = 1;

            } else if (file1.getDir() < file2.getDir()) {
                compareResult = -1;
            } else {
                if (file1.getFilesize() < file2.getFilesize()) {
                    compareResult = 1;
                } else if (file1.getFilesize() > file2.getFilesize()) {
                    compareResult = -1;
                } else {
                    if (file1.getFirstCharacterType() < file2.getFirstCharacterType()) {
                        compareResult = -1;
                    } else if (file1.getFirstCharacterType() > file2.getFirstCharacterType()) {
                        compareResult = 1;
                    } else {
                        compareResult = file1.getFirstLetters().compareTo(file2.getFirstLetters());
                    }
                }
            }
            return compareResult;
        }
    }

    /**
     * Newer dateline values come first, with no grouping of folders and files. For example,
     * dateline 200 sorts above 100; equal datelines are ordered by first-character type, then
     * first letters.
     */
    private class DatelineComparator implements Comparator<Object> {
        public int compare(Object arg0, Object arg1) {
            int compareResult = -1;

            FileData file1 = (FileData) arg0;
            FileData file2 = (FileData) arg1;

            if (file1.getDateline() > file2.getDateline()) {
                compareResult = -1;
            } else if (file1.getDateline() < file2.getDateline()) {
                compareResult = 1;
            } else {
                if (file1.getFirstCharacterType() < file2.getFirstCharacterType()) {
                    compareResult = -1;
                } else if (file1.getFirstCharacterType() > file2.getFirstCharacterType()) {
                    compareResult = 1;
                } else {
                    compareResult = file1.getFirstLetters().compareTo(file2.getFirstLetters());
                }
            }
            return compareResult;
        }
    }

    /**
     * Caches the child views of one inflated row. Each layout fills only its own fields, so fields
     * for views a layout lacks stay null, and getView reads only the ones for the type it is
     * binding.
     */
    private static class ViewHolder {
        View mFileView;
        AnimationFrameLayout mAnimationFrameLayout;
        ImageView mImgV_Pic;
        TextView mTV_Name;
        Button mBtn_dropDown;
        View mHeadView;
        View mReturnText;
        ImageView mCB_Check;

        ImageView mLock;

        TextView mLastMemberName;
        TextView mTV_Time;
        TextView mTv_Size;

        View mDelete;
        View mMore;
        View mShare;
        Button mStar;

        ProgressBar mProgressBar;
        ImageView mCancelCloseImg;
        ImageView mReActionBtn;
        TextView mRunningState;
        View mDivider;
        View mFootOffset;
    }

    public interface FileListItemListener {
        /**
         * Receives clicks on tagged row children that onClick does not handle itself; position is
         * the index into the adapter's list.
         */
        void onItemClick(FileListAdapter adapter, View convertView, final int position);
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }

        // Touch scrolling and flinging pause thumbnail loading and progress updates, but only on
        // Honeycomb and later. Any other state, such as idle, resumes both on every version.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (Utils.hasHoneycomb()) {
                    mImageFetcher.setPauseWork(true);
                    mProgressManager.setPauseAllWork(true);
                }
            } else {
                mImageFetcher.setPauseWork(false);
                mProgressManager.setPauseAllWork(false);
            }
        }
    };

    /**
     * Callback shape for scroll direction events.
     */
    public interface ListScrollEventListener {

        void onScrollDown();

        void onScrollUp();
    }

    /**
     * Shows the selected colour, then switches back to the normal selector 500 ms later on the
     * main-thread handler. If the view is recycled in the meantime, the reset still applies to the
     * same view object.
     */
    private void startAnimation(final View counterView) {
        counterView.setBackgroundColor(counterView.getResources().getColor(R.color.list_item_selected));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counterView.setBackgroundResource(R.drawable.listview_selector);
            }
        }, 500);
    }

    /**
     * The header row is never marked selected, so bulk actions over selected rows never include
     * it. A null list does nothing and does not refresh.
     */
    public void selectAll(boolean checked) {
        if (mList == null) {
            return;
        }
        for (FileData fileData : mList) {
            if (!fileData.isHeader()) {
                fileData.setSelected(checked);
            }
        }
        this.notifyDataSetChanged();
    }
}
