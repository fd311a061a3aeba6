package com.teldanix.ddcloud.business.activitys.cooperation;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen that lists cooperation subjects. Analytics pages are tracked under the class name, and
 * the keyboard is closed when the screen pauses.
 */
public class CooperationSubjectActivity extends BaseActivity implements View.OnClickListener {


    private TextView tf_common_title;
    private ImageView tf_common_back;
    private SwipeRecyclerView swipeRecyclerView;
    private MyRecycleViewAdapter myRecycleViewAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the onPageEnd call in onPause, using the same page name.
        MobclickAgent.onPageStart("CooperationSubjectActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationSubjectActivity");
        closeSoftInput();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

    }
    /**
     * Requires findView to have run first, because it uses the title and back views set there.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("协同主体");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        myRecycleViewAdapter=new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecycleViewAdapter);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tf_common_back:
                finish();
                break;
                default:
                    break;
        }
    }

    /**
     * Shows a fixed five rows, all with the same name text; no data list backs it.
     */
    class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with a null parent, so the layout_ attributes on the item's root view are
            // ignored.
            View mView= LayoutInflater.from(context).inflate(R.layout.item_layout_cooperation_subject_list,null);
            ViewHolderA holderA=new ViewHolderA(mView);
            return holderA;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderA){
                ((ViewHolderA) holder).tv_cooperation_name.setText("当代金融信息");

            }
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        class ViewHolderA extends RecyclerView.ViewHolder {
            TextView tv_cooperation_name;

            public ViewHolderA(View itemView) {
                super(itemView);
                tv_cooperation_name= (TextView) itemView.findViewById(R.id.tv_cooperation_name);
            }
        }

    }




}
