/*
 * Draws a tappable calendar grid of square cells, either a six-by-seven month or a single
 * seven-day week, with the style, shown date and clicked date kept in a shared
 * CalendarViewController. The fill methods rebuild the rows array of Cell objects, picking each
 * cell's State from the clicked date, today and the per-day flags in the month or week data lists;
 * onDraw then asks each Row to draw its cells. Taps move the selection through measureClickCell,
 * which restores the old selected cell and reports the new date, while vertical swipes ask the
 * CallBack for a mode change. Changes to the controller or the data lists reach the screen only
 * through the public update, set...Data and switchStyle methods, because onDraw reads only the
 * rows array.
 */
package com.teldanix.ddcloud.business.widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.teldanix.ddcloud.R;

import java.util.ArrayList;

public class CalendarView extends View {
    
    /**
     * Chooses how drawSelf paints a cell: HAS_DATA variants add a small dot below the number,
     * CLICK states a filled circle in the main colour with white text, TODAY a light grey circle,
     * and days of the neighbouring months pale text only.
     */
    enum State {
        CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY, CLICK_DAY,TODAY_HAS_DATA,CURRENT_MONTH_DAY_HAS_DATA,CLICK_DAY_HAS_DATA;
    }
    /**
     * Month style fills all of these rows; week style rebuilds only the first.
     */
    private static final int TOTAL_COL = 7; // 6行乘7列 共42
    private static final int TOTAL_ROW = 6;
    private static final int WEEK = 7;

    /**
     * Values of the style kept in the controller and passed to CallBack.changeMode and changeDate.
     */
    public static final int MONTH_STYLE = 0;
    public static final int WEEK_STYLE = 1;

    /**
     * Set once onMesureCellHeight has fired, so later size changes do not report the cell size
     * again.
     */
    private boolean callBackCellSpace;
    // A view built by a standard constructor, as from a layout, gets its own controller and a
    // callback that does nothing.
    private CalendarViewController mCvc = new CalendarViewController();

    /**
     * Shared by every cell and recoloured inside drawSelf before each use; mCirclePaint1 stays
     * white for the dot on a selected day, and mTextPaint gets its size in onSizeChanged.
     */
    private Paint mCirclePaint;
    private Paint mCirclePaint1;
    private Paint mTextPaint;

    /**
     * Touch-down position, kept so ACTION_UP can measure the gesture and locate the tapped cell.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Movement in pixels, from ViewConfiguration, below which a gesture counts as a tap and above
     * which, vertically, it counts as a swipe.
     */
    private int touchSlop;

    private int mViewWidth;
    private int mViewHight;
    /**
     * Side of a square cell; both drawing and touch use it on both axes, so row height equals
     * column width.
     */
    private int mCellSpace;
    private Row rows[] = new Row[TOTAL_ROW];
    private CustomDate mToday = new CustomDate();
    /**
     * Copy of the selected cell taken before it is switched to a CLICK state; its i and j locate
     * the cell that measureClickCell puts back to its normal state on the next tap.
     */
    private Cell mClickCell;

    private CallBack mCallBack = new CallBack() {// 回调接口对象
        @Override
        public void clickDate(CustomDate date) {
        }

        @Override
        public void changeDate(CustomDate date, int style) {
        }

        @Override
        public void changeMode(int style) {
        }

        @Override
        public void onMesureCellHeight(int height) {
        }
    };
    /**
     * Given only by the five-argument constructor; fillDateForInit sends changeDate while the grid
     * is first built only when it equals 2.
     */
    private int index;

    /**
     * One day in the grid: i is the column and j the row, which drawSelf turns into pixel
     * positions.
     */
    class Cell {
        public CustomDate date;
        public State state;
        public int i;
        public int j;

        public Cell(CustomDate date, State state, int i, int j) {
            super();
            this.date = date;
            this.state = state;
            this.i = i;
            this.j = j;
        }

