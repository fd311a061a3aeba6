/*
 * Shows a hot-topics news page: a list with pull-to-refresh and load-more paging, topped by an
 * image carousel with a title line and indicator dots. intiView binds the views, then loadData
 * posts a paged Volley request, and pareJson parses the reply with Gson. Page 1 replaces the
 * carousel images, titles, dots and list, while later pages only append to the list. PageNum is
 * the shared page cursor: refresh resets it to 1, load-more raises it only when the last reply
 * reported hasNextPage, and a failed later-page request rolls it back. MyAdapter draws each item
 * in one of three row layouts, and myPhotoAdapter fills the thumbnail strip of three-picture rows.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
 * 介绍：热点页面
 */
public class InformationHotSpotPager extends BasePager{
    private SwipeListView information_xlistView;
    private MyAdapter adapter;
    private ImageView imageView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page cursor sent as pageNum. pareJson uses it to choose between replace (1) and append
     * (greater than 1), so it must already hold the requested page when the reply arrives.
     */
    private int PageNum = 1;

    private InfromationHotRollViewPager rollViewPager;
    private LinearLayout ll_top_pager_container;
    private TextView tv_top_news_title;
    private LinearLayout ll_dots;
    /**
     * Holds the most recent parsed reply and is overwritten by every response. The load-more check
     * therefore reads hasNextPage from the last page fetched, and carousel clicks read lunboList
     * from it.
     */
    private InformationHotBean hotBean;

    /**
     * This list instance is handed to MyAdapter, so the adapter reads from it directly. pareJson
     * edits it in place (clear/addAll) and must call notifyDataSetChanged afterwards.
     */
    private ArrayList<InformationHotBean.DataBean.ZixunListBean.ListBean> listBean = new ArrayList<InformationHotBean.DataBean.ZixunListBean.ListBean>();

    public InformationHotSpotPager(Context context) {
        super(context);
    }

    @Override
    public View intiView() {
        // The order matters. findview must run first because the other steps use its views, and
        // loadData comes last because its callback writes to the carousel, title and dot views
        // that addHeaderView creates.
        View view = View.inflate(context, R.layout.pager_information, null);
        findview(view);
        initLinstener();
        addHeaderView();
        loadData();
        return view;
    }

