package com.teldanix.ddcloud.business.activitys.commons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;

import java.util.ArrayList;

/**
 * 图片查看界面：左右滑动查看 initParam 传入的图片，标题显示“图片 当前/总数”，底部显示描述
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager vp_activity_image_pager;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tv_activity_image_pager_describe;
    private ArrayList<String> urls;
    private int pagerPosition;
    private String describe;

    /**
     * Meant for Intent.putExtras; getParam reads back the same three keys.
     */
    public static Bundle initParam(String describe, ArrayList<String> urls, int position) {
        Bundle b = new Bundle();
        b.putString("Describe", describe);
        b.putInt(EXTRA_IMAGE_INDEX, position);
        b.putStringArrayList(EXTRA_IMAGE_URLS, urls);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appshared_activity_image_pager);
        getParam();
        // A saved position overrides the one from the intent, so recreation keeps the current
        // page.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        findView();
        initView();
    }

    private void getParam() {
        describe = getIntent().getStringExtra("Describe");
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing list becomes empty; the pager then has no pages and the title shows 0/0.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_image_pager_describe = (TextView) findViewById(R.id.tv_activity_image_pager_describe);
        vp_activity_image_pager = (ViewPager) findViewById(R.id.vp_activity_image_pager);
    }

    private void initView() {
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setVisibility(View.VISIBLE);
        // An empty or missing description hides the bottom text.
        if (TextUtils.isEmpty(describe)) {
            tv_activity_image_pager_describe.setVisibility(View.GONE);
        } else {
            tv_activity_image_pager_describe.setText(describe);
        }
        vp_activity_image_pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
        vp_activity_image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleIndex(position);
            }
        });
        vp_activity_image_pager.setCurrentItem(pagerPosition);
        // Reads back getCurrentItem rather than pagerPosition: the pager clamps an out-of-range
        // index, and selecting page 0 fires no page change. Example: 5 images and index 9 show
        // 5/5.
        setTitleIndex(vp_activity_image_pager.getCurrentItem());
    }

    private void setTitleIndex(int position) {
        // Example: the second of three images shows "图片 2/3".
        tf_common_title.setText("图片 " + (urls.isEmpty() ? 0 : position + 1) + "/" + urls.size());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current page so onCreate can restore it.
        outState.putInt(STATE_POSITION, vp_activity_image_pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tf_common_back) {
            finish();
        }
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves the
     * state of the rest.
     */
    private static class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<String> fileList;

        ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            // Shares the activity's list, so the list must not change without notifying the
            // adapter.
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment per page; no long-press listener is set here, so a long press does
            // nothing in this screen.
            return ImageDetailFragment.newInstance(fileList.get(position));
        }
    }
}
