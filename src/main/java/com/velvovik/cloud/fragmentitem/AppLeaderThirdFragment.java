/*
 * Third page of the first-run guide. It binds text, two phones, word and picture icons, long and
 * short message bars and a page indicator, then animates them. The skip label opens the main
 * screen flagged as a first login and finishes the host activity. No code here calls
 * startAnimation, and it relies on onCreateView having bound the fields, since each one is null
 * before initView.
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
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.MainViewActivity;

public class AppLeaderThirdFragment extends AnimationFragment {

    private View mIv_text;
    private View mIv_leftPhone;
    private View mIv_rightPhone;
    private View mIv_word;
    private View mIv_pic;
    private View mIv_line;
    private View mIv_whiteLong;
    private View mIv_blueLong;
    private View mIv_whiteShort;
    private View mIv_blueShort;
    private View mIv_thirdIndex;
    private TextView mTv_jump;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Named fourthView but inflates the third page's layout, with no parent view.
        View fourthView = layoutInflater.inflate(R.layout.yk_fragment_app_leader_third, null);
        initView(fourthView);
        return fourthView;
    }

    private void initView(View view) {
        mIv_text = view.findViewById(R.id.app_leader_third_img_text);
        mIv_leftPhone = view.findViewById(R.id.app_leader_third_img_phone_left);
        mIv_rightPhone = view.findViewById(R.id.app_leader_third_img_phone_right);
        mIv_line = view.findViewById(R.id.app_leader_third_img_line);
        mIv_word = view.findViewById(R.id.app_leader_third_img_word);
        mIv_pic = view.findViewById(R.id.app_leader_third_img_pic);
        mIv_whiteLong = view.findViewById(R.id.app_leader_third_img_white_long);
        mIv_whiteShort = view.findViewById(R.id.app_leader_third_img_white_short);
        mIv_blueLong = view.findViewById(R.id.app_leader_third_img_blue_long);
        mIv_blueShort = view.findViewById(R.id.app_leader_third_img_blue_short);
        mIv_thirdIndex = view.findViewById(R.id.app_leader_third_index);
        mTv_jump = (TextView) view.findViewById(R.id.app_leader_third_jump_tv);
        // Same handler as the other pages; a change to the extra key or the target must be kept in
        // step across all four pages.
        mTv_jump.setOnClickListener(new View.OnClickListener() {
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
        // The text, right phone and line share one slide-in instance, which the fourth page also
        // loads for its matching views.
        Animation moveAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_third_leader_left_in);
        mIv_text.startAnimation(moveAnimation);
        mIv_rightPhone.startAnimation(moveAnimation);
        mIv_line.startAnimation(moveAnimation);
        Animation phoneAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_third_leader_left_phone);
        mIv_leftPhone.startAnimation(phoneAnimation);
        // The word and picture icons share one animation, so they appear together.
        Animation wordAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_third_leader_word);
        mIv_word.startAnimation(wordAnimation);
        mIv_pic.startAnimation(wordAnimation);
        // The message bars are staggered: only the long white bar uses the normal message
        // animation, and the other three use the slow variant.
        Animation messageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_third_leader_message);
        mIv_whiteLong.startAnimation(messageAnimation);
        Animation messageSlowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_third_leader_message_slow);
        mIv_whiteShort.startAnimation(messageSlowAnimation);
        mIv_blueLong.startAnimation(messageSlowAnimation);
        mIv_blueShort.startAnimation(messageSlowAnimation);
        // Bottom indicator, as on every guide page.
        Animation circlesAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_leader_bottom_index);
        mIv_thirdIndex.startAnimation(circlesAnimation);
    }
}
