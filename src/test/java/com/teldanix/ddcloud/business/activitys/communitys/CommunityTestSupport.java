package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendStore;

/**
 * The community screens' tests share this: the backend stand-in on loopback with the app's setting
 * pointed at it, two users with sessions (ME logged in on the device, OTHER), and waiting for the
 * app's HTTP tasks, which answer on the main thread.
 */
class CommunityTestSupport {
    static final String ME = "9001";
    static final String OTHER = "9002";

    final BackendServer server;
    final BackendStore store;
    final Context app = RuntimeEnvironment.getApplication();

    CommunityTestSupport() throws Exception {
        server = BackendServer.start(0);
        store = server.store();
        app.getSharedPreferences(BaseApplication.GLOBAL_CONFIG_NAME, Context.MODE_PRIVATE).edit()
                .putString("_DDCLOUD_GLOBAL_CONFIG_url_prefix", server.url()).commit();
        // a device where no one has chosen a circles' filter or style yet
        AccountInfo.getInstance().logOut();
        // As on a device, starting an activity that the manifest does not declare fails.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        user(ME, "张三");
        user(OTHER, "李四");
        JSONObject s = store.table("sessions").get(ME);
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ID, ME);
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_NAME, "张三");
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ACCESSTOKEN, s.getString("shortToken"));
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_REFRESHTOKEN, s.getString("longToken"));
    }

    private void user(String custId, String name) throws Exception {
        store.table("users").put(custId, new JSONObject().put("custId", custId).put("usrName", name).put("headUrl", ""));
        store.openSession(custId);
    }

    /** The texts that the visible views under root show, in order. */
    static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from another thread). */
    void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** Waits until the backend has received cmdId count times. */
    void waitForCommand(final String cmdId, final int count) throws Exception {
        waitFor(cmdId, new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                for (String c : server.received()) {
                    n += c.equals(cmdId) ? 1 : 0;
                }
                return n >= count;
            }
        });
        // let the answer reach the screen
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent i = new Intent(app, cls);
        if (extras != null) {
            i.putExtras(extras);
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        return c.get();
    }

    /** A circle made by creator, with members (custIds) joined; its id. */
    String circle(String name, String creator, String... members) throws Exception {
        String id = store.nextId();
        store.table("circles").put(id, new JSONObject().put("circleId", id).put("circleName", name).put("imageUrl", "")
                .put("circleType", "02").put("creatorId", creator).put("isAdminCheck", "N").put("isCheckIssue", "N").put("checkContent", "")
                .put("checkStat", "0").put("circleStat", "S").put("creatTime", "2026-12-13 10:00:00"));
        addMember(id, creator, "C");
        for (String m : members) {
            addMember(id, m, "M");
        }
        return id;
    }

    void addMember(String circleId, String custId, String role) throws Exception {
        store.table("circleMembers").put(circleId + "/" + custId, new JSONObject().put("circleId", circleId)
                .put("custId", custId).put("role", role).put("isTop", "N").put("seq", Long.parseLong(store.nextId())));
    }

    /** A text theme in the circle posted by custId; its id. */
    String theme(String circleId, String custId, String content) throws Exception {
        String id = store.nextId();
        store.table("themes").put(id, new JSONObject().put("themeId", id).put("circleId", circleId).put("postCustId", custId)
                .put("themeContent", content).put("postTime", "2026-12-13 10:00:00").put("seq", Long.parseLong(id))
                .put("isBlackBoard", "N").put("picList", new JSONArray()).put("fileList", new JSONArray())
                .put("locationList", new JSONArray()).put("urlList", new JSONArray()));
        return id;
    }
}
