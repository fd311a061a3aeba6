/*
 * Renders a to-do's options as check boxes with separator lines into a LinearLayout passed in by
 * the caller, not into this view itself. Each box starts checked when its option status is "S",
 * and the boxes can be toggled only when the locally stored user id matches the post's customer
 * id. For that same user a submit button is appended; it encodes the boxes' states in order, sends
 * them with the to-do id, and on success posts a refresh event for the theme.
 */
package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshTopicDetailEvent;
import com.teldanix.ddcloud.business.data.model.ThemeDetailModel;
import com.teldanix.ddcloud.business.data.model.TodoDetailInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_topic_complete_todo;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyTodoDetailView extends LinearLayout {
    TodoDetailInfoVO info;
    LinearLayout layout;
    /**
     * Boxes in option order; the submit handler relies on this order matching optionList.
     */
    private ArrayList<CheckBox> cbList = new ArrayList<>();
    private ThemeDetailModel detailModel;

    public MyTodoDetailView(Context context, LinearLayout layout, TodoDetailInfoVO info, ThemeDetailModel detailModel) {
        super(context);
        this.info = info;
        this.layout = layout;
        this.detailModel = detailModel;
        initView(context);
    }

    private void initView(final Context context) {
        // Drops boxes from any earlier build so list positions stay aligned with the options.
        cbList.clear();
        for (int i = 0; i < info.optionList.size(); i++) {
            CheckBox cb = new CheckBox(context);
            cbList.add(cb);
            cb.setText(info.optionList.get(i).optionName);
            cb.setButtonDrawable(getResources().getDrawable(R.mipmap.information_public_round));
            // Registered before setChecked below, so a box checked at load already gets the purple
            // tick drawable; an unchecked box keeps the round drawable set just above.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        buttonView.setButtonDrawable(getResources().getDrawable(R.mipmap.information_purple_right));
                    } else {
                        buttonView.setButtonDrawable(getResources().getDrawable(R.mipmap.information_public_round));
                    }
                }
            });
            // Only the post's owner, matched against the locally stored user id, may change the
            // boxes.
            if (detailModel.getPostCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                cb.setEnabled(true);
            } else {
                cb.setEnabled(false);
            }
            cb.setPadding((int)Util.dip2px(context, 10), (int)Util.dip2px(context, 15), (int) Util.dip2px(context, 5), (int)Util.dip2px(context, 15));
            if (info.getOptionList().get(i).getOptionStat().equals("S")) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            layout.addView(cb);
            LayoutParams cbLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            cbLp.setMargins((int)Util.dip2px(context, 15), 0, (int)Util.dip2px(context, 15), 0);
            cb.setLayoutParams(cbLp);

            View line = new View(context);
            line.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
            layout.addView(line);
            LayoutParams cbLine = new LayoutParams(LayoutParams.MATCH_PARENT, (int)Util.dip2px(context, 1));
            // The last separator gets no margins, so it spans the full width with no gap below;
            // the others are inset 15dp on both sides with 5dp below.
            if (i != info.optionList.size() -1) {
                cbLine.setMargins((int)Util.dip2px(context, 15), 0, (int)Util.dip2px(context, 15), (int)Util.dip2px(context, 5));
            }

            line.setLayoutParams(cbLine);
        }
        // The submit row comes after all options and only for the owner.
        if (detailModel.getPostCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
            initOperationButton(context, layout);
        }
    }

    private void initOperationButton(final Context context, LinearLayout layout) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(HORIZONTAL);

        TextView tvOk = new TextView(context);
        tvOk.setText("提交");
        tvOk.setTextColor(context.getResources().getColor(R.color.ddcloud_main_color));
        tvOk.setPadding((int)Util.dip2px(context, 15), (int)Util.dip2px(context, 15), (int)Util.dip2px(context, 15), (int)Util.dip2px(context, 15));
        tvOk.setGravity(Gravity.CENTER);
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One flag per box in cbList order, e.g. checked, unchecked, checked gives
                // "S|N|S|".
                String option = "";
                for (int i = 0; i < cbList.size(); i++) {
                    if (cbList.get(i).isChecked()) {
                        option += "S|";
                    } else {
                        option += "N|";
                    }
                }

                // The trailing pipe is dropped before sending, giving "S|N|S"; with no options the
                // string stays empty and is sent as is.
                new Api_topic_complete_todo(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // Only success triggers this refresh event carrying the theme id; failure
                        // and token timeout leave the view unchanged.
                        EventBus.getDefault().post(new MessageRefreshTopicDetailEvent(detailModel.getThemeId()));
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                }, info.getTodoId(), option.isEmpty() ? option : option.substring(0, option.length() - 1)).excute();
            }
        });
        ll.addView(tvOk);
        LayoutParams tvLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvOk.setLayoutParams(tvLp);

        // The row goes into the caller's layout below the options, like the boxes, not into this
        // view.
        layout.addView(ll);
    }
}
