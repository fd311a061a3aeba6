/*
 * Opens the contacter card activity for a colleague or for the logged-in user against a local
 * UCServer. It checks what the card shows once the SDK has fetched the contacter, along with
 * starring, leader navigation and editing the personal signature through EditTextActivity. The
 * card loads asynchronously, so every test first waits for the name to appear before touching the
 * screen. setUp builds a two-level department tree in which user 2002 reports to user 1001, and
 * logs in as 1001.
 */
package com.sellelor.calendarsdk.activity.contacter;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.util.BroadcastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A contacter's card as the SDK fetches it, and my signature edited from my own card. */
@RunWith(RobolectricTestRunner.class)
public class ContacterCardActivityTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        // leaderId ties user 2002 to 1001, so the leader row of 2002's card must show and open
        // 1001.
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob").leaderId = 1001;
        server.addDepartment(1, "Head office", 0, 1001);
        // Sales sits under department 1, so the card's department text is the path from the top,
        // joined by " - ".
        server.addDepartment(2, "Sales", 1, 2002);
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    private static ContacterCardActivity open(int userId) {
        // The card picks its contacter from this int extra, and the leader row reuses the same key
        // when it opens another card.
        Intent intent = new Intent(app(), ContacterCardActivity.class).putExtra("extra_contacter_id", userId);
        return Robolectric.buildActivity(ContacterCardActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAColleaguesCardAndOpensHisLeaders() {
        ContacterCardActivity card = open(2002);
        waitFor(() -> text(card, R.id.contacter_card_name_tv).equals("Bob"));
        assertEquals("Head office - Sales", text(card, R.id.department_tv));
        assertEquals("Alice", text(card, R.id.leader_tv));
        // Presence has its own wait, separate from the name, and the expected status is the
        // offline string.
        waitFor(() -> text(card, R.id.contacter_card_status_tv).equals(card.getString(R.string.common_userstatus_offline)));

        card.findViewById(R.id.leader_lay).performClick();
        Intent leader = shadowOf(card).getNextStartedActivity();
        assertEquals(ContacterCardActivity.class.getName(), leader.getComponent().getClassName());
        assertEquals(1001, leader.getIntExtra("extra_contacter_id", 0));
    }

    @Test
    public void starsAColleagueFromHisCard() {
        ContacterCardActivity card = open(2002);
        waitFor(() -> text(card, R.id.contacter_card_name_tv).equals("Bob"));
        card.findViewById(R.id.start_contacter).performClick();
        waitFor(() -> server.hasStarred("u-1001", 2002));
        View star = card.findViewById(R.id.start_contacter);
        // The star is checked by the drawable resource its background was built from, because the
        // view swaps backgrounds once the star is confirmed.
        waitFor(() -> star.getBackground() != null
                && shadowOf(star.getBackground()).getCreatedFromResId() == R.mipmap.icon_star_contacter_pressed);
        // Starring also updates the cached contacter held by ContacterMgr, not only the server.
        assertTrue(ContacterMgr.getInstance().getContacterDetailInfo(2002).isMyContacter);
    }

    @Test
    public void editsMySignatureFromMyCard() {
        ContacterCardActivity card = open(1001);
        waitFor(() -> text(card, R.id.contacter_card_name_tv).equals("Alice"));
        // On the user's own card the edit button must carry a picture.
        assertTrue(CalendarTestSupport.showsPicture(card.findViewById(R.id.edit_sign_btn)));
        card.findViewById(R.id.edit_sign_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, request.intent).setup().get();
        ((TextView) edit.findViewById(R.id.txt_edit)).setText("Out until Monday");
        edit.findViewById(R.id.common_complete_btn).performClick();
        // The server must already hold the new text once the edit screen finishes, before any
        // result reaches the card.
        waitFor(edit::isFinishing);
        assertEquals("Out until Monday", server.personalSignOf("u-1001"));

        // The result is delivered by hand with the request's own intent, as the framework would do
        // when the edit screen closes.
        shadowOf(card).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Out until Monday", text(card, R.id.contacter_card_selfnotes_tv));
        assertEquals("Out until Monday", ContacterMgr.getInstance().getContacterDetailInfo(1001).personal_sign);
    }

    @Test
    public void aSignatureEditedBeforeLeavingThePageIsStillSaved() {
        ContacterCardActivity card = open(1001);
        waitFor(() -> text(card, R.id.contacter_card_name_tv).equals("Alice"));
        card.findViewById(R.id.edit_sign_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        ActivityController<EditTextActivity> controller =
                Robolectric.buildActivity(EditTextActivity.class, request.intent).setup();
        EditTextActivity edit = controller.get();
        ((TextView) edit.findViewById(R.id.txt_edit)).setText("Back on Tuesday");
        // the user switches apps and comes back
        controller.pause().stop().restart().start().resume();
        assertEquals("Back on Tuesday", text(edit, R.id.txt_edit));
        edit.findViewById(R.id.common_complete_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Back on Tuesday", server.personalSignOf("u-1001"));
    }

    @Test
    public void theLeaderRowStillOpensTheLeaderAfterADepartmentUpdate() {
        ContacterCardActivity card = open(2002);
        waitFor(() -> text(card, R.id.contacter_card_name_tv).equals("Bob"));
        // Sends a department update for department 2 while the card is open. Idling the main
        // looper delivers the broadcast before the leader row is tapped.
        BroadcastUtil.sendDeptUpdateBroadcast(2);
        ShadowLooper.idleMainLooper();

        card.findViewById(R.id.leader_lay).performClick();
        Intent leader = shadowOf(card).getNextStartedActivity();
        // A null intent is turned into 0, so a row that opens nothing fails the comparison instead
        // of throwing.
        assertEquals(1001, leader == null ? 0 : leader.getIntExtra("extra_contacter_id", 0));
    }
}
