package com.teldanix.ddcloud.business.activitys.cooperation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.PhotoData;
import com.teldanix.ddcloud.business.data.network.api.Api_cooperation_addPublication;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 协同周报-提交宣传：填写宣传公司、宣传内容，可附图片（先上传，再随 addPublication 提交）。
 */
public class WeeklyReportSubmitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the image picker's result.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    /** 最多附 9 张图片 */
    private static final int MAX_PHOTO = 9;
    /**
     * The limit applies to the untrimmed introduction; the counter and setButtonEnable both count
     * spaces.
     */
    private static final int MAX_INPUT = 2000;

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private EditText et_company;
    private EditText et_introduction;
    private TextView tv_input_num;
    private GridView gv_photos;
    private Button btn_submit;

    private ArrayList<PhotoData> photoList = new ArrayList<>();
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_report_submit);
        findView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WeeklyReportSubmitActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WeeklyReportSubmitActivity");
        closeSoftInput();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        et_company = (EditText) findViewById(R.id.et_activity_weekly_report_submit_company);
        et_introduction = (EditText) findViewById(R.id.et_activity_weekly_report_submit_introduction);
        tv_input_num = (TextView) findViewById(R.id.tv_activity_weekly_report_submit_input_num);
        gv_photos = (GridView) findViewById(R.id.gv_activity_weekly_report_submit);
        btn_submit = (Button) findViewById(R.id.btn_activity_weekly_report_submit);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("提交宣传");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        btn_submit.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // left goes negative past the limit. Example: 2005 characters gives -5, drawn in
                // red, and the button disables.
                int left = MAX_INPUT - et_introduction.getText().toString().length();
                tv_input_num.setText("" + left);
                tv_input_num.setTextColor(getResources().getColor(left >= 0 ? R.color.ddcloud_color_9a9a9a : R.color.ddcloud_color_ff0407));
                setButtonEnable();
            }
        };
        // One watcher serves both fields, so typing in the company field also refreshes the
        // introduction counter.
        et_company.addTextChangedListener(watcher);
        et_introduction.addTextChangedListener(watcher);
        // Sets the initial state; with both fields empty the button starts disabled.
        setButtonEnable();

        photoAdapter = new PhotoAdapter();
        gv_photos.setAdapter(photoAdapter);
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell exists only while fewer than MAX_PHOTO images are attached. At 9
                // images every position is a photo, and a tap removes it.
                if (position == photoList.size()) {
                    // 最后一格是“添加图片”
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK_PHOTO);
                } else {
                    // Tapping an attached image removes it at once.
                    photoList.remove(position);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setButtonEnable() {
        // Non-emptiness uses the trimmed text, but the length cap uses the raw text. An
        // introduction of only spaces keeps the button disabled.
        int introLength = et_introduction.getText().toString().trim().length();
        boolean enable = et_company.getText().toString().trim().length() > 0
                && introLength > 0 && et_introduction.getText().toString().length() <= MAX_INPUT;
        btn_submit.setEnabled(enable);
        btn_submit.setBackgroundResource(enable ? R.drawable.btn_cooperation_new_enable : R.drawable.btn_cooperation_new);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // 选中的图片复制到缓存目录，上传后删除
            try {
                Uri uri = data.getData();
                // The timestamp keeps each copied file name distinct from earlier picks.
                File file = new File(getCacheDir(), "publication_" + System.currentTimeMillis() + ".jpg");
                InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // Attached images are marked true; the report fragment marks server enclosures
                // false.
                photoList.add(new PhotoData(file.getAbsolutePath(), true));
                photoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                ToastUtil.showToast(context, "图片读取失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.btn_activity_weekly_report_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The progress is hidden in both onSuccess and onFail.
        ShowProgress();
        new Api_cooperation_addPublication(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                ToastUtil.showToast(context, "提交成功");
                finish();
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        }, et_company.getText().toString().trim(), et_introduction.getText().toString(), photoList).excute();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 未满时多一格“添加图片”
            return photoList.size() < MAX_PHOTO ? photoList.size() + 1 : photoList.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no data item.
            return position < photoList.size() ? photoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so the image is set on every call to keep stale pictures out of
            // reused cells.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_activity_check_weekly_submit, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
            if (position < photoList.size()) {
                iv.setImageURI(Uri.fromFile(new File(photoList.get(position).filePath)));
            } else {
                iv.setImageResource(R.mipmap.teamwork_add);
            }
            return convertView;
        }
    }
}