        /**
         * Sets the shared paints from state and draws any circle or dot before the number so the
         * number lands on top. Centres lie at (i + 0.5, j + 0.5) cell sizes; the selection
         * circle's radius (mCellSpace - 5) / 2 uses integer arithmetic, so 100 px cells give 47,
         * and data dots have radius 8 at 0.8 of the cell height. Example: i = 2, j = 1 with 100 px
         * cells centres the circle at (250, 150).
         */
        public void drawSelf(Canvas canvas) {
            switch (state) {
                case TODAY: // 今天
                    mTextPaint.setColor(Color.parseColor("#666666"));
                    mCirclePaint.setColor(Color.parseColor("#e5e5e5"));
                    canvas.drawCircle((float) ((i + 0.5) * mCellSpace), (float) ((j + 0.5) * mCellSpace), (mCellSpace - 5) / 2, mCirclePaint);
                    break;
                case CLICK_DAY: // 点击
                    mTextPaint.setColor(Color.parseColor("#FFFFFF"));
                    mCirclePaint.setColor(CalendarView.this.getResources().getColor(R.color.ddcloud_main_color_369dfc));
                    canvas.drawCircle((float) ((i + 0.5) * mCellSpace), (float) ((j + 0.5) * mCellSpace), (mCellSpace - 5) / 2, mCirclePaint);
                    break;
                case CURRENT_MONTH_DAY: // 当前月日期
                    mTextPaint.setColor(Color.parseColor("#666666"));
                    break;
                case PAST_MONTH_DAY: // 过去一个月
                case NEXT_MONTH_DAY: // 下一个月
                    mTextPaint.setColor(Color.parseColor("#dfdfdf"));
                    break;
                case CLICK_DAY_HAS_DATA:
                    mTextPaint.setColor(Color.parseColor("#FFFFFF"));
                    mCirclePaint.setColor(CalendarView.this.getResources().getColor(R.color.ddcloud_main_color_369dfc));
                    canvas.drawCircle((float) ((i + 0.5) * mCellSpace), (float) ((j + 0.5) * mCellSpace), (mCellSpace - 5) / 2, mCirclePaint);
                    // The dot sits on the blue selection circle, so it uses the separate white
                    // paint instead of the recoloured one.
                    canvas.drawCircle((float) ((i + 0.5) * mCellSpace), (float) ((j + 0.8) * mCellSpace),8,mCirclePaint1);
                    break;
                case CURRENT_MONTH_DAY_HAS_DATA:
                    mTextPaint.setColor(Color.parseColor("#666666"));
                    mCirclePaint.setColor(CalendarView.this.getResources().getColor(R.color.ddcloud_main_color_369dfc));
                    canvas.drawCircle((float) ((i + 0.5) * mCellSpace), (float) ((j + 0.8) * mCellSpace),8,mCirclePaint);
                    break;
                case TODAY_HAS_DATA:
                    mTextPaint.setColor(Color.parseColor("#666666"));
                    mCirclePaint.setColor(CalendarView.this.getResources().getColor(R.color.ddcloud_main_color_369dfc));
                    canvas.drawCircle((float) ((i + 0.5) * mCellSpace), (float) ((j + 0.8) * mCellSpace),8,mCirclePaint);
                    break;
            }
            // The number is centred horizontally by its measured width; its baseline sits at 0.7
            // of the cell height, lifted by half the width of its first character.
            String content = date.day + "";
            canvas.drawText(content, (float) ((i + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2), (float) ((j
                    + 0.7) * mCellSpace - mTextPaint.measureText(content, 0, 1) / 2), mTextPaint);
        }
    }

    /**
     * Holds the seven cells of one grid row; null cells are skipped when drawing.
     */
    class Row {
        public Cell[] cells = new Cell[TOTAL_COL];
        public int j;

        Row(int j) {
            super();
            this.j = j;
        }

