package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.widget.ListView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.DeviceAdapter;
import com.velvovik.cloud.data.DeviceListData;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * The devices signed in to the account (as the security screen fetched and kept them).
 */
public class UserDeviceManageActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_device_manage);
        setTitle(R.string.cloud_device_manage);
        ListView listView = (ListView) findViewById(R.id.device_list);
        listView.setEmptyView(findViewById(R.id.device_empty_tv));
        // The devices come only from the cache; nothing is fetched here.
        DeviceListData data = YKUtilOffline.getCacheDevices();
        // An empty list shows the empty view set above.
        listView.setAdapter(new DeviceAdapter(this, data.getList()));
    }
}
