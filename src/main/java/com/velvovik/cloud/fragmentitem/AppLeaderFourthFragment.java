/*
 * Last page of the first-run guide. It binds text, two phones, heads, line and point graphics, a
 * page indicator, a skip label and an open button, and animates them in groups. The skip label and
 * the open button lead to the same place: the main screen started with the first-login flag, after
 * which the hosting activity is finished. Unlike the first page, this class never calls
 * startAnimation itself, so the page animates only when a caller invokes it through
 * AnimationFragment, and only after onCreateView has bound the views.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.MainViewActivity;

public class AppLeaderFourthFragment extends AnimationFragment {

    /**
     * Held as plain View because the code only starts animations on these and makes no
     * image-specific calls.
     */
    private View mIv_text;
    private View mIv_leftPhone;
    private View mIv_rightPhone;
    private View mIv_line;
    private View mIv_smallHead;
    private View mIv_bigHead;
    private View mIv_whiteLineOne;
    private View mIv_whiteLineTwo;
    private View mIv_blueLineOne;
    private View mIv_blueLineTwo;
    private View mIv_blueLineThree;
    private View mIv_blueLineFour;
    private View mIv_pointOne;
    private View mIv_pointTwo;
    private View mIv_pointThree;
    private View mIv_fourthIndex;
    private TextView mTv_jump;
    private Button mBtn_open;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent. initView must run before startAnimation, since every animated
        // field is null until it does.
        View fourthView = layoutInflater.inflate(R.layout.yk_fragment_app_leader_fourth, null);
        initView(fourthView);
        return fourthView;
    }

    private void initView(View view) {
        mIv_text = view.findViewById(R.id.app_leader_fourth_img_text);
        mIv_leftPhone = view.findViewById(R.id.app_leader_fourth_img_phone_left);
        mIv_rightPhone = view.findViewById(R.id.app_leader_fourth_img_phone_right);
        mIv_line = view.findViewById(R.id.app_leader_fourth_img_line);
        mIv_smallHead = view.findViewById(R.id.app_leader_fourth_img_small_head);
        mIv_bigHead = view.findViewById(R.id.app_leader_fourth_img_big_head);
        mIv_whiteLineOne = view.findViewById(R.id.app_leader_fourth_img_whiteline_one);
        mIv_whiteLineTwo = view.findViewById(R.id.app_leader_fourth_img_whiteline_two);
        mIv_blueLineOne = view.findViewById(R.id.app_leader_fourth_img_blueline_one);
        mIv_blueLineTwo = view.findViewById(R.id.app_leader_fourth_img_blueline_two);
        mIv_blueLineThree = view.findViewById(R.id.app_leader_fourth_img_blueline_three);
        mIv_blueLineFour = view.findViewById(R.id.app_leader_fourth_img_blueline_four);
        mIv_pointOne = view.findViewById(R.id.app_leader_fourth_img_point_one);
        mIv_pointTwo = view.findViewById(R.id.app_leader_fourth_img_point_two);
        mIv_pointThree = view.findViewById(R.id.app_leader_fourth_img_point_three);
        mIv_fourthIndex = view.findViewById(R.id.app_leader_fourth_index);
        mTv_jump = (TextView) view.findViewById(R.id.app_leader_fourth_jump_tv);
        mTv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainViewActivity.class);
                intent.putExtra("first_login", true);
                startActivity(intent);
                getActivity().finish();
            }
        });
        mBtn_open = (Button) view.findViewById(R.id.app_leader_yunku_begin_btn);
        // Same action as the skip label, so both routes end the guide identically; a change to the
        // first-login extra must be made in both listeners.
        mBtn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainViewActivity.class);
                intent.putExtra("first_login", true);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void startAnimation() {
        // One Animation object is started on four views, so they share its timing and progress.
        // This is the same slide-in resource the third page uses.
        Animation moveAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_third_leader_left_in);
        mIv_text.startAnimation(moveAnimation);
        mIv_rightPhone.startAnimation(moveAnimation);
        mIv_line.startAnimation(moveAnimation);

        mBtn_open.startAnimation(moveAnimation);
        // The left phone gets its own entrance while the right phone slides in with the text and
        // line above.
        Animation phoneAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_fourth_leader_left_phone);
        mIv_leftPhone.startAnimation(phoneAnimation);
        // Both heads share one instance and move in step.
        Animation headAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_fourth_leader_head);
        mIv_smallHead.startAnimation(headAnimation);
        mIv_bigHead.startAnimation(headAnimation);
        // Lines fade in two tiers: one white and one blue line use the fast fade, and the
        // remaining lines and the three points use the slow one.
        Animation alphaFastAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_fourth_leader_alpha_fast);
        mIv_whiteLineOne.startAnimation(alphaFastAnimation);
        mIv_blueLineOne.startAnimation(alphaFastAnimation);
        Animation alphaSlowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_fourth_leader_alpha_slow);
        mIv_whiteLineTwo.startAnimation(alphaSlowAnimation);
        mIv_blueLineTwo.startAnimation(alphaSlowAnimation);
        mIv_blueLineThree.startAnimation(alphaSlowAnimation);
        mIv_blueLineFour.startAnimation(alphaSlowAnimation);
        mIv_pointOne.startAnimation(alphaSlowAnimation);
        mIv_pointTwo.startAnimation(alphaSlowAnimation);
        mIv_pointThree.startAnimation(alphaSlowAnimation);
        // The bottom indicator uses the resource shared by all four guide pages.
        Animation circlesAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_leader_bottom_index);
        mIv_fourthIndex.startAnimation(circlesAnimation);
    }
}
