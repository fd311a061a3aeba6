/*
 * Supplies three guide pages to a ViewPager, each inflated once in the constructor and filled on
 * demand from parallel arrays of images, colours and two string arrays read from resources.
 * instantiateItem takes the pre-inflated view for the position, adds it to the container and sets
 * its image, both texts and its background. destroyItem only removes the view, so the same object
 * is reused if the page is instantiated again. The last page also shows a button that finishes the
 * hosting context, which therefore has to be an Activity.
 */
package com.velvovik.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;

import java.util.ArrayList;

public class AppLeaderPagerAdapter extends PagerAdapter {

    private ArrayList<View> mViewList = new ArrayList<View>();
    /**
     * This array's length fixes the page count, because the constructor inflates one view per
     * entry and getCount reports that list's size. The colour array and both string arrays are
     * indexed by the same position, so each needs at least as many entries.
     */
    private int[] mdrawableRes = new int[]{R.drawable.course_1, R.drawable.course_2, R.drawable.course_3};
    private int[] mColorRes = new int[]{R.color.lead_bg_color_red, R.color.lead_bg_color_blue, R.color.lead_bg_color_green};
    private Context mContext;
    private String[] mDescribeTopRes;
    private String[] mDescribeBottomRes;

    public AppLeaderPagerAdapter(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        for (int i = 0; i < mdrawableRes.length; i++) {
            // Views are inflated without a parent so that instantiateItem can attach them to the
            // pager container later.
            mViewList.add(inflater.inflate(R.layout.lead_page_item_view, null));
        }

        mDescribeTopRes = mContext.getResources().getStringArray(R.array.course_top_description_array);
        mDescribeBottomRes = mContext.getResources().getStringArray(R.array.course_bottom_description_array);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mViewList.get(position);
        container.addView(view, 0);
        ImageView imgView = (ImageView) view.findViewById(R.id.image);
        imgView.setImageResource(mdrawableRes[position]);

        TextView tvTopDescribe = (TextView) view.findViewById(R.id.course_title_bottom_tv);
        tvTopDescribe.setText(mDescribeTopRes[position]);

        TextView tvBottomDescribe = (TextView) view.findViewById(R.id.course_desc_bottom_tv);
        tvBottomDescribe.setText(mDescribeBottomRes[position]);

        View bgLayout = view.findViewById(R.id.pager_bg_ll);
        bgLayout.setBackgroundResource(mColorRes[position]);

        // With three drawables, only position 2 gets the visible begin button.
        if (position == mdrawableRes.length - 1) {
            Button btnBegin = (Button) view.findViewById(R.id.begin_velvovik_btn);
            btnBegin.setVisibility(View.VISIBLE);
            btnBegin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).finish();
                }
            });
        }
        return view;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity comparison is enough to
        // match a view to its page.
        return view == o;
    }
}
