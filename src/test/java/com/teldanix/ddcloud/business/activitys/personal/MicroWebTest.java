package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The micro web pages: listed, and one opened in the web view. */
@RunWith(RobolectricTestRunner.class)
public class MicroWebTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        // Every write to the backend's store goes under its lock, as every other access in these
        // tests does.
        synchronized (server.store()) {
            server.store().table("microwebs").put("1", new JSONObject().put("microwebName", "甲公司官网")
                    .put("microwebLinkUrl", "http://127.0.0.1/jia.html").put("microwebImageUrl", ""));
        }
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMicroWebPageIsOpened() throws Exception {
        MicroWebActivity a = Robolectric.buildActivity(MicroWebActivity.class).setup().get();
        final RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.comment_recycleView)).getRecyclerView();
        // The list fills after the backend answers, so a tap before a row is bound would find no
        // "甲公司官网" to hit.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        StartSupport.tap(a.getWindow().getDecorView(), "甲公司官网");
        // The tap only records the start intent, so the target screen and its extras are checked
        // on that intent.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/jia.html", web.getStringExtra("url"));
        assertEquals("甲公司官网", web.getStringExtra("title"));
    }
}
