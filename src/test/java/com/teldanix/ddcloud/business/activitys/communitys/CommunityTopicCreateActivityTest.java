/*
 * Robolectric tests drive a circle's topic screens end to end against the server and store tables
 * held by CommunityTestSupport. A topic is written on the create screen. Each attachment screen it
 * starts is built from the recorded intent, filled and confirmed, and its result is handed back to
 * the create screen by hand. The tests then check the stored records and the list and detail
 * screens. The picture tests change the upload host kept in shared preferences to cover a working
 * server, a token that runs out mid-post and a port with no listener.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommunityTopicCreateActivityTest {
    /**
     * Built fresh before each test and stopped after it, so no store contents or server holds
     * carry over between tests.
     */
    private CommunityTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new CommunityTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
        // The position set on LocationClient is global, so it is cleared here; otherwise a later
        // test would start with this test's device position.
        LocationClient.setLocation(null);
    }

    /** Opens the attachment screen that the create screen started, lets fill run on it, and hands its result back. */
    private <T extends Activity> T attach(Activity create, Class<T> cls, Filler<T> fill) throws Exception {
        // Takes the start that the create screen recorded, which also consumes it, so a second
        // attach call sees the next screen started after this one.
        Intent i = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The attachment screen is built with the very intent the create screen sent, so it sees
        // the same extras it would get on a device.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        fill.fill(a);
        // The banner's right-hand view acts as the confirm button in every filler; its click is
        // what makes the screen finish, and this wait fails if the filler never gets that far.
        t.waitFor(cls.getSimpleName() + " done", () -> a.isFinishing());
        // Replaying the original intent keeps the request code, so the create screen's result
        // handling picks the right attachment kind.
        shadowOf(create).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return a;
    }

    /**
     * Lets a filler call views and throw checked exceptions without wrapping them.
     */
    interface Filler<T> {
        void fill(T a) throws Exception;
    }

    /** Types into the option rows (EditTexts, between divider lines) in order. */
    private static void options(LinearLayout box, String... texts) {
        // k counts the texts used so far. The loop stops as soon as every text has been typed, so
        // EditTexts left over at the end of the box keep their content.
        int k = 0;
        for (int i = 0; i < box.getChildCount() && k < texts.length; i++) {
            if (box.getChildAt(i) instanceof EditText) {
                ((EditText) box.getChildAt(i)).setText(texts[k++]);
            }
        }
        // Fails when the box has fewer EditTexts than texts were given, e.g. three texts and two
        // option rows leave k at 2.
        assertEquals(texts.length, k);
    }

    @Test
    public void listsTopicsThenPostsOneWithAVoteATodoALinkALocationAndADateAndOpensIt() throws Exception {
        final String circleId = t.circle("读书会", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        t.theme(circleId, CommunityTestSupport.OTHER, "第一期书单");

        // the circle's topic list
        CommunityTopicListActivity list = t.start(CommunityTopicListActivity.class, CommunityTopicListActivity.initParam(circleId));
        // The list screen loads the circle first; the row check below is only made once that query
        // has been answered.
        t.waitForCommand("queryCircleDetail", 1);
        RecyclerView rows = ((SwipeRecyclerView) list.findViewById(R.id.xrcv_activity_community_topic_list)).getRecyclerView();
        // At least two rows: the one seeded topic plus at least one row the list shows above it.
        assertTrue(rows.getAdapter().getItemCount() >= 2);

        // a new topic with each kind of attachment
        LocationClient.setLocation(location(30.59, 114.30));
        // -1 is passed as the second initParam value for a brand-new topic here and in
        // postPicture.
        final CommunityTopicCreateActivity c = t.start(CommunityTopicCreateActivity.class,
                CommunityTopicCreateActivity.initParam(circleId, -1));
        ((EditText) c.findViewById(R.id.et_activity_community_topic_create)).setText("周六一起读书");

        c.findViewById(R.id.iv_activity_community_topic_create_vote).performClick();
        // Each attachment follows the same pattern: tap its icon on the create screen, then fill
        // and confirm the screen it opens.
        attach(c, CommunityTopicCreateVoteActivity.class, a -> {
            ((EditText) a.findViewById(R.id.et_activity_community_topic_create)).setText("读哪本");
            // Two option texts go into the option rows, so the stored vote should list two
            // options.
            options((LinearLayout) a.findViewById(R.id.ll_activity_community_topic_create_vote), "红楼梦", "三国");
            a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        });
        c.findViewById(R.id.iv_activity_community_topic_create_todo).performClick();
        attach(c, CommunityTopicCreateTodoActivity.class, a -> {
            ((EditText) a.findViewById(R.id.et_activity_community_topic_create)).setText("准备");
            options((LinearLayout) a.findViewById(R.id.ll_activity_community_topic_create_vote), "借书", "订场地");
            a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        });
        c.findViewById(R.id.iv_activity_community_topic_create_link).performClick();
        attach(c, CommunityTopicCreateLinkActivity.class, a -> {
            ((EditText) a.findViewById(R.id.et_activity_community_authen_and_report)).setText("example.org/books");
            a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
            WebView web = (WebView) a.findViewById(R.id.wv_activity_community_authen_and_report);
            // The title is delivered through the WebView's chrome client by hand; it becomes the
            // stored urlName.
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "书单");
        });
        c.findViewById(R.id.iv_activity_community_topic_create_location).performClick();
        attach(c, CommunityTopicCreateLocationActivity.class, a -> {
            // The confirm tap sits inside the waited-for condition, so it keeps being tried until
            // the screen has the device's position and finishes.
            t.waitFor("the device's position", () -> {
                a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
                return a.isFinishing();
            });
        });
        c.findViewById(R.id.iv_activity_community_topic_create_date).performClick();
        attach(c, CommunityTopicCreateDateActivity.class, a -> {
            ((EditText) a.findViewById(R.id.et_activity_community_topic_create_date_title)).setText("读书会");
            ((EditText) a.findViewById(R.id.et_activity_community_topic_create_date_content)).setText("带上书");
            // a tap on the time opens the date picker; a tap on the reminder picks one hour ahead
            StartSupport.tap(a.getWindow().getDecorView(),
                    ((TextView) a.findViewById(R.id.tv_community_topic_create_date_time)).getText().toString());
            // Dismissing the picker leaves the start time as the screen first showed it.
            assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
            ShadowDialog.getLatestDialog().dismiss();
            StartSupport.tap(a.getWindow().getDecorView(), "提前30分钟");
            ListView reminders = ShadowAlertDialog.getLatestAlertDialog().getListView();
            // Clicking position 2 selects the reminder that is stored as 60 alert minutes.
            reminders.performItemClick(reminders.getAdapter().getView(2, null, reminders), 2, 2);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets work posted by the dialog button run before the date is confirmed, so the
            // reminder choice is in place when the screen builds its result.
            ShadowLooper.idleMainLooper();
            a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        });
        assertEquals(5, ((LinearLayout) c.findViewById(R.id.ll_activity_community_topic_create_attach)).getChildCount());
        c.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // The send tap must reach the server as one releaseTheme call before the screen finishes.
        t.waitForCommand("releaseTheme", 1);
        t.waitFor("posted", () -> c.isFinishing());

        JSONObject theme = null;
        // Every stored theme is scanned and the last one whose content matches wins. If none
        // matches, theme stays null and the next statement throws.
        for (JSONObject th : t.store.table("themes").values()) {
            if ("周六一起读书".equals(th.optString("themeContent"))) {
                theme = th;
            }
        }
        final String themeId = theme.getString("themeId");
        JSONObject vote = t.store.table("votes").get(theme.getJSONArray("votes").getString(0));
        assertEquals("读哪本", vote.getString("voteTitle"));
        assertEquals(2, vote.getJSONArray("options").length());
        assertEquals("准备", t.store.table("todos").get(theme.getJSONArray("todos").getString(0)).getString("todoTitle"));
        JSONArray urls = theme.getJSONArray("urlList");
        assertEquals("http://example.org/books", urls.getJSONObject(0).getString("url"));
        assertEquals("书单", urls.getJSONObject(0).getString("urlName"));
        assertEquals("位置", theme.getJSONArray("locationList").getJSONObject(0).getString("locationName"));
        // The latitude matches the position put on LocationClient before the create screen
        // started, within 0.001.
        assertEquals(30.59, theme.getJSONArray("locationList").getJSONObject(0).getDouble("latitude"), 0.001);
        JSONObject date = t.store.table("schedules").get(theme.getJSONArray("schedules").getString(0));
        assertEquals("读书会", date.getString("name"));
        // The reminder chosen in the date screen's dialog is stored as the string "60".
        assertEquals("60", date.getString("alertMinutes"));

        // its detail
        CommunityTopicDetailActivity d = t.start(CommunityTopicDetailActivity.class,
                CommunityTopicDetailActivity.initParam(themeId, "读书会", "02", "Y"));
        t.waitForCommand("queryThemeDetail", 1);
        assertEquals("周六一起读书", ((TextView) d.findViewById(R.id.tv_activity_community_topic_detail_content)).getText().toString());
        assertEquals(1, ((LinearLayout) d.findViewById(R.id.ll_activity_community_topic_detail_vote)).getChildCount());
        assertEquals(1, ((LinearLayout) d.findViewById(R.id.ll_activity_community_topic_detail_todo)).getChildCount());
        assertEquals(3, ((LinearLayout) d.findViewById(R.id.ll_activity_community_topic_detail_attach)).getChildCount());
    }

    /** Writes an 8x8 picture, picks it on a new topic "晚霞" and publishes that with upHost as the upload server. */
    private CommunityTopicCreateActivity postPicture(String upHost, java.io.File png) throws Exception {
        // The upload host is written to the global config before the create screen starts, under
        // the key the app reads for its upload server.
        t.app.getSharedPreferences(com.teldanix.ddcloud.business.base.BaseApplication.GLOBAL_CONFIG_NAME, 0).edit()
                .putString("_DDCLOUD_GLOBAL_CONFIG_qiniu_up_host", upHost).commit();
        final String circleId = t.circle("摄影组", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Writes a real 8x8 PNG at the given path, so the upload has actual bytes to send and
        // compare.
        javax.imageio.ImageIO.write(img, "png", png);

        final CommunityTopicCreateActivity c = t.start(CommunityTopicCreateActivity.class,
                CommunityTopicCreateActivity.initParam(circleId, -1));
        ((EditText) c.findViewById(R.id.et_activity_community_topic_create)).setText("晚霞");
        c.findViewById(R.id.iv_activity_community_topic_create_pic).performClick();
        // The photo picker is not run. Its start is checked, and a result carrying the chosen path
        // list is delivered straight to the create screen.
        Intent i = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(com.teldanix.ddcloud.business.activitys.commons.MutiPhotoSelectActivity.class.getName(),
                i.getComponent().getClassName());
        java.util.ArrayList<String> chosen = new java.util.ArrayList<String>();
        chosen.add(png.getPath());
        shadowOf(c).receiveResult(i, Activity.RESULT_OK, new Intent().putStringArrayListExtra("CODE_MUTI_PHOTO_SELECT", chosen));
        // Returns right after the send tap. Callers do their own waiting, since each test expects
        // a different outcome.
        c.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        return c;
    }

    @Test
    public void postsATopicWithAPictureThatReachesTheUploadServer() throws Exception {
        java.io.File png = new java.io.File(t.app.getCacheDir(), "shot.png");
        final CommunityTopicCreateActivity c = postPicture(t.server.qiniuUpHost(), png);
        // the upload starts once the main looper runs, so the picture is still on the device here
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        t.waitForCommand("releaseTheme", 1);
        t.waitFor("posted", () -> c.isFinishing());

        JSONObject theme = null;
        for (JSONObject th : t.store.table("themes").values()) {
            theme = "晚霞".equals(th.optString("themeContent")) ? th : theme;
        }
        final String url = theme.getJSONArray("picList").getString(0);
        // The key is the last path segment, e.g. a url ending in /abc.png gives abc.png, and it
        // should map back to the same url on the server.
        final String key = url.substring(url.lastIndexOf('/') + 1);
        assertEquals(t.server.fileUrl(key), url);
        // The upload may finish after the theme is posted, so the stored file is waited for before
        // its bytes are compared.
        t.waitFor("the upload", () -> t.store.file(key) != null);
        assertTrue(java.util.Arrays.equals(bytes, t.store.file(key)));
        // what was uploaded and deleted is the app's own copy: the picture in the gallery stays
        assertTrue(png.exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPicturePostedOnceAnExpiredShortTokenIsRenewedReachesTheUploadServer() throws Exception {
        // Filled once postPicture returns: the app's own copy of the picture, whose deletion
        // releases the held request.
        final java.util.concurrent.atomic.AtomicReference<java.io.File> sent = new java.util.concurrent.atomic.AtomicReference<java.io.File>();
        // the server says the short token has run out only once the picture is uploaded and deleted
        t.server.hold((cmdId, req) -> {
            long end = System.currentTimeMillis() + 10000;
            // Holds any request carrying the "expired" short token until the app's copy has been
            // deleted, with a 10-second cap, checking every 20 ms. While the copy is not yet
            // known, such requests wait as well.
            while ("expired".equals(req.optString("shortToken")) && (sent.get() == null || sent.get().exists())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        });
        final CommunityTopicCreateActivity c = postPicture(t.server.qiniuUpHost(), new java.io.File(t.app.getCacheDir(), "dusk.png"));
        // The app's copy is read from the screen's mPicList field, because the upload works on
        // that copy and not on the written PNG.
        sent.set(((java.util.List<java.io.File>) org.robolectric.util.ReflectionHelpers.getField(c, "mPicList")).get(0));
        com.teldanix.ddcloud.business.common.AccountInfo.getInstance().setString(
                com.teldanix.ddcloud.business.common.AccountInfo.KEY_USER_ACCESSTOKEN, "expired");
        t.waitFor("posted", () -> c.isFinishing());
        JSONObject theme = null;
        for (JSONObject th : t.store.table("themes").values()) {
            theme = "晚霞".equals(th.optString("themeContent")) ? th : theme;
        }
        String url = theme.getJSONArray("picList").getString(0);
        // The url is passed as the failure message, so a failing run shows which key had no stored
        // file.
        assertTrue(url, t.store.file(url.substring(url.lastIndexOf('/') + 1)) != null);
    }

    @Test
    public void aPictureWhoseUploadFailsStaysOnTheDevice() throws Exception {
        // Binding to port 0 gets a free loopback port, and closing it at once leaves an address on
        // which connections are refused.
        java.net.ServerSocket gone = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        gone.close(); // the upload server cannot be reached: nothing listens on its port
        java.io.File png = new java.io.File(t.app.getCacheDir(), "dusk.png");
        final CommunityTopicCreateActivity c = postPicture(
                java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + gone.getLocalPort(), png);
        final TextView title = (TextView) c.findViewById(R.id.tf_common_title);
        java.io.File sent = ((java.util.List<java.io.File>) org.robolectric.util.ReflectionHelpers.getField(c, "mPicList")).get(0);
        // The title's upload progress is used as the sign that the single upload attempt has
        // ended.
        t.waitFor("the upload's end", () -> "上传中 1/1".contentEquals(title.getText()));
        // After a failed upload the app's copy of the picture must not have been deleted.
        assertTrue(sent.exists());
    }

    private static BDLocation location(double lat, double lng) {
        BDLocation l = new BDLocation();
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Marked as a GPS fix, so the location screens treat the values set here as the device's
        // position.
        l.setLocType(BDLocation.TypeGpsLocation);
        return l;
    }

    @Test
    public void aNewLocationListsThePlacesNearTheDevice() throws Exception {
        // The place is about 0.001 degrees from the device position set below, so a nearby search
        // around that position should return it.
        com.baidu.mapapi.search.poi.PoiSearch.addPoi(new com.baidu.mapapi.search.core.PoiInfo("江边美食城", "沿江大道1号", "武汉",
                new com.baidu.mapapi.model.LatLng(30.591, 114.301)));
        try {
            LocationClient.setLocation(location(30.59, 114.30));
            final CommunityTopicCreateLocationActivity a = t.start(CommunityTopicCreateLocationActivity.class,
                    CommunityTopicCreateLocationActivity.initParam(null, CommunityTopicCreateActivity.CODE_LOCATION_NEW));
            final ListView places = (ListView) a.findViewById(R.id.lv_activity_community_topic_location_create);
            t.waitFor("the nearby places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
            // The list shows addresses, so its first item is the added place's street address.
            assertEquals("沿江大道1号", places.getAdapter().getItem(0));
            a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
            // Confirming without choosing a row returns the first place, with its address as the
            // location title.
            assertEquals("沿江大道1号", shadowOf(a).getResultIntent().getStringExtra("locationTitle"));
        } finally {
            // The added place is removed even when an assertion fails, so later tests do not see
            // it.
            com.baidu.mapapi.search.poi.PoiSearch.clearPois();
        }
    }

    @Test
    public void aTodoBeingEditedComesBackAfterTheAppWasKilled() throws Exception {
        com.teldanix.ddcloud.business.data.model.UploadTodoSubmitVO todo = new com.teldanix.ddcloud.business.data.model.UploadTodoSubmitVO();
        todo.setTodoTitle("准备");
        // The options are stored as one string joined by "|"; the restored screen must split it
        // into two option rows.
        todo.setTodoOption("借书|订场地");
        Intent i = new Intent(t.app, CommunityTopicCreateTodoActivity.class)
                .putExtras(CommunityTopicCreateTodoActivity.initParam(todo, CommunityTopicCreateActivity.CODE_TODO_EDIT));
        android.os.Bundle state = new android.os.Bundle();
        // The state is saved, and the screen then runs through pause, stop and destroy, as it
        // would before the process is killed.
        Robolectric.buildActivity(CommunityTopicCreateTodoActivity.class, i).setup().saveInstanceState(state).pause().stop().destroy();

        // a new process: only the intent and the saved state are left
        CommunityTopicCreateTodoActivity.initParam(null, 0);
        // Restored with the saved bundle in the same way a relaunch after process death restores
        // it.
        CommunityTopicCreateTodoActivity a = Robolectric.buildActivity(CommunityTopicCreateTodoActivity.class, i).setup(state).get();
        assertEquals("准备", ((EditText) a.findViewById(R.id.et_activity_community_topic_create)).getText().toString());
        // Each option row is an EditText plus a divider line, so two options make 2 * 2 children.
        assertEquals(2 * 2, ((LinearLayout) a.findViewById(R.id.ll_activity_community_topic_create_vote)).getChildCount());
    }

    @Test
    public void aDateAndALocationBeingEditedComeBackAfterTheAppWasKilled() throws Exception {
        com.teldanix.ddcloud.business.data.model.UploadScheduleSubmitVO date = new com.teldanix.ddcloud.business.data.model.UploadScheduleSubmitVO();
        date.setName("读书会");
        date.setContent("带上书");
        date.setStartDt("2030-01-05 09:00");
        date.setAlertType("02");
        date.setAlertMinutes("60");
        date.setLocationName("图书馆");
        com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO place = new com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO();
        place.setLocationName("图书馆");
        place.setLatitude("30.59");
        place.setLongitude("114.30");
        Intent di = new Intent(t.app, CommunityTopicCreateDateActivity.class).putExtras(
                CommunityTopicCreateDateActivity.initParam(date, CommunityTopicCreateActivity.CODE_DATE_EDIT, date.getStartDt()));
        Intent li = new Intent(t.app, CommunityTopicCreateLocationActivity.class).putExtras(
                CommunityTopicCreateLocationActivity.initParam(place, CommunityTopicCreateActivity.CODE_LOCATION_EDIT));

        // a new process: only the intents are left
        CommunityTopicCreateDateActivity.initParam(null, CommunityTopicCreateActivity.CODE_DATE_NEW, null);
        CommunityTopicCreateLocationActivity.initParam(null, CommunityTopicCreateActivity.CODE_LOCATION_NEW);
        CommunityTopicCreateDateActivity d = Robolectric.buildActivity(CommunityTopicCreateDateActivity.class, di).setup().get();
        assertEquals("读书会", ((EditText) d.findViewById(R.id.et_activity_community_topic_create_date_title)).getText().toString());
        // The alert minutes of "60" are shown as the one-hour reminder label.
        assertEquals("提前1小时", ((TextView) d.findViewById(R.id.tv_community_topic_create_date_remind)).getText().toString());
        CommunityTopicCreateLocationActivity a = Robolectric.buildActivity(CommunityTopicCreateLocationActivity.class, li).setup().get();
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // The latitude goes in as the string "30.59" and comes back as a double extra.
        assertEquals(30.59, shadowOf(a).getResultIntent().getDoubleExtra("locationLatitude", 0), 0.001);
    }
}
