/*
 * Shows one publication's detail screen. onCreate reads the publication sequence and name from the
 * launching intent, binds and styles the views, then requests the detail through
 * Api_queryPublicationDetail. On success the JSON result is parsed with Gson into
 * publicationDetail, which fills the title, company and introduction text and backs the inner grid
 * adapter. The adapter reads the image list straight from that shared field, so it is only created
 * after the response arrives.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.PublicationDetail;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_queryPublicationDetail;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyGridView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class CheckWeeklySubmitActivity extends BaseActivity implements View.OnClickListener{

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tv_name;
    private TextView tv_introduction;
    private MyGridView gv_activity_weekly_report;
    /**
     * Key sent with the detail request; getStringExtra leaves it null when the intent lacks the
     * extra.
     */
    private String publicationSeq;
    private String publicationName;
    /**
     * Parsed response, null until loadData's success callback runs; the grid adapter reads its
     * image list on every getCount and getView call.
     */
    private PublicationDetail publicationDetail;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics library can
        // time visits to this screen.
        MobclickAgent.onPageStart("CheckWeeklySubmitActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckWeeklySubmitActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_weekly_submit);
        publicationSeq = getIntent().getStringExtra("publicationSeq");
        publicationName = getIntent().getStringExtra("publicationName");
        // Order matters: initView and loadData use the views that findView looks up, and
        // loadData's callback writes into them.
        findView();
        initView();
        loadData();
    }

    private void findView(){
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_name = (TextView) findViewById(R.id.tv_activity_weekly_company_name);
        tv_introduction = (TextView) findViewById(R.id.tv_activity_weekly_introduction);
        gv_activity_weekly_report = (MyGridView) findViewById(R.id.gv_activity_weekly_report);
    }

    private void initView(){
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        // Long publication names are shortened with an ellipsis in the middle rather than cut at
        // the end.
        tf_common_title.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tf_common_back:
                this.finish();
                break;
        }
    }

    /**
     * Sends one detail request keyed by publicationSeq; the failure and token-timeout callbacks do
     * nothing, so the screen keeps the state initView gave it.
     */
    private void loadData() {
        new Api_queryPublicationDetail(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                publicationDetail = gson.fromJson(result.toString(), PublicationDetail.class);
                // The title comes from the intent's name, not from the response; the company and
                // introduction come from the response's info object.
                tf_common_title.setText(publicationName);
                tv_name.setText(publicationDetail.getInfo().getPublicationCom());
                tv_introduction.setText(publicationDetail.getInfo().getPublicationDetail());
                // A fresh adapter is built on each success; it holds no copy of the data and reads
                // publicationDetail directly.
                PhotoGridViewAdapter adapter=new PhotoGridViewAdapter(context);
                gv_activity_weekly_report.setAdapter(adapter);
                // With an empty image list the grid is removed from layout (GONE) rather than left
                // as blank space.
                if(publicationDetail.getInfo().getImageList().size()>0){
                    gv_activity_weekly_report.setVisibility(View.VISIBLE);
                }else{
                    gv_activity_weekly_report.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorNo, String info) {

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },publicationSeq).excute();


    }

    /**
     * Grid adapter whose item count and images come from the enclosing activity's
     * publicationDetail; getItem and getItemId both return the position itself.
     */
    public class PhotoGridViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public PhotoGridViewAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return publicationDetail.getInfo().getImageList().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycles rows: a new row is inflated and its ViewHolder stored as the tag only when
            // no convertView is offered; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_activity_check_weekly_submit, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Four square thumbnails per row across the screen width minus side margins
            int size = Util.GetScreenWidth(mContext) - (int) Util.dip2px(CheckWeeklySubmitActivity.this, 30);
            // Worked example: a 1080 screen width minus a converted margin of 90 leaves 990, and
            // integer division gives 247 by 247 thumbnails, centred in their cell.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size / 4, size / 4);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.iv_src.setLayoutParams(params);
            // The list entry is kept as the image view's tag, and the same entry is handed to the
            // shared image loader for display.
            viewHolder.iv_src.setTag(publicationDetail.getInfo().getImageList().get(position));
            BaseApplication.displayImageByImageLoader(publicationDetail.getInfo().getImageList().get(position), viewHolder.iv_src);
            return convertView;
        }

        /**
         * Caches the row's image view so recycled rows skip the findViewById lookup.
         */
        class ViewHolder {
            ImageView iv_src;

            public ViewHolder(View root) {
                iv_src = (ImageView) root.findViewById(R.id.iv_item_activity_community_create_set_cover);
            }
        }
    }
}
