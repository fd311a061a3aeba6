/*
 * Builds a vote's option list and action buttons into a host LinearLayout passed in by the caller;
 * the rows go into that host, not into this view itself. The constructor stores the vote data,
 * theme model and membership flag, then calls initView. For each option, initView adds a checkbox
 * (vote type "02") or a radio button inside a RadioGroup (any other type). Once the user has
 * voted, each option also gets a bar and a count, so getMaxNum must run first to find the largest
 * count the bars are scaled against. initOperationButton then adds a vote button and, for the
 * poster, a close button. Each button encodes the selection as a pipe-separated 1/0 string, sends
 * it through Api_topic_cast_vote, and on success posts a refresh event for the theme on EventBus.
 */
package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshTopicDetailEvent;
import com.teldanix.ddcloud.business.data.model.ThemeDetailModel;
import com.teldanix.ddcloud.business.data.model.VoteDetailInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_topic_cast_vote;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:投票接龙显示
 */

public class MyVoteDetailView extends LinearLayout {
    /**
     * Numbered icons for the first ten options, indexed by option position; options at index 10 or
     * above fall back to the round icon. Both listeners also read this table to restore an
     * option's icon when it is unchecked.
     */
    private int[] indexDrawable = {
            R.mipmap.information_public_1,
            R.mipmap.information_public_2,
            R.mipmap.information_public_3,
            R.mipmap.information_public_4,
            R.mipmap.information_public_5,
            R.mipmap.information_public_6,
            R.mipmap.information_public_7,
            R.mipmap.information_public_8,
            R.mipmap.information_public_9,
            R.mipmap.information_public_10
    };
    /**
     * Buttons kept in option order, so position i in the encoded vote string matches option i.
     * Only one of the two lists is filled, depending on which branch initView takes.
     */
    private ArrayList<CheckBox> cbList = new ArrayList<>();
    private ArrayList<RadioButton> rbList = new ArrayList<>();
    /**
     * Largest optionNum among the options, set by getMaxNum. It stays 0 when the list is empty or
     * every count is 0, and the bar code then uses a zero-width bar instead of dividing by it.
     */
    int max = 0;
    VoteDetailInfoVO info;
    /**
     * Host container that receives every option row, count row, divider and button row built here.
     */
    LinearLayout layout;
    private ThemeDetailModel detailModel;
    private Context context;
    private String isMember;

    /**
     * All rows are built here in the constructor. voteType, voteStat, isVoted and isMember are
     * each compared with equals, so none of them may be null.
     */
    public MyVoteDetailView(Context context, LinearLayout layout, VoteDetailInfoVO info, ThemeDetailModel detailModel, String isMember) {
        super(context);
        this.info = info;
        this.layout = layout;
        this.detailModel = detailModel;
        this.context = context;
        this.isMember = isMember;
        initView();
    }

    private void initView() {
        // Bar width budget is two fifths of the value from Util.getScreenInfo(true, context),
        // computed in integer math; for example 1080 gives 2*1080/5 = 432.
        int width =2*Util.getScreenInfo(true, context)/5;
        // Must run before either loop, because each bar width is divided by max.
        getMaxNum(info.optionList);
        // Only "02" builds independent checkboxes; any other value, including "01", takes the
        // radio-button branch below.
        if (info.voteType.equals("02")) {
            cbList.clear();
            for (int i = 0; i < info.optionList.size(); i++) {
                CheckBox cb = new CheckBox(context);
                cbList.add(cb);
                cb.setText(info.optionList.get(i).optionName);
                if (i < indexDrawable.length) {
                    cb.setButtonDrawable(getResources().getDrawable(indexDrawable[i]));
                } else {
                    cb.setButtonDrawable(getResources().getDrawable(R.mipmap.information_public_round));
                }
                // The tag carries the option index, so the shared-style listener can restore the
                // correct numbered icon.
                cb.setTag(i);
                // Swaps the numbered icon for the check-mark icon while the option is checked, and
                // puts the index icon (or round fallback) back when it is unchecked.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int index = (int) buttonView.getTag();
                        if (isChecked) {
                            buttonView.setButtonDrawable(getResources().getDrawable(R.mipmap.information_orange_right));
                        } else {
                            if (index < indexDrawable.length) {
                                buttonView.setButtonDrawable(getResources().getDrawable(indexDrawable[index]));
                            } else {
                                buttonView.setButtonDrawable(getResources().getDrawable(R.mipmap.information_public_round));
                            }
                        }
                    }
                });
                cb.setPadding((int) Util.dip2px(context, 10), (int) Util.dip2px(context, 10), (int) Util.dip2px(context, 5), (int) Util.dip2px(context, 10));
                // Each checkbox goes straight into the host layout. For every option the host
                // receives, in order: the button, an optional count row, then a divider.
                layout.addView(cb);
                LayoutParams cbLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                cbLp.setMargins((int) Util.dip2px(context, 15), 0, (int) Util.dip2px(context, 15), 0);
                cb.setLayoutParams(cbLp);
                // Non-members and closed votes (voteStat "C") get disabled options; each condition
                // is checked on its own.
                if (!isMember.equals("Y")) {
                    cb.setEnabled(false);
                }
                if (info.voteStat.equals("C")) {//投票停时时
                    cb.setEnabled(false);
                }

