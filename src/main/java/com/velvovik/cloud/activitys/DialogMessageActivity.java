package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.fragmentitem.DialogMessageFragment;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * A dialog's messages ("dialog_data"); its menu opens the dialog's settings. Leaving it gives
 * RESULT_OK, so the list of dialogs shows the read state.
 */
public class DialogMessageActivity extends BaseActionBarActivity {

    private static final int MENU_SETTING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_fragment_holder);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.yk_inner_view_fragment_holder, new DialogMessageFragment()).commit();
        }
        setResult(RESULT_OK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SETTING, 0, R.string.cloud_dialog_setting).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTING) {
            DialogData dialogData = getIntent().getParcelableExtra("dialog_data");
            Intent intent = new Intent(this, DialogSettingActivity.class);
            intent.putExtra("dialog_data", dialogData);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
