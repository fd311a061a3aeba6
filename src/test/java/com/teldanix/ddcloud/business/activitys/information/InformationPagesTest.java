/*
 * Robolectric tests of the information area: the hot-spot and module news pagers, search with a
 * history kept through SearchHistorysDao, and the article web screen with its comments, collects,
 * sharing to a circle and script bridge. setUp seeds two articles, and some tests add more rows to
 * the same backend. The helpers scroll a news list until a word can be tapped, tap it, and return
 * the intent the tap started, so one test can build the article screen from the intent that the
 * main container's hot-spot list produced.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicCreateActivity;
import com.teldanix.ddcloud.business.activitys.information.db.SearchHistorysDao;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.MessageMoudle;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Information: the news pages and hot spots, search with its history, an article's page, sharing it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InformationPagesTest {

    /**
     * Assigned in setUp and stopped in tearDown, so each test sees only the seeded articles plus
     * its own rows.
     */
    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
        // a1 sits on the page id the hot-spot pager reads and is flagged lunbo "Y"; its title is
        // the one the top-news view is expected to show.
        backend.put("articles", "a1", new JSONObject().put("id", "a1").put("pageId", "2017071211241070300001")
                .put("title", "新能源政策解读").put("summary", "补贴延续").put("lunbo", "Y"));
        // a2 belongs to module m1, the module that the news pager in the first test loads.
        backend.put("articles", "a2", new JSONObject().put("id", "a2").put("pageId", "m1")
                .put("title", "行业周报").put("summary", "本周行业动态"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Unwraps a HeaderViewListAdapter, so header and footer views are not counted as rows; a list
     * with no adapter yet counts as 0.
     */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    private static void waitForRows(final ListView list, final int n) throws Exception {
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == n;
            }
        });
    }

    /** Scrolls the news list, as a user does, until a row shows the word on the screen, and taps it. */
    private static void scrollAndTap(final View screen, final String word) throws Exception {
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.information_xlistView);
                // Moves the selection one row at a time and idles the main looper after each move,
                // so rows are laid out. The loop stops as soon as the word can be tapped or the
                // list runs out.
                for (int p = 0; p < list.getCount() && StartSupport.tappable(screen, word) == null; p++) {
                    list.setSelection(p);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // Returning false lets waitFor try again, which covers rows that are still
                // loading.
                return StartSupport.tappable(screen, word) != null;
            }
        });
        StartSupport.tap(screen, word);
    }

    /** From the main container's 资讯 tab, taps the hot-spot row that shows the word; the screen it opens. */
    static Intent tapHotSpotNews(String word) throws Exception {
        // A fresh main container; its first tab bar entry opens the news list that holds the hot
        // spots.
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        main.findViewById(R.id.rl_tabbar_1_layout).performClick();
        scrollAndTap(main.getWindow().getDecorView(), word);
        // Returns the intent that the tap started without building its activity, so a caller can
        // build the article screen from it.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the word on the page shown as the host's screen; the article screen it opens. */
    private static Intent tapOnPage(BaseActivity host, View page, String word) throws Exception {
        // Making the page the host's content gives it a window, so its views can be scrolled and
        // tapped.
        host.setContentView(page);
        scrollAndTap(page, word);
        Intent next = shadowOf(host).getNextStartedActivity();
        // A row tap is expected to open the article screen; a failed match fails the test here
        // rather than later.
        assertEquals(InfromationWebNewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsTheHotSpotsAndAModulesNews() throws Exception {
        // a hot spot and a module's article with a picture each, and a module's album
        backend.put("articles", "a3", new JSONObject().put("id", "a3").put("pageId", "2017071211241070300001")
                .put("title", "光伏装机创新高").put("thumbnail", backend.server.fileUrl("a.png")).put("createTime", "2017-06-02 10:00:00"));
        // a4 is m1's article with a picture; a5, with editmodelId "1" and a picture in remarks, is
        // the album.
        backend.put("articles", "a4", new JSONObject().put("id", "a4").put("pageId", "m1")
                .put("title", "物流月报").put("thumbnail", backend.server.fileUrl("a.png")).put("createTime", "2017-06-02 10:00:00"));
        backend.put("articles", "a5", new JSONObject().put("id", "a5").put("pageId", "m1").put("title", "港口图集")
                .put("editmodelId", "1").put("remarks", backend.server.fileUrl("a.png")));
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        InformationHotSpotPager hot = new InformationHotSpotPager(host);
        // intiView must run first, because the views that intiData fills and the test looks up
        // belong to the view it returns.
        View hotView = hot.intiView();
        hot.intiData("");
        // Two rows: a1 and a3, the articles on the hot-spot page id.
        waitForRows((ListView) hotView.findViewById(R.id.information_xlistView), 2);
        assertEquals("新能源政策解读", ((TextView) hotView.findViewById(R.id.tv_top_news_title)).getText().toString());
        // a row opens its article where its title is tapped (a hot spot's title follows its subject, none here, and three spaces)
        assertEquals("a3", tapOnPage(host, hotView, "   光伏装机创新高").getStringExtra("id"));

        MessageMoudle module = new MessageMoudle();
        module.setModuleId("m1");
        module.setModuleName("行业");
        InformationItemPagerTwo news = new InformationItemPagerTwo(host, module, "行业");
        View newsView = news.intiView();
        news.intiData("");
        // Three rows for module m1: a2, a4 and a5.
        waitForRows((ListView) newsView.findViewById(R.id.information_xlistView), 3);
        assertEquals("a4", tapOnPage(host, newsView, "物流月报").getStringExtra("id"));
        // The album row opens informationImageActivity instead of the article screen.
        scrollAndTap(newsView, "港口图集");
        assertEquals(informationImageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchesAndKeepsTheHistory() throws Exception {
        InformationSearchActivity a = Robolectric.buildActivity(InformationSearchActivity.class).setup().get();
        EditText search = (EditText) a.findViewById(R.id.information_search);
        search.setText("政策");
        search.requestFocus();
        // Also sets the shadow's current focus, so code that reads the activity's focused view
        // finds the search field.
        shadowOf(a).setCurrentFocus(search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One result: of the seeded titles, only a1's contains the word.
        waitForRows((ListView) a.findViewById(R.id.xListview_search), 1);
        // The searched word has been saved as the first history entry.
        assertEquals("政策", new SearchHistorysDao(a).findAll().get(0).historyword);
        // the article found opens where its title is tapped
        StartSupport.tap(a.getWindow().getDecorView(), "新能源政策解读");
        assertEquals("a1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        // A second search screen reads the saved history and lists the one word; the clear button
        // then empties the store.
        InformationSearchActivity again = Robolectric.buildActivity(InformationSearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.listview);
        assertEquals(1, history.getAdapter().getCount());
        again.findViewById(R.id.clear_search_history).performClick();
        assertEquals(0, new SearchHistorysDao(a).findAll().size());
    }

    @Test
    public void opensAnArticleCommentsCollectsAndSharesItToACommunity() throws Exception {
        final InfromationWebNewActivity a = Robolectric.buildActivity(InfromationWebNewActivity.class,
                tapHotSpotNews("   新能源政策解读")).setup().get();
        WebView page = (WebView) a.findViewById(R.id.infromation_news_webview);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The page loads viewcontent.html from the content server with the article's id as the
        // last query parameter.
        assertTrue(loaded, loaded.startsWith(backend.content.url() + "/viewcontent.html?") && loaded.endsWith("&id=a1"));
        // no comments yet: the count is hidden; the first comment counts one
        final TextView count = (TextView) a.findViewById(R.id.tv_information_comment_num);
        // With no comments yet, the count view is hidden rather than showing 0.
        StartSupport.waitFor(() -> count.getVisibility() == View.GONE);
        // the comment field and the buttons say what they are
        assertEquals("写下您的评论", ((EditText) a.findViewById(R.id.et_informtion_comments)).getHint().toString());
        assertEquals("发送", ((TextView) a.findViewById(R.id.tv_information_detal_send)).getText().toString());
        assertEquals("评论", ((TextView) a.findViewById(R.id.rl_iv_comment)).getText().toString());
        assertEquals("分享", ((TextView) a.findViewById(R.id.rl_iv_share)).getText().toString());
        ((EditText) a.findViewById(R.id.et_informtion_comments)).setText("写得好");
        a.findViewById(R.id.tv_information_detal_send).performClick();
        // After the first comment is sent, the count view shows "1".
        StartSupport.waitFor(() -> "1".equals(count.getText().toString()));
        // The like button stores a collect; the wait checks that the backend holds one.
        a.findViewById(R.id.rl_iv_like).performClick();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.size("collects") == 1;
            }
        });

        a.findViewById(R.id.rl_iv_share).performClick();
        // The share button opens a dialog; the latest one is taken as the share dialog.
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("分享到圈子", ((TextView) share.findViewById(R.id.share_community)).getText().toString());
        share.findViewById(R.id.share_community).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareToCommunityActivity.class.getName(), pick.getComponent().getClassName());

        // The circle is seeded only after the share intent exists and before the picker is built,
        // which is when it loads circles.
        backend.put("circles", "c1", new JSONObject().put("circleId", "c1").put("circleName", "销售圈").put("circleType", "02")
                .put("checkStat", "S").put("circleStat", "S").put("imageUrl", ""));
        // Membership rows are keyed "circleId/custId"; this one makes the signed-in customer a
        // member of c1.
        backend.put("circleMembers", "c1/" + backend.custId, new JSONObject().put("circleId", "c1").put("custId", backend.custId)
                .put("role", "01").put("isTop", "N").put("seq", 1));
        Activity picker = Robolectric.buildActivity(ShareToCommunityActivity.class, pick).setup().get();
        final RecyclerView circles = ((SwipeRecyclerView) picker.findViewById(R.id.recycle_switch_community_to_share)).getRecyclerView();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two items once loaded, with the seeded circle's row at position 1, which is the
                // one bound below.
                return circles.getAdapter().getItemCount() == 2;
            }
        });
        // The holder is created and bound by hand for position 1, so its click listener is in
        // place without a layout pass.
        RecyclerView.ViewHolder row = circles.getAdapter().createViewHolder(circles, circles.getAdapter().getItemViewType(1));
        circles.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.ll_item_layout_main1_list).performClick();
        Intent topic = shadowOf(picker).getNextStartedActivity();
        assertEquals(CommunityTopicCreateActivity.class.getName(), topic.getComponent().getClassName());
    }

    @Test
    public void anArticlesPageHidesTheBottomBarThroughTheScriptBridge() throws Exception {
        InfromationWebNewActivity a = Robolectric.buildActivity(InfromationWebNewActivity.class,
                tapHotSpotNews("   新能源政策解读")).setup().get();
        // The page's script reaches the screen through the object registered under the name
        // "ddfintechcall".
        final Object bridge = shadowOf((WebView) a.findViewById(R.id.infromation_news_webview)).getJavascriptInterface("ddfintechcall");
        final String[] reply = new String[1];
        // the page's script calls in on the WebView's own thread, not the main one
        Thread script = new Thread(() -> reply[0] = ((InfromationWebNewActivity.JSHook) bridge).callFunc("{\"funcName\":\"hideBottomBar\"}"));
        script.start();
        // join makes sure the reply is set; the idle that follows runs what the bridge posted to
        // the main thread before the bar's visibility is checked.
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        // "0000" is the result the bridge returns for a call it handled.
        assertEquals("0000", new JSONObject(reply[0]).getString("result"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_informtion_comments).getVisibility());
    }

    @Test
    public void aSearchThatFindsNothingKeepsTheLastResults() throws Exception {
        InformationSearchActivity a = Robolectric.buildActivity(InformationSearchActivity.class).setup().get();
        EditText search = (EditText) a.findViewById(R.id.information_search);
        ListView results = (ListView) a.findViewById(R.id.xListview_search);
        search.setText("政策");
        search.requestFocus();
        shadowOf(a).setCurrentFocus(search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(results, 1);
        // A word that no seeded article contains.
        search.setText("无此词");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The miss shows a toast, and waiting for it shows the second search has finished.
        StartSupport.waitFor(() -> "暂未搜索到".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The earlier result row stays, and tapping it still opens a1.
        assertEquals(1, rows(results));
        StartSupport.tap(a.getWindow().getDecorView(), "新能源政策解读");
        assertEquals("a1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }
}
