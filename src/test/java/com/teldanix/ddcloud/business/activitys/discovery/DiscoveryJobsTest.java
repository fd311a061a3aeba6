/*
 * Exercises the discovery screens against a CoopInfoBackend seeded in setUp with two companies,
 * register data for only one of them, and two news items for that one. Searching finds a company
 * and opens its page, and the page loads register fields and leads to the news list. News titles
 * open a web view with the article's url. A view-only screen such as the search pager is attached
 * to a plain host activity, so the activities its taps start are recorded by the host's shadow.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Discovery: companies found by name, a company's page and its news, the micro official site. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiscoveryJobsTest {

    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
        // 丁公司 has full data: a corporation record, an enterprises record with one industryList
        // entry and empty other lists, and two news items. 戊公司 has only a name, which the
        // no-register-data test depends on.
        backend.put("corporations", "丁公司", new JSONObject().put("name", "丁公司").put("legalRepresentative", "王五")
                .put("registeredFund", "100").put("date", "2010-01-01"));
        backend.put("corporations", "戊公司", new JSONObject().put("name", "戊公司"));
        backend.put("enterprises", "丁公司", new JSONObject()
                .put("industryList", new JSONArray().put(new JSONObject().put("corpTypeCaption", "有限责任公司")
                        .put("artificialName", "王五").put("registFund", "100").put("registDate", "2010-01-01")))
                .put("businessList", new JSONArray()).put("highManagerList", new JSONArray())
                .put("shareHolderList", new JSONArray()).put("otherCorpList", new JSONArray()));
        // The two news items differ in their picture: n1 has an empty imageurl and n2 one on the
        // backend's content server, so the list test taps a row of each.
        backend.put("companyNews", "n1", new JSONObject().put("company", "丁公司").put("title", "丁公司完成融资")
                .put("publishtime", "2017-06-01").put("url", "http://news.example/1").put("imageurl", ""));
        backend.put("companyNews", "n2", new JSONObject().put("company", "丁公司").put("title", "丁公司新厂开工")
                .put("publishtime", "2017-07-01").put("url", "http://news.example/2")
                .put("imageurl", backend.content.url() + "/pictures/plant.png"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Creates and binds a view holder for a position straight from the adapter. This lets a row's
     * views be read without the RecyclerView having laid out or scrolled to that row.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /**
     * A search for "丁" is expected to list exactly one company, 丁公司, leaving out 戊公司. Tapping its
     * name starts DiscoverCoampanyActivity with the name as the "company" extra.
     */
    @Test
    public void findsCompaniesByNameAndOpensOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyViewPager pager = new CompanyViewPager(host, "丁");
        pager.setdata("丁");
        View view = pager.intiView();
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.xRecy_discover_company);
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        RecyclerView.ViewHolder company = row(list, 0);
        assertEquals("丁公司", ((TextView) company.itemView.findViewById(R.id.tv_company_name)).getText().toString());
        // the company's row, shown on the screen, opens it where its name is tapped
        host.setContentView(view);
        StartSupport.tap(view, "丁公司");
        // The intent is read from the host's shadow because the pager was built with the host as
        // its activity.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DiscoverCoampanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("丁公司", next.getStringExtra("company"));
    }

    /**
     * Waits for the legal representative's name "王五" as the sign that the register data has
     * loaded, before the news section is tried.
     */
    @Test
    public void showsACompanysPageAndOpensItsNews() throws Exception {
        final DiscoverCoampanyActivity a = Robolectric.buildActivity(DiscoverCoampanyActivity.class,
                new Intent().putExtra("company", "丁公司")).setup().get();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.tv_company_legal)).getText().toString().equals("王五");
            }
        });
        // The click sits inside the condition, so it is repeated on every check until one click
        // starts AboutCompanyNews. Otherwise a click made too early would be the only try.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                a.findViewById(R.id.news_and_information_6).performClick();
                Intent next = shadowOf(a).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(AboutCompanyNews.class.getName());
            }
        });
    }

    /**
     * Both seeded items must be listed before tapping. Each tap must start WebViewActivity
     * carrying that item's url in the "url" extra.
     */
    @Test
    public void listsACompanysNews() throws Exception {
        AboutCompanyNews a = Robolectric.buildActivity(AboutCompanyNews.class, new Intent().putExtra("company", "丁公司")).setup().get();
        final RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.news_xrecycle)).getRecyclerView();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // a tap on the title opens the article, with a picture or without
        StartSupport.tap(a.getWindow().getDecorView(), "丁公司完成融资");
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/1", web.getStringExtra("url"));
        StartSupport.tap(a.getWindow().getDecorView(), "丁公司新厂开工");
        // getNextStartedActivity removes each intent it returns, so the second tap's intent is
        // read here without the first one in the way.
        assertEquals("http://news.example/2", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * The title passed through initParam must show in the title bar, and the web view inside the
     * container must have loaded exactly the url given.
     */
    @Test
    public void opensTheMicroOfficialSite() throws Exception {
        String url = backend.content.url() + "/pages/list.html?pageId=micro1";
        MicroOfficialWebActivity a = Robolectric.buildActivity(MicroOfficialWebActivity.class,
                new Intent().putExtras(MicroOfficialWebActivity.initParam(url, "丁公司微官网"))).setup().get();
        assertEquals("丁公司微官网", ((TextView) a.findViewById(R.id.tf_common_title)).getText().toString());
        // The id names a container; the WebView is its first child, and its shadow records the
        // last url loaded.
        WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.x5wv_activity_web_view)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * 戊公司 has no enterprises record, so tapping a register section is expected to show the "暂无信息"
     * toast.
     */
    @Test
    public void aCompanyWithoutRegisterDataSaysSoWhereASectionIsTapped() throws Exception {
        DiscoverCoampanyActivity a = Robolectric.buildActivity(DiscoverCoampanyActivity.class,
                new Intent().putExtra("company", "戊公司")).setup().get();
        a.findViewById(R.id.business_information_1).performClick();
        assertEquals("暂无信息", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike n1, whose imageurl is an empty string, n3 has no imageurl key at all. The row must
     * still be listed and open its url.
     */
    @Test
    public void listsANewsArticleThatHasNoPicture() throws Exception {
        backend.put("companyNews", "n3", new JSONObject().put("company", "戊公司").put("title", "戊公司发布年报")
                .put("publishtime", "2017-08-01").put("url", "http://news.example/3"));
        AboutCompanyNews a = Robolectric.buildActivity(AboutCompanyNews.class, new Intent().putExtra("company", "戊公司")).setup().get();
        StartSupport.tap(a.getWindow().getDecorView(), "戊公司发布年报");
        assertEquals("http://news.example/3", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
