package com.sellelor.calendarsdk.activity.select;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.activity.conf.AddConferenceActivity;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** An outside address typed on the external contacts screen of the conference's contacter picker. */
@RunWith(RobolectricTestRunner.class)
public class ExternalContactsActivityTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        CalendarTestSupport.initSdk(server);
        // No user is left over from an earlier test, so the login below starts from a cleared
        // singleton.
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void typedAddressJoinsTheConference() {
        UCCalendarClient.createConference(app(), new ArrayList<String>());
        AddConferenceActivity conf = Robolectric.buildActivity(AddConferenceActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        conf.findViewById(R.id.add_conf_operation_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(conf).getNextStartedActivityForResult();
        SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class, pick.intent).setup().get();

        // the picker's list shows its rows above the selection bar; the external contacts row opens its screen
        CalendarTestSupport.tap(picker.getWindow().getDecorView(), picker.getString(R.string.external_contact));
        ExternalContactsActivity external = Robolectric.buildActivity(ExternalContactsActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        EditText input = (EditText) external.findViewById(R.id.input_et);
        input.setText("ann@ext.org");
        // The done action turns the typed address into an item, ending it with ITEM_SEPARATOR.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("ann@ext.org" + ExternalContactsActivity.ITEM_SEPARATOR, input.getText().toString());
        // No result is passed back to the picker by hand here, yet the picker's confirm still
        // carries the address.
        external.findViewById(R.id.common_complete_btn).performClick();
        assertTrue(external.isFinishing());

        picker.findViewById(R.id.confirm_btn).performClick();
        shadowOf(conf).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The participant line shows the bare address, without the separator.
        assertEquals("ann@ext.org", ((TextView) conf.findViewById(R.id.person_list_text)).getText().toString());
    }
}
