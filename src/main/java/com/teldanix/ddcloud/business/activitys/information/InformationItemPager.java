/*
 * Shows one module's paged list of information items in a pull-to-refresh list, loaded by POST
 * requests to a server. intiView inflates the layout, makes this pager the XListView's listener
 * and requests page 1. onRefresh resets PageNum to 1 and onLoadMore advances it, and each then
 * calls loadData. pareJson either replaces datalistBean (first page) or appends to it (later
 * pages), and the inner adapter draws its rows from that shared list. onFinish stops the list's
 * refresh and load-more indicators after every response.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InfromationBean;
import com.teldanix.ddcloud.business.bean.MessageMoudle;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.widget.XListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class InformationItemPager extends BasePager implements XListView.IXListViewListener {

    private XListView information_xlistView;
    /**
     * One-based page index sent as pageNum; it is raised before a load-more request and rolled
     * back if that request fails.
     */
    private int PageNum = 1;
    /**
     * Backing list shared with the adapter, holding every page loaded so far in arrival order.
     */
    private ArrayList<InfromationBean.DataBean.ListBean> datalistBean = new ArrayList<InfromationBean.DataBean.ListBean>();
    private MyInfromAdapter adapter;
    /**
     * Supplies the pageId sent with every request.
     */
    private final MessageMoudle moduleInfoListBean;
    /**
     * Lookup table used to turn an item's subjectId into a module name.
     */
    private final ArrayList<MessageMoudle> messageMoudle;

    public InformationItemPager(Context context, MessageMoudle moduleInfoListBean, ArrayList<MessageMoudle> messageMoudle) {
        super(context);
        this.context = context;
        this.moduleInfoListBean = moduleInfoListBean;
        this.messageMoudle = messageMoudle;
    }

    @Override
    public View intiView() {
        View view = View.inflate(context, R.layout.pager_information, null);
        findview(view);
        // The first request goes out while the view is built, with PageNum still 1, so pareJson
        // takes its branch that creates the adapter.
        loadData();

        return view;
    }

    private void findview(View view) {
        //找到xListView
        information_xlistView = (XListView) view.findViewById(R.id.information_xlistView);
        // Load-more starts enabled; pareJson turns it off once a short page arrives.
        information_xlistView.setPullLoadEnable(true);
        information_xlistView.setPullRefreshEnable(true);
        information_xlistView.setXListViewListener(this);
    }


    private void loadData() {
        String url = "http://203.0.113.10:17788/bizspace/read/pageInfo";
        HashMap<String, String> params = new HashMap<String, String>();
        //传入参数对应的modelId
        params.put("pageId", moduleInfoListBean.getModuleId());
        params.put("pageNum", "" + PageNum);

        CustomRequest request = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pareJson(response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish();
                // On failure, undo the increment made by onLoadMore so the next load-more asks for
                // the same page again; page 1 is never rolled below 1.
                if (PageNum > 1) {
                    PageNum--;
                }
                ToastUtil.showToast(context, error.toString());
            }
        });
        // The request is tagged with this class's name in the application-wide request queue.
        BaseApplication.getInstance().addToRequestQueue(request, getClass().getName());

    }

    private void pareJson(Object response) {

        Gson gson = new GsonBuilder().serializeNulls().create();
        InfromationBean infromationBean = gson.fromJson(response.toString(), InfromationBean.class);

        // The indicators are stopped before the status check, so they end whether the server
        // reports success or an error code.
        onFinish();
        if (infromationBean.httpCode != 200) {
            ToastUtil.showToast(context, infromationBean.msg);

        } else {
            // A page of 9 or more items keeps pull-to-load on because more may follow; for
            // example, a page of 5 items turns it off, while a page of 9 leaves it enabled.
            if (infromationBean.data.list.size() >= 9) {
                information_xlistView.setPullLoadEnable(true);
            } else {
                information_xlistView.setPullLoadEnable(false);
            }
            // A refresh (PageNum reset to 1) or the very first response rebuilds the list from
            // scratch with a new adapter. Later pages are appended, and the existing adapter is
            // told to redraw.
            if (PageNum == 1 || adapter == null) {
                datalistBean.clear();
                datalistBean.addAll(infromationBean.data.list);
                adapter = new MyInfromAdapter();
                information_xlistView.setAdapter(adapter);

            } else {
                datalistBean.addAll(infromationBean.data.list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void intiData(String trim) {

    }

    @Override
    public void onRefresh() {
        PageNum = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {

        // Incremented before the request, so loadData sends the next page number; the error
        // listener decrements it again if the request fails.
        PageNum++;
        loadData();
    }

    @Override
    public void onFinish() {
        information_xlistView.stopRefresh();
        information_xlistView.stopLoadMore();
        information_xlistView.setRefreshTime("刚刚");
    }


    /**
     * Draws rows from datalistBean; getCount reads the shared list, so it includes every page that
     * pareJson has appended.
     */
    class MyInfromAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalistBean.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolderOne holderOne;

            // A new row gets a holder stored in its tag, and a recycled row reuses that holder, so
            // the findViewById lookups run only once per row view.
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

            holderOne.onePic_tv_type.setText(getNameBysubjectId(datalistBean.get(position).subjectId));
            // The type label is filled with the subject name but then hidden.
            holderOne.onePic_tv_type.setVisibility(View.GONE);
            holderOne.onePic_tv_title.setText(datalistBean.get(position).title);
            holderOne.onePic_tv_content.setText(datalistBean.get(position).summary);
            // Keeps only the part of createTime before its first space; for example, a value
            // shaped like "date time" shows just the date part.
            holderOne.onePic_tv_time.setText(datalistBean.get(position).createTime.substring(0, datalistBean.get(position).createTime.indexOf(" ")));
            holderOne.onePic_tv_num.setText("" + datalistBean.get(position).viewCount);
            String tag = datalistBean.get(position).thumbnail;
            // The image view is tagged with its thumbnail value before the image loader is asked
            // to display it.
            holderOne.onePic_iv.setTag(tag);
            BaseApplication.displayImageByImageLoader(tag, holderOne.onePic_iv);

            // A new listener is set on every bind, so a recycled row always opens the item at its
            // current position.
            holderOne.ll_information_item_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InfromationWebNewActivity.class);
                    intent.putExtra("id", datalistBean.get(position).id);
                    intent.putExtra("title", datalistBean.get(position).title);
                    intent.putExtra("summary", datalistBean.get(position).summary);
                    intent.putExtra("image", datalistBean.get(position).thumbnail);
                    // Only items whose editmodelId is "2" get a url extra, taken from remarks; all
                    // other items send just id, title, summary and image.
                    if (datalistBean.get(position).editmodelId.equals("2")) {
                        intent.putExtra("url", datalistBean.get(position).remarks.toString());
                    }
                    context.startActivity(intent);

                }
            });

            return convertView;
        }

        class ViewHolderOne {
            TextView onePic_tv_type;
            TextView onePic_tv_title;
            TextView onePic_tv_content;
            TextView onePic_tv_time;
            TextView onePic_tv_num;
            ImageView onePic_iv;
            LinearLayout ll_information_item_one;
        }

    }
    /**
     * Scans every entry in messageMoudle and returns the name of the last module whose id equals
     * subjectId, or an empty string when none match.
     */
    private String getNameBysubjectId(String subjectId) {
        String name = "";
        for (int i=0 ;i<messageMoudle.size() ; i++) {
            if (messageMoudle.get(i).getModuleId().equals(subjectId)) {
                name = messageMoudle.get(i).getModuleName();
            }
        }
        return name;
    }
}
