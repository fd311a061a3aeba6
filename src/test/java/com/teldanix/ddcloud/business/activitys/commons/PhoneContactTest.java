package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The company's address list: its departments, then a department's people. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // Setup writes to the store under its lock, the same lock the later reads in these tests
        // take.
        synchronized (server.store()) {
            StartSupport.addUser(server, "1001", "13800000001", "张三").put("comName", "甲公司");
            StartSupport.addUser(server, "1002", "13800000002", "李四").put("comName", "甲公司");
            // The staff table decides the contacts: two colleagues of 甲公司 in 研发部, and one person
            // at 乙公司 who must never be listed.
            server.store().table("staff").put("13800000002", new JSONObject().put("usrName", "李四").put("comName", "甲公司").put("deptName", "研发部"));
            server.store().table("staff").put("13800000009", new JSONObject().put("usrName", "钱七").put("comName", "甲公司").put("deptName", "研发部"));
            server.store().table("staff").put("13900000000", new JSONObject().put("usrName", "外人").put("comName", "乙公司").put("deptName", "研发部"));
            JSONObject s = server.store().openSession("1001");
            // Signs the app in as 1001 of 甲公司 with this session's short token, so every request is
            // made as that user.
            AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001", "DangDai_CloudCol_accessToken", s.getString("shortToken"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates and binds a holder outside any layout, so a row's text can be read whether or not
     * the list has laid that row out.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (TextView) holder.itemView.findViewById(id);
    }

    @Test
    public void aDepartmentShowsItsPeople() throws Exception {
        PhoneContactActivity a = Robolectric.buildActivity(PhoneContactActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.rcv_activity_phone_contact);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is set only once the answer arrives; one row, because 甲公司 has only
                // the one department.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        TextView dept = text(list, 0, R.id.tv_item_phone_contact_dept_name);
        assertEquals("研发部", dept.getText().toString());
        StartSupport.tap(a.getWindow().getDecorView(), "研发部");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once the department is tapped, the same list switches to its two people, in the
                // order asserted below.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("李四", text(list, 0, R.id.tv_item_phone_contact_cust_name).getText().toString());
        assertEquals("钱七", text(list, 1, R.id.tv_item_phone_contact_cust_name).getText().toString());
    }

    @Test
    public void aSearchFindsColleaguesOfMyCompanyOnly() throws Exception {
        PhoneContactSearchActivity a = Robolectric.buildActivity(PhoneContactSearchActivity.class).setup().get();
        android.widget.EditText search = (android.widget.EditText) a.findViewById(R.id.edit_search_phone_contact);
        search.setText("0000000"); // the numbers of all three
        org.robolectric.Shadows.shadowOf(a).setCurrentFocus(search); // the field typed into has the focus
        // Fires the search as the keyboard's search key does.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = ((com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView)
                a.findViewById(R.id.rcv_activity_phone_contact_search)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for any rows, then asserts the exact count, so an extra row fails the test
                // rather than being waited out.
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // All three numbers match, so two rows means the 乙公司 person was filtered out by company.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("李四", text(list, 0, R.id.tv_item_phone_contact_cust_name).getText().toString());
        assertEquals("钱七", text(list, 1, R.id.tv_item_phone_contact_cust_name).getText().toString());
    }
}
