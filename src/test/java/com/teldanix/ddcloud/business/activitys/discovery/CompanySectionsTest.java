/*
 * Robolectric tests for four company detail screens that need no backend. One fixed
 * queryEnterprise answer is parsed with Gson into a DiscoveryCompamy and passed as the "data"
 * extra. Each screen then shows its part of that record, and each test checks the first list row
 * or a field.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.bean.DiscoveryCompamy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A company's sections (shareholders, business analysis, other companies, managers) from its queryEnterprise answer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CompanySectionsTest {

    /**
     * One entry in each of the four lists, with industryList left empty; transStat sits beside
     * them as in a server answer.
     */
    private static final String ENTERPRISE = "{\"transStat\":\"0000\","
            + "\"shareHolderList\":[{\"name\":\"甲投资\",\"contributiveFund\":\"500\",\"contributivePercent\":\"51.234\",\"contributiveDate\":\"2015-01-02\"}],"
            + "\"businessList\":[{\"avgsal\":\"8000\",\"avgsalTrade\":\"7000\",\"avgsalTradeLocal\":\"7500\",\"avgsalUpdateTime\":\"2017\","
            + "\"staffnumRange\":\"50-99\",\"staffnumTrade\":\"60\",\"staffnumTradeLocal\":\"70\",\"staffnumUpdateTime\":\"2017\"}],"
            + "\"otherCorpList\":[{\"investCorpName\":\"乙公司\",\"corpTypeCaption\":\"有限责任公司\",\"registerDepartment\":\"工商局\","
            + "\"contributiveFund\":\"100\",\"contributivePercent\":\"20\",\"registFund\":\"1000\",\"investRegistNo\":\"N1\"}],"
            + "\"highManagerList\":[{\"name\":\"张三\",\"positionCaption\":\"董事长\"}],\"industryList\":[]}";

    /**
     * Parses the JSON again on every call, so no screen can change another test's record; Gson
     * maps the JSON keys to fields by name.
     */
    private <T extends Activity> T open(Class<T> c) {
        DiscoveryCompamy company = new Gson().fromJson(ENTERPRISE, DiscoveryCompamy.class);
        Intent intent = new Intent().putExtra("data", company);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Builds row 0 straight from the adapter with a null convertView, so the check does not depend
     * on the ListView having been laid out; each list screen uses the id listview.
     */
    private static String rowText(Activity a, int id) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void shareholdersAreListed() {
        ShareHolderActivity a = open(ShareHolderActivity.class);
        assertEquals("甲投资", rowText(a, R.id.tv_company));
        // The shareholder's "51.234" is shown rounded to one decimal with a percent sign: "51.2%".
        assertEquals("51.2%", rowText(a, R.id.tv_contributivePercent));
    }

    @Test
    public void businessAnalysisShowsStaffAndSalaries() {
        BnsinesAnalyseActivity a = open(BnsinesAnalyseActivity.class);
        assertEquals("50-99", ((TextView) a.findViewById(R.id.staffnumRange)).getText().toString());
        // Each business figure goes to its own view, for example avgsalTradeLocal "7500".
        assertEquals("7500", ((TextView) a.findViewById(R.id.avgsalTradeLocal_7)).getText().toString());
    }

    @Test
    public void otherCompaniesAreListed() {
        OtherCorpListActivity a = open(OtherCorpListActivity.class);
        assertEquals("乙公司", rowText(a, R.id.tv_company));
        // A whole-number share, "20", is shown without a decimal as "20%".
        assertEquals("20%", rowText(a, R.id.tv_contributivePercent));
    }

    @Test
    public void managersAreListed() {
        HighManagerListActivity a = open(HighManagerListActivity.class);
        // Each manager row shows the name and the position caption from highManagerList.
        assertEquals("张三", rowText(a, R.id.tv_high_manager_name));
        assertEquals("董事长", rowText(a, R.id.tv_high_manager_position));
    }
}
