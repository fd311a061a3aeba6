/*
 * Drives a vertical pager of month grids: each page position maps to a month offset from a start
 * time, and each page is a MyCalendar that owns a 6×7 grid of day cells plus an adapter for a
 * two-row strip shown in a separate floating list. When a page becomes primary, its calendar,
 * dates and strip adapter become the shared current state that clicks, selection and refresh calls
 * act on. A cell click goes through onClick into the selection logic, which updates the shared
 * selectedDate, repaints highlights, reloads the strip, may move the pager to the neighbouring
 * month, and finally reports the timestamp to the click listener. Event days are kept in a map
 * keyed by year and month and drawn as a dot under each day; only a day with a dot can take the
 * highlighted selection. setFloatView has to be called before the first page becomes primary.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.PagerAdapter;
import com.sellelor.calendarsdk.view.VerticalViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Also the one click listener for every day cell of every page; the clicked view's tag is its grid
 * index.
 */
public class CalendarViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    public static final String TAG = "CalendarViewPagerAdapter";
    public static final int MONTH_VIEW_TYPE = 0;
    public static final int WEEK_VIEW_TYPE = 1;
    private Calendar startTimeCalendar = Calendar.getInstance();
    private Context context;
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Always getCount() / 2, i.e. 100000, so position p shows the start month plus (p -
     * startPosition) months.
     */
    private int startPosition;// 开始显示的索引,而不是结束索引
    /**
     * Grid index 0..41 of the selected cell on the current page, or -1 for none; it also decides
     * which two rows the floating strip shows.
     */
    private int selectPosition = -1;// 手动点击选中的日历索引
    private MyCalendar.CalendarAdapter curFloatAdapter;// 浮动图层Adapter
    /**
     * Starts at -1 so the first setPrimaryItem call always takes over its page.
     */
    private int curPosition = -1;// 当前月的索引
    private LinearLayout monthViewParent;// 当前月的视图
    private OnCalendarClickListener onCalendarClickListener;// 回调监听器
    private AdapterView floatView;// 浮动图层，如listview
    private long[] curMonthDate;
    /**
     * Key is the year digits followed by the two-digit month; value is the list of day numbers
     * with events, duplicates kept.
     */
    private HashMap<String, List<Integer>> eventDate = new HashMap<String, List<Integer>>();
    /**
     * Pending selection for the next page to become primary; 0 means none.
     */
    private long tempSelectedDate;
    private LayoutInflater layoutInflater;
    private int lightGrayColor;// 灰色
    private int normalColor;
    private int yellowColor;
    /**
     * Starts at 0 and becomes startPosition once the start page is built; until then
     * instantiateItem builds no other page.
     */
    private int firstTodayPosition;// 第一次创建会是此值有效
    public int viewType = MONTH_VIEW_TYPE;// 用来区分月视图和周视图
    /**
     * Set by the owner; while null, selecting a leading or trailing day never moves the pager.
     */
    public VerticalViewPager verticalViewPager;
    /**
     * These three fields also act as "today" for isToday, so setStartTime changes which day is
     * drawn as today.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    /**
     * Its dash-separated output is split to rebuild the eventDate keys while drawing.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


    public CalendarViewPagerAdapter(Context context) {
        // The factor 1000 turns the value into milliseconds, the unit every other time in this
        // class uses.
        this(context, DateUtil.getToday00Time() * 1000L);
    }

    public CalendarViewPagerAdapter(Context context, long startTime) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Fixes both the position-to-month mapping and the fields isToday compares against.
        setStartTime(startTime);
        lightGrayColor = context.getResources().getColor(R.color.base_text_hint_grey_color);
        normalColor = context.getResources().getColor(R.color.action_bar_bg);
        yellowColor = context.getResources().getColor(R.color.main_tab_text_pressed);

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    @Override
    public int getCount() {

        // Fixed count whose half is the start position, giving 100000 months on each side of the
        // start month.
        return 200000;
    }

    @Override
    public int getItemPosition(Object object) {

        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // instantiateItem can return null for a position requested before the start page exists,
        // so there may be no view to remove.
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With the initial 0 and a start position of 100000, only position 100000 is built at
        // first; every other position gets null. Once it is built the outer test is false and any
        // position is built.
        if (firstTodayPosition != getStartPosition()) {
            if (position != getStartPosition()) {
                return null;
            }
            firstTodayPosition = position;
        }
        // Cloned so adding months leaves the shared start untouched; e.g. position 100003 shows
        // the start month plus 3, with Calendar.add carrying into the next year when needed.
        Calendar c = (Calendar) startTimeCalendar.clone();
        c.add(Calendar.MONTH, position - startPosition);
        MyCalendar myCalendar = new MyCalendar(context, c);
        // The root layout carries its MyCalendar in its tag, which is how the rest of the adapter
        // reaches the page's data.
        container.addView(myCalendar.parent);
        return myCalendar.parent;
    }

    @Override
    public void onClick(View v) {

        // monthViewParent is null until a page has been made primary.
        if (monthViewParent != null) {
            setSelectedDate((MyCalendar) monthViewParent.getTag(), v);
        } else {
            LogUtil.w(TAG, "onClick->cur state is error");
        }
    }

    /**
     * Same mapping as instantiateItem, returned as a new Calendar each call.
     */
    public Calendar getCurrentTime(int position) {
        Calendar c = (Calendar) startTimeCalendar.clone();
        c.add(Calendar.MONTH, position - startPosition);
        return c;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Runs only when the primary page actually changes and has a view, so repeated calls for
        // the same page cost nothing.
        if (curPosition != position && object != null) {
            curPosition = position;
            monthViewParent = (LinearLayout) object;
            MyCalendar myCalendar = (MyCalendar) monthViewParent.getTag();
            curFloatAdapter = myCalendar.outAdapter;
            curMonthDate = myCalendar.getDates();
            // floatView must already be set here, or this call fails.
            floatView.setAdapter(curFloatAdapter);
            // A pending value of 0 goes to handleErrSelectedDate and leaves selectPosition at -1.
            setSelectedDate(myCalendar, tempSelectedDate);
            tempSelectedDate = 0;
            // Repaints dots and highlights, then reveals the cells of the neighbouring months.
            myCalendar.needAutoRefrshUI();
        }
    }

    /**
     * 获得浮动图层行数，0、1、2、3、4
     */
    public int getFloatingLayerRow() {
        // Java integer division truncates toward zero, so -1 gives row 0; 33 / 7 gives 4 and 40 /
        // 7 gives 5, clamped to 4 so the two rows end at cell 41, the last of the 42-cell grid.
        int rowIndex = selectPosition / 7;
        if (rowIndex > 4) {
            rowIndex = 4;
        }
        return rowIndex;
    }

    private long[] getFloatingLayerDates() {
        int row = getFloatingLayerRow();
        // E.g. row 2 copies cells 14..27; needs curMonthDate, which only exists once a page is
        // primary.
        return Arrays.copyOfRange(curMonthDate, row * 7, (row + 2) * 7);
    }

    /**
     * 在view pager 滚动到下个月时,保存欲选中的日期
     *
     * @param selectedDate 需要选中的时间
     */
    public void setSelectedDateOnPagerSelected(long selectedDate) {
        // Only stored; setPrimaryItem applies it on the next page change and then resets it to 0.
        tempSelectedDate = selectedDate;
    }

    /**
     * 在view pager在滑动结束后,手动设置选中的日期
     *
     * @param selectedDate 需要选中的时间
     */
    public void setSelectedDateOnPagerStatic(long selectedDate) {
        // Behaves like a click on that day's cell; does nothing before a page is primary.
        if (monthViewParent != null) {
            setSelectedDate((MyCalendar) monthViewParent.getTag(), selectedDate);
        }
    }

    public void setSelectedDate(long selectedTime) {
        // Only stores the time; nothing is repainted.
        selectedDate.setTimeInMillis(selectedTime);
    }

    /**
     * 设置选中的时间并刷新
     */
    public void refreshSelectedDateUI(long time) {
        selectedDate.setTimeInMillis(time);
        // Repaints only the selection highlight, not the event dots, and notifies the strip
        // without reloading its dates.
        notifyDataSetChangedAtCurMonth(true, false);
    }

    public void refreshSelectedDateUI(long time, boolean refreshFloatDate) {
        selectedDate.setTimeInMillis(time);
        notifyDataSetChangedAtCurMonth(true, refreshFloatDate);
    }

    /**
     * 刷新当前月视图
     *
     * @param refreshSelectedDate true:只刷新选中的日期;false:刷新全部日期
     * @param refreshFloatDate    刷新浮动图层日期
     */
    private void notifyDataSetChangedAtCurMonth(boolean refreshSelectedDate, boolean refreshFloatDate) {
        if (monthViewParent != null) {
            if (!refreshSelectedDate) {
                ((MyCalendar) monthViewParent.getTag()).refreshUI();
            } else {
                ((MyCalendar) monthViewParent.getTag()).refreshSelectedUI();
            }
        }
        // The strip is notified even when its dates are kept so its cells redraw against the new
        // selectedDate.
        if (curFloatAdapter != null) {
            if (refreshFloatDate) {
                curFloatAdapter.setDate(getFloatingLayerDates());// 刷新下面列表数据
            }
            curFloatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新当前月视图UI
     *
     * @param curMonth 当前月份
     */
    public void notifyDataSetChangedAtCurMonth(int curMonth) {
        if (monthViewParent != null) {
            MyCalendar myCalendar = (MyCalendar) monthViewParent.getTag();
            // Compares the zero-based Calendar month only, not the year. With no primary page, the
            // strip is still reloaded; with a month mismatch, nothing is.
            if (myCalendar.getCurMonth() != curMonth) {
                return;
            }
            myCalendar.refreshUI();
        }
        if (curFloatAdapter != null) {
            curFloatAdapter.setDate(getFloatingLayerDates());// 刷新下面列表数据
            curFloatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 增加事件日期
     */
    public void addEventDate(long millTimestamp) {
        // The formatted text must have three dash-separated parts; the first two joined form the
        // key, as in setEventDates.
        String _stringDate = DateUtil.formatDate(DateUtil.convertTimestampToDate(millTimestamp), 2);
        String[] temp = _stringDate.split("-");
        if (temp.length == 3) {
            String key = temp[0] + temp[1];
            List<Integer> value = eventDate.get(key);
            if (value == null) {
                value = new ArrayList<Integer>(10);
                eventDate.put(key, value);
            }
            // Integer.valueOf drops a leading zero, so "09" is stored as 9; a non-numeric day part
            // throws. Adding the same day twice stores it twice.
            value.add(Integer.valueOf(temp[2]));
            // Full repaint of the current page so the new dot shows at once.
            notifyDataSetChangedAtCurMonth(false, false);
        }
    }

    /**
     * 初始化有事件的日期列表
     */
    public void setEventDates(List<String> dateList) {
        // Replaces every event; nothing is repainted, so a refresh call has to follow for the
        // change to show.
        eventDate.clear();
        if (!VerifyUtil.isNullOrEmpty(dateList)) {
            for (String s : dateList) {
                String[] temp = s.split("-");
                if (temp.length == 3) {
                    String key = temp[0] + temp[1];
                    List<Integer> value = eventDate.get(key);
                    if (value == null) {
                        value = new ArrayList<Integer>(10);
                        eventDate.put(key, value);
                    }
                    value.add(Integer.valueOf(temp[2]));
                }
            }
        }
    }

    /**
     * 判断当前日期是否有事件
     */
    public boolean existEvents(long milSeconds) {
        if (!VerifyUtil.isNullOrEmpty(eventDate)) {
            // This key must come out in the same year-then-month form used by addEventDate and
            // setEventDates, or no day matches.
            String yearMonthStr = DateUtil.formatDate(DateUtil.convertTimestampToDate(milSeconds), 7).replace("-", "");
            String dayStr = DateUtil.getDayOfMonthString(milSeconds);
            if (eventDate.containsKey(yearMonthStr)) {
                List<Integer> dayList = eventDate.get(yearMonthStr);
                if (!VerifyUtil.isNullOrEmpty(dayList)) {
                    if (dayList.contains(Integer.valueOf(dayStr))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 移除事件日期
     */
    public void removeEventDate(String date) {
        if (date != null) {
            String[] temp = date.split("-");
            if (temp.length == 3) {
                List<Integer> value = eventDate.get(temp[0] + temp[1]);
                if (value != null) {
                    // remove(Object) drops only the first matching Integer, so a day added twice
                    // needs two removals; nothing is repainted.
                    value.remove(Integer.valueOf(temp[2]));
                }
            }
        }
    }

    private void setSelectedDate(MyCalendar myCalendar, long selectedDate) {

        // A time of 0 or less clears selectPosition without touching the highlight.
        if (selectedDate > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(selectedDate);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            long[] date = myCalendar.getDates();
            int position = -1;
            // Takes the first cell with the same calendar day, whether or not it lies in the
            // page's own month.
            for (int i = 0; i < date.length; i++) {
                c.setTimeInMillis(date[i]);
                if (year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH)
                    && day == c.get(Calendar.DAY_OF_MONTH)) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                // Goes through the same path as a click, so a matched day without an event dot
                // only reaches the listener.
                View view = myCalendar.children[position];
                setSelectedDate(myCalendar, view);
            } else {
                // The logged month is zero-based, as Calendar.MONTH returns it.
                LogUtil.e(TAG, "the selectedDate is not in the current date range :" + year + "/" + month + "/" + day);
                handleErrSelectedDate(myCalendar);
            }
        } else {
            handleErrSelectedDate(myCalendar);
        }
    }

    private void handleErrSelectedDate(MyCalendar myCalendar) {
        selectPosition = -1;
    }

    private void setSelectedDate(MyCalendar myCalendar, View view) {
        int position = (Integer) view.getTag();
        // Child 1 of a cell is its event dot; a day without one is reported to the listener but
        // does not become the selection.
        if (((ViewGroup) view).getChildAt(1).getVisibility() != View.VISIBLE) {
            if (getOnCalendarClickListener() != null) {
                getOnCalendarClickListener().onClick(view, myCalendar.getDates()[position]);
            }
        } else {
            selectPosition = position;
            // Reloads the strip with the rows around the cell just chosen, before the highlight
            // moves.
            curFloatAdapter.setDate(getFloatingLayerDates());// 刷新下面列表数据
            curFloatAdapter.notifyDataSetChanged();
            //切换到 选中的选中月的 位置
            if (selectPosition < 0) {
                selectedDate.setTimeInMillis(startTimeCalendar.getTimeInMillis());
                myCalendar.refreshSelectedUI();
            } else {// 开始设置选中的时间
                selectedDate.setTimeInMillis(myCalendar.getDates()[position]);
                myCalendar.refreshSelectedUI();

                // For a December page and a January cell of the next year, 0 - 11 gives -11; the
                // year difference of 1 turns it into +1, so the pager moves one page either way.
                int betweenMonth = selectedDate.get(Calendar.MONTH) - myCalendar.getCurMonth();
                if (betweenMonth != 0 && verticalViewPager != null) {
                    int betweenYear = selectedDate.get(Calendar.YEAR) - myCalendar.getCurYear();
                    if (betweenYear > 0) {
                        betweenMonth = 1;
                    } else if (betweenYear < 0) {
                        betweenMonth = -1;
                    }
                    verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem() + betweenMonth);
                    // Runs after 100 ms and acts on whichever page is primary by then, revealing
                    // its out-of-month cells.
                    verticalViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNotCurMonthDate();
                        }
                    }, 100);

                }
                // The listener gets the timestamp after the pager move has been requested.
                if (getOnCalendarClickListener() != null) {
                    getOnCalendarClickListener().onClick(view, selectedDate.getTimeInMillis());
                }
            }
        }
    }

    /**
     * This and the next two methods act on the primary page only and do nothing before one exists.
     */
    public void hideNotCurMonthDate() {
        if (monthViewParent != null) {
            ((MyCalendar) monthViewParent.getTag()).hideNotCurMonthDate();
        }
    }

    public void showNotCurMonthDate() {
        if (monthViewParent != null) {
            ((MyCalendar) monthViewParent.getTag()).showNotCurMonthDate();
        }
    }

    public void needAutoRefrshUI() {
        if (monthViewParent != null) {
            ((MyCalendar) monthViewParent.getTag()).needAutoRefrshUI();
        }
    }

    /**
     * 判断当前月是否包含选中的日期
     */
    public boolean containsAtCurMonth(long time) {
        if (monthViewParent != null) {
            MyCalendar myCalendar = (MyCalendar) monthViewParent.getTag();
            // Half-open range: with startIndex 3 and a 30-day month, endIndex is 33, the cell
            // right after the month's last day.
            if (time >= myCalendar.getDates()[myCalendar.startIndex] && time < myCalendar.getDates()[myCalendar.endIndex]) {
                return true;
            }
        }
        return false;
    }

    public void setStartTime(long startTime) {
        startTimeCalendar.setTimeInMillis(startTime);
        // The start position is the same on every call, so a new start time re-maps every position
        // around the same centre; pages already built keep their month.
        startPosition = getCount() / 2;
        startYear = startTimeCalendar.get(Calendar.YEAR);
        startMonth = startTimeCalendar.get(Calendar.MONTH);
        startDay = startTimeCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public long getSelectedDate() {

        return selectedDate.getTimeInMillis();
    }

    public Calendar getStartTimeCalendar() {

        // Returns the live instance; changing it moves the page mapping without updating the start
        // day fields used by isToday.
        return startTimeCalendar;
    }

    public int getStartPosition() {

        return startPosition;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {

        return onCalendarClickListener;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {

        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setFloatView(AdapterView floatView) {

        this.floatView = floatView;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public interface OnCalendarClickListener {

        /**
         * timestamp is the epoch-millisecond value of the clicked or selected cell.
         */
        void onClick(View view, long timestamp);
    }

    /**
     * Caches the day text and the event dot of one recycled strip cell.
     */
    class ViewHolder {

        TextView date;
        View point;
    }

    /**
     * Draws strip cells from getDates() using the outer adapter's event map, selection and
     * colours; subclasses give the page month and year used for styling.
     */
    public abstract class DateAdapter extends BaseAdapter {

        /**
         * 临时日历对象
         */
        protected Calendar tempCalendar = Calendar.getInstance();
        protected Context context;

        public abstract long[] getDates();

        public abstract boolean isToday(int day);

        public abstract int getCurMonth();

        public abstract int getCurYear();

        public DateAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent; the holder set as tag lets a recycled view skip the
                // lookups.
                convertView = layoutInflater.inflate(R.layout.calendar_gridview_item, null);
                holder.date = (TextView) convertView.findViewById(R.id.grid_item_tv);
                holder.point = convertView.findViewById(R.id.point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position indexes getDates(), so getCount must never exceed that array's length.
            tempCalendar.setTimeInMillis(getDates()[position]);
            int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
            holder.date.setText(String.valueOf(day));
            String _stringDate = format.format(tempCalendar.getTime());
            String[] temp = _stringDate.split("-");
            // Rebuilds the year-month key the same way setEventDates does.
            List<Integer> value = eventDate.get(temp[0] + temp[1]);
            if (value != null && value.contains(Integer.valueOf(temp[2]))) {
                holder.point.setVisibility(View.VISIBLE);
            } else {
                holder.point.setVisibility(View.INVISIBLE);
            }
            // Days outside the page's month are drawn light grey with no highlight, though their
            // event dot still shows.
            if (isCurMonth(tempCalendar.get(Calendar.MONTH))) {
                holder.date.setTextColor(Color.BLACK);
                if (isToday(tempCalendar.get(Calendar.DAY_OF_MONTH))) {// 如果是今天
                    // Today selected gets the yellow circle; today not selected gets bold yellow
                    // text instead.
                    if (selectedDate.get(Calendar.DAY_OF_MONTH) == day
                        && selectedDate.get(Calendar.MONTH) == getCurMonth()
                        && selectedDate.get(Calendar.YEAR) == getCurYear()) {
                        holder.date.setBackgroundResource(R.drawable.cirle_yellow_bg);//将今天选中
                        holder.date.setTextColor(normalColor);
                        holder.date.getPaint().setFakeBoldText(false);
                    } else {
                        holder.date.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                        holder.date.setTextColor(yellowColor);
                        holder.date.getPaint().setFakeBoldText(true);
                    }
                } else {
                    // Any other day is circled only if selected and its dot was made visible
                    // earlier in this call.
                    if (selectedDate.get(Calendar.DAY_OF_MONTH) == day
                        && selectedDate.get(Calendar.MONTH) == getCurMonth()
                        && selectedDate.get(Calendar.YEAR) == getCurYear()
                        && holder.point.getVisibility() == View.VISIBLE) {
                        holder.date.setBackgroundResource(R.drawable.cirle_gray_bg);
                    } else {
                        holder.date.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                    }
                    holder.date.getPaint().setFakeBoldText(false);
                }
            } else {
                holder.date.setTextColor(lightGrayColor);
                holder.date.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                holder.date.getPaint().setFakeBoldText(false);
            }
            return convertView;
        }

        /**
         * @param month 月份
         * @return 是否为当前月
         */
        private boolean isCurMonth(int month) {
            return getCurMonth() == month;
        }
    }

    /**
     * One month page: computes its 42 dates, builds and styles its cell views, and owns the
     * adapter for the floating strip.
     */
    public class MyCalendar {

        Context context;
        private Calendar calendar;
        public LinearLayout parent;
        /**
         * 42 cells in row-major order; startIndex is the first cell of the month, endIndex the
         * first cell after it.
         */
        private RelativeLayout[] children;
        private int startIndex;
        private int endIndex;
        /**
         * Currently highlighted day text; its tag is true when that day is today, so the today
         * style can be restored.
         */
        private TextView selectedView;
        private long[] dates;
        private CalendarAdapter outAdapter;// 浮动图层Adapter
        private int year = 0;
        private int month = 0;
        protected Calendar tempCalendar = Calendar.getInstance();

        public MyCalendar(Context context, Calendar calendar) {
            this.context = context;
            this.calendar = calendar;
            // Must run before initViews, because initUI reads dates, startIndex and endIndex.
            bindCalendar();
            initViews();
            // Has no dates, and so a count of 0, until the outer adapter calls setDate.
            outAdapter = new CalendarAdapter(context);
        }

        private void initViews() {
            parent = (LinearLayout) layoutInflater.inflate(R.layout.calendar_view_pager_item, null);
            parent.setTag(this);
            children = new RelativeLayout[42];
            initUI();
        }

        private void initUI() {
            int k = 0;
            int t1 = 1;
            int t2 = 1;
            // Leading cells count up from the day of the first cell; e.g. a first cell on the 29th
            // with startIndex 3 labels them 29, 30, 31.
            tempCalendar.setTimeInMillis(dates[0]);
            int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < 6; i++) {
                // The layout has to hold 6 rows of 7 RelativeLayout cells, each with the day
                // TextView first and the event dot second.
                LinearLayout ll = (LinearLayout) parent.getChildAt(i);
                for (int j = 0; j < 7; j++, k++) {
                    children[k] = (RelativeLayout) ll.getChildAt(j);
                    children[k].setOnClickListener(CalendarViewPagerAdapter.this);
                    // The cell tag is its index, read back by setSelectedDate after a click.
                    children[k].setTag(k);// 保存索引
                    TextView dateTv = (TextView) children[k].getChildAt(0);
                    // Cells of other months start hidden and grey; showNotCurMonthDate reveals
                    // them.
                    if (k < startIndex) {
                        children[k].setVisibility(View.INVISIBLE);
                        dateTv.setTextColor(lightGrayColor);
                        dateTv.setText(String.valueOf(day++));
                    } else if (k >= endIndex) {
                        children[k].setVisibility(View.INVISIBLE);
                        dateTv.setTextColor(lightGrayColor);
                        dateTv.setText(String.valueOf(t1++));
                    } else {
                        dateTv.setText(String.valueOf(t2++));
                    }
                }
            }
        }

        private void refreshUI() {
            // In week view this method leaves the cells untouched.
            if (viewType == WEEK_VIEW_TYPE) {
                return;
            }
            int year_select = selectedDate.get(Calendar.YEAR);
            int month_select = selectedDate.get(Calendar.MONTH);
            int day_select = selectedDate.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < children.length; i++) {
                TextView dateTv = (TextView) children[i].getChildAt(0);
                View point = children[i].getChildAt(1);

                tempCalendar.setTimeInMillis(dates[i]);
                String _stringDate = format.format(tempCalendar.getTime());
                String[] date = _stringDate.split("-");
                // This local list hides the field array for the rest of the loop body; the earlier
                // setTimeInMillis call still reads the field because it comes before this
                // declaration.
                List<Integer> dates = eventDate.get(date[0] + date[1]);
                if (dates != null && dates.contains(Integer.valueOf(date[2]))) {
                    point.setVisibility(View.VISIBLE);
                } else {
                    point.setVisibility(View.INVISIBLE);
                }

                int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
                if (isCurMonth(tempCalendar.get(Calendar.MONTH))) {// 当前月有效
                    if (isToday(tempCalendar.get(Calendar.DAY_OF_MONTH))) {// 如果是今天
                        if (day_select == day && month_select == getCurMonth() && year_select == getCurYear()) {
                            dateTv.setBackgroundResource(R.drawable.cirle_yellow_bg);
                            dateTv.setTextColor(normalColor);
                            dateTv.getPaint().setFakeBoldText(false);
                            // Drawing also records the selection in the outer selectPosition and
                            // selectedView.
                            selectPosition = i;
                            selectedView = dateTv;
                            // true marks the highlight as today's, so refreshSelectedUI restores
                            // bold yellow text rather than a plain cell.
                            selectedView.setTag(true);
                        } else {
                            dateTv.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                            dateTv.setTextColor(yellowColor);
                            dateTv.getPaint().setFakeBoldText(true);
                        }
                    } else {
                        if (day_select == day && month_select == getCurMonth() && year_select == getCurYear()
                            && point.getVisibility() == View.VISIBLE) {
                            dateTv.setBackgroundResource(R.drawable.cirle_gray_bg);
                            selectPosition = i;
                            selectedView = dateTv;
                            selectedView.setTag(false);
                        } else {
                            dateTv.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                        }
                    }
                } else {
                    dateTv.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                }
            }
        }

        public void needAutoRefrshUI() {
            refreshUI();
            showNotCurMonthDate();
        }

        /**
         * 刷新选中的日期
         */
        public void refreshSelectedUI() {
            if (selectedView != null && CalendarViewPagerAdapter.this.getViewType() == MONTH_VIEW_TYPE) {// 当前选中的控件存在
                // selectedView is only assigned next to a setTag(Boolean) call, so this cast
                // holds.
                if ((Boolean) selectedView.getTag()) {
                    selectedView.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                    selectedView.setTextColor(yellowColor);
                    selectedView.getPaint().setFakeBoldText(true);
                } else {
                    selectedView.setBackgroundResource(R.drawable.conference_calendar_item_selector);
                }
                // Cleared here so it stays null when the new date has no dot to highlight.
                selectedView = null;
            } else {
                LogUtil.w(TAG, "selectedView is null ");
            }

            int year = selectedDate.get(Calendar.YEAR);
            int month = selectedDate.get(Calendar.MONTH);

            int day = selectedDate.get(Calendar.DAY_OF_MONTH);
            // selectPosition is updated for the first matching cell even in week view or without a
            // dot; with no match it keeps its old value.
            for (int i = 0; i < dates.length; i++) {
                tempCalendar.setTimeInMillis(dates[i]);
                if (day == tempCalendar.get(Calendar.DAY_OF_MONTH)
                    && month == tempCalendar.get(Calendar.MONTH)
                    && year == tempCalendar.get(Calendar.YEAR)) {
                    selectPosition = i;
                    if (CalendarViewPagerAdapter.this.getViewType() == MONTH_VIEW_TYPE) {
                        // Only a day whose dot is visible is highlighted.
                        if (children[i].getChildAt(1).getVisibility() == View.VISIBLE) {
                            selectedView = (TextView) children[i].getChildAt(0);
                            if (isToday(day)) {
                                selectedView.setBackgroundResource(R.drawable.cirle_yellow_bg);
                                selectedView.setTextColor(normalColor);
                                selectedView.getPaint().setFakeBoldText(false);
                                selectedView.setTag(true);
                            } else {
                                selectedView.setBackgroundResource(R.drawable.cirle_gray_bg);
                                selectedView.setTag(false);
                            }
                        }
                    }
                    break;
                }
            }
        }

        /**
         * 隐藏横向条不是当前月的时间
         */
        public void hideNotCurMonthDate() {
            // The first cell, or the last one when the month starts at cell 0, shows whether the
            // outer cells are already hidden so the loops can be skipped.
            if (startIndex > 0) {
                if (children[0].getVisibility() != View.INVISIBLE) {//判断第一位是否被隐藏
                    for (int i = 0; i < startIndex; i++) {
                        children[i].setVisibility(View.INVISIBLE);
                    }
                    for (int i = endIndex; i < children.length; i++) {
                        children[i].setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (children[children.length - 1].getVisibility() != View.INVISIBLE) {
                    for (int i = 0; i < startIndex; i++) {
                        children[i].setVisibility(View.INVISIBLE);
                    }
                    for (int i = endIndex; i < children.length; i++) {
                        children[i].setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        private void showNotCurMonthDate() {
            // Reveals leading and trailing cells, which initUI already coloured grey.
            for (int i = 0; i < startIndex; i++) {
                children[i].setVisibility(View.VISIBLE);
            }
            for (int i = endIndex; i < children.length; i++) {
                children[i].setVisibility(View.VISIBLE);
            }
        }

        /**
         * 计算当前月显示的日期
         *
         * @return long[]
         */
        private long[] bindCalendar() {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            // Midnight on the first day of the page's month in the default time zone.
            Calendar c = new GregorianCalendar(year, month, 1);
            startIndex = DateUtil.advanceIndex(c);// 超前时间的偏移量
            // E.g. startIndex 3 and a 30-day month give endIndex 33, so cells 3..32 are the month.
            endIndex = startIndex + c.getActualMaximum(Calendar.DAY_OF_MONTH);
            dates = DateUtil.getCalendarDates(c, startIndex);
            return dates;
        }

        public long[] getDates() {
            return dates;
        }

        public boolean isToday(int day) {
            // Compares the given day with the start day and this page's month and year, not a
            // cell's own month.
            return day == startDay
                && month == startMonth && year == startYear;
        }

        public int getCurMonth() {
            return month;
        }

        public int getCurYear() {

            return year;
        }

        /**
         * @param month 月份
         * @return 是否为当前月
         */
        private boolean isCurMonth(int month) {
            return getCurMonth() == month;
        }

        public class CalendarAdapter extends DateAdapter {

            /**
             * The strip's dates, normally two grid rows; null until setDate.
             */
            long[] date;

            public CalendarAdapter(Context context) {
                super(context);
            }

            @Override
            public int getCount() {
                // Reports 0 until setDate, so the list shows nothing before a page is primary.
                return date != null ? date.length : 0;
            }

            @Override
            public Object getItem(int position) {
                // Returns the value boxed as a Long.
                return getDates() != null ? getDates()[position] : null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            public void setDate(long[] date) {
                this.date = date;
            }

            @Override
            public long[] getDates() {
                return date;
            }

            public boolean contains(long time) {
                if (date != null) {
                    // Inclusive at both ends, measured against the stored first and last instants.
                    if (time >= date[0] && time <= date[date.length - 1]) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean isToday(int day) {
                // Delegates to the page so the strip styles today and the month the same way as
                // the grid.
                return MyCalendar.this.isToday(day);
            }

            @Override
            public int getCurMonth() {
                return MyCalendar.this.getCurMonth();
            }

            @Override
            public int getCurYear() {
                return MyCalendar.this.getCurYear();
            }

        }
    }

}
