package com.teldanix.ddcloud.business.activitys.information;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryInformationTags;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Information: the information manager, an article's comments, an article's images. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InformationJobsTest {

    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void managesTheSubscribedModules() throws Exception {
        backend.put("modules", "m0", new JSONObject().put("moduleId", "m0").put("moduleName", "头条"));
        backend.put("modules", "m1", new JSONObject().put("moduleId", "m1").put("moduleName", "行业"));
        backend.put("modules", "m2", new JSONObject().put("moduleId", "m2").put("moduleName", "政策"));
        // the information tab keeps the modules the backend offers; its manage button opens the manager
        final MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        main.findViewById(R.id.rl_tabbar_1_layout).performClick();
        // More than one tab means the backend's modules have been added next to the fixed tab.
        StartSupport.waitFor(() -> ((TabLayout) main.findViewById(R.id.message_tablayout)).getTabCount() > 1);
        // The saved tags are cleared only after the tab has loaded. The value checked at the end
        // therefore comes from the manager's save alone.
        AccountInfo.getInstance().setString(AccountInfo.KEY_INFORMATION_TAGS, "");
        ImageView manage = (ImageView) main.findViewById(R.id.iv_layout_main2_tabllayout_manage);
        assertTrue(StartSupport.onScreen(manage) && manage.getDrawable() != null);
        manage.performClick();
        InformationManagerActivity a = Robolectric.buildActivity(InformationManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the channels always shown, and the others each by its name
        assertEquals("热点", ((TextView) a.findViewById(R.id.tv_activity_information_manager_default1)).getText().toString());
        assertEquals("头条", ((TextView) a.findViewById(R.id.tv_activity_information_manager_default2)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.tilv_activity_information_manager);
        // Two rows hold the two modules that are not among the fixed channels above.
        assertEquals(2, list.getAdapter().getCount());
        // The first row's checkbox has no label text of its own.
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_item_activity_information_manager)).getText().toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The banner button saves the choice.
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // The saved tags are the module ids, each followed by a semicolon: "m0;m1;".
        assertEquals("m0;m1;", AccountInfo.getInstance().getString(AccountInfo.KEY_INFORMATION_TAGS, ""));
    }

    @Test
    public void listsAndAddsCommentsOfAnArticle() throws Exception {
        // One existing comment on article a1, so the list starts with one row.
        backend.put("comments", "c1", new JSONObject().put("commentId", "c1").put("custId", backend.custId)
                .put("commentType", "02").put("commentObj", "a1").put("publishContent", "写得好").put("postTime", "2017-06-01 10:00:00"));
        InformationCommentActivity a = Robolectric.buildActivity(InformationCommentActivity.class, new Intent()
                .putExtra("contentId", "a1").putExtra("title", "新政解读").putExtra("type", "1")).setup().get();
        final RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.inform_comment_xrecycle)).getRecyclerView();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        ((EditText) a.findViewById(R.id.et_informtion_comments)).setText("赞同");
        a.findViewById(R.id.tv_information_detal_send).performClick();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The sent comment joins the list, and the backend also stores it beside the
                // first.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(2, backend.size("comments"));
    }

    @Test
    public void pagesThroughTheImagesOfAnArticleAndCommentsOnIt() throws Exception {
        // The two comma-separated image URLs and the two summaries become two pages. editmodelId
        // "1" is what sends a tap to the image screen.
        backend.put("articles", "img1", new JSONObject().put("id", "img1").put("title", "展会图集")
                .put("pageId", "2017071211241070300001").put("editmodelId", "1")
                .put("remarks", backend.server.fileUrl("a.png") + "," + backend.server.fileUrl("b.png"))
                .put("text", "[{\"summary\":\"第一张\"},{\"summary\":\"第二张\"}]"));
        final informationImageActivity a = Robolectric.buildActivity(informationImageActivity.class,
                InformationPagesTest.tapHotSpotNews("   展会图集")).setup().get();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.infomation_iamge_number)).getText().toString().equals("1/2");
            }
        });
        assertEquals("展会图集", ((TextView) a.findViewById(R.id.infomation_iamge_title)).getText().toString());
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_information_pager_picture_activity);
        assertEquals(2, pager.getAdapter().getCount());
        // Changing the page updates the "n/total" counter at once, with no wait needed.
        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) a.findViewById(R.id.infomation_iamge_number)).getText().toString());
        // the first comment: the hidden count of none becomes one
        final TextView count = (TextView) a.findViewById(R.id.tv_information_comment_num);
        // Waits for the comment count to finish loading and hide itself. Otherwise a late load
        // could overwrite the "1" checked below.
        StartSupport.waitFor(() -> count.getVisibility() == View.GONE);
        ((EditText) a.findViewById(R.id.et_informtion_comments)).setText("好看");
        a.findViewById(R.id.tv_information_detal_send).performClick();
        StartSupport.waitFor(() -> "1".equals(count.getText().toString()));
    }
}