                // After the user has voted, options can no longer be changed, and a count row is
                // added under each one.
                if (info.isVoted.equals("Y")) {//投票后
                    cb.setEnabled(false);
                    LinearLayout llCount = new LinearLayout(context);
                    llCount.setOrientation(HORIZONTAL);
                    llCount.setGravity(Gravity.CENTER_VERTICAL);
                    llCount.setPadding((int) Util.dip2px(context, 25), 0, (int) Util.dip2px(context, 15), 0);
                    View view = new View(context);
                    view.setBackgroundColor(getResources().getColor(R.color.ddcloud_main_color_ea5f58));
                    llCount.addView(view);
                    LinearLayout.LayoutParams viewLP;
                    // With max 0 the bar has zero width. Otherwise the width is optionNum * width
                    // / max, so the leading option fills the whole budget. For example, width 432,
                    // max 8 and a count of 3 give 1296 / 8 = 162 px. optionNum must be a decimal
                    // integer string, because parseInt throws otherwise.
                    if (max == 0) {
                        viewLP = new LinearLayout.LayoutParams(0, (int) Util.dip2px(context, 15));
                    } else {
                        viewLP =
                                new LinearLayout.LayoutParams(Integer.parseInt(info.optionList.get(i).getOptionNum()) * width / max, (int) Util.dip2px(context, 10));
                    }
                    view.setLayoutParams(viewLP);
                    TextView tvCount = new TextView(context);
                    tvCount.setTextColor(getResources().getColor(R.color.ddcloud_main_color_ea5f58));
                    tvCount.setText(info.getOptionList().get(i).getOptionNum() + "票");
                    tvCount.setPadding((int) Util.dip2px(context, 5), 0, 0, 0);
                    llCount.addView(tvCount);
                    layout.addView(llCount);
                }


