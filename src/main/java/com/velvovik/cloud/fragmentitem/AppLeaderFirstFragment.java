/*
 * One page of the first-run guide. It inflates its layout, binds a logo, a hand, a page indicator
 * and a skip label, and plays their entrance animations. The views are bound in onCreateView, so
 * startAnimation is only called from onActivityCreated, after they exist. Tapping skip opens the
 * main screen flagged as a first login and closes the hosting activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.MainViewActivity;

public class AppLeaderFirstFragment extends AnimationFragment {

    private ImageView mIv_logo;
    private ImageView mIv_hand;
    private ImageView mIv_firstIndex;
    private TextView mTv_jump;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so layout params from a container are not applied here.
        View firstView = layoutInflater.inflate(R.layout.yk_fragment_app_leader_first, null);
        initView(firstView);
        return firstView;
    }

    private void initView(View view) {
        mIv_logo = (ImageView) view.findViewById(R.id.app_leader_first_img_4);
        mIv_hand = (ImageView) view.findViewById(R.id.app_leader_first_img_5);
        mIv_firstIndex = (ImageView) view.findViewById(R.id.app_leader_first_index);
        mTv_jump = (TextView) view.findViewById(R.id.app_leader_first_jump_tv);
        mTv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainViewActivity.class);
                intent.putExtra("first_login", true);
                startActivity(intent);
                // Finishing the host activity takes the guide off the back stack, so Back from the
                // main screen does not return to it.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the animated fields are set by initView,
        // which has finished by this point.
        startAnimation();
    }

    /**
     * first 动画
     */
    @Override
    public void startAnimation() {
        Animation logoAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_first_leader_logo);
        mIv_logo.startAnimation(logoAnimation);
        Animation handAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_first_leader_hand);
        mIv_hand.startAnimation(handAnimation);
        Animation circlesAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.yk_anim_leader_bottom_index);
        mIv_firstIndex.startAnimation(circlesAnimation);
    }
}