    private void findview(View view) {
        information_xlistView = (SwipeListView) view.findViewById(R.id.information_xlistView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeResources(R.color.ddcloud_color_c4c5d8);

        adapter = new MyAdapter(listBean);
        information_xlistView.setAdapter(adapter);
    }

    private void initLinstener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes pareJson treat the reply as a fresh first page, which
                // clears the list and rebuilds the carousel instead of appending.
                PageNum = 1;
                loadData();
            }
        });
        information_xlistView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // hotBean is only set by the first response. A load-more callback before any data
                // has arrived only completes the load-more state.
                if (hotBean == null || hotBean.data == null) {
                    information_xlistView.loadMoreComplete();
                    return;
                }
                // The page is incremented before the request is sent. If the request fails,
                // onErrorResponse decrements it again, so the next load-more asks for the same
                // page.
                if (hotBean.data.zixunList.hasNextPage) {
                    PageNum++;
                    loadData();
                } else {
                    information_xlistView.loadMoreEnd();
                }
            }
        });
    }


    @Override
    public void intiData(String data) {
    }

    /**
     * Every call posts the same fixed channel parameters and changes only pageNum. Both
     * pull-to-refresh and load-more go through here.
     */
    private void loadData() {

        String url = "http://api.example/bizspace/read/getDepHotContents";

        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
        stringStringHashMap.put("pageId", "2017071211241070300001"); //频道Id
        stringStringHashMap.put("channelNumber", "2");                            //频道编号
        stringStringHashMap.put("pageNum", "" + PageNum);                             //页数
        // Both callbacks stop the refresh spinner and the list's refresh state first, so the
        // indicators end whether the request succeeds or fails.
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, stringStringHashMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("----", "informationItemPager: " + response.toString());
                swipeRefreshLayout.setRefreshing(false);
                information_xlistView.refreshComplete();
                pareJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                information_xlistView.refreshComplete();
                // PageNum above 1 means this was a load-more request that had already advanced the
                // cursor. Rolling it back keeps the cursor on the last page that actually loaded.
                // A failed page-1 refresh leaves the cursor at 1.
                if (PageNum > 1) {
                    PageNum--;
                    information_xlistView.loadMoreComplete();
                }
            }
        });
        // The request is queued through the application singleton and tagged with this class's
        // name.
        BaseApplication.getInstance().addToRequestQueue(customRequest, getClass().getName());
    }

    /**
     * 添加头部轮播
     */
    private void addHeaderView() {
        // The carousel header is inflated here and added to the list, so it scrolls with the rows.
        // The carousel view itself is created in code and placed into the container from the
        // layout.
        View headerView = View.inflate(context, R.layout.information_hot_roll_view, null);//轮播
        ll_top_pager_container = (LinearLayout) headerView.findViewById(R.id.ll_top_pager_Container);
        tv_top_news_title = (TextView) headerView.findViewById(R.id.tv_top_news_title);
        ll_dots = (LinearLayout) headerView.findViewById(R.id.ll_dots);

        rollViewPager = new InfromationHotRollViewPager(context);
        ll_top_pager_container.addView(rollViewPager);
        information_xlistView.addHeaderView(headerView);

        rollViewPager.setOnItemClickListener(new InfromationHotRollViewPager.OnItemClickListener() {
            @Override
            public void OnItemClick(int posttion) {
                // Choice by editmodelId of the tapped slide: "2" opens the web page with remarks
                // passed as "url", "1" opens the image viewer with the slide's id and title, and
                // any other value opens the web page without a url extra.
                if (hotBean.data.lunboList.list.get(posttion).editmodelId.equals("2")){
                    Intent intent = new Intent(context, InfromationWebNewActivity.class);
                    intent.putExtra("ActivityTitle", "热点");
                    intent.putExtra("id", hotBean.data.lunboList.list.get(posttion).id);
                    intent.putExtra("title", hotBean.data.lunboList.list.get(posttion).title);
                    intent.putExtra("summary", hotBean.data.lunboList.list.get(posttion).summary);
                    intent.putExtra("image", hotBean.data.lunboList.list.get(posttion).thumbnail);
                    intent.putExtra("url", hotBean.data.lunboList.list.get(posttion).remarks.toString());
                    context.startActivity(intent);
                }else if (hotBean.data.lunboList.list.get(posttion).editmodelId.equals("1")){
                    InformationHotBean.DataBean.LunboListBean.ListBeanX listBeanX = hotBean.data.lunboList.list.get(posttion);
                    Intent picI = new Intent(context, informationImageActivity.class);
                    picI.putExtras(informationImageActivity.initParam("", 0, listBeanX.id, listBeanX.title));
                    context.startActivity(picI);
                }else {
                    Intent intent = new Intent(context, InfromationWebNewActivity.class);
                    intent.putExtra("ActivityTitle", "热点");
                    intent.putExtra("id", hotBean.data.lunboList.list.get(posttion).id);
                    intent.putExtra("title", hotBean.data.lunboList.list.get(posttion).title);
                    intent.putExtra("summary", hotBean.data.lunboList.list.get(posttion).summary);
                    intent.putExtra("image", hotBean.data.lunboList.list.get(posttion).thumbnail);
                    context.startActivity(intent);
                }
            }
        });

        // The page listener keeps the title line and the dot highlight in step with the carousel
        // position.
        rollViewPager.setOnPageChangeListener(onPageChangeListener);//监听
    }


    private void pareJson(JSONObject response) {
        // The type adapter factory is registered on this Gson instance so that the null-string
        // handling applies while mapping the reply into InformationHotBean.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        hotBean = gson.fromJson(response.toString(), InformationHotBean.class);
        // Any httpCode other than 200 only shows the server's msg. The list and carousel keep
        // their previous contents, but hotBean has already been replaced by this reply.
        if (hotBean.httpCode != 200) {
            ToastUtil.showToast(context, hotBean.msg);
        } else {
            // A first-page reply rebuilds everything that comes from the carousel list: image
            // URLs, titles, the dots and the colour-index memory in ids.
            if (PageNum == 1) {
                topImageUrl.clear();
                topTitles.clear();
                for (int i = 0; i < hotBean.data.lunboList.list.size(); i++) {
                    topImageUrl.add(hotBean.data.lunboList.list.get(i).thumbnail);
                    topTitles.add(hotBean.data.lunboList.list.get(i).title);
                }
                // The new URL list is handed to the carousel, then stopRoll and startRoll are
                // called so the roll restarts over the new images.
                rollViewPager.setDate(topImageUrl);
                rollViewPager.stopRoll();
                rollViewPager.startRoll();
                // An empty carousel list would make get(0) throw, so the first title is set only
                // when there is at least one slide.
                if (!topTitles.isEmpty()) {
                    tv_top_news_title.setText(topTitles.get(0));
                }

                // addPoint runs after topImageUrl is refilled because it makes one dot per image
                // URL.
                addPoint();

                // ids is cleared together with the list so that subject colours are assigned again
                // in first-seen order for the refreshed data.
                ids.clear();
                listBean.clear();
                listBean.addAll(hotBean.data.zixunList.list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                listBean.addAll(hotBean.data.zixunList.list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // An empty page means the server has no more items, so the list is told the end was
            // reached. Any non-empty page, even a first page, just ends the current load-more.
            if (hotBean.data.zixunList.list.size() > 0) {
                information_xlistView.loadMoreComplete();
            } else {
                information_xlistView.loadMoreEnd();
            }
        }

    }

    /**
     * 图片轮播的page监听
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The title and the dots are looked up directly by position. This relies on the
            // carousel reporting positions inside the bounds of topTitles and dots. The update
            // runs on every scroll callback, not only when a page settles.
            tv_top_news_title.setText(topTitles.get(position));

            // Exactly one dot is shown large, the one whose index equals position, and all others
            // are shown small. For example, with 4 dots and position 2, only dots.get(2) gets
            // information_point_big.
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
     * These three lists are filled by pareJson and addPoint, and the page listener reads them.
     * topImageUrl and topTitles are filled in the same loop, so their indexes match one-to-one.
     */
    private List<String> topImageUrl = new ArrayList<String>();
    private List<String> topTitles = new ArrayList<String>();
    private List<ImageView> dots = new ArrayList<ImageView>();

    /**
     * 添加指示点
     */
    private void addPoint() {
        dots.clear();
        ll_dots.removeAllViews();
        // One dot is made per carousel image, and the first starts large to match the title that
        // pareJson sets for slide 0. leftMargin 10 is in pixels, because LinearLayout.LayoutParams
        // margins are pixel values.
        for (int i = 0; i < topImageUrl.size(); i++) {
            imageView = new ImageView(context);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.information_point_big);
            } else {
                imageView.setImageResource(R.mipmap.information_point_small);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            ll_dots.addView(imageView, params);
            dots.add(imageView);
        }
    }

    /**
     * Background colours for the subject labels, picked in rotation by how soon each subject was
     * first seen.
     */
    private int[] colorInt = {R.color.ddcloud_color_5b99ee, R.color.ddcloud_color_ffb24e, R.color.ddcloud_color_66cccc};
    /**
     * Remembers subject keys in first-seen order across getView calls. A key's index, mod 3,
     * selects its colour from colorInt, so a subject keeps its colour while scrolling and through
     * load-more pages.
     */
    private ArrayList<Integer> ids = new ArrayList<Integer>();

    /**
     * MyAdapter binds the shared news list. Each row's layout is chosen by getItemViewType, and
     * each layout has its own view holder stored in the row's tag, so recycled rows reuse their
     * views.
     */
    class MyAdapter extends BaseAdapter {

        private final ArrayList<InformationHotBean.DataBean.ZixunListBean.ListBean> zixunList;

        public MyAdapter(ArrayList<InformationHotBean.DataBean.ZixunListBean.ListBean> zixunList) {
            this.zixunList = zixunList;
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

        /**
         * These three constants must stay in the range 0..getViewTypeCount()-1, because ListView
         * uses them to index its pools of recycled views.
         */
        final int TYPE_ThreePic = 0;
        final int TYPE_OnePic = 1;
        final int TYPE_NoPic = 2;

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // editmodelId "1" always gives the three-picture row. Otherwise a non-empty thumbnail
            // gives the single-picture row, and anything else gives the text-only row. For
            // example, editmodelId "2" with an empty thumbnail is TYPE_NoPic.
            return zixunList.get(position).editmodelId.equals("1") ? TYPE_ThreePic : zixunList.get(position).thumbnail.length() > 0 ? TYPE_OnePic : TYPE_NoPic;
        }

        /**
         * Scratch values shared by all getView calls. Each is reassigned before use, so nothing
         * carries over between rows.
         */
        private String text;
        private BackgroundColorSpan colorSpan;
        private RelativeSizeSpan sizeSpan01;
        private SpannableString span;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The type switch matches getItemViewType. Because of that, a recycled convertView
            // given to a case always holds that case's holder type in its tag.
            switch (getItemViewType(position)) {
                default:
                    break;
                case TYPE_ThreePic:
                    ViewHolderThree holderThree = null;
                    if (convertView == null) {
                        holderThree = new ViewHolderThree();
                        convertView = View.inflate(context, R.layout.item_pager_information_hot_threepic, null);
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
                    // The colour key is the last character of subjectId read as an integer, so
                    // that character must be a digit or parseInt throws. Example: subjects ending
                    // in 7, 3, 7, 5, 9 give ids [7,3,5,9] and colour indexes 0, 1, 0, 2, 0.
                    int id = Integer.parseInt(zixunList.get(position).subjectId.substring(zixunList.get(position).subjectId.length() - 1));
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                    holderThree.threePic_tv_type.setBackgroundResource(colorInt[ids.indexOf(id) % 3]);
                    holderThree.threePic_tv_type.setText(zixunList.get(position).subjectTitle);
                    holderThree.threePic_tv_type.setVisibility(View.VISIBLE);
                    // The title text begins with the subject title and three spaces. For
                    // subjectTitle "AB" and title "Hi" the text is "AB   Hi", 7 characters long.
                    text = zixunList.get(position).subjectTitle + "   " + zixunList.get(position).title;
                    span = new SpannableString(text);
                    sizeSpan01 = new RelativeSizeSpan(0.8f);
                    span.setSpan(null, 0, zixunList.get(position).subjectTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(sizeSpan01, 0, zixunList.get(position).subjectTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Colour 0 is fully transparent, so characters 0 to 3 of "AB   Hi" (the
                    // subject title plus two spaces) take up room but are not drawn. The 0.8 size
                    // span on 0 to 1 makes that hidden prefix narrower.
                    span.setSpan(new ForegroundColorSpan(0), 0, (zixunList.get(position).subjectTitle.length()) + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The dark colour covers from the end of the subject title to the end of the
                    // text, which is characters 2 to 6 in the "AB   Hi" example, so the real title
                    // is drawn dark.
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#272727")), (zixunList.get(position).subjectTitle.length()), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holderThree.threePic_tv_title.setText(span);
                    holderThree.threePic_tv_time.setText("" + Util.getTimeyMd(zixunList.get(position).updateTime));
                    holderThree.threePic_tv_num.setText("" + zixunList.get(position).viewCount);
                    // For three-picture items, remarks is cast to String and split on commas into
                    // image URLs. myPhotoAdapter shows at most the first three.
                    String[] d = ((String) zixunList.get(position).remarks).split(",");
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < d.length; i++) {
                        list.add(d[i]);
                    }
                    // The item is stored on the strip itself because the click listener reads it
                    // back through the holder at click time. That way a recycled row always opens
                    // the item it was last bound to.
                    holderThree.hot_three_image_item_list.setTag(zixunList.get(position));
                    holderThree.hot_three_image_item_list.setVisibility(View.VISIBLE);
                    holderThree.hot_three_image_item_list.setAdapter(new myPhotoAdapter(list));
                    // The strip height is a fifth of the value from Util.getScreenInfo(true,
                    // context), the same divisor myPhotoAdapter uses for each thumbnail's height.
                    holderThree.hot_three_image_item_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(true, context) / 5));
                    ViewHolderThree finalHolderThree = holderThree;
                    holderThree.hot_three_image_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Whichever thumbnail was tapped, the image viewer opens with the same
                            // arguments: the row's id and title, an empty string and 0.
                            InformationHotBean.DataBean.ZixunListBean.ListBean listBean = (InformationHotBean.DataBean.ZixunListBean.ListBean) finalHolderThree.hot_three_image_item_list.getTag();
                            Intent picI = new Intent(context, informationImageActivity.class);
                            picI.putExtras(informationImageActivity.initParam("", 0, listBean.id, listBean.title));
                            context.startActivity(picI);
                        }
                    });
                    // The tag is stored under the view's id key, so it does not clash with any
                    // other tag on the same view.
                    holderThree.ll_information_item_three.setTag(R.id.ll_information_item_three, zixunList.get(position));
                    holderThree.ll_information_item_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InformationHotBean.DataBean.ZixunListBean.ListBean listBean = (InformationHotBean.DataBean.ZixunListBean.ListBean) finalHolderThree.ll_information_item_three.getTag(R.id.ll_information_item_three);
                            Intent picI = new Intent(context, informationImageActivity.class);
                            picI.putExtras(informationImageActivity.initParam("", 0, listBean.id, listBean.title));
                            context.startActivity(picI);
                        }
                    });
                    break;
                case TYPE_OnePic:
                    ViewHolderOne holderOne = null;
                    if (convertView == null) {
                        holderOne = new ViewHolderOne();
                        convertView = View.inflate(context, R.layout.item_pager_hot_infromation, null);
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
                    // The colour key is computed the same way as in the three-picture case and
                    // reuses the local declared there. Items of every row type share one ids list,
                    // so a subject has the same colour in every layout.
                    id = Integer.parseInt(zixunList.get(position).subjectId.substring(zixunList.get(position).subjectId.length() - 1));
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                    holderOne.onePic_tv_type.setBackgroundResource(colorInt[ids.indexOf(id) % 3]);
                    holderOne.onePic_tv_type.setText(zixunList.get(position).subjectTitle);
                    holderOne.onePic_tv_type.setVisibility(View.VISIBLE);
                    text = zixunList.get(position).subjectTitle + "   " + zixunList.get(position).title;
                    span = new SpannableString(text);
                    sizeSpan01 = new RelativeSizeSpan(0.8f);
                    span.setSpan(null, 0, zixunList.get(position).subjectTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(sizeSpan01, 0, zixunList.get(position).subjectTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(0), 0, (zixunList.get(position).subjectTitle.length()) + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#272727")), (zixunList.get(position).subjectTitle.length()), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Log.d("---in", "getView: ---" + position);
                    holderOne.onePic_tv_title.setText(span);
                    holderOne.onePic_tv_content.setText(zixunList.get(position).summary);
                    // Only the text before the first space of createTime is shown, so the value
                    // must contain a space or substring gets -1 and throws.
                    holderOne.onePic_tv_time.setText(zixunList.get(position).createTime.substring(0, zixunList.get(position).createTime.indexOf(" ")));
                    holderOne.onePic_tv_num.setText("" + zixunList.get(position).viewCount);
                    // The thumbnail URL is set as the ImageView's tag before the loader call that
                    // displays it into that view.
                    String tag = zixunList.get(position).thumbnail;
                    holderOne.onePic_iv.setTag(tag);
                    BaseApplication.displayImageByImageLoader(tag, holderOne.onePic_iv);
                    // The listener captures position and reads zixunList at click time. The row is
                    // rebound on every getView, so the click always matches the row's current
                    // item.
                    holderOne.ll_information_item_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
                            intent.putExtra("ActivityTitle", "热点");
                            intent.putExtra("id", zixunList.get(position).id);
                            intent.putExtra("title", zixunList.get(position).title);
                            intent.putExtra("summary", zixunList.get(position).summary);
                            intent.putExtra("image", zixunList.get(position).thumbnail);
                            // Only editmodelId "2" items pass remarks as "url". Other
                            // single-picture items open the web activity without one.
                            if (zixunList.get(position).editmodelId.equals("2")){
                                intent.putExtra("url", zixunList.get(position).remarks.toString());
                            }
                            context.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_NoPic:
                    ViewHolderNo holderNo = null;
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
                    // Same digit-based colour key as the other row types. A non-digit last
                    // character in subjectId throws here too.
                    id = Integer.parseInt(zixunList.get(position).subjectId.substring(zixunList.get(position).subjectId.length() - 1));
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                    holderNo.noPic_tv_type.setBackgroundResource(colorInt[ids.indexOf(id) % 3]);
                    holderNo.noPic_tv_type.setText(zixunList.get(position).subjectTitle);
                    holderNo.noPic_tv_type.setVisibility(View.VISIBLE);
                    text = zixunList.get(position).subjectTitle + "   " + zixunList.get(position).title;
                    span = new SpannableString(text);
                    sizeSpan01 = new RelativeSizeSpan(0.8f);
                    span.setSpan(null, 0, zixunList.get(position).subjectTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(sizeSpan01, 0, zixunList.get(position).subjectTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(0), 0, (zixunList.get(position).subjectTitle.length()) + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#272727")), (zixunList.get(position).subjectTitle.length()), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holderNo.noPic_tv_title.setText(span);
                    holderNo.noPic_tv_content.setText(zixunList.get(position).summary);
                    holderNo.noPic_tv_time.setText("" + Util.getTimeyMd(zixunList.get(position).updateTime));
                    holderNo.noPic_tv_num.setText("" + zixunList.get(position).viewCount);
                    holderNo.ll_information_item_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
                            intent.putExtra("ActivityTitle", "热点");
                            intent.putExtra("id", zixunList.get(position).id);
                            intent.putExtra("title", zixunList.get(position).title);
                            intent.putExtra("summary", zixunList.get(position).summary);
                            intent.putExtra("image", zixunList.get(position).thumbnail);
                            // Unlike single-picture rows, text-only rows always pass remarks as
                            // "url", whatever their editmodelId.
                            intent.putExtra("url", zixunList.get(position).remarks.toString());
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
            return convertView;
        }

        class ViewHolderThree {
            TextView threePic_tv_type;//分类
            TextView threePic_tv_title;//标题
            TextView threePic_tv_time;//时间
            TextView threePic_tv_num;//浏览数
            LinearLayout ll_information_item_three;
            HorizontalListView hot_three_image_item_list;//三栏小图片
        }

        class ViewHolderOne {
            LinearLayout ll_information_item_one;
            TextView onePic_tv_type;
            TextView onePic_tv_title;//title
            TextView onePic_tv_content;//content
            TextView onePic_tv_time;//创建时间
            TextView onePic_tv_num;//浏览数量
            ImageView onePic_iv;//小图
        }

        class ViewHolderNo {
            LinearLayout ll_information_item_no;
            TextView noPic_tv_type;//分类
            TextView noPic_tv_title;//标题
            TextView noPic_tv_content;//摘要
            TextView noPic_tv_time;//时间
            TextView noPic_tv_num;//浏览数
        }
    }

    /**
     * Adapter for the horizontal thumbnail strip of a three-picture row. Each row gets a new
     * instance holding that row's URL list.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // The count is capped at three. For example, five comma-separated URLs show only the
            // first three, and a single URL shows one.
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
            // The check-mark image in this layout is always hidden, because the strip only
            // displays thumbnails.
            holder.ivCheck.setVisibility(View.GONE);
            holder.iv.setTag(images.get(position));

            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Each thumbnail is a third of the getScreenInfo value minus 40 pixels wide and a
            // fifth of it tall, so three fit side by side in the strip that MyAdapter sizes to the
            // same height.
            holder.iv.setLayoutParams(new RelativeLayout.LayoutParams((Util.getScreenInfo(true, context) / 3) - 40, Util.getScreenInfo(true, context) / 5));
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            ImageView ivCheck;

        }
    }
}