                View line = new View(context);
                line.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
                layout.addView(line);
                LayoutParams cbLine = new LayoutParams(LayoutParams.MATCH_PARENT, (int) Util.dip2px(context, 1));
                // The last divider has no margins, so it spans the full width with no gap below
                // it.
                if (i != info.optionList.size() - 1) {
                    cbLine.setMargins((int) Util.dip2px(context, 15), 0, (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 5));
                }
                line.setLayoutParams(cbLine);
            }
        } else {
            rbList.clear();
            // The RadioGroup makes the RadioButtons among its direct children mutually exclusive.
            // Count rows and dividers are also added to the group, between the buttons.
            RadioGroup rg = new RadioGroup(context);
            rg.setOrientation(RadioGroup.VERTICAL);
            for (int i = 0; i < info.optionList.size(); i++) {
                RadioButton cb = new RadioButton(context);
                rbList.add(cb);
                cb.setText(info.optionList.get(i).optionName);
                if (i < indexDrawable.length) {
                    cb.setButtonDrawable(getResources().getDrawable(indexDrawable[i]));
                } else {
                    cb.setButtonDrawable(getResources().getDrawable(R.mipmap.information_public_round));
                }
                cb.setTag(i);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int index = (int) buttonView.getTag();
                        if (isChecked) {
                            buttonView.setButtonDrawable(getResources().getDrawable(R.mipmap.information_orange_right));
                        } else {
                            if (index < indexDrawable.length) {
                                buttonView.setButtonDrawable(getResources().getDrawable(indexDrawable[index]));
                            } else {
                                buttonView.setButtonDrawable(getResources().getDrawable(R.mipmap.information_public_round));
                            }
                        }
                    }
                });
                cb.setPadding((int) Util.dip2px(context, 10), (int) Util.dip2px(context, 10), (int) Util.dip2px(context, 5), (int) Util.dip2px(context, 10));
                rg.addView(cb);
                LayoutParams cbLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                cbLp.setMargins((int) Util.dip2px(context, 15), 0, (int) Util.dip2px(context, 15), 0);
                cb.setLayoutParams(cbLp);

                if (!isMember.equals("Y")) {
                    cb.setEnabled(false);
                }
                if (info.voteStat.equals("C")) {//投票停时时
                    cb.setEnabled(false);
                }
                if (info.isVoted.equals("Y")) {//投票后
                    cb.setEnabled(false);
                    LinearLayout llCount = new LinearLayout(context);
                    llCount.setOrientation(HORIZONTAL);
                    llCount.setGravity(Gravity.CENTER_VERTICAL);
                    // Unlike the checkbox branch, this count row has a 5dp bottom padding.
                    llCount.setPadding((int) Util.dip2px(context, 25), 0, (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 5));
                    View view = new View(context);
                    view.setBackgroundColor(getResources().getColor(R.color.ddcloud_main_color_ea5f58));
                    llCount.addView(view);
                    LinearLayout.LayoutParams viewLP;
                    if (max == 0) {
                        viewLP = new LinearLayout.LayoutParams(0, (int) Util.dip2px(context, 15));
                    } else {
                        viewLP =
                                new LinearLayout.LayoutParams(Integer.parseInt((info.optionList.get(i).getOptionNum())) * width / max, (int) Util.dip2px(context, 10));
                    }
                    view.setLayoutParams(viewLP);
                    TextView tvCount = new TextView(context);
                    tvCount.setTextColor(getResources().getColor(R.color.ddcloud_main_color_ea5f58));
                    tvCount.setText(info.getOptionList().get(i).getOptionNum() + "票");
                    tvCount.setPadding((int) Util.dip2px(context, 5), 0, 0, 0);
                    llCount.addView(tvCount);
                    rg.addView(llCount);
                }

                View line = new View(context);
                line.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
                rg.addView(line);
                LayoutParams cbLine = new LayoutParams(LayoutParams.MATCH_PARENT, (int) Util.dip2px(context, 1));
                if (i != info.optionList.size() - 1) {
                    cbLine.setMargins((int) Util.dip2px(context, 15), 0, (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 5));
                }
                line.setLayoutParams(cbLine);
            }
            // The whole radio list is added to the host as a single child, after all its options
            // are built.
            layout.addView(rg);
        }
        //设置按钮
        initOperationButton(
                layout, detailModel.getPostCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", "")) ? true : false);
    }

    /**
     * Linear scan that only ever raises max, so it depends on max starting at 0. An empty list
     * leaves max at 0, and counts of 0 or below never change it.
     */
    private void getMaxNum(List<VoteDetailInfoVO.VoteOptionInfoVO> optionInfoList) {
        for (int i = 0; i < optionInfoList.size(); i++) {
            if (max < Integer.parseInt(optionInfoList.get(i).optionNum)) {
                max = Integer.parseInt(optionInfoList.get(i).optionNum);
            }
        }
    }

    /**
     * Nothing is added unless the user is a member and the vote is not closed. If the user has
     * already voted and is not admin, the row is still added, but empty.
     */
    private void initOperationButton(LinearLayout layout, boolean isAdmin) {
        if (isMember.equals("Y") && !info.voteStat.equals("C")) { //团成员并且投票没结束显示
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(HORIZONTAL);
            if (!info.isVoted.equals("Y")) {//没投过票
                TextView tvOk = new TextView(context);
                tvOk.setText("投票");
                tvOk.setTextColor(context.getResources().getColor(R.color.ddcloud_main_color));
                tvOk.setPadding((int) Util.dip2px(context, 15), (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 15));
                tvOk.setGravity(Gravity.CENTER);
                tvOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One "1|" or "0|" is added per option, in list order. For three options
                        // with the second selected this gives "0|1|0|". Type "01" reads rbList and
                        // anything else reads cbList.
                        String option = "";
                        if (info.getVoteType().equals("01")) {
                            for (int i = 0; i < rbList.size(); i++) {
                                if (rbList.get(i).isChecked()) {
                                    option = option + "1|";
                                } else {
                                    option = option + "0|";
                                }
                            }
                        } else {
                            for (int i = 0; i < cbList.size(); i++) {
                                if (cbList.get(i).isChecked()) {
                                    option = option + "1|";
                                } else {
                                    option = option + "0|";
                                }
                            }
                        }
                        // The string holds only 0, 1 and pipes, so having no "1" means nothing was
                        // selected. This check also guarantees the string is non-empty before its
                        // trailing pipe is stripped.
                        if (!option.contains("1")) {
                            ToastUtil.showToast(context, "请选择选项");
                        } else {
                            // Sends the vote id, the selection with its trailing pipe removed, and
                            // the flag "A". Only success reacts: it posts
                            // MessageRefreshTopicDetailEvent with the theme id, while failure and
                            // token timeout do nothing.
                            new Api_topic_cast_vote(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    EventBus.getDefault().post(new MessageRefreshTopicDetailEvent(detailModel.getThemeId()));
                                }

                                @Override
                                public void onFail(int errorNo, String info) {

                                }

                                @Override
                                public void onTokenTimeOut(boolean isRefreshToken) {

                                }
                            }, info.getVoteId(), option.substring(0, option.length() - 1), "A").excute();
                        }
                    }
                });
                ll.addView(tvOk);
                LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                tvLp.weight = 1;
                tvOk.setLayoutParams(tvLp);
                // A vertical 1dp divider is placed after the vote button only when the close
                // button will follow it.
                if (isAdmin) {
                    View line = new View(context);
                    line.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
                    line.setPadding(0, (int) Util.dip2px(context, 3), 0, 0);
                    ll.addView(line);
                    LayoutParams cbLine = new LayoutParams((int) Util.dip2px(context, 1), LayoutParams.MATCH_PARENT);
                    line.setLayoutParams(cbLine);
                }
            }
            if (isAdmin) {
                TextView tvClose = new TextView(context);
                tvClose.setText("关闭投票");
                tvClose.setTextColor(context.getResources().getColor(R.color.ddcloud_color_vote_ffa431));
                tvClose.setPadding((int) Util.dip2px(context, 15), (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 15));
                tvClose.setGravity(Gravity.CENTER);
                tvClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the same 1/0 selection string as the vote button, but without
                        // requiring any option to be chosen.
                        String option = "";
                        if (info.getVoteType().equals("01")) {
                            for (int i = 0; i < rbList.size(); i++) {
                                if (rbList.get(i).isChecked()) {
                                    option = option + "1|";
                                } else {
                                    option = option + "0|";
                                }
                            }
                        } else {
                            for (int i = 0; i < cbList.size(); i++) {
                                if (cbList.get(i).isChecked()) {
                                    option = option + "1|";
                                } else {
                                    option = option + "0|";
                                }
                            }
                        }
                        // Sent with the flag "N" instead of "A". The isEmpty guard covers a vote
                        // with no options, where substring(0, -1) would throw. Success posts the
                        // same refresh event.
                        new Api_topic_cast_vote(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object result) {
                                EventBus.getDefault().post(new MessageRefreshTopicDetailEvent(detailModel.getThemeId()));
                            }

                            @Override
                            public void onFail(int errorNo, String info) {

                            }

                            @Override
                            public void onTokenTimeOut(boolean isRefreshToken) {

                            }
                        }, info.getVoteId(), option.isEmpty() ? option : option.substring(0, option.length() - 1), "N").excute();
                    }
                });

                // Width 0 with weight 1, like the vote button, so the buttons present share the
                // row equally.
                ll.addView(tvClose);
                LinearLayout.LayoutParams tvCloseLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                tvCloseLp.weight = 1;
                tvClose.setLayoutParams(tvCloseLp);
            }
            layout.addView(ll);
        }

    }
}
