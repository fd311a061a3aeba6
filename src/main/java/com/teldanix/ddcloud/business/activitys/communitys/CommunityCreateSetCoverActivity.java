/*
 * Lets the user pick a community cover, either from a grid of server-provided default images or
 * from a photo on the device, and returns the chosen image URL as the Intent extra "url" with
 * result code 0. The default list is fetched once in initView and held in two parallel lists of
 * URLs and check flags. The adapter reads both lists, and a cell tap rewrites the flags so at most
 * one is true. A device photo goes through the picker activity, then CompressAsyncTask decodes it
 * off the UI thread and savePic writes a JPEG, fetches an upload token and uploads the file. The
 * upload's completion callback deletes the local copy and, on success, finishes with the built
 * URL.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.MutiPhotoSelectActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.DemoUtils;
import com.teldanix.ddcloud.business.common.MD5;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_query_default_img;
import com.teldanix.ddcloud.business.data.network.api.Api_query_qiniu_token;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityCreateSetCoverActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_activity_community_create_set_cover_from_storage;
    private GridView rcv_activity_community_create_set_cover;

    /**
     * Request code for the photo picker; onActivityResult matches it to start compression.
     */
    public static final int CODE_MUTI_PHOTO_SELECT = 1;
    /**
     * When non-null, savePic writes into this file instead of a new random-named one;
     * onActivityResult resets it to null before each compression run.
     */
    private File tempFile;
    /**
     * Path segment under the app folder in external storage, used by getPath.
     */
    public static final String UPLOAD_FLODER = "upload";


    /**
     * Default cover URLs in the order the server lists them. Index i here pairs with index i of
     * tempGroupCheckList, and both lists are cleared and refilled together so their sizes stay
     * equal.
     */
    private ArrayList<String> tempGroupList = new ArrayList<>();
    /**
     * Selection flag for each grid cell. The cell tap handler keeps at most one flag true, and the
     * Done button returns the URL at the first true index.
     */
    private ArrayList<Boolean> tempGroupCheckList = new ArrayList<>();
    MyRecyclerAdapter createAdapter;
    private ImageView tf_common_back;
    private TextView tf_common_title,tf_common_top_banner_tv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_create_set_cover);
        // findView must run first, because initView dereferences every view it looks up.
        findView();
        initView();
    }

    private void findView() {
        this.tf_common_back = (ImageView)this.findViewById(R.id.tf_common_back);
        this.tf_common_title = (TextView)this.findViewById(R.id.tf_common_title);
        this.tf_common_top_banner_tv1 = (TextView)this.findViewById(R.id.tf_common_top_banner_tv1);
        this.rcv_activity_community_create_set_cover = (GridView)this.findViewById(R.id.rcv_activity_community_create_set_cover);
        this.tv_activity_community_create_set_cover_from_storage = (TextView)this.findViewById(R.id.tv_activity_community_create_set_cover_from_storage);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        this.tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_title.setText("设置封面");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

        this.tf_common_top_banner_tv1.setOnClickListener(this);
        tv_activity_community_create_set_cover_from_storage.setOnClickListener(this);
        this.findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);



        // The adapter starts empty and reads the two lists directly, so calling
        // notifyDataSetChanged after the response is enough to fill the grid.
        createAdapter = new MyRecyclerAdapter();
        rcv_activity_community_create_set_cover.setAdapter(createAdapter);

        new Api_query_default_img(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object hsm) {
                // Both lists are cleared before the refill, so a repeated response replaces the
                // grid rather than appending duplicates.
                tempGroupList.clear();
                tempGroupCheckList.clear();
                try {
                    JSONObject hsmJson = new JSONObject(hsm.toString());
                    // Expects a body shaped like {"defaultImageList":[{"imageUrl":...},...]}, and
                    // every entry starts unselected.
                    JSONArray hsmJson2 = hsmJson.optJSONArray("defaultImageList");

                    for(int i = 0;i<hsmJson2.length();i++){
                        tempGroupList.add(hsmJson2.getJSONObject(i).optString("imageUrl"));
                        tempGroupCheckList.add(false);
                    }
                    createAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // If parsing fails partway, the lists keep only the entries added so far and
                    // the grid is not notified.
                    e.printStackTrace();
                }
            }

            // On failure the grid stays empty, and a cover can still be chosen from storage.
            @Override
            public void onFail(int errorno, String msg) {

            }

            @Override
            public void onTokenTimeOut(boolean isTokenTimeOut) {

            }
        }).excute();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Returns the first selected URL; since taps keep a single flag true, this is the
                // one the user picked.
                for(int i = 0;i<tempGroupCheckList.size();i++){
                    if(tempGroupCheckList.get(i)){
                        Intent intent = new Intent();
                        intent.putExtra("url",tempGroupList.get(i));
                        // Result code 0 is the value CommunityEditCoverAndNameActivity switches on
                        // to read the "url" extra.
                        setResult(0, intent);
                        finish();
                        return;
                    }
                }
                // Reached when no flag is true, including when the default list is empty or failed
                // to load.
                ToastUtil.showToast(this,"请选择封面");
                break;
            case R.id.tv_activity_community_create_set_cover_from_storage:
                Intent intent = new Intent(this, MutiPhotoSelectActivity.class);
                intent.putExtras(MutiPhotoSelectActivity.initParam(1, 0));
                // The picker returns its chosen paths to onActivityResult under
                // CODE_MUTI_PHOTO_SELECT.
                startActivityForResult(intent, CODE_MUTI_PHOTO_SELECT);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end calls use the same page name, so each onResume is paired with the next
        // onPause.
        MobclickAgent.onPageStart("CommunityCreateSetCoverActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityCreateSetCoverActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick only shows a toast; no compression or upload starts.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplication(), "取消",
                    Toast.LENGTH_LONG).show();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_MUTI_PHOTO_SELECT:
                        ShowProgress();
                        // With tempFile cleared, savePic creates a new UUID-named file for every
                        // decoded bitmap.
                        tempFile = null;
                        // The picker puts its selected file paths in an array extra keyed
                        // "CODE_MUTI_PHOTO_SELECT".
                        ArrayList<String> list = data.getExtras().getStringArrayList("CODE_MUTI_PHOTO_SELECT");
                        CompressAsyncTask cat = new CompressAsyncTask(this, list);
                        // The argument reaches doInBackground as params, which the task does not
                        // read.
                        cat.execute(1000);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * @ClassName: CompressAsyncTask
     * @Description: 压缩异步任务
     */
    private class CompressAsyncTask extends AsyncTask<Integer, Integer, String> {
        /**
         * File paths to decode, in the order the picker returned them.
         */
        ArrayList<String> list;
        /**
         * Set when decoding throws; onPostExecute reads it on the UI thread to show the error.
         */
        boolean bIsException = false;
        /**
         * Decoded bitmaps, filled in the background and consumed in onPostExecute.
         */
        ArrayList<Bitmap> list_bitmap;

        private BaseActivity activity;

        public CompressAsyncTask(BaseActivity activity, ArrayList<String> list) {
            this.activity = activity;
            this.list = list;
            list_bitmap = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Decoding stops at the first failing path, but bitmaps decoded before it stay in
                // list_bitmap and are still saved and uploaded in onPostExecute.
                for(String s:list){
                    list_bitmap.add(compressFileToBitmap(s));
                }
            } catch (Exception e) {
                bIsException = true;
                HideProgress();
                e.printStackTrace();
                ToastUtil.showToast(CommunityCreateSetCoverActivity.this, "图片不可用，请重新选取！", 0);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String ret) {
            // Runs on the UI thread. Each bitmap is written and its upload started, and each
            // successful upload calls finish on this screen.
            for(Bitmap b:list_bitmap){
                savePic(b, true);
            }
            if(bIsException){
                HideProgress();
                ToastUtil.showToast(CommunityCreateSetCoverActivity.this, "图片不可用，请重新选取！", 0);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int value = progress[0];
        }
    }


    String uploadFileName ;
    private class MyRecyclerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tempGroupList.size();
        }

        @Override
        public Object getItem(int i) {
            return tempGroupList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new cell view is inflated on every call and convertView is not reused, so no state
            // carries over between positions.
            convertView = View.inflate(CommunityCreateSetCoverActivity.this,R.layout.item_activity_community_create_set_cover,null);
            final ViewHolder holder = new ViewHolder();
            holder.iv_item_activity_community_create_set_cover = (ImageView)convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
            holder.iv_item_activity_community_create_set_cover_status = (ImageView)convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
            holder.iv_item_activity_community_create_set_cover_alpha = (ImageView)convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_alpha);
            // Example: if getScreenInfo(true, …) returns 1080 and dip2px(…, 2) returns 6, the cell
            // is 1080/3−6 = 354 wide and 1080*8/30−6 = 282 high, giving three cells per row.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) (Util.getScreenInfo(true, CommunityCreateSetCoverActivity.this)/3 - Util
                    .dip2px(CommunityCreateSetCoverActivity.this, 2)), (int) (Util.getScreenInfo(true, CommunityCreateSetCoverActivity.this)*8/30 - Util
                    .dip2px(CommunityCreateSetCoverActivity.this, 2)));
            convertView.setLayoutParams(lp);
            convertView.setPadding(3,3,3,3);
            holder.iv_item_activity_community_create_set_cover.setTag(tempGroupList.get(i));
            BaseApplication.displayImageByImageLoader(tempGroupList.get(i),holder.iv_item_activity_community_create_set_cover);
            // The status and alpha overlays show only on the selected cell.
            if(tempGroupCheckList.get(i)){
                holder.iv_item_activity_community_create_set_cover_status.setVisibility(View.VISIBLE);
                holder.iv_item_activity_community_create_set_cover_alpha.setVisibility(View.VISIBLE);
            }else {
                holder.iv_item_activity_community_create_set_cover_status.setVisibility(View.GONE);
                holder.iv_item_activity_community_create_set_cover_alpha.setVisibility(View.GONE);
            }
            // Replaces the URL tag set above. The click listener casts this tag to Integer to
            // recover the cell's position.
            holder.iv_item_activity_community_create_set_cover.setTag(i);
            holder.iv_item_activity_community_create_set_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer)v.getTag();
                    // Clears every flag before setting the tapped one, so selection is
                    // single-choice and tapping a selected cell keeps it selected.
                    for(int i = 0;i<tempGroupCheckList.size();i++){
                        tempGroupCheckList.set(i,false);
                    }
                    tempGroupCheckList.set(index,true);
                    // Redraws all cells so the old selection's overlays disappear.
                    createAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }



        class ViewHolder {
            ImageView iv_item_activity_community_create_set_cover,iv_item_activity_community_create_set_cover_status,iv_item_activity_community_create_set_cover_alpha;
        }

    }


    /**
     * 将图片转化为Bitmap形式
     *
     * @param fullpath 图片完整路径
     * @return Bitmap
     * @throws Exception
     */
    public Bitmap compressFileToBitmap(String fullpath) throws Exception {
        Bitmap bmp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置成了true,不占用内存，只获取bitmap宽高
        options.inJustDecodeBounds = true;
        // This first pass decodes no pixels; it only fills outWidth and outHeight.
        BitmapFactory.decodeFile(fullpath, options);
        options.inJustDecodeBounds = false; // 这里一定要将其设置回false，因为之前我们将其设置成了true
        // The sample size is the larger of the two integer ratios against 1960 high by 1080 wide.
        // Example: a 4000×3000 image gives 4000/1960 → 2 and 3000/1080 → 2, so be is 2. A
        // 1500×1000 image gives 0 and 0, so be becomes 1.
        int beHeight = (int) (options.outHeight / 1960.f);
        int beWidth = (int) (options.outWidth / 1080.f);
        int be;
        if (beHeight > beWidth) {
            be = beHeight;
        } else {
            be = beWidth;
        }
        if (be <= 0) {
            be = 1;
        }
        // The decoder treats inSampleSize as a power of two and rounds other values down.
        options.inSampleSize = be;
        bmp = BitmapFactory.decodeFile(fullpath, options);
        // Rotates the decoded bitmap by the angle DemoUtils.getBitmapDegree reads for this file,
        // so the image is upright before it is saved.
        bmp = DemoUtils.rotateBitmapByDegree(bmp, DemoUtils.getBitmapDegree(fullpath));
        return bmp;
    }



    /**
     * Writes b as a JPEG in the account folder, then starts the token request and upload
     * asynchronously. It returns the local absolute path once the request has started, or "" when
     * storage is unusable or the write throws; isNeedDelete is not read.
     */
    public String savePic(Bitmap b, boolean isNeedDelete) {
        FileOutputStream fos = null;
        try {
            String randomStr = UUID.randomUUID().toString() + ".png";
            String path = getPath();
            // Without usable storage, progress is hidden and nothing is written or uploaded.
            if (path == null) {
                HideProgress();
                return "";
            }
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            final File f;

            // 优先使用临时文件
            if (tempFile != null) {
                f = tempFile;
            } else {
                // A UUID name keeps each save distinct; it carries a ".png" suffix although the
                // content is JPEG.
                f = new File(getPath(), randomStr);
            }

            // 删除已存在的文件
            if (f.exists()) {
                f.delete();
            }
            fos = new FileOutputStream(f);
            // 默认压缩比压缩图片
            int options = 90;
            // 缓存
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Finds the quality by trial in memory. Example: if quality 90 gives 600 KB, the loop
            // compresses at 90 again and drops to 80. If 80 then gives 400 KB, the loop exits with
            // options at 70, and the file is written at 70. An output under 500 KB at 90 skips the
            // loop.
            b.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            while (baos.toByteArray().length / 1024 >= 500) {
                // 重置baos即清空baos
                baos.reset();
                //这里压缩options%，把压缩后的数据存放到baos中
                b.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;// 每次都减少10
            }
            if (fos != null) {
                // 按最终压缩比保存图片
                b.compress(Bitmap.CompressFormat.JPEG, options, fos);
                fos.flush();
                fos.close();
            }


            // The upload needs a token from the server, so the file is uploaded only after this
            // request succeeds.
            new Api_query_qiniu_token(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object hsm) {
                    try {
                        JSONObject hsmJson = new JSONObject(hsm.toString());
                        String qiniuToken = hsmJson.optString("uploadToken");
                        // The extension passed is the suffix from the last dot, so "x.png" gives
                        // ".png". The returned name is kept in the field for the completion
                        // callback to build the URL.
                        uploadFileName =
                                BaseApplication.uploadFile2QINIU(qiniuToken,
                                        f,
                                        f.getName().substring(f.getName().lastIndexOf("."),f.getName().length()),
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                // The local copy is removed in the completion callback,
                                                // and the screen is closed only when info reports success.
                                                // The URL is built from uploadFileName, the value
                                                // returned when the upload started.
                                                f.delete();
                                                HideProgress();
                                                if (info == null || !info.isOK()) {
                                                    return;
                                                }
                                                Intent intent = new Intent();
                                                intent.putExtra("url","http://covers.example/" + uploadFileName);
                                                setResult(0,intent);
                                                finish();
                                            }
                                        });
                    } catch (Exception e) {
                        // Any failure while parsing the token or starting the upload hides
                        // progress and leaves the screen open with the local file in place.
                        HideProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorno, String msg) {
                    // A failed token request only hides progress; the written file stays on disk.
                    HideProgress();
                }

                @Override
                public void onTokenTimeOut(boolean isTokenTimeOut) {

                }
            }).excute();
            // Returns before the upload finishes; the result of the upload arrives only through
            // the completion callback.
            return f.getAbsolutePath();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }








    /**
     * Builds the per-account upload folder: the current user id from AccountInfo is hashed with
     * MD5.getMessageDigest to name the folder, which is created if missing. Returns null when
     * Util.isSdcardCanUse reports the card unusable.
     */
    public String getPath() {
        if (!Util.isSdcardCanUse(BaseApplication.getInstance())) {
            return null;
        } else {
            String curUser = AccountInfo.getInstance().getString("DangDai_CloudCol_userId", "");
            File file = new File(Environment.getExternalStorageDirectory() + "/ddcloud/" + UPLOAD_FLODER +
                    "/" + MD5.getMessageDigest(curUser.getBytes()));
            if (!file.exists()) {
                file.mkdirs();
            }
            return Environment.getExternalStorageDirectory() + "/ddcloud/" + UPLOAD_FLODER + "/" + MD5
                    .getMessageDigest(curUser.getBytes());
        }
    }


}
