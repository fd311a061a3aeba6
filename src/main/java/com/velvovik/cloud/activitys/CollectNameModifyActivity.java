package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

/**
 * Renames a favourite list ("favorites_item"); the new name comes back in "collect_name".
 */
public class CollectNameModifyActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private FavoritesItemData mFavData;
    private EditText mEt_name;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_collect_name_modify);
        setTitle(R.string.cloud_favorite_rename);
        // Without a list to rename the screen closes at once, before any field of it is used.
        mFavData = getIntent().getParcelableExtra("favorites_item");
        mEt_name = (EditText) findViewById(R.id.collect_name_et);
        if (mFavData == null) {
            finish();
            return;
        }
        mEt_name.setText(mFavData.getName());
        findViewById(R.id.collect_name_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = Util.getTrimDirName(mEt_name.getText().toString());
                // A name that is empty after cleaning sends nothing and shows no message.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                mTask = YKHttpEngine.getInstance().setFavoritesInfo(CollectNameModifyActivity.this, mFavData.getId(),
                        name, mFavData.getColor());
            }
        });
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // No network is checked before a missing reply, so it gets its own message.
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else {
            FavoritesItemData data = (FavoritesItemData) object;
            // Only code 200 counts as renamed. Any other code shows the server's error message and
            // keeps the screen open.
            if (data.getCode() == 200) {
                mFavData.setName(data.getName());
                Intent result = new Intent();
                // The caller reads the new name from "collect_name". RESULT_OK is set only on
                // success.
                result.putExtra("collect_name", data.getName());
                setResult(RESULT_OK, result);
                finish();
            } else {
                UtilDialog.showNormalToast(data.getErrorMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The running rename request is cancelled when the screen is destroyed.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
