package com.velvovik.cloud.fragmentitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.SystemSettingActivity;
import com.velvovik.cloud.activitys.TransManagerActivity;
import com.velvovik.cloud.activitys.UsageStatisticsActivity;
import com.velvovik.cloud.activitys.UserSecurityActivity;
import com.velvovik.cloud.data.AccountInfoData;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilDialog;

/**
 * The settings tab: the signed-in account and the ways to the transfer list, the usage, the
 * security and system settings, and sign-out. It shows the account again when told
 * (notifySettingFragment).
 */
public class SettingFragment extends TabFragment implements View.OnClickListener {

    private TextView mTv_name;
    private TextView mTv_email;
    private BroadcastReceiver mReceiver;

    /** Tells the settings tab that the account changed. */
    public static void notifySettingFragment(Context context) {
        // The broadcast carries no data; a receiving tab reads the account again from
        // YKHttpEngine.
        context.sendBroadcast(new Intent(UIConstant.ACTION_REFRESH_SETTING));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_fragment_setting, container, false);
        mTv_name = (TextView) view.findViewById(R.id.setting_account_name_tv);
        mTv_email = (TextView) view.findViewById(R.id.setting_account_email_tv);
        view.findViewById(R.id.setting_trans_manager_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_usage_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_security_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_system_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_logout_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshView();
            }
        };
        // Registered before the first bindView and unregistered in onDestroy.
        getActivity().registerReceiver(mReceiver, new IntentFilter(UIConstant.ACTION_REFRESH_SETTING));
        bindView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void bindView() {
        // No account info leaves the labels as they are.
        AccountInfoData data = YKHttpEngine.getInstance().getAccountInfoData();
        // The views exist only after onCreateView; bindView may be called before, through
        // reBindView or refreshView.
        if (data != null && mTv_name != null) {
            mTv_name.setText(data.getMemberName());
            mTv_email.setText(data.getEmail());
        }
    }

    @Override
    public void reBindView() {
        // A rebind and a refresh both just show the account again.
        bindView();
    }

    @Override
    public void refreshView() {
        bindView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_trans_manager_rl) {
            startActivity(new Intent(getActivity(), TransManagerActivity.class));
        } else if (id == R.id.setting_usage_rl) {
            startActivity(new Intent(getActivity(), UsageStatisticsActivity.class));
        } else if (id == R.id.setting_security_rl) {
            startActivity(new Intent(getActivity(), UserSecurityActivity.class));
        } else if (id == R.id.setting_system_rl) {
            startActivity(new Intent(getActivity(), SystemSettingActivity.class));
        } else if (id == R.id.setting_logout_btn) {
            // Sign-out itself is left to YKUtilDialog's dialog.
            YKUtilDialog.showLogoutDialog(getActivity());
        }
    }
}
