package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.velvovik.cloud.activitys.EntDepartmentActivity;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.fragmentitem.ContactFragment;
import com.velvovik.cloud.net.MemberDataFetcher;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cloudserver.CloudApiServer;

/**
 * A company's departments and their members are fetched and kept; a department's screen lists
 * them, and the member picker shows the contacts' tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class ContactsTest {

    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void departmentsAndMembersAreListedAndPicked() throws Exception {
        int max = mServer.addAccount("max", "pw-max", "max@example.org");
        int nina = mServer.addAccount("nina", "pw-nina", "nina@example.org");
        int ent = mServer.addEnt("Acme", nina);
        CloudTestSupport.signIn(mServer, "nina");
        YKHttpEngine engine = YKHttpEngine.getInstance();
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        engine.addEntGroup(ent, 0, "Design", made);
        assertEquals(200, made.data().getCode());

        ArrayList<GroupData> groups = MemberDataFetcher.getInstance().getGroupInGroup(0, ent);
        assertEquals(1, groups.size());
        GroupData design = groups.get(0);
        assertEquals("Design", design.getName());
        CloudTestSupport.Answer invited = new CloudTestSupport.Answer();
        engine.addEntMember(ent, "max@example.org", "max", design.getId(), invited);
        assertEquals(200, invited.data().getCode());
        ArrayList<MemberData> members = MemberDataFetcher.getInstance().getMembersInGroup(design.getId(), ent);
        assertEquals(1, members.size());
        assertEquals(max, members.get(0).getMemberId());

        Intent department = new Intent(GKApplication.getInstance(), EntDepartmentActivity.class);
        department.putExtra("ent_id", ent);
        department.putExtra("group_id", design.getId());
        ListView list = (ListView) Robolectric.buildActivity(EntDepartmentActivity.class, department).setup().get()
                .findViewById(R.id.ent_department_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("max", ((MemberData) list.getAdapter().getItem(0)).getName());

        Intent pick = new Intent(GKApplication.getInstance(), MemberSelectActivity.class);
        pick.putExtra("ent_id", ent);
        pick.putExtra("check_mode", 1);
        MemberSelectActivity picker = Robolectric.buildActivity(MemberSelectActivity.class, pick).setup().get();
        assertTrue(picker.getSupportFragmentManager().getFragments().get(0) instanceof ContactFragment);
        assertTrue(picker.getSelectDatas().isEmpty());
    }
}
