/*
 * A LinearLayout that scrolls its own content vertically between offset 0 and maxUpScrollDis,
 * animated by an OverScroller that computeScroll advances frame by frame. onInterceptTouchEvent
 * takes a mostly vertical drag that starts below the reference view while scrollable and not yet
 * at maxUpScrollDis; the first move reaching onTouchEvent then runs scrollTop, which stops further
 * interception. onScrollChanged re-enables scrolling back at 0 and resets the drag flag at
 * maxUpScrollDis.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class ScrollLinearLayout extends LinearLayout {
  private String TAG = ScrollLinearLayout.class.getSimpleName();
  private boolean scrollable=true;
  private OverScroller mScroller;
  private int startY;
  /**
   * True once the current gesture has started the upward animation, so scrollTop runs at most once
   * per drag.
   */
  boolean drag;
  private int maxUpScrollDis;//滚动的最大距离
  private int boundary;//分界线
  public View view;//作为UI判断的参照布局对象，具体在哪里使用由开发人员决定
  private int InterceptDownY;
  private int InterceptDownX;
  public int mTouchSlop;
  private OnScrollListener onScrollListener;
  private boolean selfScroll;
  public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public ScrollLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ScrollLinearLayout(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    // Two thirds of the system slop, divided first in integer maths: a slop of 25 gives 25/3 = 8,
    // times 2 = 16 pixels.
    mTouchSlop = (ViewConfiguration.get(context).getScaledTouchSlop()/3)*2;
    mScroller = new OverScroller(context);
  }

  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean InterceptTouch = false;
    final int action = ev.getAction();
    switch (action) {
      // 在这里不用下行事件作为拦截条件,避免和子View出现冲突
    case MotionEvent.ACTION_DOWN:
      InterceptDownX = (int) ev.getX();
      InterceptDownY = startY = (int) ev.getY();
      drag=false;
      break;
    case MotionEvent.ACTION_MOVE:
      if (scrollable) {
        // 如果它没有滚动到顶部，则继续判定滚动
        if (!hasScrollToTop()) {
          // 直接进行区域判定,无条件禁用下层列表滑动
          if (InterceptDownY > view.getBottom()) {
            // 如果水平位移小于其系统默认,判为垂直拖拽
            if (Math.abs(ev.getX() - InterceptDownX) < mTouchSlop
                && Math.abs(ev.getY() - InterceptDownY) > mTouchSlop) {
              InterceptTouch=true;
            }
          }
        }
      }
      break;
    }
    return InterceptTouch;
  }
  

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_MOVE:
        if (!drag) {
          drag = true;
          scrollTop();
        }
        break;
      case MotionEvent.ACTION_DOWN:
        InterceptDownY=(int) event.getY();
        break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * 置顶
   */
  public void scrollTop() {
    final int startX = 0;
    final int startY = getScrollY();
    final int dx = 0;
    // Moves by the remaining distance to maxUpScrollDis; e.g. max 300 from offset 120 scrolls 180
    // pixels over 500 ms.
    final int dy = maxUpScrollDis - startY;
    mScroller.startScroll(startX, startY, dx, dy, 500);
    postInvalidate();
    // Blocks interception until onScrollChanged sees offset 0 again, e.g. after scrollOrigin.
    setScrollable(false);
  }

  /**
   * 回到初始位置
   */
  public void scrollOrigin() {
    final int startX = 0;
    final int startY = getScrollY();
    final int dx = 0;
    final int dy = 0 - startY;
    mScroller.startScroll(startX, startY, dx, dy, 500);
    postInvalidate();
    // Re-enabled at once, before the animation reaches 0; onScrollChanged would also do it on
    // arrival.
    setScrollable(true);
  }
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (t == 0) {
      setScrollable(true);
    }else   if (t == maxUpScrollDis) {
      // 到达顶部后重置拖拽状态,下次事件可重新先置顶
      drag=false;
    }
    if (onScrollListener!=null) {
      onScrollListener.onScrollChanged(l, t, oldl, oldt);
    }
  }

  @Override
  public void computeScroll() {
    // Returns true while the animation runs; each frame applies the current Y and requests another
    // redraw, so scrollTop and scrollOrigin only need to start the scroller and invalidate.
    if (mScroller.computeScrollOffset()) {
      scrollTo(0, mScroller.getCurrY());
      postInvalidate();
    }
  }
  public OnScrollListener getOnScrollListener() {
    return onScrollListener;
  }

  public void setOnScrollListener(OnScrollListener onScrollListener) {
    this.onScrollListener = onScrollListener;
  }
  
  public interface OnScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
  }

  public boolean isScrollable() {
    return scrollable;
  }

  public int getMaxUpScrollDis() {
    return maxUpScrollDis;
  }

  public void setMaxUpScrollDis(int maxUpScrollDis) {
    this.maxUpScrollDis = maxUpScrollDis;
  }
  public int getBoundary() {
    return boundary;
  }

  public void setBoundary(int boundary) {
    this.boundary = boundary;
  }
  public boolean hasScrollToTop(){
    // Exact match only: an offset past maxUpScrollDis counts as not at the top.
    return getScrollY()==maxUpScrollDis;
  }

  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
  }

  public void setDrag(boolean drag) {
    this.drag=drag;
  }

}
