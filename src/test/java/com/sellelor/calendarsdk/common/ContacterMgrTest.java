/*
 * Checks ContacterMgr, SearchFromOrganization and two group-creation parsers against a local
 * UCServer seeded with two users and two departments. No login happens in setUp; each test logs
 * Alice in itself. The tree fetch is checked in two ways: through what it returns, a map holding
 * the current department and a mixed list of contacts and departments, and through what it leaves
 * in the contact DAO.
 */
package com.sellelor.calendarsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.activity.search.SearchFromOrganization;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.ResponseParser;
import com.sellelor.calendarsdk.rest.contacter.ContacterResponseParser;
import com.sellelor.calendarsdk.server.UCServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Contacts: the organisation tree fetched from the server (its departments and members stored), and the search. */
@RunWith(RobolectricTestRunner.class)
public class ContacterMgrTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        // As the assertions below show, department 2 sits under department 1, Bob belongs to Head
        // office and Alice belongs to Sales.
        server.addDepartment(1, "Head office", 0, 2002);
        server.addDepartment(2, "Sales", 1, 1001);
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void fetchesAndStoresTheOrganizationTree() throws Exception {
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));

        ReturnMessage rm = ContacterMgr.getInstance().getOrgListFromServer(1, 0);
        assertTrue(rm.isSuccessFul());
        // The body is an untyped map, so each entry is cast to the type the test expects.
        Map<String, Object> data = (Map<String, Object>) rm.body;
        Department top = (Department) data.get("org_current_info");
        assertEquals("Head office", top.deptName);
        // Two, matching the two users seeded in setUp.
        assertEquals(2, top.totalNum);
        // The children come in a fixed order: Bob's contact first, then a department entry flagged
        // isBoss, then Sales.
        List<Object> children = (List<Object>) data.get("org_child_list");
        assertEquals("Bob", ((Contacter) children.get(0)).realName);
        assertTrue(((Department) children.get(1)).isBoss);
        Department sales = (Department) children.get(2);
        assertEquals("Sales", sales.deptName);
        // Sales is Alice's department, so it is flagged as hers.
        assertTrue(sales.isMyDept);

        // The fetch also writes the tree to the local database. Reading back department 1's
        // sub-departments and staff confirms that both were stored.
        ReturnMessage stored = AppFactory.getContacterDAO().querySonDepartmentList(1);
        assertEquals("Sales", ((List<Department>) stored.body).get(0).deptName);
        stored = AppFactory.getContacterDAO().querySonStaffList(1);
        assertEquals(2002, ((List<Contacter>) stored.body).get(0).userID);
    }

    @Test
    public void searchesTheOrganizationOnTheServer() throws Exception {
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));

        // The upper-case query still finds Bob, so matching is expected to ignore case. The hit
        // also carries the name of Bob's department.
        ReturnMessage rm = new SearchFromOrganization().searchServer("BOB", 1, 20);
        List<Object> found = (List<Object>) rm.body;
        assertEquals(1, found.size());
        Contacter bob = (Contacter) found.get(0);
        assertEquals(2002, bob.userID);
        assertEquals("Head office", bob.deptName);
    }

    /** The owner of a new group is the user who made it; a group they have already left says so. */
    @Test
    public void aCreatedGroupTellsWhetherItsOwnerHasLeft() throws Exception {
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        // Alice (1001) is listed with join_state 1 and Bob with join_state 0.
        JSONObject reply = new JSONObject("{\"data\":[{\"group_id\":7,\"group_name\":\"Trip\",\"member_list\":["
                + "{\"user_id\":1001,\"join_time\":1,\"join_state\":1},{\"user_id\":2002,\"join_time\":1,\"join_state\":0}]}]}");

        // Both parsers get the same reply and must agree on the owner and the quit flag.
        for (Discussion group : new Discussion[] {new ContacterResponseParser().parseCreateGroupResponse(reply),
                new ResponseParser().parseCreateGroupResponse(reply)}) {
            assertEquals(1001, group.ownerId);
            assertTrue(group.isOwnerQuit);
        }
    }

    @Test
    public void anAddPushForAUserTheServerDoesNotKnowIsHandled() throws Exception {
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        com.sellelor.calendarsdk.msgmgr.Message msg = new com.sellelor.calendarsdk.msgmgr.Message();
        msg.protocolid = (short) com.sellelor.calendarsdk.thrift.ContacterRelationUpdateMessageId.ContacterAdd.getValue();
        msg.from = new com.sellelor.calendarsdk.thrift.JID(1001, 0, 0);
        // User 4004 was never added to the server, so handling the add push is expected to return
        // error code 176 rather than throw.
        msg.to = new com.sellelor.calendarsdk.thrift.JID(4004, 0, 0);

        ReturnMessage rm = ContacterMgr.getInstance().processContacterUpdateMsg(msg);
        assertEquals(176, rm.errorCode);
    }
}
