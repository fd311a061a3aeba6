/*
 * Shows a circle's topic images in a four-column grid, fetched a page at a time through
 * QueryCirclePic for the circleId passed in the launching Intent. The SwipeRecyclerView drives
 * loading. Pull-to-refresh asks for the first page with "-1" and clears imageList. Load-more
 * passes the themeId of the last loaded item as the cursor. Each successful response appends its
 * images to imageList, which the inner adapter reads directly, and mHandler ends the refresh state
 * 500 ms later. Tapping a tile opens CommunityImagePagerActivity for that topic. An empty or
 * failed load swaps the grid for a placeholder that reloads the first page when tapped.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.CirclePicModel;
import com.teldanix.ddcloud.business.data.model.ThemeImageInfoVO;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCirclePic;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommunityTopicPicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title,tf_common_top_banner_tv1;

    MyRecyclerAdapter myRecAdapter;
    private TextView tv_activity_community_topic_pic;//数量

    private String circleId;
    private String circleName;//圈名称
    private String isAdmin;//是否是管理员
    private SwipeRecyclerView xrcv_activity_community_topic_pic;//列表
    private CirclePicModel picModel;//Model

    /**
     * Message 1 calls complete() and message 2 calls stopLoadingMore() on the list; loadData posts
     * message 1 with a 500 ms delay after every response, success or failure.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                xrcv_activity_community_topic_pic.complete();
            }
            if (msg.what==2){
                xrcv_activity_community_topic_pic.stopLoadingMore();
            }
        }
    };

    private LinearLayout ll_activity_community_topic_pic_nodata,ll_activity_community_topic_pic_content;
    private ImageView iv_activity_community_topic_pic_nodata;
    private TextView tv_activity_community_topic_pic_nodata;

    /**
     * Backing list for MyRecyclerAdapter. A first-page load clears it and later pages append to
     * it. Its last element's themeId is the cursor for the next page.
     */
    private ArrayList<ThemeImageInfoVO> imageList=new ArrayList<ThemeImageInfoVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_pic);
        // findView must run before initView, which dereferences the fetched views. getParam must
        // run before any load, because loadData sends circleId.
        findView();
        getParam();
        initView();
        // Puts the list into its refreshing state as soon as the adapter and load listener are in
        // place.
        xrcv_activity_community_topic_pic.setRefreshing(true);
    }

    /**
     * Builds the extras for starting this activity, under the same three keys getParam reads back;
     * a key left out reads back as null.
     */
    public static Bundle initParam(String circleId,String circleName,String isAdmin){
        Bundle b=new Bundle();
        b.putString("circleId",circleId);
        b.putString("circleName",circleName);
        b.putString("isAdmin",isAdmin);
        return b;
    }

    private void getParam(){
        circleId=getIntent().getStringExtra("circleId");
        circleName=getIntent().getStringExtra("circleName");
        isAdmin=getIntent().getStringExtra("isAdmin");
    }

    private void findView() {
        tf_common_back=(ImageView)this.findViewById(R.id.tf_common_back);
        tf_common_title=(TextView)this.findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1=(TextView)findViewById(R.id.tf_common_top_banner_tv1);
        xrcv_activity_community_topic_pic=(SwipeRecyclerView) findViewById(R.id.xrcv_activity_community_topic_pic);
        tv_activity_community_topic_pic=(TextView)findViewById(R.id.tv_activity_community_topic_pic);
        iv_activity_community_topic_pic_nodata=(ImageView)findViewById(R.id.iv_activity_community_topic_pic_nodata);
        tv_activity_community_topic_pic_nodata=(TextView) findViewById(R.id.tv_activity_community_topic_pic_nodata);
        ll_activity_community_topic_pic_nodata=(LinearLayout) findViewById(R.id.ll_activity_community_topic_pic_nodata);
        ll_activity_community_topic_pic_content=(LinearLayout) findViewById(R.id.ll_activity_community_topic_pic_content);
    }

    private void initView(){
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("图片");
        tf_common_back.setImageResource(R.mipmap.ic_home_close);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);

        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        xrcv_activity_community_topic_pic.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // Four columns, matching the quarter-screen tile size set in onCreateViewHolder.
        xrcv_activity_community_topic_pic.getRecyclerView().setLayoutManager(new GridLayoutManager(context, 4));
        myRecAdapter=new MyRecyclerAdapter();
        xrcv_activity_community_topic_pic.setAdapter(myRecAdapter);
        xrcv_activity_community_topic_pic.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // "-1" is the first-page marker that loadData checks to clear the list and decide
                // between grid and placeholder.
                loadData("-1");
            }

            @Override
            public void onLoadMore() {
                // Pages by cursor rather than by number: the last item's themeId is sent as
                // pageNum. The index size() - 1 requires imageList to hold at least one item here.
                loadData(imageList.get(imageList.size() - 1).getThemeId());
            }
        });

        ll_activity_community_topic_pic_nodata.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityTopicPicActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicPicActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The placeholder doubles as a retry button: it shows progress and reloads from the
            // first page.
            case R.id.ll_activity_community_topic_pic_nodata:
                ShowProgress();
                loadData("-1");
                break;
            // The close icon goes through onBackPressed, which adds the top-to-bottom exit
            // animation; the banner text below only calls finish().
            case R.id.tf_common_back:/*返回*/
                onBackPressed();
                break;
            case R.id.tf_common_top_banner_tv1:/*返回*/
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * pageNum is either "-1" for the first page or a themeId cursor. The same value is passed to
     * QueryCirclePic and then compared inside the callback, so it must be final.
     */
    private void loadData(final String pageNum){
        QueryCirclePic queryCirclePic=new QueryCirclePic(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                HideProgress();
                picModel=(CirclePicModel) result;

                // Only a first-page result resets the list and picks between grid and placeholder.
                // Later pages never hide the grid on success, even when they come back empty.
                if (pageNum.equals("-1")){
                    imageList.clear();

                    if (picModel.getTotalImageList().size()>0){
                        ll_activity_community_topic_pic_content.setVisibility(View.VISIBLE);
                        ll_activity_community_topic_pic_nodata.setVisibility(View.GONE);
                    }else{
                        ll_activity_community_topic_pic_content.setVisibility(View.GONE);
                        ll_activity_community_topic_pic_nodata.setVisibility(View.VISIBLE);
                        // The placeholder image and text are set here on every empty result,
                        // because the failure path reuses the same views with network-error
                        // content.
                        iv_activity_community_topic_pic_nodata.setImageResource(R.mipmap.group_no_pic);
                        tv_activity_community_topic_pic_nodata.setText("暂无相片");
                    }
                }

                // Appends in server order, so the cursor for the next load-more is the last item
                // of this batch.
                for (int i=0;i<picModel.getTotalImageList().size();i++){
                    imageList.add(picModel.getTotalImageList().get(i));
                }

                // The adapter is notified only when the batch brought items.
                if (picModel.getTotalImageList().size()>0){
                    myRecAdapter.notifyDataSetChanged();
                }
                mHandler.sendEmptyMessageDelayed(1,500);

                // Shows the server-reported total wrapped in parentheses, for example a total of
                // 12 displays as "(12)". It is not the number of items loaded so far.
                tv_activity_community_topic_pic.setText("("+picModel.getTotalIamge()+")");
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                // Any failure, on refresh or load-more, hides the grid and shows the network
                // placeholder, whose tap restarts from the first page.
                HideProgress();
                mHandler.sendEmptyMessageDelayed(1,500);
                ll_activity_community_topic_pic_content.setVisibility(View.GONE);
                ll_activity_community_topic_pic_nodata.setVisibility(View.VISIBLE);
                iv_activity_community_topic_pic_nodata.setImageResource(R.mipmap.public_network);
                tv_activity_community_topic_pic_nodata.setText("网络异常");
            }
        },circleId,pageNum);
        queryCirclePic.run();
    }

    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the cover-item layout and sizes it to a square quarter-screen tile.
            View mView=LayoutInflater.from(context).inflate(R.layout.item_activity_community_create_set_cover,null);
            ViewHolderC viewHolder=new ViewHolderC(mView);
            // Side of each square tile is a quarter of Util.getScreenInfo(true, ...) minus 3 dp
            // converted to pixels. For example, a value of 1080 with dip2px returning 9 gives
            // 1080/4 - 9 = 261 px for both width and height.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams((int)(Util.getScreenInfo(true, CommunityTopicPicActivity.this)/4-Util.dip2px(CommunityTopicPicActivity.this,3)),(int)(Util.getScreenInfo(true, CommunityTopicPicActivity.this)/4-Util.dip2px(CommunityTopicPicActivity.this,3)));
            mView.setLayoutParams(lp);
            // Padding is in raw pixels, not dp, so its visual size varies with screen density.
            mView.setPadding(8, 8, 8, 8);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ((ViewHolderC)holder).ivCheck.setVisibility(View.GONE);
            // Only the first image of a topic is shown as the tile. The URL is also stored as the
            // ImageView's tag next to the loader call.
            if (imageList.get(position).getImageUrlList().size()>0){
                ((ViewHolderC) holder).iv.setTag(imageList.get(position).getImageUrlList().get(0));
                BaseApplication.displayImageByImageLoader(imageList.get(position).getImageUrlList().get(0), ((ViewHolderC) holder).iv);
            }

            // The count badge appears only for topics with two or more images. For example, three
            // URLs show "3", and a single image hides the badge so a recycled view does not keep
            // an old count.
            if (imageList.get(position).getImageUrlList().size()>1){
                ((ViewHolderC)holder).tv_item_activity_community_create_set_cover_pic_num.setVisibility(View.VISIBLE);
                ((ViewHolderC)holder).tv_item_activity_community_create_set_cover_pic_num.setText(imageList.get(position).getImageUrlList().size()+"");
            }else{
                ((ViewHolderC)holder).tv_item_activity_community_create_set_cover_pic_num.setVisibility(View.GONE);
            }

            ((ViewHolderC) holder).rl_item_activity_community_create_set_cover.setTag(imageList.get(position));
            ((ViewHolderC) holder).rl_item_activity_community_create_set_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from the view's tag, set during binding, so a recycled tile
                    // always opens the topic it currently shows rather than one captured earlier.
                    ThemeImageInfoVO info = (ThemeImageInfoVO) v.getTag();
                    Intent i=new Intent(CommunityTopicPicActivity.this,CommunityImagePagerActivity.class);
                    // Starts the pager at index 0 with all of the topic's image URLs and its
                    // author, post time and themeId, and passes circleName and isAdmin through
                    // unchanged.
                    i.putExtras(CommunityImagePagerActivity.initParam(info.getThemeContent(),info.getImageUrlList(), 0, info.getPostCustName(),info.getHeadUrl(),info.getPostTime(),info.getThemeId(),circleName,isAdmin));
                    startActivity(i);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Count comes straight from imageList, so every change to it must be followed by a
            // notify call before the list lays out again.
            return imageList.size();
        }

        /**
         * Caches the tile's views. ivCheck belongs to the shared cover layout and is hidden on
         * every bind in this screen.
         */
        class ViewHolderC extends RecyclerView.ViewHolder{
            private RelativeLayout rl_item_activity_community_create_set_cover;
            private TextView tv_item_activity_community_create_set_cover_pic_num;
            private ImageView iv;
            private ImageView ivCheck;

            public ViewHolderC(View itemView) {
                super(itemView);
                rl_item_activity_community_create_set_cover=(RelativeLayout) itemView.findViewById(R.id.rl_item_activity_community_create_set_cover);
                tv_item_activity_community_create_set_cover_pic_num=(TextView) itemView.findViewById(R.id.tv_item_activity_community_create_set_cover_pic_num);
                iv=(ImageView) itemView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                ivCheck=(ImageView) itemView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() after super makes sure the activity closes, and the transition override then
        // applies the top-to-bottom exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.in_top_bottom, R.anim.out_top_bottom);
    }
}
