/*
 * Shows the scheme side of a cooperation record: scheme content, contact name and contact phone,
 * taken from a SchemeCoopBean in the fragment arguments. onCreateView binds the three text views,
 * reads the bean, then fills them. Unlike the cooperation detail fragment, it offers no dial
 * action and never hides the contact fields.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.fragments.BaseFragment;
import com.teldanix.ddcloud.business.bean.SchemeCoopBean;

public class IWorkCheckDetailMyPlanFragment extends BaseFragment {
    private TextView tv_frag_cooperation_my_plan;
    private TextView tv_frag_cooperation_my_plan_contacts;
    private TextView tv_frag_cooperation_my_plan_contacts_phone_number;
    private SchemeCoopBean schemeCoopBean;
    private String coopSeq;
    private String schemeSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_detail_my_plan, container, false);
        findView(view);
        getParam();
        // Runs last because it needs both the bound views and the bean.
        initData();
        return view;
    }

    /**
     * The key "bean" must match the one getParam reads.
     */
    public static Bundle initParam(SchemeCoopBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        return bundle;
    }

    private void getParam() {
        schemeCoopBean = (SchemeCoopBean) getArguments().getSerializable("bean");

    }

    private void findView(View view) {
        tv_frag_cooperation_my_plan = (TextView) view.findViewById(R.id.tv_frag_cooperation_my_plan);
        tv_frag_cooperation_my_plan_contacts = (TextView) view.findViewById(R.id.tv_frag_cooperation_my_plan_contacts);
        tv_frag_cooperation_my_plan_contacts_phone_number = (TextView) view.findViewById(R.id.tv_frag_cooperation_my_plan_contacts_phone_number);
    }

    private void initData() {
        // Without a bean all three views keep their layout text.
        if (null != schemeCoopBean) {
            tv_frag_cooperation_my_plan.setText(schemeCoopBean.getSchemeContent());
            tv_frag_cooperation_my_plan_contacts.setText(schemeCoopBean.getSchemePersonName());
            tv_frag_cooperation_my_plan_contacts_phone_number.setText(schemeCoopBean.getSchemePersonTel());
        }
    }
}
