/*
 * Lets the user pick several photos from the device's external image store and returns their file
 * paths to the caller. The launch arguments built by initParam set how many more photos may be
 * chosen. loadImages then fills the shared imageItems list, newest first, along with a parallel
 * isCheckedList of flags. The grid adapter draws each cell from these two lists, and the checkbox
 * click handler keeps the flags, the ordered reportList of chosen paths and the Done button's text
 * and enabled state in step. Done returns reportList with RESULT_OK, while the close icon or the
 * title returns RESULT_CANCELED.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MutiPhotoSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps media id to its ImageItem only while loadImages runs, so thumbnail rows can find their
     * image; it is set to null before that method returns.
     */
    private static SparseArray<ImageItem> tempArray;
    public static final String IMAGE_COUNTS = "IMAGE_COUNTS";
    public static final String IMAGE_ID = "IMAGE_ID";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String IMAGE_POSITION = "IMAGE_POSITION";
    /**
     * Holds one flag per entry of imageItems at the same index; loadImages clears and refills both
     * together, and getView and the click handler index them by grid position.
     */
    ArrayList<Boolean> isCheckedList = new ArrayList<Boolean>();
    /**
     * Holds how many more photos may be checked, or -1 for no limit; getParam sets it from the
     * launch extras.
     */
    int maxCount;
    /**
     * Static, and overwritten by getParam on every launch; it reads -1 when the caller gave no
     * maxSize.
     */
    private static int MAX_PHOTO_COUNT = 9;
    private TextView tf_common_top_banner_tv1;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    /**
     * Holds the chosen image paths in the order they were checked; Done returns this list itself.
     */
    private ArrayList<String> reportList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_photo_select);
        // The order matters: getParam sets maxCount, and findView binds the views that initView
        // then configures and wires up.
        getParam();
        findView();
        initView();
    }


    /**
     * Builds the launch extras that getParam reads: maxSize is the overall cap (-1 for none) and
     * size is how many photos the caller already holds, so maxSize 9 with size 3 leaves 6 free
     * slots.
     */
    public static Bundle initParam(int maxSize, int size) {
        Bundle b = new Bundle();
        b.putInt("maxSize", maxSize);
        b.putInt("size", size);
        return b;
    }

    private void getParam() {
        if (getIntent() != null) {
            MAX_PHOTO_COUNT = getIntent().getIntExtra("maxSize", -1);
            // -1 表示不限制最大范围
            if (MAX_PHOTO_COUNT != -1) {
                // The remaining slots are the cap minus the photos already held, e.g. 9 - 3 = 6; a
                // missing size extra counts as 0.
                maxCount = MAX_PHOTO_COUNT - getIntent().getIntExtra("size", 0);
            } else {
                maxCount = -1;
            }

        }
    }

    private void findView() {
        gv_activity_muti_photo_select = (GridView) findViewById(R.id.gv_activity_muti_photo_select);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

    }

    private void initView() {
        tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done));
        // Done starts disabled and grey; the checkbox handler enables it once at least one photo
        // is checked.
        tf_common_top_banner_tv1.setEnabled(false);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_public_blueclose);
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_title.setText("图片");
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        // loadImages must fill imageItems before the adapter is built, because the adapter keeps a
        // reference to that same list.
        loadImages();
        myPhotoAdapter = new myPhotoAdapter(imageItems);
        gv_activity_muti_photo_select.setAdapter(myPhotoAdapter);
        // Pauses image loading while the grid scrolls or flings, so only cells that come to rest
        // start loading.
        gv_activity_muti_photo_select.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        gv_activity_muti_photo_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> urlList = new ArrayList<>();
                // Tapping a cell outside its checkbox previews just that photo: its path becomes a
                // decoded file URI in a one-element list, opened at index 0.
                urlList.add(Uri.decode(Uri.fromFile(new File(imageItems.get(position).getImagePath()))
                        .toString()));
                startActivity(new Intent(MutiPhotoSelectActivity.this, ImagePagerActivity.class).putExtras(ImagePagerActivity.initParam("", urlList, 0)));
            }
        });
        tf_common_title.setOnClickListener(this);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        tf_common_top_banner_tv1.setPadding((int) Util.dip2px(getApplicationContext(), 5), (int) Util.dip2px(getApplicationContext(), 5), (int) Util.dip2px(getApplicationContext(), 5), (int) Util.dip2px(getApplicationContext(), 5));
    }


    private GridView gv_activity_muti_photo_select;

    /**
     * Queries the external image store, newest modified first, and keeps images of at least 10 KB.
     * Each kept image is recorded in imageItems, isCheckedList and tempArray at once, so the three
     * stay aligned. Meanwhile it builds an IN clause over the kept ids, runs a second query on the
     * thumbnails table with it, and attaches each thumbnail path to its item through tempArray.
     * Any earlier list contents and check flags are discarded first.
     */
    private void loadImages() {

        ContentResolver contentResolver = getContentResolver();
        imageItems.clear();
        isCheckedList.clear();
        tempArray = new SparseArray<>();
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION};
        String where = "";
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED
                + " desc";
        // Starts the selection for the thumbnail query; each kept id is appended with a comma,
        // e.g. ids 12 and 34 give the column name followed by " in ( 12,34,".
        StringBuilder inImageIds = new StringBuilder(
                MediaStore.Images.Thumbnails.IMAGE_ID);
        inImageIds.append(" in ( ");
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where,
                null, sortOrder);
        if (cursor.moveToFirst()) {
            do {
                int imageId = cursor.getInt(
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String imagePath = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                // Integer division by 1024 means a file needs at least 10240 bytes to be kept;
                // File.length returns 0 for a missing file, so such rows are dropped too.
                if ((new File(imagePath)).length() / 1024 >= 10) {
                    int orientation = cursor
                            .getInt(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                    ImageItem imageItem = new ImageItem(imageId, imagePath, orientation);
                    imageItems.add(imageItem);
                    isCheckedList.add(false);
                    // Keyed by media id so the thumbnail query below can find this item without
                    // scanning the list.
                    tempArray.put(imageId, imageItem);
                    inImageIds.append(imageId).append(",");
                }
            } while (cursor.moveToNext());
        }
        // 没有图片时 in 子句为空，不再查询缩略图
        if (imageItems.isEmpty()) {
            tempArray = null;
            return;
        }
        // Drops the trailing comma and closes the list, giving " in ( 12,34 ) " for the example
        // above.
        inImageIds.deleteCharAt(inImageIds.length() - 1);
        inImageIds.append(" ) ");
        String[] microthumbnailProjection = {
                MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.IMAGE_ID};
        cursor = contentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                microthumbnailProjection,
                inImageIds.toString(),
                null, null);
        /**
         * 将缩略图路径设置到tempArray中对应的图片项
         */
        if (cursor.moveToFirst()) {
            do {
                int imageId = cursor.getInt(
                        cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                String thumnbailPath = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                ImageItem imageItem = tempArray.get(imageId);
                // Only items found in tempArray receive a thumbnail path; an image with no
                // thumbnail row keeps a null thumbnail path.
                if (null != imageItem) {
                    imageItem.setThumnbailPath(thumnbailPath);
                }
            } while (cursor.moveToNext());
        }
        tempArray = null;
    }


    /**
     * Groups the views of one grid cell; getView builds a new holder for each cell it inflates.
     */
    private class ViewHolder {
        public ImageView iv;
        public ImageView ivCheck;
        public ImageView iv_item_activity_community_create_set_cover_alpha;
        public RelativeLayout rl;
    }


    /**
     * Static, so every instance of this activity shares it; loadImages clears it at the start of
     * each load.
     */
    private static ArrayList<ImageItem> imageItems = new ArrayList<>();
    private myPhotoAdapter myPhotoAdapter;

    /**
     * Represents one media-store image: its id, file path, the store's orientation value and its
     * thumbnail path, which stays null until the thumbnail query finds a match.
     */
    private class ImageItem {
        private int imageId;
        private String imagePath;
        private int imageOritation;
        private String thumnbailPath;

        public ImageItem(int imageId, String imagePath, int imageOritation) {
            setImageId(imageId);
            setImagePath(imagePath);
            setImageOritation(imageOritation);
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(final int imageId) {
            this.imageId = imageId;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(final String imagePath) {
            this.imagePath = imagePath;
        }

        public int getImageOritation() {
            return imageOritation;
        }

        public void setImageOritation(final int imageOritation) {
            this.imageOritation = imageOritation;
        }

        public String getThumnbailPath() {
            return thumnbailPath;
        }

        public void setThumnbailPath(final String thumnbailPath) {
            this.thumnbailPath = thumnbailPath;
        }
    }

    /**
     * Sizes the grid from the list it is given but reads paths from imageItems; initView passes in
     * that same list, so both refer to the same entries.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<ImageItem> images;

        public myPhotoAdapter(ArrayList<ImageItem> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(MutiPhotoSelectActivity.this, R.layout.item_activity_community_create_set_cover, null);
            ViewHolder holder = new ViewHolder();
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl_item_activity_community_create_set_cover);
            holder.iv = ((ImageView) (view.findViewById(R.id.iv_item_activity_community_create_set_cover)));
            holder.ivCheck = (ImageView) view.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
            holder.iv_item_activity_community_create_set_cover_alpha = (ImageView) view.findViewById(R.id.iv_item_activity_community_create_set_cover_alpha);
            holder.ivCheck.setVisibility(View.VISIBLE);
            // The image view is tagged with the same decoded URI string it is asked to display.
            holder.iv.setTag(Uri.decode(Uri.fromFile(new File(imageItems.get(position).getImagePath()))
                    .toString()));
            BaseApplication.displayImageByImageLoader(Uri.decode(Uri.fromFile(new File(imageItems.get(position).getImagePath()))
                    .toString()), holder.iv);
            // The pixel value for 200dp is halved, giving each cell a height of about 100dp across
            // the full column width.
            holder.rl.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Util.dip2px(MutiPhotoSelectActivity.this, 200) / 2));
            if (isCheckedList.get(position)) {
                holder.ivCheck.setImageResource(R.mipmap.checkbox_checked);
                holder.iv_item_activity_community_create_set_cover_alpha.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.checkbox_normal);
                holder.iv_item_activity_community_create_set_cover_alpha.setVisibility(View.GONE);
            }
            holder.ivCheck.setTag(R.id.iv_item_activity_community_create_set_cover_status, position);
            holder.ivCheck.setTag(R.id.iv_item_activity_community_create_set_cover_alpha, holder.iv_item_activity_community_create_set_cover_alpha);
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the position and overlay stored as tags when the cell was drawn.
                    int checkPosition = (int) v.getTag(R.id.iv_item_activity_community_create_set_cover_status);
                    ImageView imageView = (ImageView) v.getTag(R.id.iv_item_activity_community_create_set_cover_alpha);
                    if (isCheckedList.get(checkPosition)) {
                        isCheckedList.set(checkPosition, false);
                        // Unchecking removes the first matching path from reportList, so the
                        // remaining paths keep their check order.
                        reportList.remove(imageItems.get(checkPosition).getImagePath());
                        ((ImageView) v).setImageResource(R.mipmap.checkbox_normal);
                        imageView.setVisibility(View.GONE);
                    } else {
                        // With a limit, a new check is refused once the checked count reaches
                        // maxCount: with maxCount 6 and 6 checked, a toast names 6 and the flag
                        // stays false. With maxCount -1, every check succeeds.
                        if (maxCount > -1) {
                            if (getCheckedCount() >= maxCount) {
                                ToastUtil.showToast(MutiPhotoSelectActivity.this, getString(R.string.activity_muti_photo_select_max_number_part1) + maxCount + getString(R.string.activity_muti_photo_select_max_number_part2), 1);
                            } else {
                                reportList.add(imageItems.get(checkPosition).getImagePath());
                                isCheckedList.set(checkPosition, true);
                                ((ImageView) v).setImageResource(R.mipmap.checkbox_checked);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            isCheckedList.set(checkPosition, true);
                            reportList.add(imageItems.get(checkPosition).getImagePath());
                            ((ImageView) v).setImageResource(R.mipmap.checkbox_checked);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The Done button is refreshed from the flag count after every toggle. It is
                    // enabled and shows e.g. "(2/6)" with a limit or "(2)" without; with nothing
                    // checked it returns to disabled with the plain label.
                    if (getCheckedCount() > 0) {
                        tf_common_top_banner_tv1.setEnabled(true);
                        tf_common_top_banner_tv1.setBackgroundResource(R.drawable.selector_button_bg);
                        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                        if (maxCount > -1) {
                            tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done) + "(" + getCheckedCount() + "/" + maxCount + ")");
                        } else {
                            tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done) + "(" + getCheckedCount() + ")");
                        }
                    } else {
                        tf_common_top_banner_tv1.setEnabled(false);
                        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                        tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done));
                    }
                    // Setting a background resource can replace the view's padding with the
                    // drawable's own, so the 5dp padding is applied again.
                    tf_common_top_banner_tv1.setPadding((int) Util.dip2px(getApplicationContext(), 5), (int) Util.dip2px(getApplicationContext(), 5), (int) Util.dip2px(getApplicationContext(), 5), (int) Util.dip2px(getApplicationContext(), 5));
                }
            });
            return view;
        }
    }

    /**
     * Counts the true flags in a full pass over isCheckedList; this matches reportList's size,
     * because the click handler always changes a flag and the path list together.
     */
    private int getCheckedCount() {
        int count = 0;
        for (Boolean anIsCheckedList : isCheckedList) {
            if (anIsCheckedList) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns reportList itself, in the order the photos were checked.
     */
    private ArrayList<String> getCheckedPathList() {
        return reportList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
            case R.id.tf_common_title:
                // Back and title both cancel: the caller gets RESULT_CANCELED with an empty
                // Intent.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Returns the chosen paths under the key CODE_MUTI_PHOTO_SELECT; this runs only
                // with at least one photo checked, since the button is disabled otherwise and a
                // disabled view gets no clicks.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("CODE_MUTI_PHOTO_SELECT", getCheckedPathList()));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are reported in onResume and onPause under the same name, so
        // each analytics visit pairs up.
        MobclickAgent.onPageStart("MutiPhotoSelectActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MutiPhotoSelectActivity");
    }
}
