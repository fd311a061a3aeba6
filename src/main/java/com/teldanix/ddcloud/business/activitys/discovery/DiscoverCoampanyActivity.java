/*
 * Company profile screen that requests two things for the name in the "company" extra: the
 * enterprise record and related news articles. The enterprise response, parsed into
 * discoverCompany, fills the header and marks each of five section tiles active or gray by whether
 * its list has data; the article response does the same for the news tile. onClick sends tile taps
 * to detail screens using the same checks as the styling, so an active tile opens and a gray one
 * shows a toast. A guard at the top of onClick handles taps before the enterprise data arrives.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.adapter.NullStringToEmptyAdapterFactory;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.DiscoverCompanyNews;
import com.teldanix.ddcloud.business.bean.DiscoveryCompamy;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Enterprise;
import com.teldanix.ddcloud.business.data.network.api.Api_query_enterpriseArticle;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverCoampanyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the enterprise response is parsed; initData runs only from that response, and
     * onClick guards against the null case.
     */
    private DiscoveryCompamy discoverCompany;
    /**
     * Set from the "result" object of the article response; only the news tile depends on it.
     */
    private DiscoverCompanyNews discoverCompanyNews;
    JSONArray jsonArray = null;
    /**
     * The first five hold the title and header text, and the remaining six are the section tiles
     * whose icons and text color change with the data.
     */
    private TextView title,
            tv_company_type,
            tv_company_legal,
            tv_company_regist_capital,
            tv_company_regist_time,
            business_information_1,//工商信息
            business_analyse_2, //经营分析
            executive_information_3, //高管信息
            shareholder_information_4, //股东信息
            legal_person_information_5, //法人投资
            news_and_information_6; //最新资讯

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_coampany);
        String company = getIntent().getStringExtra("company");
        findView();
        // Both requests are started here, and each callback styles only its own tiles, so neither
        // depends on the other finishing first.
        loadData();
        loadAboutNewsData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DiscoverCoampanyActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscoverCoampanyActivity");
    }

    private void findView() {
        // This activity is the listener for back and all six tiles, and onClick tells them apart
        // by view id.
        findViewById(R.id.back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tv_company_type = (TextView) findViewById(R.id.tv_company_type);
        tv_company_legal = (TextView) findViewById(R.id.tv_company_legal);
        tv_company_regist_capital = (TextView) findViewById(R.id.tv_company_regist_capital);
        tv_company_regist_time = (TextView) findViewById(R.id.tv_company_regist_time);
        business_information_1 = (TextView) findViewById(R.id.business_information_1);
        business_analyse_2 = (TextView) findViewById(R.id.business_analyse_2);
        executive_information_3 = (TextView) findViewById(R.id.executive_information_3);
        shareholder_information_4 = (TextView) findViewById(R.id.shareholder_information_4);
        legal_person_information_5 = (TextView) findViewById(R.id.legal_person_information_5);
        news_and_information_6 = (TextView) findViewById(R.id.news_and_information_6);

        business_information_1.setOnClickListener(this);
        business_analyse_2.setOnClickListener(this);
        executive_information_3.setOnClickListener(this);
        shareholder_information_4.setOnClickListener(this);
        legal_person_information_5.setOnClickListener(this);
        news_and_information_6.setOnClickListener(this);
    }

    /**
     * Header fields come from the first industryList entry and stay unset when the list is empty.
     * Each tile gets its normal icon and the darker text color when its condition holds; otherwise
     * it gets only the gray icon and keeps the layout's text color.
     */
    private void initData() {
        title.setText(getIntent().getStringExtra("company"));
        if(discoverCompany.industryList.size() > 0){
            tv_company_type.setText(discoverCompany.industryList.get(0).corpTypeCaption);
            tv_company_legal.setText(discoverCompany.industryList.get(0).artificialName);
            // Capital is in units of ten thousand yuan, so a value of 300 is shown as 300万元.
            tv_company_regist_capital.setText(discoverCompany.industryList.get(0).registFund + "万元");
            tv_company_regist_time.setText(discoverCompany.industryList.get(0).registDate);
        }
        if(discoverCompany.industryList.size() > 0){
            business_information_1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_information),null,null);
            business_information_1.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
        }else {
            business_information_1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_gray_information),null,null);
        }

        // Business analysis needs both a non-empty businessList and a non-null avgsal on its first
        // entry; onClick repeats this exact test, so change both together.
        if(discoverCompany.businessList.size() > 0 && discoverCompany.businessList.get(0).avgsal != null){
            business_analyse_2.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            business_analyse_2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_analyse),null,null);
        }else {
            business_analyse_2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_gray_analyse),null,null);

        }
        if(discoverCompany.highManagerList.size() > 0){
            executive_information_3.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            executive_information_3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_administrator),null,null);
        }else {
            executive_information_3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_gray_administrator),null,null);

        }
        if(discoverCompany.shareHolderList.size() > 0){
            shareholder_information_4.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            shareholder_information_4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_shareholder),null,null);
        }else {
            shareholder_information_4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_gray_shareholder),null,null);

        }
        if(discoverCompany.otherCorpList.size() > 0){
            legal_person_information_5.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            legal_person_information_5.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_stock_right),null,null);
        }else {
            legal_person_information_5.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_gray_stock_right),null,null);

        }
    }

    private void loadData() {
        new Api_query_Enterprise(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Log.d("---", "onSuccess: " + result.toString());
                // Unlike the plain Gson used for the news response, this one has
                // NullStringToEmptyAdapterFactory registered, so the enterprise bean is read
                // through that factory.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapterFactory( new NullStringToEmptyAdapterFactory())
                        .create();
                discoverCompany = gson.fromJson(result.toString(), DiscoveryCompamy.class);
                // initData() needs discoverCompany, so it runs only after parsing. Until then
                // discoverCompany is null, and a section tap before the response arrives only
                // shows a toast in onClick().
                initData();
            }


            @Override
            public void onFail(int errorNo, String info) {
                // On failure discoverCompany stays null, so every tile except news keeps showing a
                // toast when tapped.
                Log.d("---", "onSuccess: " + info.toString());
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, getIntent().getStringExtra("company")).excute();
    }

    @Override
    public void onClick(View v) {
        // Back and news are exempt because they don't read discoverCompany; any other tile tapped
        // before the data arrives shows the no-information toast and stops here.
        if (discoverCompany == null && v.getId() != R.id.back && v.getId() != R.id.news_and_information_6) {
            ToastUtil.showToast(context,"暂无信息");
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.business_information_1: //工商信息
                // Each case repeats the test initData used to choose that tile's icon, then hands
                // the whole company object to the detail screen under "data".
                if(discoverCompany.industryList.size() > 0){
                    Intent intent = new Intent(context, BusinessInformationActivity.class);
                    intent.putExtra("data", discoverCompany);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(context,"暂无信息");
                }
            break;
            case R.id.business_analyse_2: //经营分析
                if(discoverCompany.businessList.size() > 0 && discoverCompany.businessList.get(0).avgsal != null){
                    Intent intent = new Intent(context, BnsinesAnalyseActivity.class);
                    intent.putExtra("data", discoverCompany);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(context,"暂无信息");
                }
                break;
            case R.id.executive_information_3://高管信息
                if(discoverCompany.highManagerList.size() > 0){
                    Intent intent = new Intent(context, HighManagerListActivity.class);
                    intent.putExtra("data", discoverCompany);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(context,"暂无信息");
                }
                break;
            case R.id.shareholder_information_4://股东信息
                if(discoverCompany.shareHolderList.size()>0){
                    Intent intent = new Intent(context, ShareHolderActivity.class);
                    intent.putExtra("data", discoverCompany);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(context,"暂无信息");
                }
                break;
            case R.id.legal_person_information_5: //法人投资
                if(discoverCompany.otherCorpList.size()>0){
                    Intent intent = new Intent(context, OtherCorpListActivity.class);
                    intent.putExtra("data", discoverCompany);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(context,"暂无信息");
                }
                break;
            case R.id.news_and_information_6: //最新资讯
                // News depends on discoverCompanyNews, not discoverCompany, and the detail screen
                // receives only the company name.
                if(discoverCompanyNews != null && discoverCompanyNews.data != null){
                    Intent intent = new Intent(context, AboutCompanyNews.class);
                    intent.putExtra("company", getIntent().getStringExtra("company"));
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(context,"暂无信息");
                }

                break;

        }
    }

    private void loadAboutNewsData() {
        // The progress indicator covers only this article request, and both onSuccess and onFail
        // hide it.
        ShowProgress();
        new Api_query_enterpriseArticle(new NetworkTaskListner() {

            @Override
            public void onSuccess(Object result) {
                HideProgress();
                try {
                    // The body is parsed as JSON, and its "result" member is what
                    // DiscoverCompanyNews maps; this string is only logged, and the same member is
                    // parsed again on the next lines.
                    String data = new JSONObject( result.toString()).opt("result").toString();
                    Log.d("data", "onSuccess: "+data.toString());
                    Gson gson = new Gson();
                    discoverCompanyNews = gson.fromJson( new JSONObject( result.toString()).opt("result").toString(), DiscoverCompanyNews.class);
                    // An httpCode other than 200 returns before any styling, leaving the news tile
                    // as the layout drew it, while discoverCompanyNews still holds the parsed
                    // object.
                    if(discoverCompanyNews.httpCode != 200){
                        return;
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged, and the method goes on to the styling check
                    // below with whatever discoverCompanyNews holds.
                    e.printStackTrace();
                }
                // For example, a data list of three articles gives the normal icon and dark text,
                // while an empty or missing list gives the gray icon.
                if(discoverCompanyNews != null && discoverCompanyNews.data != null && discoverCompanyNews.data.size() > 0){
                    news_and_information_6.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_news),null,null);
                    news_and_information_6.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
                }else {
                    news_and_information_6.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.discover_gray_news),null,null);

                }
                Log.d("----", " result"+result.toString());
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                Log.d("----", "errorNo: "+info.toString());
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },getIntent().getStringExtra("company")).excute();
    }

}
