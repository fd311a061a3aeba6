/*
 * Shows only the cooperation demand text from a SchemeCoopBean passed in the fragment arguments
 * under "bean". onCreateView binds the single text view, reads the bean and then sets the text, so
 * initData must stay last.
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

public class IWorkCheckDetailCooperationInformFragment extends BaseFragment {

    private SchemeCoopBean schemeCoopBean;
    private String coopSeq;
    private String schemeSeq;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_detail_cooperation_inform, container, false);
        findView(view);
        getParam();
        initData();
        return view;
    }


    /**
     * Produces the bundle getParam expects; the key "bean" is shared by both.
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
        textView = (TextView) view.findViewById(R.id.mcet_fragment_cooperation_inform_new_introduction);
    }

    private void initData() {
        // A missing bean leaves the layout's default text.
        if (null!=schemeCoopBean) {
            textView.setText(schemeCoopBean.getCoopDemand());
        }
    }
}
