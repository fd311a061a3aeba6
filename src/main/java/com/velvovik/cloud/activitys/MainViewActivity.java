package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.TabPageIndicatorAdapter;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.fragmentitem.TabFragment;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.services.CompareService;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.viewpagerindicator.TabPageTextIndicator;

/**
 * The cloud's main screen: four tabs (dialogs, libraries, contacts, settings). Opened from a chat
 * notification ("has_notify", "dialogId") it goes on to that dialog; after the intro pages
 * ("first_login") it starts the sync of the libraries.
 */
public class MainViewActivity extends BaseActionBarActivity {

    private static MainViewActivity sInstance;

    private ViewPager mPager;
    private TextView mTv_unread;

    /** The main screen while it exists, else null. */
    public static MainViewActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is cleared in onDestroy only while it still points at this instance, so a
        // newer main screen is not lost.
        sInstance = this;
        setContentView(R.layout.cloud_activity_main_view);
        mPager = (ViewPager) findViewById(R.id.main_view_pager);
        mTv_unread = (TextView) findViewById(R.id.main_view_unread_tv);
        String[] titles = getResources().getStringArray(R.array.cloud_main_tab_titles);
        int[] icons = new int[]{R.drawable.cloud_ic_tab_dialog, R.drawable.cloud_ic_tab_library,
                R.drawable.cloud_ic_tab_contact, R.drawable.cloud_ic_tab_setting};
        mPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager(), titles, icons));
        // Keeping every tab alive leaves all their fragments in the manager, where the tag lookup
        // below can find them.
        mPager.setOffscreenPageLimit(titles.length);
        TabPageTextIndicator indicator = (TabPageTextIndicator) findViewById(R.id.main_view_indicator);
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A tab loads when it is first shown (the contacts tab binds only then).
                Fragment tab = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_view_pager
                        + ":" + position);
                // A tab is found only if the adapter tagged it "android:switcher:<pager
                // id>:<position>". Otherwise nothing is bound.
                if (tab instanceof TabFragment) {
                    ((TabFragment) tab).bindView();
                }
            }
        });
        // The libraries open first.
        mPager.setCurrentItem(1);

        Intent intent = getIntent();
        // On the first login the compare service starts with the same flag.
        if (intent.getBooleanExtra("first_login", false)) {
            Intent compare = new Intent(this, CompareService.class);
            compare.putExtra("first_login", true);
            startService(compare);
        }
        // This runs after the pager is set up and after the libraries tab is chosen, so a notified
        // dialog switches to the dialogs' tab instead.
        openNotifiedDialog(intent);
        refreshUnReadStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotifiedDialog(intent);
    }

    private void openNotifiedDialog(Intent intent) {
        if (intent.getBooleanExtra("has_notify", false)) {
            String dialogId = intent.getStringExtra("dialogId");
            // A missing "dialogId" or an unknown dialog opens nothing, and the current tab stays.
            DialogData dialogData = dialogId == null ? null : ChatDataBaseManager.getInstance().getDialogDataById(dialogId);
            if (dialogData != null) {
                mPager.setCurrentItem(0);
                Intent dialogIntent = new Intent(this, DialogMessageActivity.class);
                dialogIntent.putExtra("dialog_data", dialogData);
                startActivity(dialogIntent);
            }
        }
    }

    /** Shows how many messages are unread on the dialogs' tab. */
    public void refreshUnReadStatus() {
        int count = ChatDataBaseManager.getInstance().getUnreadCount();
        mTv_unread.setText(String.valueOf(count));
        // A count of 0 hides the badge.
        mTv_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