        public void drawCells(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].drawSelf(canvas);
                }
            }
        }
    }

    /**
     * 回调接口
     */
    public interface CallBack {
        /**
         * 回调点击的日期
         *
         * @param date
         */
        void clickDate(CustomDate date);

        /**
         * 改变日期
         *
         * @param date
         */
        void changeDate(CustomDate date, int style);

        /**
         * 改变样式
         *
         * @param style
         */
        void changeMode(int style);

        /**
         * 回调日历cell高度
         *
         * @param height
         */
        void onMesureCellHeight(int height);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        mToday = new CustomDate();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mToday = new CustomDate();
    }

    public CalendarView(Context context) {
        super(context);
        init(context);
        mToday = new CustomDate();
    }

    /**
     * Assigns the controller, callback and index before init, because init fills the grid from
     * mCvc and may call mCallBack.changeDate when index is 2.
     */
    public CalendarView(Context context, int style,CallBack mCallBack,CalendarViewController cvc,int index) {
        super(context);
        mCvc = cvc;
        this.mCallBack = mCallBack;
        this.index = index;
        init(context);
        mToday = new CustomDate();
    }

    /**
     * Only paints the rows array, so a change appears only after a fill method has rebuilt rows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < TOTAL_ROW; i++) {
            if (rows[i] != null) {
                rows[i].drawCells(canvas);
            }
        }
    }

    /**
     * Creates the paints before initDate fills the grid; the grey and white colours are fixed, the
     * main colour comes from resources.
     */
    private void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(this.getResources().getColor(R.color.ddcloud_main_color_369dfc));
        mCirclePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint1.setStyle(Paint.Style.FILL);
        mCirclePaint1.setColor(Color.parseColor("#FFFFFF"));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initDate();
    }

    /**
     * 初始化日历
     */
    private void initDate() {
        // Month style keeps the controller's show date; week style replaces it with
        // DateUtil.getNextSunday(), and the week drawn is the seven days before that date.
        if (mCvc.getStyle() == MONTH_STYLE) {
        } else if (mCvc.getStyle() == WEEK_STYLE) {
            // 默认设置为下周
            mCvc.setmShowDate(DateUtil.getNextSunday());
        }
        fillDateForInit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = w;
        this.mViewHight = h;
        // Integer division: a 1080 px width gives 154 px cells and drops the 2 px remainder.
        mCellSpace = mViewWidth / TOTAL_COL;
        if (!callBackCellSpace) {
            mCallBack.onMesureCellHeight(mCellSpace);
            callBackCellSpace = true;
        }
        // One third of the cell, 33 for 100 px cells; set here because the cell size is known only
        // after layout.
        mTextPaint.setTextSize(mCellSpace / 3);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float disX = event.getX() - mDownX;
                float disY = event.getY() - mDownY;
                // A tap is an up within touchSlop of the down on both axes, and the cell comes
                // from the down position. Example: with 100 px cells, a down at (250, 130) picks
                // column 2, row 1.
                if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
                    int col = (int) (mDownX / mCellSpace);
                    int row = (int) (mDownY / mCellSpace);
                    CustomDate date = rows[row].cells[col].date;
                    if (mCvc.getStyle() == WEEK_STYLE) {
                        measureClickCell(col, row);
                    } else {
                        // In month style, taps on the pale days of the neighbouring months are
                        // ignored; in week style every column can be selected.
                        if (date.year == mCvc.getmShowDate().year && date.month == mCvc.getmShowDate().month) {
                            // 如果是这个月
                            measureClickCell(col, row);
                        }
                    }
                }
                // Swipe checks run on every up, after any tap handling: upward in month style asks
                // for week style, downward in week style asks for month style; the view only
                // reports through changeMode and does not switch itself.
                if (mCvc.getStyle() == MONTH_STYLE) {
                    if (disY < 0 && Math.abs(disY) > touchSlop) {
                        mCallBack.changeMode(WEEK_STYLE);
                    }
                } else if (mCvc.getStyle() == WEEK_STYLE) {
                    if (disY > 0 && Math.abs(disY) > touchSlop) {
                        mCallBack.changeMode(MONTH_STYLE);
                    }
                }
                break;

            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the view receiving the
        // gesture so ACTION_UP arrives.
        return true;
    }

    /**
     * Moves the selection to (col, row): the old selected cell goes back to a normal state, the
     * new one becomes CLICK_DAY or CLICK_DAY_HAS_DATA, and the date is reported through clickDate,
     * stored in the controller and redrawn.
     */
    private void measureClickCell(int col, int row) {
        if (mCvc.getStyle() == MONTH_STYLE) {
            if (col >= TOTAL_COL || row >= TOTAL_ROW){
                return;
            }
            // The old cell's state is recomputed rather than read from mClickCell: outside the
            // shown month it becomes PAST_MONTH_DAY, otherwise its data flag (mMonthDataList at
            // day - 1, when the list is long enough) and whether it is today choose one of four
            // states.
            if (mClickCell != null) {
                boolean bIsCurrentMonth = DateUtil.isClickMonth(rows[mClickCell.j].cells[mClickCell.i].date, mCvc.getmShowDate());
                if(!bIsCurrentMonth){
                    rows[mClickCell.j].cells[mClickCell.i] = new Cell(rows[mClickCell.j].cells[mClickCell.i].date, State.PAST_MONTH_DAY, mClickCell.i,
                            mClickCell.j);
                }else{
                    if(mMonthDataList.size() >= rows[mClickCell.j].cells[mClickCell.i].date.day && mMonthDataList.get(rows[mClickCell.j].cells[mClickCell.i].date.day - 1).isbHasData()){
                        if(DateUtil.isDay(rows[mClickCell.j].cells[mClickCell.i].date, mToday)){
                            rows[mClickCell.j].cells[mClickCell.i] = new Cell(rows[mClickCell.j].cells[mClickCell.i].date, State.TODAY_HAS_DATA, mClickCell.i,
                                    mClickCell.j);
                        }else{
                            rows[mClickCell.j].cells[mClickCell.i] = new Cell(rows[mClickCell.j].cells[mClickCell.i].date, State.CURRENT_MONTH_DAY_HAS_DATA, mClickCell.i,
                                    mClickCell.j);
                        }
                    }else{
                        if(DateUtil.isDay(rows[mClickCell.j].cells[mClickCell.i].date, mToday)){
                            rows[mClickCell.j].cells[mClickCell.i] = new Cell(rows[mClickCell.j].cells[mClickCell.i].date, State.TODAY, mClickCell.i,
                                    mClickCell.j);
                        }else{
                            rows[mClickCell.j].cells[mClickCell.i] = new Cell(rows[mClickCell.j].cells[mClickCell.i].date, State.CURRENT_MONTH_DAY, mClickCell.i,
                                    mClickCell.j);
                        }
                    }
                }
            }
            if(rows[row] != null){
                // mClickCell keeps the pre-click state and position; only then is the grid cell
                // itself switched to a CLICK state.
                mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state, rows[row].cells[col].i, rows[row].cells[col].j);
                if(rows[row].cells[col].state == State.CURRENT_MONTH_DAY_HAS_DATA || rows[row].cells[col].state == State.TODAY_HAS_DATA){
                    rows[row].cells[col].state = State.CLICK_DAY_HAS_DATA;
                }else{
                    rows[row].cells[col].state = State.CLICK_DAY;
                }
                CustomDate date = rows[row].cells[col].date;
                if(rows[row].cells[col].state == State.CLICK_DAY_HAS_DATA){
                    // The cell's own CustomDate is changed here, so its data flag and column
                    // travel with the date handed to clickDate and setmClickDate.
                    date.setbHasData(true);
                }
                // week records the column, 0 to 6, of the tapped day.
                date.week = col;
                mCallBack.clickDate(date);
                // 刷新界面
                mCvc.setmClickDate(date);
                invalidate();
            }
        } else if (mCvc.getStyle() == WEEK_STYLE) {
            if (col >= TOTAL_COL) {
                return;
            }
            int year ;
            int month ;
            int day;
            // Column col shows showDate.day - (7 - col). Example: show day 10, col 2 gives day 5
            // of the same month; show day 3, col 1 falls before the 1st, so the day is counted
            // back from the end of the previous month.
            if(mCvc.getmShowDate().day > 7 - col){
                year = mCvc.getmShowDate().year;
                month = mCvc.getmShowDate().month;
                day = mCvc.getmShowDate().day - (7 - col);
            }else{
                if (mCvc.getmShowDate().month == 1) {
                    month = 12;
                    year = mCvc.getmShowDate().year - 1;
                } else {
                    month = mCvc.getmShowDate().month - 1;
                    year = mCvc.getmShowDate().year;
                }
                int lastMonthDays = DateUtil.getMonthDays(year, month); // 上一个月的总天数
                // Example: show date 3 March, a 28-day February, col 1: 28 - (7 - (3 + 1)) = 25,
                // which is 25 February.
                day = lastMonthDays - (7 - (mCvc.getmShowDate().day + col));
            }
            // A new CustomDate is reported instead of the cell's own object, so the data flag set
            // below leaves the cell's date untouched.
            CustomDate date = new CustomDate(year,month,day);
            date.week = col;
            // Restores the earlier selection in row 0 from mWeekDataList, which runs from the
            // rightmost column: column i reads entry 6 - i, and a list shorter than 7 counts as no
            // data.
            if (mClickCell != null && mClickCell.j == 0) {
                if(mWeekDataList.size() >= 7 && mWeekDataList.get(6-mClickCell.i).isbHasData()){
                    if(DateUtil.isDay(rows[0].cells[mClickCell.i].date, mToday)){
                        rows[0].cells[mClickCell.i] = new Cell(rows[0].cells[mClickCell.i].date, State.TODAY_HAS_DATA, mClickCell.i,
                                0);
                    }else{
                        rows[0].cells[mClickCell.i] = new Cell(rows[0].cells[mClickCell.i].date, State.CURRENT_MONTH_DAY_HAS_DATA, mClickCell.i,
                                0);
                    }
                }else{
                    if(DateUtil.isDay(rows[0].cells[mClickCell.i].date, mToday)){
                        rows[0].cells[mClickCell.i] = new Cell(rows[0].cells[mClickCell.i].date, State.TODAY, mClickCell.i,
                                0);
                    }else{
                        rows[0].cells[mClickCell.i] = new Cell(rows[0].cells[mClickCell.i].date, State.CURRENT_MONTH_DAY, mClickCell.i,
                                0);
                    }
                }
            }
            mClickCell = new Cell(rows[0].cells[col].date, rows[0].cells[col].state, rows[0].cells[col].i, rows[0].cells[col].j);
            if(rows[0].cells[col].state == State.CURRENT_MONTH_DAY_HAS_DATA || rows[0].cells[col].state == State.TODAY_HAS_DATA){
                rows[0].cells[col].state = State.CLICK_DAY_HAS_DATA;
            }else{
                rows[0].cells[col].state = State.CLICK_DAY;
            }
            if(rows[0].cells[col].state == State.CLICK_DAY_HAS_DATA){
                date.setbHasData(true);
            }
            mCallBack.clickDate(date);
            mCvc.setmClickDate(date);
            invalidate();
        }
    }

    /**
     * 基于当前月显示，填充日历的数据
     */
    private void fillDateForInit() {
        // Same as fillDate except that changeDate is sent only when index is 2, so a view built
        // with another index stays silent while being set up.
        if (mCvc.getStyle() == MONTH_STYLE) {
            fillMonthDate();
        } else if (mCvc.getStyle() == WEEK_STYLE) {
            fillWeekDate();
        }
        if (index == 2){
            mCallBack.changeDate(mCvc.getmShowDate(), mCvc.getStyle());
        }
    }

    /**
     * 基于当前月显示，填充日历的数据
     */
    private void fillDate() {
        // Rebuilds the grid for the current style and always reports the show date and style
        // through changeDate.
        if (mCvc.getStyle() == MONTH_STYLE) {
            fillMonthDate();
        } else if (mCvc.getStyle() == WEEK_STYLE) {
            fillWeekDate();
        }
        mCallBack.changeDate(mCvc.getmShowDate(), mCvc.getStyle());
    }

    /**
     * 填充周的数据
     */
    private void fillWeekDate() {
        // Builds row 0 backwards from column 6, starting one day before the show date, so the week
        // shown ends the day before the show date.
        int lastMonthDays = DateUtil.getMonthDays(mCvc.getmShowDate().year, mCvc.getmShowDate().month - 1); // 上一个月的总天数
        rows[0] = new Row(0);
        int day = mCvc.getmShowDate().day;
        CustomDate c = null;
        int year = 0;
        int month = 0;
        boolean bIsBeforeMonth = false;
        for (int i = TOTAL_COL - 1; i >= 0; i--) {
            // When the count drops below 1 it wraps to the last day of the previous month, and the
            // flag keeps every earlier column in that month. Example: show day 3 gives columns 6
            // and 5 the days 2 and 1, and column 4 the previous month's last day.
            if(--day < 1){
                day = lastMonthDays;
                bIsBeforeMonth = true;
            }
            if(bIsBeforeMonth){
                if (mCvc.getmShowDate().month == 1) {
                    month = 12;
                    year = mCvc.getmShowDate().year - 1;
                } else {
                    month = mCvc.getmShowDate().month - 1;
                    year = mCvc.getmShowDate().year;
                }
            }else{
                year =mCvc.getmShowDate().year;
                month =mCvc.getmShowDate().month;
            }
            c = new CustomDate(year, month, day);
            // The clicked date gets a CLICK state while mClickCell records the state it would
            // otherwise have, so a later tap can restore it.
            if (DateUtil.isDay(c, mCvc.getmClickDate())){
                // Entry 6 - i of mWeekDataList belongs to column i; fewer than 7 entries means no
                // dots.
                if(mWeekDataList.size() >= 7 && mWeekDataList.get(6-i).isbHasData()){
                    if(DateUtil.isDay(c, mToday)){
                        mClickCell = new Cell(c, State.TODAY_HAS_DATA, i, 0);
                    }else{
                        mClickCell = new Cell(c, State.CURRENT_MONTH_DAY_HAS_DATA, i, 0);
                    }
                    c.week = i;
                    rows[0].cells[i] = new Cell(c, State.CLICK_DAY_HAS_DATA, i, 0);//带点
                }else{
                    if(DateUtil.isDay(c, mToday)){
                        mClickCell = new Cell(c, State.TODAY, i, 0);
                    }else{
                        mClickCell = new Cell(c, State.CURRENT_MONTH_DAY, i, 0);
                    }
                    c.week = i;
                    rows[0].cells[i] = new Cell(c, State.CLICK_DAY, i, 0);
                }
            } else if (DateUtil.isDay(c, mToday)){
                if(mWeekDataList.size() >= 7 && mWeekDataList.get(6-i).isbHasData()){
                    rows[0].cells[i] = new Cell(c, State.TODAY_HAS_DATA, i, 0);//带点
                }else{
                    rows[0].cells[i] = new Cell(c, State.TODAY, i, 0);
                }
            }else{
                if(mWeekDataList.size() >= 7 && mWeekDataList.get(6-i).isbHasData()){
                    rows[0].cells[i] = new Cell(c, State.CURRENT_MONTH_DAY_HAS_DATA, i, 0);//带点

                }else{
                    rows[0].cells[i] = new Cell(c, State.CURRENT_MONTH_DAY, i, 0);
                }
            }
        }
    }
    /**
     * 填充日历的数据
     */
    private void fillMonthDateSpecial() {
        // Month fill used when switching from week style: it may first move the show date back one
        // month, then lays out the month as fillMonthDate does.
        CustomDate showdate = mCvc.getmShowDate();
        CustomDate clickdate = mCvc.getmClickDate();
        // 显示日期为1号，或点击日期不在显示月且显示日期在第一周内时，显示上一个月
        if(showdate.day == 1 || (clickdate.month != showdate.month && showdate.day < 8)){
            if (showdate.month == 1) {
                showdate.month = 12;
                showdate.year -= 1;
            } else {
                showdate.month -= 1;
            }
        }
        int lastMonthDays = DateUtil.getMonthDays(showdate.year, showdate.month - 1); // 上一个月的总天数
        int currentMonthDays = DateUtil.getMonthDays(showdate.year, showdate.month); // 当前月的总天数
        int firstDayWeek = DateUtil.getWeekDayFromDate(showdate.year, showdate.month);
        if (mCvc.getmClickDate() != null) {
            DateUtil.isClickMonth(showdate, mCvc.getmClickDate());
        } else {
            DateUtil.isCurrentMonth(showdate);
        }
        int day = 0;
        for (int j = 0; j < TOTAL_ROW; j++) {
            rows[j] = new Row(j);
            for (int i = 0; i < TOTAL_COL; i++) {
                // 这里需要注意的是：
                // Calendar.DAY_OF_WEEK属性获取到的日 月 火 水 木 金 土
                // 对应的是 1 2 3 4 5 6 7
                int postion = i + j * TOTAL_COL;
                if (postion >= firstDayWeek && postion < firstDayWeek + currentMonthDays) {
                    day++;
                    CustomDate date = CustomDate.modifiDayForObject(showdate, day);
                    if (DateUtil.isDay(date, mCvc.getmClickDate())) {//点击的日期
                        if(mMonthDataList.size() >= day && mMonthDataList.get(date.day - 1).isbHasData()){
                            if(DateUtil.isDay(date, mToday)){
                                mClickCell = new Cell(date, State.TODAY_HAS_DATA, i, j);
                            }else{
                                mClickCell = new Cell(date, State.CURRENT_MONTH_DAY_HAS_DATA, i, j);
                            }
                            date.week = i;
                            rows[j].cells[i] = new Cell(date, State.CLICK_DAY_HAS_DATA, i, j);//带点
                        }else{
                            if(DateUtil.isDay(date, mToday)){
                                mClickCell = new Cell(date, State.TODAY, i, j);
                            }else{
                                mClickCell = new Cell(date, State.CURRENT_MONTH_DAY, i, j);
                            }
                            date.week = i;
                            rows[j].cells[i] = new Cell(date, State.CLICK_DAY, i, j);
                        }
                    } else if (DateUtil.isDay(date, mToday)){//今天
                        if(mMonthDataList.size() >= day && mMonthDataList.get(date.day - 1).isbHasData()){
                            rows[j].cells[i] = new Cell(date, State.TODAY_HAS_DATA, i, j);
                        }else{
                            rows[j].cells[i] = new Cell(date, State.TODAY, i, j);
                        }
                    }else{
                        if(mMonthDataList.size() >= day && mMonthDataList.get(date.day - 1).isbHasData()){
                            rows[j].cells[i] = new Cell(date, State.CURRENT_MONTH_DAY_HAS_DATA, i, j);

                        }else{
                            rows[j].cells[i] = new Cell(date, State.CURRENT_MONTH_DAY, i, j);
                        }
                    }
                } else if (postion < firstDayWeek) {
                    rows[j].cells[i] = new Cell(new CustomDate(showdate.year, showdate.month - 1, lastMonthDays
                            - (firstDayWeek - postion - 1)), State.PAST_MONTH_DAY, i, j);
                } else if (postion >= firstDayWeek + currentMonthDays) {
                    rows[j].cells[i] = new Cell(new CustomDate(showdate.year, showdate.month + 1, postion - firstDayWeek
                            - currentMonthDays + 1), State.NEXT_MONTH_DAY, i, j);
                }
            }
        }
    }

    /**
     * Lays out 42 cells by linear position i + 7j: positions before firstDayWeek take the previous
     * month's last days, the next currentMonthDays positions the shown month, and the rest the
     * next month from day 1.
     */
    private void fillMonthDate() {
        CustomDate showdate = mCvc.getmShowDate();
        int lastMonthDays = DateUtil.getMonthDays(showdate.year, showdate.month - 1); // 上一个月的总天数
        int currentMonthDays = DateUtil.getMonthDays(showdate.year, showdate.month); // 当前月的总天数
        int firstDayWeek = DateUtil.getWeekDayFromDate(showdate.year, showdate.month);
        if (mCvc.getmClickDate() != null) {
            DateUtil.isClickMonth(showdate, mCvc.getmClickDate());
        } else {
            DateUtil.isCurrentMonth(showdate);
        }
        int day = 0;
        for (int j = 0; j < TOTAL_ROW; j++) {
            rows[j] = new Row(j);
            for (int i = 0; i < TOTAL_COL; i++) {
                // 这里需要注意的是：
                // Calendar.DAY_OF_WEEK属性获取到的日 月 火 水 木 金 土
                // 对应的是 1 2 3 4 5 6 7
                int postion = i + j * TOTAL_COL;
                if (postion >= firstDayWeek && postion < firstDayWeek + currentMonthDays) {
                    // day counts only cells of the shown month, so it equals this cell's day of
                    // month.
                    day++;
                    CustomDate date = CustomDate.modifiDayForObject(showdate, day);
                    if (DateUtil.isDay(date, mCvc.getmClickDate())) {//点击的日期
                        // mMonthDataList is indexed by day - 1; when it holds fewer entries than
                        // the day, the cell gets a state without a dot, and an empty list, as
                        // after clearData, gives no dots at all.
                        if(mMonthDataList.size() >= day && mMonthDataList.get(date.day - 1).isbHasData()){
                            if(DateUtil.isDay(date, mToday)){
                                mClickCell = new Cell(date, State.TODAY_HAS_DATA, i, j);
                            }else{
                                mClickCell = new Cell(date, State.CURRENT_MONTH_DAY_HAS_DATA, i, j);
                            }
                            date.week = i;
                            rows[j].cells[i] = new Cell(date, State.CLICK_DAY_HAS_DATA, i, j);//带点
                        }else{
                            if(DateUtil.isDay(date, mToday)){
                                mClickCell = new Cell(date, State.TODAY, i, j);
                            }else{
                                mClickCell = new Cell(date, State.CURRENT_MONTH_DAY, i, j);
                            }
                            date.week = i;
                            rows[j].cells[i] = new Cell(date, State.CLICK_DAY, i, j);
                        }
                    } else if (DateUtil.isDay(date, mToday)){//今天
                        if(mMonthDataList.size() >= day && mMonthDataList.get(date.day - 1).isbHasData()){
                            rows[j].cells[i] = new Cell(date, State.TODAY_HAS_DATA, i, j);//带点
                        }else{
                            rows[j].cells[i] = new Cell(date, State.TODAY, i, j);
                        }
                    }else{
                        if(mMonthDataList.size() >= day && mMonthDataList.get(date.day - 1).isbHasData()){
                            rows[j].cells[i] = new Cell(date, State.CURRENT_MONTH_DAY_HAS_DATA, i, j);//带点

                        }else{
                            rows[j].cells[i] = new Cell(date, State.CURRENT_MONTH_DAY, i, j);
                        }
                    }
                } else if (postion < firstDayWeek) {
                    // Example: firstDayWeek 3 and a 30-day previous month give positions 0, 1 and
                    // 2 the days 28, 29 and 30.
                    rows[j].cells[i] = new Cell(new CustomDate(showdate.year, showdate.month - 1, lastMonthDays
                            - (firstDayWeek - postion - 1)), State.PAST_MONTH_DAY, i, j);
                } else if (postion >= firstDayWeek + currentMonthDays) {
                    // Example: firstDayWeek 3 and a 31-day month put day 31 at position 33, so
                    // position 34 becomes day 1.
                    rows[j].cells[i] = new Cell(new CustomDate(showdate.year, showdate.month + 1, postion - firstDayWeek
                            - currentMonthDays + 1), State.NEXT_MONTH_DAY, i, j);
                }
            }
        }
    }

    /**
     * Declared after the constructors but, as field initializers, set before any constructor body
     * runs, so the fill done in init sees empty lists.
     */
    ArrayList<CustomDate> mMonthDataList = new ArrayList<>();
    ArrayList<CustomDate> mWeekDataList = new ArrayList<>();
    public void setMonthData(ArrayList<CustomDate> mListData){
        // clone makes a shallow copy: the list is the view's own, but its CustomDate elements are
        // shared with the caller. The grid is rebuilt at once and changeDate is sent.
        mMonthDataList = (ArrayList<CustomDate>) mListData.clone();
        fillDate();
        requestLayout();
    }

    public void setWeekData(ArrayList<CustomDate> mListData){
        mWeekDataList = (ArrayList<CustomDate>) mListData.clone();
        fillDate();
        requestLayout();
    }
    /**
     * Only empties the lists; the grid keeps its dots until the next fill.
     */
    public void clearData(){
        mMonthDataList.clear();
        mWeekDataList.clear();
    }

    /**
     * 刷新日历并回调日期
     */
    public void update() {
        // Refills for the current style, sends changeDate and redraws.
        fillDate();
        invalidate();
    }

    /**
     * 刷新日历，不回调
     */
    public void updateNoNotify() {
        // Same refill as update but without changeDate.
        if (mCvc.getStyle() == MONTH_STYLE) {
            fillMonthDate();
        } else if (mCvc.getStyle() == WEEK_STYLE) {
            fillWeekDate();
        }
        invalidate();
    }
    /**
     * Re-runs initDate: in week style the show date becomes DateUtil.getNextSunday() again, in
     * month style it is left as it is; changeDate is sent only when index is 2.
     */
    public void backToday() {
        initDate();
        invalidate();
    }

    public void switchStyle(int style) {
        // Both data lists are emptied before the switch, so no dots from the old style carry over
        // until new data is set.
        clearData();
        mCvc.setStyle(style);
        if (style == MONTH_STYLE){
            // Month style goes through fillMonthDateSpecial so a week that ended in the previous
            // month shows that month.
            fillMonthDateSpecial();
            invalidate();
            mCallBack.changeDate(mCvc.getmShowDate(), mCvc.getStyle());
        }else if(style == WEEK_STYLE){
            mCvc.setmShowDate(mCvc.getmClickDate());
            // firstDayWeek is the column of the 1st in the month grid, so 8 - firstDayWeek is the
            // day that opens the second row.
            int firstDayWeek = DateUtil.getWeekDayFromDate(mCvc.getmClickDate().year, mCvc.getmClickDate().month);
            int day = 8 - firstDayWeek;
            CustomDate mDate = mCvc.getmShowDate();
            mDate.day = day;
            int dayCount = mCvc.getmClickDate().day;
            // Steps by whole weeks to the first row start after the clicked day, which is the show
            // date whose week holds the click. Example: firstDayWeek 3 gives 5; a click on the
            // 12th steps 5, 12, 19, so the week shown runs from the 12th to the 18th.
            while(mDate.day <= dayCount){
                mDate.day += 7;
            }
            int days = DateUtil.getMonthDays(mDate.year, mDate.month);
            // A show date past the month's end is carried into the next month, December into
            // January of the next year. Example: 33 in a 30-day month becomes day 3 of the next
            // month.
            if(mDate.day > days){
                if(mDate.month == 12){
                    mDate.month = 1;
                    mDate.year += 1;
                }else{
                    mDate.month += 1;
                }
                mDate.day -= days;
                clearData();
            }
            mCvc.setmShowDate(mDate);

            // update refills with the new show date, redraws and sends changeDate.
            update();
        }
    }

    /**
     * Same week-start arithmetic as switchStyle, without clearing data or sending callbacks; month
     * style here uses plain fillMonthDate, so the show date is not moved back.
     */
    public void switchStyleNoNotify(int style) {
        mCvc.setStyle(style);
        if (style == MONTH_STYLE){
            updateNoNotify();
        }else if(style == WEEK_STYLE){
            //重置数据
            mCvc.setmShowDate(mCvc.getmClickDate());
            int firstDayWeek = DateUtil.getWeekDayFromDate(mCvc.getmClickDate().year, mCvc.getmClickDate().month);
            int day = 8 - firstDayWeek;
            CustomDate mDate = mCvc.getmShowDate();
            mDate.day = day;
            int dayCount = mCvc.getmClickDate().day;
            while(mDate.day <= dayCount){
                mDate.day += 7;
            }
            int days = DateUtil.getMonthDays(mDate.year, mDate.month);
            if(mDate.day > days){
                if(mDate.month == 12){
                    mDate.month = 1;
                    mDate.year += 1;
                }else{
                    mDate.month += 1;
                }
                mDate.day -= days;
            }
            mCvc.setmShowDate(mDate);
            updateNoNotify();
        }
    }

    /**
     * Refills around the controller's current dates, redraws and sends changeDate.
     */
    public void jumpToClickDate() {
        update();
    }
}
