/*
 * Shows one paged news module: a refreshable, load-more list of articles plus an auto-rolling
 * image carousel header with a dot indicator. Each load posts pageId and pageNum through the
 * Volley queue, parses the reply with Gson into InformationHotBean, and pareJson either replaces
 * or appends to listBean. MyAdapter holds the same list object, so notifyDataSetChanged is all the
 * list needs to show new rows. Pull-to-refresh resets PageNum to 1, load-more raises it only when
 * the last reply reports a next page, and a failed request rolls it back. Tapping a row or
 * carousel image opens a web or image activity, chosen by the item's editmodelId.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.adapter.NullStringToEmptyAdapterFactory;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InformationHotBean;
import com.teldanix.ddcloud.business.bean.MessageMoudle;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.InfromationHotRollViewPager;
import com.teldanix.ddcloud.business.widget.swipelistview.LoadMoreListener;
import com.teldanix.ddcloud.business.widget.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * After construction, intiView builds and returns the view and starts loading page 1. The carousel
 * header is not created then; it is added on the first page-1 reply whose lunboList has items.
 */
public class InformationItemPagerTwo extends BasePager {
    /**
     * Supplies the pageId request parameter through getModuleId and the module name written to the
     * debug log.
     */
    private final MessageMoudle moduleInfoListBean;
    private SwipeRefreshLayout swipeRefreshLayout;

    private SwipeListView information_xlistView;
    private MyAdapter myAdapter;

    /**
     * Page to request next. It starts at 1, refresh sets it back to 1, load-more raises it by one,
     * and a failed request above page 1 lowers it again, so the next load-more asks for the same
     * page.
     */
    private int PageNum = 1;
    private ImageView imageView;
    private LinearLayout ll_top_pager_container;
    private InfromationHotRollViewPager rollViewPager;
    private TextView tv_top_news_title;

    /**
     * Last parsed reply, replaced on every successful response. onLoadMore reads hasNextPage from
     * it, and carousel clicks index into its lunboList.
     */
    private InformationHotBean hotBean;
    /**
     * 红点父类容器
     */
    private LinearLayout ll_dots;
    /**
     * 幻灯片的监听器
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * //当页面被滑动时会调用此方法
         * @param position 被滑动页面的位置，从0开始
         * @param positionOffset 页面偏移的百分比
         * @param positionOffsetPixels 偏移百分比对应的像素
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Title and dots are indexed straight by position, so this relies on the carousel
            // reporting positions below the number of images that pareJson and addPoint put into
            // topTitles and dots.
            tv_top_news_title.setText(topTitles.get(position));
            // Only the dot at position is big. For example, with 3 dots and position 1, dot 1 gets
            // the big image and dots 0 and 2 get the small one.
            for (int i = 0; i < dots.size(); i++) {
                if (position == i) {
                    dots.get(i).setImageResource(R.mipmap.information_point_big);
                } else {
                    dots.get(i).setImageResource(R.mipmap.information_point_small);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Sent as the "ActivityTitle" extra by every click that opens InfromationWebNewActivity.
     */
    private final String moduleName;

    public InformationItemPagerTwo(Context context, MessageMoudle moudleInfoListBean, String moduleName) {
        super(context);
        // context is not declared in this class; it is set here so intiView, the header and both
        // adapters can inflate views and start activities.
        this.context = context;
        this.moduleInfoListBean = moudleInfoListBean;
        this.moduleName = moduleName;
    }


    /**
     * The order matters: findview creates the views and adapter that initListener and the response
     * callbacks use. The request is asynchronous, so the view is returned before any data arrives.
     */
    @Override
    public View intiView() {
        View mView = View.inflate(context, R.layout.pager_information, null);
        findview(mView);
        initListener();
        loadData();
        return mView;
    }

