/*
 * Shows one cooperation record, handed in as a serialized SchemeCoopBean: company name, demand
 * text, contact name and phone. A tap on the phone icon opens the dialer. onCreateView binds the
 * views and reads the bean from the arguments, and only then fills the views, because initData
 * needs both. The contact row is hidden when the host activity's intent carries goneName=true or
 * when the bean has no contact name; in the no-name case the icon also gets no click listener.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.fragments.BaseFragment;
import com.teldanix.ddcloud.business.bean.SchemeCoopBean;

public class IWorkCheckDetailCooperationDetailFragment extends BaseFragment {

    private TextView tv_frag_cooperation_detail_company;
    private TextView tv_frag_cooperation_detail;
    private TextView tv_frag_cooperation_detail_contacts;
    private TextView contacts_phone;
    private ImageView iv_contacts_phone;
    private SchemeCoopBean schemeCoopBean;
    private String coopSeq;
    private String schemeSeq;
    private LinearLayout ll_contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_detail_cooperation_detail_list, container, false);
        // Order matters: initData dereferences the view fields set here and the bean set by
        // getParam, so it must run after both.
        findView(view);
        getParam();
        initData();
        return view;
    }


    /**
     * Builds the arguments bundle for this fragment; the key "bean" must match the one getParam
     * reads.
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
        tv_frag_cooperation_detail_company = (TextView) view.findViewById(R.id.tv_frag_cooperation_detail_company);
        tv_frag_cooperation_detail = (TextView) view.findViewById(R.id.tv_frag_cooperation_detail);
        tv_frag_cooperation_detail_contacts = (TextView) view.findViewById(R.id.tv_frag_cooperation_detail_contacts);
        contacts_phone = (TextView) view.findViewById(R.id.tv_frag_cooperation_detail_contacts_phone);
        iv_contacts_phone = (ImageView) view.findViewById(R.id.iv_frag_cooperation_detail_contacts_phone);
        ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
    }

    private void initData() {
        // With no bean the text views keep their layout defaults, and the visibility checks below
        // still run.
        if (null !=schemeCoopBean) {
            tv_frag_cooperation_detail_company.setText(schemeCoopBean.getComName());
            tv_frag_cooperation_detail.setText(schemeCoopBean.getCoopDemand());
            tv_frag_cooperation_detail_contacts.setText(schemeCoopBean.getCoopPersonName());
            contacts_phone.setText(schemeCoopBean.getCoopPersonTel());
        }
        //调用方要求时隐藏联系人
        if (getActivity().getIntent().getBooleanExtra("goneName", false)) {
            ll_contact.setVisibility(View.GONE);
        }
        //防止用户为null
        if (schemeCoopBean != null && schemeCoopBean.getCoopPersonName() == null) {
            ll_contact.setVisibility(View.GONE);
        }
        // These guards match the null-name hiding above: when the row is hidden for lack of a
        // name, no dial listener is set.
        if (schemeCoopBean == null || schemeCoopBean.getCoopPersonName() == null) {
        } else {
            iv_contacts_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the number is
                    // read from the bean at tap time, not at bind time.
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + schemeCoopBean.getCoopPersonTel()));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent2);
                }
            });
        }
    }
}
