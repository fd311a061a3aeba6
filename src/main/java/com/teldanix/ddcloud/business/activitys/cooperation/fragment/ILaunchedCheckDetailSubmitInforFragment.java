/*
 * Shows the information submitted for one cooperation. onCreateView reads coopSeq from the
 * arguments, finds the five text views and makes one request. The success callback parses the JSON
 * with Gson into CoopSubmitInfo, then fills in company, introduction, contact and phone. The
 * validity code is turned into text: "L" is long-term, "O" is one month from publication, and any
 * other value is three months.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.fragments.BaseFragment;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.CoopSubmitInfo;
import com.teldanix.ddcloud.business.data.network.api.Api_queryCoopSubmitInfo;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;

/**
 * 功能描述 我的合作-我发起的-查看详情-提交信息
 */

public class ILaunchedCheckDetailSubmitInforFragment extends BaseFragment {
    //控件
    private TextView
            tv_frag_check_detail_company_name,//公司名称：**科技有限公司
            tv_frag_check_detail_cooperation_introduction,//合作简介
            tv_frag_check_detail_cooperation_validity,//合作有效期
            tv_frag_check_detail_cooperation_name,//合作联系人
            tv_frag_check_detail_cooperation_phone;//联系人电话
    //合作ID
    private String coopSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ilaunched_check_detail_submit_infor, container, false);
        // getParam and findView must run before loadData, because the request needs coopSeq and
        // the callback writes into the found views.
        getParam();
        findView(view);

        loadData();
        return view;
    }

    /**
     * Builds the arguments Bundle under the key getParam reads.
     */
    public static Bundle initParam(String coopSeq) {
        Bundle b = new Bundle();
        b.putString("coopSeq", coopSeq);
        return b;
    }

    private void getParam() {
        coopSeq = getArguments().getString("coopSeq");
    }

    private void findView(View view) {
        tv_frag_check_detail_company_name = (TextView) view.findViewById(R.id.tv_frag_check_detail_company_name);//公司名称：**科技有限公司
        tv_frag_check_detail_cooperation_introduction = (TextView) view.findViewById(R.id.tv_frag_check_detail_cooperation_introduction);//合作简介
        tv_frag_check_detail_cooperation_validity = (TextView) view.findViewById(R.id.tv_frag_check_detail_cooperation_new_validity);//合作有效期
        tv_frag_check_detail_cooperation_name = (TextView) view.findViewById(R.id.tv_frag_check_detail_cooperation_new_name);//合作联系人
        tv_frag_check_detail_cooperation_phone = (TextView) view.findViewById(R.id.tv_frag_check_detail_cooperation_phone);//联系人电话
    }

    /**
     * 加载数据
     */
    private void loadData() {
        new Api_queryCoopSubmitInfo(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The response string is parsed straight into CoopSubmitInfo, whose getters feed
                // the views below.
                CoopSubmitInfo coopSubmitInfo = gson.fromJson(result.toString(), CoopSubmitInfo.class);

                tv_frag_check_detail_company_name.setText(coopSubmitInfo.getComName());//公司名称
                tv_frag_check_detail_cooperation_introduction.setText(coopSubmitInfo.getCoopDemand());//合作简介
                tv_frag_check_detail_cooperation_name.setText(coopSubmitInfo.getCoopPersonName());//联系人
                tv_frag_check_detail_cooperation_phone.setText(coopSubmitInfo.getCoopPersonTel());//联系人电话

                // Only the exact codes "L" and "O" get their own text; every other code, including
                // an unknown one, shows the three-month wording.
                if (coopSubmitInfo.getCoopValidity().equals("L")) {
                    tv_frag_check_detail_cooperation_validity.setText("长期有效");//合作有效期
                } else if (coopSubmitInfo.getCoopValidity().equals("O")) {
                    tv_frag_check_detail_cooperation_validity.setText("自发布日起1个月内有效");
                } else {
                    tv_frag_check_detail_cooperation_validity.setText("自发布日起3个月内有效");
                }

            }

            @Override
            public void onFail(int errorNo, String info) {
                // On failure the server's message is toasted and the views keep their inflated
                // contents.
                ToastUtil.showToast(getActivity(), info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, coopSeq).excute();
    }
}
