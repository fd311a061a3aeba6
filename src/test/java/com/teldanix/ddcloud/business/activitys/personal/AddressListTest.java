package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The phone's contacts that are users: looked up with the backend by their numbers. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    /** The phone's contacts: a name and a number each. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's columns, so each row must give one value per requested
            // column. addRow throws unless the activity asks for exactly two columns, read here as
            // name then number.
            MatrixCursor c = new MatrixCursor(projection);
            // This number has a country code, spaces and dashes, yet it must still match user
            // 1002's 13800000002 for 李四 to be listed.
            c.addRow(new Object[]{"小李", "+86 138-0000-0002"});
            c.addRow(new Object[]{"老王", "139 0000 0000"}); // no user
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        PersonalSupport.user(server, "1002", "13800000002", "李四", "");
        PersonalSupport.signIn(server, "1001");
        // The provider is registered under the contacts authority before the activity is built, so
        // the activity's contact query reaches these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contactsThatAreUsersAreListed() throws Exception {
        AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_address_list);
        // The backend lookup finishes after setup returns, so wait for the first row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Only one row: 老王's number belongs to no user.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_lv_item_name)).getText().toString());
        // The row pairs the user's name with the name the contact is saved under.
        assertEquals("小李", ((TextView) row.findViewById(R.id.tv_userAddressName)).getText().toString());
    }
}