    private void findview(View mView) {
        information_xlistView = (SwipeListView) mView.findViewById(R.id.information_xlistView);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeResources(R.color.ddcloud_color_c4c5d8);
        // The adapter gets the listBean object itself, not a copy, so later clear and addAll calls
        // on listBean change what it shows.
        myAdapter = new MyAdapter(listBean);
        information_xlistView.setAdapter(myAdapter);

    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Going back to page 1 makes pareJson replace the list instead of appending, and
                // rebuild the carousel.
                PageNum = 1;
                loadData();
            }
        });

        information_xlistView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Before any reply, or after one without data, there is nothing to page through,
                // so only the footer spinner is stopped.
                if (hotBean == null || hotBean.data == null) {
                    information_xlistView.loadMoreComplete();
                } else if (hotBean.data.zixunList.hasNextPage) {
                    // Raised before loadData because loadData reads PageNum when it builds its
                    // parameters. The error listener undoes this on failure.
                    PageNum++;
                    loadData();
                } else {
                    information_xlistView.loadMoreEnd();
                }
            }
        });


    }

    @Override
    public void intiData(String url) {

    }


    /**
     * 接口
     */
    private void loadData() {

        String url = "https://app.example/bizspace/read/pageInfo";

        // pageNum is sent as a decimal string; PageNum 3 becomes "3".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageId", moduleInfoListBean.getModuleId());
        params.put("pageNum", PageNum + "");
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing comes first, and both indicators are stopped afterwards, even when
                // pareJson only shows an error toast.
                pareJson(response);
                swipeRefreshLayout.setRefreshing(false);
                information_xlistView.refreshComplete();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the indicators are reset and a load-more page number is rolled back.
                // listBean and the carousel keep their previous state.
                if (PageNum > 1) {
                    PageNum--;
                }
                swipeRefreshLayout.setRefreshing(false);
                information_xlistView.refreshComplete();

            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, getClass().getName());
    }


    /**
     * Inflates the carousel header, places a new InfromationHotRollViewPager in its container and
     * adds the header to the list. It is called once, and later page-1 responses reuse the header.
     */
    private void addHeaderView() {

        // view and headView are the same object; the three lookups below fill the fields that
        // pareJson and the page listener later use.
        View view = View.inflate(context, R.layout.information_hot_roll_view, null);
        View headView = view;
        ll_top_pager_container = (LinearLayout) headView.findViewById(R.id.ll_top_pager_Container);
        tv_top_news_title = (TextView) headView.findViewById(R.id.tv_top_news_title);
        ll_dots = (LinearLayout) headView.findViewById(R.id.ll_dots);


        // The carousel is created in code and placed in the header's container, not inflated from
        // the layout.
        rollViewPager = new InfromationHotRollViewPager(context);

        ll_top_pager_container.addView(rollViewPager);


        // Adding the header puts it above the adapter's rows; MyAdapter positions still count from
        // its own first item.
        information_xlistView.addHeaderView(headView);

        // Click handling reads hotBean when the tap happens, not when the header is built, and
        // picks a target by editmodelId.
        rollViewPager.setOnItemClickListener(new InfromationHotRollViewPager.OnItemClickListener() {
            @Override
            public void OnItemClick(int posttion) {


                // For editmodelId "2", the web page gets the remarks text as its "url" extra, in
                // addition to id, title, summary and image.
                if (hotBean.data.lunboList.list.get(posttion).editmodelId.equals("2")) {
                    Intent intent = new Intent(context, InfromationWebNewActivity.class);
                    intent.putExtra("ActivityTitle", moduleName);
                    intent.putExtra("id", hotBean.data.lunboList.list.get(posttion).id);
                    intent.putExtra("title", hotBean.data.lunboList.list.get(posttion).title);
                    intent.putExtra("summary", hotBean.data.lunboList.list.get(posttion).summary);
                    intent.putExtra("image", hotBean.data.lunboList.list.get(posttion).thumbnail);
                    intent.putExtra("url", hotBean.data.lunboList.list.get(posttion).remarks.toString());
                    context.startActivity(intent);
                } else if (hotBean.data.lunboList.list.get(posttion).editmodelId.equals("1")) {

                    // For editmodelId "1", the image activity opens with the item's id and title.
                    InformationHotBean.DataBean.LunboListBean.ListBeanX listBeanX = hotBean.data.lunboList.list.get(posttion);
                    Intent picI = new Intent(context, informationImageActivity.class);
                    picI.putExtras(informationImageActivity.initParam("", 0, listBeanX.id, listBeanX.title));
                    context.startActivity(picI);
                } else {


                    // Any other editmodelId opens the web activity with the same extras as "2",
                    // but without "url".
                    Intent intent = new Intent(context, InfromationWebNewActivity.class);
                    intent.putExtra("ActivityTitle", moduleName);
                    intent.putExtra("id", hotBean.data.lunboList.list.get(posttion).id);
                    intent.putExtra("title", hotBean.data.lunboList.list.get(posttion).title);
                    intent.putExtra("summary", hotBean.data.lunboList.list.get(posttion).summary);
                    intent.putExtra("image", hotBean.data.lunboList.list.get(posttion).thumbnail);

                    context.startActivity(intent);

                }
            }

        });
        // Keeps the title and dots in step with the carousel as it scrolls.
        rollViewPager.setOnPageChangeListener(onPageChangeListener);

    }

    /**
     * 解析json
     *
     * @param response
     */
    private void pareJson(JSONObject response) {
        // The Gson instance is rebuilt on every reply, with NullStringToEmptyAdapterFactory
        // registered for InformationHotBean.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<InformationHotBean>()).create();
        // hotBean is replaced before httpCode is checked, so an error reply also becomes the bean
        // that onLoadMore reads.
        hotBean = gson.fromJson(response.toString(), InformationHotBean.class);

        // On a non-200 code only a toast with the server message is shown; list and carousel keep
        // their data.
        if (hotBean.httpCode != 200) {
            ToastUtil.showToast(context, hotBean.msg);
        } else {
            // The carousel is rebuilt only for page 1 with a non-empty lunboList. A page-1 reply
            // with an empty lunboList leaves the previous carousel as it was.
            if (hotBean.data.lunboList.list.size() > 0) {
                if (PageNum == 1) {
                    // 只在第一页重建轮播数据，避免正在滚动的轮播读取空标题
                    topImageUrl.clear();
                    topTitles.clear();
                    // rollViewPager stays null until the first rebuild, so the header is added to
                    // the list exactly once.
                    if (rollViewPager == null) {
                        addHeaderView();
                    }
                    ll_top_pager_container.setVisibility(View.VISIBLE);
                    // The two lists are filled in step, so index i holds the thumbnail and title
                    // of carousel item i.
                    for (int i = 0; i < hotBean.data.lunboList.list.size(); i++) {//每一个图片的地址
                        topImageUrl.add(hotBean.data.lunboList.list.get(i).thumbnail);
                        topTitles.add(hotBean.data.lunboList.list.get(i).title);
                    }

                    rollViewPager.setDate(topImageUrl);
                    rollViewPager.stopRoll();
                    rollViewPager.startRoll();
                    // Index 0 is safe here because the size check above guarantees at least one
                    // title. Showing it matches the big first dot that addPoint draws.
                    tv_top_news_title.setText(topTitles.get(0));
                    //根据集合生成N个点
                    addPoint();
                }
            }
            if (hotBean.data.zixunList.list.size() > 8) {
            }

            // Page 1 replaces the rows and later pages append. For example, 10 rows from page 1
            // and 10 from page 2 give 20 rows.
            if (PageNum == 1) {
                listBean.clear();
                listBean.addAll(hotBean.data.zixunList.list);
                //通知数据改变
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            } else {
                listBean.addAll(hotBean.data.zixunList.list);
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }
            // The footer shows its end state whenever a page comes back with no rows, whatever
            // hasNextPage says.
            if (hotBean.data.zixunList.list.size() > 0) {
                //通知动画不转了
                information_xlistView.loadMoreComplete();
            } else {
                //设置到底了。。
                information_xlistView.loadMoreEnd();
            }
        }


    }


    /**
     * 轮播指示点
     */
    private List<ImageView> dots = new ArrayList<ImageView>();


    /**
     * 根据图片的数量生成点
     */
    private void addPoint() {
        // Both are emptied first, so a rebuild does not pile new dots onto old ones. Afterwards
        // dots, the children of ll_dots and topImageUrl stay index-aligned.
        dots.clear();
        ll_dots.removeAllViews();
        for (int i = 0; i < topImageUrl.size(); i++) {
            //点的布局
            imageView = new ImageView(context);
            // The first dot starts big to match the title of image 0 that pareJson has just shown.
            if (i == 0) {
                imageView.setImageResource(R.mipmap.information_point_big);
            } else {
                imageView.setImageResource(R.mipmap.information_point_small);
            }
            //点与点之间的距离
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LinearLayout margins are in pixels, so the gap is 10 px whatever the screen density.
            params.leftMargin = 10;
            ll_dots.addView(imageView, params);
            dots.add(imageView);
        }


    }


    /**
     * 顶部图片地址
     */
    private List<String> topImageUrl = new ArrayList<>();

    /**
     * 顶部新闻标题
     */
    private List<String> topTitles = new ArrayList<>();

    /**
     * 列表的集合
     */
    private ArrayList<InformationHotBean.DataBean.ZixunListBean.ListBean> listBean = new ArrayList<>();

    /**
     * Draws each listBean entry as one of three row layouts. A view kept for reuse is filled again
     * with the current item's text, images and click handler.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * View type values must lie between 0 and getViewTypeCount() - 1; these three fill that
         * range exactly.
         */
        final int TYPE_ThreePic = 0;
        final int TYPE_OnePic = 1;
        final int TYPE_NoPic = 2;

        private final ArrayList<InformationHotBean.DataBean.ZixunListBean.ListBean> zixunList;

        /**
         * Holds the pager's listBean itself, so getCount and getView always see the latest clear
         * or addAll.
         */
        public MyAdapter(ArrayList<InformationHotBean.DataBean.ZixunListBean.ListBean> listBean) {
            this.zixunList = listBean;
        }

        @Override
        public int getCount() {
            return zixunList.size();
        }

        @Override
        public Object getItem(int position) {
            return zixunList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of TYPE_ constants, or ListView would mix recycled views of
            // different layouts.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {

            // editmodelId "1" always gives the three-picture row. Otherwise, a non-empty thumbnail
            // gives the one-picture row and an empty one gives the text-only row; for example, "2"
            // with thumbnail "" maps to TYPE_NoPic.
            return zixunList.get(position).editmodelId.equals("1") ? TYPE_ThreePic : zixunList.get(position).thumbnail.length() > 0 ? TYPE_OnePic : TYPE_NoPic;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // ListView only passes a convertView made for the same view type, so each branch can
            // cast getTag() to its own holder class.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case TYPE_ThreePic:

                    ViewHolderThree holderThree;
                    if (convertView == null) {
                        holderThree = new ViewHolderThree();
                        convertView = View.inflate(context, R.layout.item_pagertwo_information_threepic, null);
                        holderThree.threePic_tv_type = (TextView) convertView.findViewById(R.id.threePic_tv_type);
                        holderThree.threePic_tv_title = (TextView) convertView.findViewById(R.id.threePic_tv_title);
                        holderThree.threePic_tv_time = (TextView) convertView.findViewById(R.id.threePic_tv_time);
                        holderThree.threePic_tv_num = (TextView) convertView.findViewById(R.id.threePic_tv_num);
                        holderThree.ll_information_item_three = (LinearLayout) convertView.findViewById(R.id.ll_information_item_three);
                        holderThree.hot_three_image_item_list = (HorizontalListView) convertView.findViewById(R.id.hot_three_image_item_list);
                        convertView.setTag(holderThree);
                    } else {
                        holderThree = (ViewHolderThree) convertView.getTag();
                    }

                    ViewHolderThree three = holderThree;

                    holderThree.threePic_tv_type.setVisibility(View.GONE);
                    holderThree.threePic_tv_title.setText(zixunList.get(position).title);//标题
                    holderThree.threePic_tv_time.setText(Util.getTimeyMd(zixunList.get(position).updateTime) + "");//时间
                    holderThree.threePic_tv_num.setText(zixunList.get(position).viewCount + "");//浏览量
                    // For these rows remarks is treated as a comma-separated list of image URLs.
                    // "a,b,c,d" gives 4 entries, of which myPhotoAdapter shows 3.
                    String[] d = ((String) zixunList.get(position).remarks).split(",");
                    ArrayList<String> list = new ArrayList();
                    for (int i = 0; i < d.length; i++) {
                        list.add(d[i]);
                    }
                    // The tag holds the item bound now, so the image-click handler opens the item
                    // this row shows after it is reused.
                    holderThree.hot_three_image_item_list.setTag(zixunList.get(position));
                    holderThree.hot_three_image_item_list.setVisibility(View.VISIBLE);

                    // A new photo adapter is made on every bind, so reused rows never show the
                    // previous item's images.
                    holderThree.hot_three_image_item_list.setAdapter(new myPhotoAdapter(list));

                    // The strip height is one fifth of Util.getScreenInfo(true, context), the same
                    // height myPhotoAdapter gives each image.
                    holderThree.hot_three_image_item_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(true, context) / 5));
                    holderThree.hot_three_image_item_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Any image in the strip opens the same gallery, with the item's id
                            // and title; the tapped index is not passed on.
                            InformationHotBean.DataBean.ZixunListBean.ListBean listBean = (InformationHotBean.DataBean.ZixunListBean.ListBean) three.hot_three_image_item_list.getTag();
                            Intent picI = new Intent(context, informationImageActivity.class);
                            picI.putExtras(informationImageActivity.initParam("", 0, listBean.id, listBean.title));
                            context.startActivity(picI);

                        }
                    });

                    // Stored under a key, so it does not take the place of the plain tag, which
                    // holds the holder on convertView.
                    holderThree.ll_information_item_three.setTag(R.id.ll_information_item_three, zixunList.get(position));
                    holderThree.ll_information_item_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InformationHotBean.DataBean.ZixunListBean.ListBean listBean = (InformationHotBean.DataBean.ZixunListBean.ListBean) three.ll_information_item_three.getTag(R.id.ll_information_item_three);
                            Intent picI = new Intent(context, informationImageActivity.class);
                            picI.putExtras(informationImageActivity.initParam("", 0, listBean.id, listBean.title));
                            context.startActivity(picI);
                        }
                    });
                    break;

                case TYPE_OnePic:
                    ViewHolderOne holderOne;
                    if (convertView == null) {
                        holderOne = new ViewHolderOne();
                        convertView = View.inflate(context, R.layout.item_pager_infromation, null);
                        holderOne.onePic_tv_type = (TextView) convertView.findViewById(R.id.onePic_tv_type);
                        holderOne.onePic_tv_title = (TextView) convertView.findViewById(R.id.onePic_tv_title);
                        holderOne.onePic_tv_content = (TextView) convertView.findViewById(R.id.onePic_tv_content);
                        holderOne.onePic_tv_time = (TextView) convertView.findViewById(R.id.onePic_tv_time);
                        holderOne.onePic_tv_num = (TextView) convertView.findViewById(R.id.onePic_tv_num);
                        holderOne.onePic_iv = (ImageView) convertView.findViewById(R.id.onePic_iv);
                        holderOne.ll_information_item_one = (LinearLayout) convertView.findViewById(R.id.ll_information_item_one);
                        convertView.setTag(holderOne);
                    } else {
                        holderOne = (ViewHolderOne) convertView.getTag();
                    }
                    // Debug log of row position, module name and the current PageNum.
                    Log.d("information", "postion: " + position + "---" + moduleInfoListBean.getModuleName() + "pageNum" + PageNum);
                    holderOne.onePic_tv_type.setVisibility(View.GONE);
                    holderOne.onePic_tv_title.setText(zixunList.get(position).title);
                    holderOne.onePic_tv_content.setText(zixunList.get(position).summary);
                    // createTime must contain a space; only the text before the first space is
                    // shown.
                    holderOne.onePic_tv_time.setText(zixunList.get(position).createTime.substring(0, zixunList.get(position).createTime.indexOf(" ")));
                    holderOne.onePic_tv_num.setText(zixunList.get(position).viewCount + "");
                    // The thumbnail URL is set as the image view's tag just before
                    // displayImageByImageLoader loads it into that view.
                    String tag = zixunList.get(position).thumbnail;
                    holderOne.onePic_iv.setTag(tag);
                    BaseApplication.displayImageByImageLoader(tag, holderOne.onePic_iv);
                    // The handler captures position and reads zixunList at that index when tapped,
                    // so the list must not shrink between binding and the tap.
                    holderOne.ll_information_item_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
                            intent.putExtra("ActivityTitle", moduleName);
                            intent.putExtra("id", zixunList.get(position).id);
                            intent.putExtra("title", zixunList.get(position).title);
                            intent.putExtra("summary", zixunList.get(position).summary);
                            intent.putExtra("image", zixunList.get(position).thumbnail);
                            // Only editmodelId "2" items get a "url" extra from remarks; other
                            // one-picture items open with id, title, summary and image only.
                            if (zixunList.get(position).editmodelId.equals("2")) {
                                intent.putExtra("url", zixunList.get(position).remarks.toString());
                            }
                            context.startActivity(intent);
                        }
                    });

                    break;

                case TYPE_NoPic:

                    ViewHolderNo holderNo;
                    if (convertView == null) {
                        holderNo = new ViewHolderNo();
                        convertView = View.inflate(context, R.layout.item_pager_information_hot_nopic, null);
                        holderNo.noPic_tv_type = (TextView) convertView.findViewById(R.id.noPic_tv_type);
                        holderNo.noPic_tv_title = (TextView) convertView.findViewById(R.id.noPic_tv_title);
                        holderNo.noPic_tv_content = (TextView) convertView.findViewById(R.id.noPic_tv_content);
                        holderNo.noPic_tv_time = (TextView) convertView.findViewById(R.id.noPic_tv_time);
                        holderNo.noPic_tv_num = (TextView) convertView.findViewById(R.id.noPic_tv_num);
                        holderNo.ll_information_item_no = (LinearLayout) convertView.findViewById(R.id.ll_information_item_no);
                        convertView.setTag(holderNo);
                    } else {
                        holderNo = (ViewHolderNo) convertView.getTag();
                    }

                    // Text-only rows hide the type label, like the other two layouts.
                    holderNo.noPic_tv_type.setVisibility(View.GONE);
                    holderNo.noPic_tv_title.setText(zixunList.get(position).title);//标题
                    holderNo.noPic_tv_content.setText(zixunList.get(position).summary);//内容简介
                    holderNo.noPic_tv_time.setText(Util.getTimeyMd(zixunList.get(position).updateTime) + "");//时间
                    holderNo.noPic_tv_num.setText(zixunList.get(position).viewCount + "");//浏览量
                    holderNo.ll_information_item_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
                            intent.putExtra("ActivityTitle", moduleName);
                            intent.putExtra("id", zixunList.get(position).id);
                            intent.putExtra("title", zixunList.get(position).title);
                            intent.putExtra("summary", zixunList.get(position).summary);
                            intent.putExtra("image", zixunList.get(position).thumbnail);
                            // Text-only rows always send remarks as the "url" extra, whatever
                            // their editmodelId.
                            intent.putExtra("url", zixunList.get(position).remarks.toString());
                            context.startActivity(intent);


                        }
                    });
                    break;
            }


            return convertView;
        }

        /**
         * Views of the one-picture layout, looked up once and then kept in the row's tag.
         */
        class ViewHolderOne {
            TextView onePic_tv_type;
            TextView onePic_tv_title;
            TextView onePic_tv_content;
            TextView onePic_tv_time;
            TextView onePic_tv_num;
            ImageView onePic_iv;
            LinearLayout ll_information_item_one;

        }

        /**
         * Views of the three-picture layout, including the horizontal strip that holds
         * myPhotoAdapter.
         */
        class ViewHolderThree {
            TextView threePic_tv_type;
            TextView threePic_tv_title;
            TextView threePic_tv_time;
            TextView threePic_tv_num;
            LinearLayout ll_information_item_three;
            HorizontalListView hot_three_image_item_list;
        }

        /**
         * Views of the text-only layout.
         */
        class ViewHolderNo {
            TextView noPic_tv_type;
            TextView noPic_tv_title;
            TextView noPic_tv_content;
            TextView noPic_tv_time;
            TextView noPic_tv_num;
            LinearLayout ll_information_item_no;


        }

    }


    /**
     * Feeds the horizontal strip of a three-picture row with at most three image URLs.
     */
    private class myPhotoAdapter extends BaseAdapter {

        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // Caps the count at three: 5 URLs show 3 images, and 2 URLs show 2.
            return images.size() <= 3 ? images.size() : 3;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ivCheck is looked up but only ever hidden in this adapter.
         */
        class ViewHolder {
            ImageView iv;
            ImageView ivCheck;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_infromation_hotpager, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Log.d("holer", position + "--" + images.size());

            // The status image in this shared layout is hidden, so only the picture shows.
            holder.ivCheck.setVisibility(View.GONE);

            holder.iv.setTag(images.get(position));
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Width is a third of Util.getScreenInfo(true, context) minus 40 px, and height a
            // fifth; for a value of 1080 that gives 320 by 216.
            holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(Util.getScreenInfo(true, context) / 3 - 40, Util.getScreenInfo(true, context) / 5));

            return convertView;
        }

    }
}
