/*
 * Shows a list of image URLs as pages that advance every three seconds and wrap around, pausing
 * while a finger is down. setDate supplies the URLs, and startRoll builds or refreshes the adapter
 * and schedules the next step. After each step the handler posts itself again. Touch handling
 * reports short, nearly still taps to an item-click listener and decides on each move whether the
 * parent may take the gesture. Attaching to a window restarts the timer and detaching clears it.
 */
package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseApplication;

import java.util.List;

public class InfromationHotRollViewPager extends ViewPager {
    private static final int AUTO_PLAY = 0;
    /**
     * The handler, the touch code and the adapter all read this list, so setDate must run before
     * startRoll; a null or empty list ends auto-advance, since the handler only posts again when
     * the list has items.
     */
    private List<String> topImageUrl;

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
           super.handleMessage(msg);
            switch(msg.what){
                case AUTO_PLAY:
                    if(topImageUrl!=null&&topImageUrl.size()>0){
                        int totalPosition=getCurrentItem();
                        // Wraps to the first page after the last: with 4 URLs on page 3 the next
                        // page is (3+1)%4 = 0.
                        int nextPosition=(totalPosition+1)%topImageUrl.size();
                        setCurrentItem(nextPosition);
                        handler.sendEmptyMessageDelayed(AUTO_PLAY, 3000);
                    }
                    break;
            }
        }
    };
    private Context context;
    public InfromationHotRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfromationHotRollViewPager(Context context) {
        super(context);
        this.context=context;
    }

    public void setDate(List<String> stringDatas) {
        this.topImageUrl=stringDatas;
    }
    private MyRollPagerAdapter adapter;

    /**
     * Each call replaces any pending AUTO_PLAY, so repeated calls keep a single paging loop.
     */
    public void startRoll() {
        if(adapter==null){
            adapter=new MyRollPagerAdapter();
            this.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        handler.removeMessages(AUTO_PLAY);
        handler.sendEmptyMessageDelayed(AUTO_PLAY, 3000);
    }
    public void stopRoll(){
        handler.removeMessages(AUTO_PLAY);
    }
    private int downX=0;
    private int downY=0;
    private long downTime=0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_UP: {
                int upX=(int)ev.getX();
                int upY=(int)ev.getY();
                long upTime=System.currentTimeMillis();
                long disTime=upTime-downTime;
                int disX=Math.abs(upX-downX);
                int disY=Math.abs(upY-downY);
                // A tap is an up within 500 ms of the down and less than 5 px from it on both
                // axes; a 10 px sideways slide counts as a swipe, not a click.
                if(disTime<500&&disX<5&&disY<5){
                    if(onItemClickListener!=null){
                        onItemClickListener.OnItemClick(this.getCurrentItem());
                    }
                }
            }
            // ACTION_UP has no break, so after the tap check it falls through to here and both up
            // and cancel restart auto-advance.
            case MotionEvent.ACTION_CANCEL:
                startRoll();
                break;
            case MotionEvent.ACTION_DOWN:
                downY=(int)ev.getY();
                downX=(int)ev.getX();
                downTime=System.currentTimeMillis();
                // Takes the gesture from the parent and pauses auto-advance while the finger is
                // down.
                getParent().requestDisallowInterceptTouchEvent(true);
                handler.removeMessages(AUTO_PLAY);
                break;
            case MotionEvent.ACTION_MOVE: {
                int moveX=(int)ev.getX();
                int moveY=(int)ev.getY();
                int disX = Math.abs(downX - moveX);
                int disY = Math.abs(downY - moveY);
                // Mostly vertical moves are handed to the parent so it can scroll.
                if (disY > disX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // On the last page a leftward drag goes to the parent, and a rightward drag
                    // over 250 px jumps straight to the second-to-last page. On the first page a
                    // rightward drag goes to the parent. Any other horizontal drag stays with the
                    // pager.
                    if (this.getCurrentItem() == topImageUrl.size() - 1&&
                            downX > moveX) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (this.getCurrentItem() == topImageUrl.size() - 1&&
                            downX < moveX && disX > 250) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setCurrentItem(topImageUrl.size()-2);
                    } else if (this.getCurrentItem() == 0 && moveX > downX) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending step before scheduling one, so re-attaching never leaves two loops
        // running.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(AUTO_PLAY,3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every pending message, which ends the loop until startRoll or a re-attach
        // schedules it again.
        handler.removeCallbacksAndMessages(null);
    }
    class MyRollPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topImageUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        /**
         * POSITION_NONE makes the notifyDataSetChanged call in startRoll destroy and recreate
         * every page, so a replaced URL list is shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView inflated from the item layout, tagged with its URL and
            // filled by the application's image loader.
            ImageView imgV=(ImageView) View.inflate(InfromationHotRollViewPager.this.getContext(), R.layout.infromation_hot_viewpager_item, null);
            imgV.setTag(topImageUrl.get(position));
            BaseApplication.displayImageByImageLoader(topImageUrl.get(position),imgV);
            container.addView(imgV);
            return imgV;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
    public interface OnItemClickListener{
        void OnItemClick(int currentPosition);
    }
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
