package com.velvovik.library.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvovik.library.R;
import com.velvovik.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures (and, when the picker's settings say so, a video) of the device. Pictures are
 * selected by tapping them and handed back with the OK button (result RESULT_IMAGES, the paths in
 * EXTRA_SELECTED_IMG_PATH_LIST); a tapped video is handed back at once (RESULT_VIDEO).
 */
public class ImageGridActivity extends BaseActionBarActivity {

    public static final int RESULT_IMAGES = 1004;
    public static final int RESULT_VIDEO = 1006;
    public static final String EXTRA_SELECTED_IMG_PATH_LIST = "extra_selected_img_path_list";
    public static final String EXTRA_IS_ORIGINAL = "extra_isOriginal";
    public static final String EXTRA_VIDEO_ITEM = "extra_video_item";

    /**
     * mPaths and mIsVideo are parallel lists: index i of mIsVideo tells whether mPaths[i] is a
     * video, so both must always be added to together.
     */
    private final ArrayList<String> mPaths = new ArrayList<String>();
    private final ArrayList<Boolean> mIsVideo = new ArrayList<Boolean>();
    private ImagePicker mImagePicker;
    private GridView mGridView;
    private Button mOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImagePicker = ImagePicker.getInstance();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mGridView = new GridView(this);
        mGridView.setId(R.id.gridview);
        mGridView.setNumColumns(3);
        // Height 0 with weight 1 gives the grid all the space left over, so the button below it
        // stays on screen.
        root.addView(mGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mOkButton = new Button(this);
        mOkButton.setId(R.id.btn_ok);
        mOkButton.setText(android.R.string.ok);
        root.addView(mOkButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // All pictures come first and videos after them; each part is ordered newest first.
        load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        if (mImagePicker.isShowVideoFolder()) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }

        final GridAdapter adapter = new GridAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A video is handed back at once, and any pictures selected so far are not
                // returned.
                if (mIsVideo.get(position)) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_VIDEO_ITEM, mPaths.get(position));
                    setResult(RESULT_VIDEO, data);
                    finish();
                } else {
                    // The selection is kept in ImagePicker; redrawing shows the new border.
                    mImagePicker.toggle(mPaths.get(position));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The selection is copied into an ArrayList for the extra.
                data.putExtra(EXTRA_SELECTED_IMG_PATH_LIST, new ArrayList<String>(mImagePicker.getSelectedPaths()));
                // Always false in this screen.
                data.putExtra(EXTRA_IS_ORIGINAL, false);
                setResult(RESULT_IMAGES, data);
                finish();
            }
        });
    }

    private void load(Uri uri, boolean video) {
        // The DATA column holds the file path; DATE_ADDED DESC puts the newest items first.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped, so every grid
                // cell is a file that exists.
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                    mIsVideo.add(video);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when there is one, instead of creating a new ImageView.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
            // The height is 240 pixels, not dp; the loader below is asked for the same 240×240
            // size.
            imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = mPaths.get(position);
            if (mImagePicker.getImageLoader() != null) {
                mImagePicker.getImageLoader().displayImage(ImageGridActivity.this, path, imageView, 240, 240, 0);
            } else {
                // Without a loader, the file is shown straight from its path.
                imageView.setImageURI(Uri.fromFile(new File(path)));
            }
            boolean selected = mImagePicker.getSelectedPaths().contains(path);
            // The 8 px padding lets the blue background show as a border around a selected
            // picture.
            imageView.setPadding(selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0);
            imageView.setBackgroundColor(selected ? Color.rgb(0x21, 0x96, 0xf3) : Color.TRANSPARENT);
            imageView.setForegroundGravity(Gravity.CENTER);
            return imageView;
        }
    }
}
