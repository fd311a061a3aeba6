/*
 * Second page of the first-run guide. It binds text, a computer, three rotating rings, file icons,
 * devices and a page indicator, then animates them in groups. The skip label opens the main screen
 * with the first-login flag and finishes the host activity. startAnimation is not called within
 * this class and needs onCreateView to have run first, because the fields are null until initView
 * binds them.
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

public class AppLeaderSecondFragment extends AnimationFragment {

    private View mIv_text;
    private View mIv_line;
    private View mIv_computer;
    private View mIv_largeRotation;
    private View mIv_middleRotation;
    private View mIv_smallRotation;
    private View mIv_pdf;
    private View mIv_word;
    private View mIv_pic;
    private View mIv_pad;
    private View mIv_phone;
    private View mIv_secondIndex;
    private TextView mTv_jump;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Named firstView but holds this page's own layout; it is inflated with no parent view.
        View firstView = layoutInflater.inflate(R.layout.yk_fragment_app_leader_second, null);
        initView(firstView);
        return firstView;
    }

    private void initView(View view) {
        mIv_text = view.findViewById(R.id.app_leader_second_img_text);
        mIv_computer = view.findViewById(R.id.app_leader_second_img_com);
        mIv_line = view.findViewById(R.id.app_leader_second_img_line);
        mIv_pad = view.findViewById(R.id.app_leader_second_img_pad);
        mIv_phone = view.findViewById(R.id.app_leader_second_img_phone);
        mIv_word = view.findViewById(R.id.app_leader_second_img_word);
        mIv_largeRotation = view.findViewById(R.id.app_leader_second_img_large);
        mIv_middleRotation = view.findViewById(R.id.app_leader_second_img_middle);
        mIv_smallRotation = view.findViewById(R.id.app_leader_second_img_small);
        mIv_pic = view.findViewById(R.id.app_leader_second_img_pic);
        mIv_pdf = view.findViewById(R.id.app_leader_second_img_pdf);
        mIv_secondIndex = view.findViewById(R.id.app_leader_second_index);
        mTv_jump = (TextView) view.findViewById(R.id.app_leader_second_jump_tv);
        // Identical to the other guide pages' skip handler, so the main screen receives the same
        // first-login extra whichever page the user leaves from.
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
        // One slide-in instance drives the computer, line and text together, which keeps them
        // aligned while they move.
        Animation firstAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_second_leader_left_in);
        mIv_computer.startAnimation(firstAnimation);
        mIv_line.startAnimation(firstAnimation);
        mIv_text.startAnimation(firstAnimation);
        // The large ring turns on the fast rotation, while the middle and small rings share the
        // slow one below.
        Animation rotateFastAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_second_leader_rotate_fast);
        mIv_largeRotation.startAnimation(rotateFastAnimation);
        // The picture and PDF icons each get their own resource. The pad, phone and word views are
        // bound but are not animated here.
        Animation picAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_second_leader_pic);
        mIv_pic.startAnimation(picAnimation);
        Animation pdfAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_second_leader_pdf);
        mIv_pdf.startAnimation(pdfAnimation);
        Animation rotateSlowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_second_leader_rotate_slow);
        mIv_middleRotation.startAnimation(rotateSlowAnimation);
        mIv_smallRotation.startAnimation(rotateSlowAnimation);
        // The indicator animation is the same resource every guide page uses.
        Animation circlesAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_leader_bottom_index);
        mIv_secondIndex.startAnimation(circlesAnimation);
    }
}
