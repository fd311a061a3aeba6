/*
 * Shows each stored library's used and total space in a two-line list. It builds one row per mount
 * with the name on the first line and the formatted usage on the second. When there are no mounts,
 * the empty view is shown instead.
 */
package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The space each library of the account uses, of its total (a company library counts its
 * company's), as the libraries were last fetched.
 */
public class UsageStatisticsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_usage_statistics);
        setTitle(R.string.cloud_usage_statistics);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (CompareMount mount : MountDataBaseManager.getInstance().getAllMounts(null, null)) {
            // A mount with a positive enterprise id shows its company's figures, and any other
            // mount shows its own, so an id of 0 reads getUse and getTotal.
            long use = mount.getEntId() > 0 ? mount.getOrgUse() : mount.getUse();
            long total = mount.getEntId() > 0 ? mount.getOrgTotal() : mount.getTotal();
            HashMap<String, String> row = new HashMap<>();
            row.put("name", mount.getOrgName());
            // A total of -1 means no limit.
            row.put("usage", String.format(getString(R.string.format_org_usage), Util.formatFileSize(this, use),
                    total == -1 ? getString(R.string.no_limited) : Util.formatFileSize(this, total)));
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.usage_statistics_list);
        // Shown in place of the list when the mount query returns no rows.
        list.setEmptyView(findViewById(R.id.usage_statistics_empty_tv));
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "usage"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
