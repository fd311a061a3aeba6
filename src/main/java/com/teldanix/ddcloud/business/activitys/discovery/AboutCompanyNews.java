/*
 * Lists news articles about the company named by the launching intent's "company" extra. Every
 * onStart and every pull-to-refresh calls loadData, which sends Api_query_enterpriseArticle. On
 * success it unwraps the "result" value and parses it with Gson into DiscoverCompanyNews; when
 * httpCode is 200 it stores the result in the shared field and installs a new MyNewsAdapter.
 * Success and failure both post message 1, on which the handler ends the refresh animation. The
 * adapter reads the shared field for every row, picks an image or text-only layout per item, and
 * opens the article url in WebViewActivity on tap.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.DiscoverCompanyNews;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_query_enterpriseArticle;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关企业的有关资讯
 */
public class AboutCompanyNews extends BaseActivity implements View.OnClickListener {


    private SwipeRecyclerView news_xrecycle;
    private String company;
    private DiscoverCompanyNews discoverCompanyNews;
    private MyNewsAdapter adapter;


    /**
     * Created on the main thread, so message 1 runs complete() there whichever thread the network
     * callback used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //加载完成
                    news_xrecycle.complete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_company_news);
        // Passed unchanged to the request; a missing extra becomes null.
        company = getIntent().getStringExtra("company");
        findView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Shows the refresh indicator on every start and sends a request; it is cleared when that
        // request replies through message 1.
        news_xrecycle.setRefreshing(true);
        loadData();
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        news_xrecycle = (SwipeRecyclerView) findViewById(R.id.news_xrecycle);
        //设置默认动画
        news_xrecycle.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        news_xrecycle.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // Load-more is off, so onLoadMore stays empty and the whole list comes from one request.
        news_xrecycle.setLoadMoreEnable(false);
        news_xrecycle.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the full request; on success the list is replaced, not appended.
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutCompanyNews");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutCompanyNews");
    }

    private void loadData() {
        new Api_query_enterpriseArticle(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                try {
                    //拿到result字段，取出json
                    JSONObject jsonObject1 = new JSONObject(result.toString());
                    // The reply wraps the payload under "result", and its value is turned back
                    // into JSON text for Gson: {"result":{"httpCode":200,"data":[...]}} yields
                    // {"httpCode":200,"data":[...]}.
                    Object result1 = jsonObject1.opt("result");
                    String s = result1.toString();
                    DiscoverCompanyNews news = new Gson().fromJson(s.toString(), DiscoverCompanyNews.class);
                    // Any other httpCode keeps the previous list and adapter on screen; the
                    // refresh indicator is still cleared below.
                    if (news.httpCode == 200) {
                        discoverCompanyNews = news;
                        // A fresh adapter is set instead of notifying the old one; since rows read
                        // discoverCompanyNews directly, the field must be assigned first.
                        adapter = new MyNewsAdapter();
                        news_xrecycle.setAdapter(adapter);
                    }
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("----", "onSuccess: " + result.toString());
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(context, info);
                // The indicator is cleared on failure too, after the server's info text is
                // toasted.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, this.company).excute();
    }

    //recyclerview适配器
    class MyNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types chosen by getItemViewType: One_Pic for items with a non-empty imageurl,
         * No_Pic otherwise.
         */
        private static final int One_Pic = 1;
        private static final int No_Pic = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View mView;
            if (viewType == One_Pic) {
                mView = LayoutInflater.from(context).inflate(R.layout.activity_about_company_item_one, null);
                holder = new ViewHolderOne(mView);
            } else {
                mView = LayoutInflater.from(context).inflate(R.layout.activity_about_company_item_no, null);
                holder = new ViewHolder(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The holder class matches the view type created in onCreateViewHolder, so each branch
            // only touches the views its own layout has.
            if (holder instanceof ViewHolderOne) {
                ((ViewHolderOne) holder).image_url.setTag(discoverCompanyNews.data.get(position).imageurl);
                BaseApplication.displayImageByImageLoader(discoverCompanyNews.data.get(position).imageurl,
                        ((ViewHolderOne) holder).image_url);
                ((ViewHolderOne) holder).tv_news_title.setText(discoverCompanyNews.data.get(position).title);
                ((ViewHolderOne) holder).tv_new_time.setText(discoverCompanyNews.data.get(position).publishtime);
                ((ViewHolderOne) holder).ll_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击条目之后进入详情页
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // position is captured when the row is bound and indexes the list held at
                        // click time; the article url is passed with the fixed label 新闻资讯.
                        intent.putExtras(WebViewActivity.initParam(discoverCompanyNews.data.get(position).url, "新闻资讯"));
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).tv_news_title.setText(discoverCompanyNews.data.get(position).title);
                ((ViewHolder) holder).tv_new_time.setText(discoverCompanyNews.data.get(position).publishtime);
                ((ViewHolder) holder).ll_item_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击条目之后进入详情页
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtras(WebViewActivity.initParam(discoverCompanyNews.data.get(position).url, "新闻资讯"));
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Only reached once an adapter exists, which happens only after a 200 reply has set
            // discoverCompanyNews.
            return discoverCompanyNews.data.size();
        }

        @Override
        public int getItemViewType(int position) {
            //有图
            String imageurl = discoverCompanyNews.data.get(position).imageurl;
            if (imageurl != null && imageurl.length() > 0) {
                return One_Pic;
                //无图
            } else {
                return No_Pic;
            }
        }

        //无图
        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_news_title;
            TextView tv_new_time;
            private final LinearLayout ll_item_no;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
                tv_new_time = (TextView) itemView.findViewById(R.id.tv_new_time);
                ll_item_no = (LinearLayout) itemView.findViewById(R.id.ll_item_no);
            }
        }

        //一张图的情况
        private class ViewHolderOne extends RecyclerView.ViewHolder {
            private final ImageView image_url;
            TextView tv_news_title;
            TextView tv_new_time;
            private final LinearLayout ll_item_one;

            public ViewHolderOne(View itemView) {
                super(itemView);
                image_url = (ImageView) itemView.findViewById(R.id.image_url);
                tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
                tv_new_time = (TextView) itemView.findViewById(R.id.tv_new_time);
                ll_item_one = (LinearLayout) itemView.findViewById(R.id.ll_item_one);
            }
        }
    }

    private void intData() {
    }

    /**
     * Parses a reply the same way loadData does, but through a Gson that turns JSON null strings
     * into "" and reads dates as yyyy-MM-dd'T'HH:mm:ss. It then logs and toasts fields of the
     * first article, so the data list must be non-empty.
     */
    private void pareJson(Object response) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        //先从string中把json拿出来
        String s1 = null;
        try {
            //拿到result字段，取出json
            JSONObject jsonObject1 = new JSONObject(response.toString());
            Object result1 = jsonObject1.opt("result");
            s1 = result1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike loadData, the parsed result is kept in a local variable and never reaches the
        // adapter.
        DiscoverCompanyNews discoverCompanyNews = gson.fromJson(s1.toString(), DiscoverCompanyNews.class);
        Log.d("createTime", "pareJson: " + discoverCompanyNews.data.get(0).imageurl);
        Log.d("createTime", "pareJson: " + discoverCompanyNews.data.get(0).url);
        Log.d("createTime", "pareJson: " + discoverCompanyNews.data.get(0).useStatus);

        ToastUtil.showToast(context, "pareJson: " + discoverCompanyNews.data.get(0).useStatus);
    }

    /**
     * Returning null for non-String types lets Gson fall back to its own adapters, so only String
     * fields get the null-to-empty handling.
     */
    public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }

    // This use to describe the the String which is null adapter;
    public class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // A JSON null is consumed and read as "", so a field like "title": null becomes an
            // empty string instead of null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writes "" for a null String, so serialized output never holds a null string value.
            if (value == null) {
                writer.value("");
                return;
            }
            writer.value(value);
        }

    }
}
