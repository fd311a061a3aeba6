/*
 * Drives a five-tab bottom bar on the main activity. It looks up each tab's layout, text, icon and
 * count badge, tags tab i with i so clicks reach switchTab, and serves as the view factory for the
 * activity's ViewContainer. switchTab restyles every tab, flips the container, tells the listener
 * and then calls onViewResume. onViewResume refreshes the notification dot on the fifth tab,
 * pauses every created page except the selected one and resumes that one. curIndex is the state
 * that switchTab, onViewPause and onViewResume all key on.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.maincontainerviews.Main1View;
import com.teldanix.ddcloud.business.activitys.commons.maincontainerviews.Main2View;
import com.teldanix.ddcloud.business.activitys.commons.maincontainerviews.Main3View;
import com.teldanix.ddcloud.business.activitys.commons.maincontainerviews.Main4View;
import com.teldanix.ddcloud.business.activitys.commons.maincontainerviews.Main5View;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseView;
import com.teldanix.ddcloud.business.base.IViewFactory;
import com.teldanix.ddcloud.business.base.ViewContainer;
import com.teldanix.ddcloud.business.data.network.api.Api_queryHasNotification;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabbar implements IViewFactory {
    /**
     * Tab indexes; each one is also the tab's position in the id and icon arrays below and the
     * position passed to CreateView.
     */
    public final static int MAIN_1=0;
    public final static int MAIN_2=1;
    public final static int MAIN_3=2;
    public final static int MAIN_4=3;
    public final static int MAIN_5=4;
    public interface OnSwitchViewListener
    {
        void onChangeView(int position);

    }
    private  OnSwitchViewListener onSwitchViewListener;

    /**
     * Dot on the fifth tab, shown or hidden only by queryHasNotification.
     */
    private ImageView iv_tabbar_5_img_has_new;
    BaseActivity context;
    ViewContainer viewContainer;
    Main5View fifthView;
    Main4View fourthView;
    Main3View thirdView;
    Main2View secondView;
    Main1View firstView;
    /**
     * The id, icon and tag arrays are parallel by tab index, and the loops walk them with
     * layoutIds.length, so every array must keep the same length as this one.
     */
    int[] layoutIds = {
            R.id.rl_tabbar_1_layout,
            R.id.rl_tabbar_2_layout,
            R.id.rl_tabbar_3_layout,
            R.id.rl_tabbar_4_layout,
            R.id.rl_tabbar_5_layout
    };
    RelativeLayout[] layouts=new RelativeLayout[layoutIds.length];

    int[] textIds={
            R.id.tv_tabbar_1_text,
            R.id.tv_tabbar_2_text,
            R.id.tv_tabbar_3_text,
            R.id.tv_tabbar_4_text,
            R.id.tv_tabbar_5_text
    };

    TextView[] textViews=new TextView[textIds.length];
    int[] imageIds={
            R.id.iv_tabbar_1_img,
            R.id.iv_tabbar_2_img,
            R.id.iv_tabbar_3_img,
            R.id.iv_tabbar_4_img,
            R.id.iv_tabbar_5_img
    };
    ImageView[] imageViews=new ImageView[imageIds.length];
    int[] imageBg={
            R.mipmap.tab_information_0,
            R.mipmap.tab_home_0,
            R.mipmap.tab_discover_0,
            R.mipmap.tab_teamworkr_0,
            R.mipmap.tab_mine_0
    };
    int[] imageBgSelect={
            R.mipmap.tab_information_1,
            R.mipmap.tab_home_1,
            R.mipmap.tab_discover_1,
            R.mipmap.tab_teamworkr_1,
            R.mipmap.tab_mine_1
    };

    int[] tabTagIds={
            R.id.tv_tabbar_1_layout_tag,
            R.id.tv_tabbar_2_layout_tag,
            R.id.tv_tabbar_3_layout_tag,
            R.id.tv_tabbar_4_layout_tag,
            R.id.tv_tabbar_5_layout_tag
    };
    TextView[] tabTags=new TextView[tabTagIds.length];

    /**
     * -1 means no tab is chosen yet, so the first switchTab call, even switchTab(0), goes through
     * the full restyle and flip.
     */
    int curIndex=-1;
    public MainTabbar(OnSwitchViewListener onSwitchViewListener,BaseActivity context)
    {
        this.onSwitchViewListener=onSwitchViewListener;
        this.context=context;
        init();
    }

    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer index set in init, so the clicked tab's position arrives here
            // unboxed.
            switchTab((Integer)view.getTag());
        }
    };

    private void init() {
        iv_tabbar_5_img_has_new= (ImageView) context.findViewById(R.id.iv_tabbar_5_img_has_new);
        viewContainer=(ViewContainer) context.findViewById(R.id.view_container_activity_main);
        // Registering this object lets the container build each tab page through CreateView.
        viewContainer.setViewFactory(this);
        for (int i=0;i<layoutIds.length;i++)
        {
            layouts[i]=(RelativeLayout)context.findViewById(layoutIds[i]);
            layouts[i].setTag(i);
            layouts[i].setOnClickListener(listener);
            textViews[i]=(TextView)context.findViewById(textIds[i]);
            imageViews[i]=(ImageView)context.findViewById(imageIds[i]);
            tabTags[i]=(TextView)context.findViewById(tabTagIds[i]);
        }

    }

    public BaseView getCurBaseView()
    {
        BaseView view=null;
        if(viewContainer!=null) {
            View v=viewContainer.getCurView();
            if(v!=null)
            {
                // The cast requires the current view's tag to be a BaseView or null; null is
                // returned when there is no container or no current view.
                view=(BaseView)v.getTag();
            }
        }
        return view;
    }

    public void switchTab(int index)
    {
        // Reselecting the current tab returns early, so there is no restyle, flip, listener call
        // or notification query.
        if(index==curIndex)
        {
            switch (index)
            {
                case MAIN_1:
                    break;
            }
            return;
        }
        curIndex=index;
        // From curIndex -1, switchTab(2) gives tab 2 the tab_discover_1 icon and the main color,
        // gives tabs 0, 1, 3 and 4 their _0 icons and the c4c5d8 color, then flips the container
        // to page 2 and reports 2 to the listener.
        for (int i=0;i<layoutIds.length;i++)
        {
            if(index==i)
            {
                imageViews[i].setImageResource(imageBgSelect[i]);
                textViews[i].setTextColor(context.getResources().getColor(R.color.ddcloud_main_color));
            }
            else
            {
                imageViews[i].setImageResource(imageBg[i]);
                textViews[i].setTextColor(context.getResources().getColor(R.color.ddcloud_color_c4c5d8));
            }

        }
        viewContainer.flipToView(index);
        if(onSwitchViewListener!=null)
        {
            onSwitchViewListener.onChangeView(index);

        }
        // Runs after curIndex is updated, so the newly selected page is resumed and the one left
        // behind is paused.
        onViewResume();
    }

    @Override
    public View CreateView(int position) {
        View view=null;
        // Positions 0 and 1 are crossed: MAIN_1 builds a Main2View kept in secondView and MAIN_2
        // builds a Main1View kept in firstView. onViewPause and onViewResume use the same pairing,
        // so a change here must be made in all three switches. A position outside 0 to 4 returns
        // null.
        switch (position)
        {
            case MAIN_1:
                secondView=new Main2View(context);
                view=secondView.getView();
                break;
            case MAIN_2:
                firstView=new Main1View(context);
                view=firstView.getView();
                break;
            case MAIN_3:
                thirdView=new Main3View(context);
                view=thirdView.getView();
                break;
            case MAIN_4:
                fourthView=new Main4View(context);
                view=fourthView.getView();
                break;
            case MAIN_5:
                fifthView=new Main5View(context);
                view=fifthView.getView();
                break;
        }
        return view;
    }

    /**
     * An index of -1 is ignored, and a count of 0 hides the tag.
     */
    public void showTag(int index,int count)
    {
        // Any other index must lie in 0 to 4, the bounds of tabTags. Any nonzero count is shown as
        // plain digits, so a negative count such as -3 shows as "-3".
        if(index==-1)return;
        if(count==0)
        {
            tabTags[index].setVisibility(View.GONE);
            return;
        }
        tabTags[index].setVisibility(View.VISIBLE);
        tabTags[index].setText(String.valueOf(count));
    }

    public void onViewPause()
    {
        // Unlike onViewResume, no null check is made, so the page field for curIndex must already
        // have been set by CreateView. With curIndex -1, nothing happens.
        switch (curIndex)
        {
            case MAIN_1:
                secondView.OnViewPause();
                break;
            case MAIN_2:
                firstView.OnViewPause();
                break;
            case MAIN_3:
                thirdView.OnViewPause();
                break;
            case MAIN_4:
                fourthView.OnViewPause();
                break;
            case MAIN_5:
                fifthView.OnViewPause();
                break;
        }
    }

    public void onViewResume()
    {
        // The notification query runs on every resume, even while curIndex is still -1, when no
        // page is paused or resumed.
        queryHasNotification();
        switch (curIndex)
        {
            // Each case pauses the other pages that exist and resumes only the selected one; a
            // page never created stays null and is skipped. For MAIN_1 the resumed page is
            // secondView, matching CreateView.
            case MAIN_1:

                if(firstView!=null)firstView.OnViewPause();
                if(thirdView!=null)thirdView.OnViewPause();
                if(fourthView!=null)fourthView.OnViewPause();
                if(fifthView!=null)fifthView.OnViewPause();

                if(secondView!=null)secondView.OnViewResume();
                break;
            case MAIN_2:
                if(secondView!=null)secondView.OnViewPause();
                if(thirdView!=null)thirdView.OnViewPause();
                if(fourthView!=null)fourthView.OnViewPause();
                if(fifthView!=null)fifthView.OnViewPause();
                if(firstView!=null)firstView.OnViewResume();
                break;
            case MAIN_3:
                if(firstView!=null)firstView.OnViewPause();
                if(secondView!=null)secondView.OnViewPause();
                if(fourthView!=null)fourthView.OnViewPause();
                if(fifthView!=null)fifthView.OnViewPause();
                if(thirdView!=null)thirdView.OnViewResume();
                break;
            case MAIN_4:

                if(firstView!=null)firstView.OnViewPause();
                if(secondView!=null)secondView.OnViewPause();

                if(thirdView!=null)thirdView.OnViewPause();
                if(fifthView!=null)fifthView.OnViewPause();
                if(fourthView!=null)fourthView.OnViewResume();
                break;
            case MAIN_5:

                if(firstView!=null)firstView.OnViewPause();
                if(secondView!=null)secondView.OnViewPause();

                if(thirdView!=null)thirdView.OnViewPause();

                if(fourthView!=null)fourthView.OnViewPause();
                if(fifthView!=null)fifthView.OnViewResume();
                break;
        }
    }

    private void queryHasNotification()
    {
        new Api_queryHasNotification(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object content) {
                try {
                    // The response is parsed from content.toString(); a JSONException is only
                    // printed and leaves the dot as it was.
                    JSONObject object=new JSONObject(content.toString());
                    // Only the exact string "Y" shows the dot; a missing key or any other value,
                    // including a JSON boolean, hides it.
                    if("Y".equals(object.opt("hasNotification")))//存在新消息
                    {
                        iv_tabbar_5_img_has_new.setVisibility(View.VISIBLE);
                    }
                    else//不存在
                    {
                        iv_tabbar_5_img_has_new.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }

            @Override
            public void onTokenTimeOut(boolean isTimeOut) {

            }
        },"01").excute();
    }
}
