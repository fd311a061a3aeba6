/*
 * Turns a list of conferences into the rows of a pinned-section list, with each conference grouped
 * under a date header row. confList holds the Conference objects, kept sorted by their compareTo.
 * Every notifyDataSetChanged call runs wraperConfList, which rebuilds confwraperList from
 * confList: a Long millisecond timestamp marks a date header, and the Conference objects follow
 * it. getItemViewType and getView tell the two kinds of row apart by their runtime class. The add,
 * set and remove methods change confList and latestNextConf and then notify, so the flattened rows
 * are always rebuilt from the current data. latestNextConf picks the one row that shows the
 * next-conference marker.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.swipelistview.PinnedSectionSwipListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The adapter for the conference calendar list: conferences are sorted and
 * grouped under pinned date section rows.
 * <p/>
 * Internal Api:
 * 1. addConfList: append the data and update the query range
 * 2. addConf: append a conference to current range
 * 3. removeConf: remove a conf on cur range and match a new next-to-start
 * 4. setLatestNextConf: set start latest conf for cur conf list
 */
public class ConfCalendarListAdapter extends ArrayAdapter<Object> implements PinnedSectionSwipListView.PinnedSectionListAdapter {

    /**
     * View type for a date header row; isItemViewTypePinned makes only this type sticky.
     */
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ITEM = 1;
    public int curYear;
    public int curMonth;
    boolean todayHasConf;
    private List<Conference> confList = new ArrayList<Conference>();
    private List<Object> confwraperList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Full date pattern, used for headers whose year is not the current year.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Short date pattern, used for headers in the current year.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("MM/dd");
    /**
     * Weekday names, indexed by Calendar.DAY_OF_WEEK minus 1.
     */
    private String[] week;
    /**
     * Lower bound of the loaded time range, in the same seconds unit as Conference.startTime;
     * wraperConfList can move it earlier.
     */
    private long startQueryTime;
    private int grayColor;
    private int yellowColor;
    /**
     * Year taken once in the constructor; header rows compare against it to decide whether to show
     * the year.
     */
    private int nowYear;

    /**
     * Conference that gets the next-conference marker in getView, matched with equals; null hides
     * the marker on every row.
     */
    public Conference latestNextConf = null;

    public ConfCalendarListAdapter(Context context, int textViewResourceID) {
        super(context, textViewResourceID);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // week_arrs needs seven entries that start on Sunday, because getView indexes it with
        // DAY_OF_WEEK - 1 (1..7).
        week = context.getResources().getStringArray(R.array.week_arrs);
        grayColor = context.getResources().getColor(R.color.base_bg_grey);
        yellowColor = context.getResources().getColor(R.color.main_tab_text_pressed);
        nowYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

    @Override
    public int getCount() {
        return VerifyUtil.isNullOrEmpty(confwraperList) ? 0 : confwraperList.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Date headers are stored as Long timestamps in confwraperList, so the runtime class alone
        // decides the row type.
        if (item instanceof Long) {
            return TYPE_SECTION;
        }

        return TYPE_ITEM;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the flattened rows before the list view asks for them, so every change to
        // confList must reach this override.
        wraperConfList();
        super.notifyDataSetChanged();
    }

    /**
     * Builds confwraperList in one pass over the sorted confList, adding a header whenever the
     * formatted date changes. For example, two conferences on one day and one on the next give
     * [Long, conf, conf, Long, conf]. startTime is in seconds, so it is multiplied by 1000 to get
     * milliseconds.
     */
    public void wraperConfList() {
        confwraperList.clear();
        todayHasConf = false;

        if (!VerifyUtil.isNullOrEmpty(confList)) {
            // Widens the query range back to the first conference in sorted order, if that
            // conference starts before the stored bound.
            startQueryTime = Math.min(startQueryTime, getFirstConf().startTime);

            String temp;
            String indexDate = null;
            for (Conference conf : confList) {
                // Conferences without a positive start time get no row at all, though they stay in
                // confList.
                if (conf.startTime > 0) {
                    calendar.setTimeInMillis(conf.startTime * 1000L);


                    temp = DateUtil.formatDate(conf.startTime * 1000L, 2);

                    // indexDate starts as null, so the first dated conference always opens a
                    // header, and the flattened list begins with a section row.
                    if (temp != null && !temp.equals(indexDate)) {
                        indexDate = temp;
                        //add section
                        confwraperList.add(Long.valueOf(conf.startTime * 1000L));
                    }

                    //add conf
                    confwraperList.add(conf);
                }
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return confwraperList.get(position);
    }

    /**
     * Returns the first Conference at or after position, skipping header rows. If position points
     * at a header, the conference under it is returned. A position at or past the end gives null.
     */
    public Conference getFirstConfItem(int position) {
        if (VerifyUtil.isNullOrEmpty(confwraperList)) {
            return null;
        }

        if (position <= confwraperList.size()) {
            for (int i = position; i < confwraperList.size(); i++) {
                Object obj = getItem(i);
                if (obj instanceof Conference) {
                    return (Conference) obj;
                }
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One ViewHolder class serves both row types. Each convertView comes from the same view
        // type, so the tag holds the matching layout's fields.
        ViewHolder holder = null;

        int type = getItemViewType(position);
        Object obj = getItem(position);

        switch (type) {
            case TYPE_SECTION:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.conf_calendar_listview_date_item, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.conf_calendar_listview_date_item_title);
                    holder.time = (TextView) convertView.findViewById(R.id.conf_calendar_listview_date_item_date);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Loads the shared calendar with this header's timestamp before its year and
                // weekday are read below; wraperConfList also writes to this calendar.
                calendar.setTimeInMillis((Long) obj);

                long millTimeStamp = (Long) obj;
                // DateUtil.isToday takes seconds here, so the stored millisecond value is divided
                // by 1000.
                if (DateUtil.isToday(millTimeStamp / 1000)) {
                    holder.title.setText(R.string.today);
                    holder.time.setTextColor(context.getResources().getColor(R.color.base_comments_text_color));
                    ((ViewGroup) convertView).getChildAt(0).setBackgroundColor(yellowColor);
                } else if (DateUtil.isTomorrow(millTimeStamp)) {
                    holder.title.setText(R.string.tomorrow);
                    ((ViewGroup) convertView).getChildAt(0).setBackgroundColor(grayColor);
                } else {
                    // The title is cleared and the background reset on every branch, so a recycled
                    // header does not keep a previous row's text or color.
                    holder.title.setText("");

                    ((ViewGroup) convertView).getChildAt(0).setBackgroundColor(grayColor);
                }
                // A date in the current year shows as month/day plus the weekday, for example
                // "03/15  " followed by a week entry; other years add "yyyy/".
                if (nowYear == calendar.get(Calendar.YEAR)) {
                    holder.time.setText(format1.format(calendar.getTime()) + "  " + week[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                } else {
                    holder.time.setText(format.format(calendar.getTime()) + "  " + week[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                }

                // Disables the header row so it does not respond to clicks like a conference row.
                convertView.setEnabled(false);

                break;

            case TYPE_ITEM:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.conf_calendar_listview_content_item, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.conf_calendar_listview_content_item_title);
                    holder.time = (TextView) convertView.findViewById(R.id.conf_calendar_listview_content_item_time);
                    holder.nextConfIV = (ImageView) convertView.findViewById(R.id.conf_calendar_listview_next_conf_iv);
                    holder.icon = (ImageView) convertView.findViewById(R.id.conf_calendar_listview_content_item_icon);
                    holder.line = convertView.findViewById(R.id.conf_calendar_listview_content_item_line);
                    holder.importanceIV = (ImageView) convertView.findViewById(R.id.conf_calendar_listview_content_item_importance_iv);
                    ((ViewGroup) convertView).getChildAt(0).setBackgroundColor(context.getResources().getColor(R.color.white));

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (obj instanceof Conference) {
                    Conference conf = (Conference) obj;


                    String confName = conf.confName;
                    holder.title.setText(confName);
                    holder.time.setText(DateUtil.formatDate(DateUtil.convertTimestampToDate(Long.valueOf(conf.startTime * 1000L)), 8));

                    // Hides the divider on the first conference under a header. Position 0 is
                    // always a header, so this check always runs for conference rows.
                    if (position - 1 >= 0) {
                        int viewType = getItemViewType(position - 1);
                        holder.line.setVisibility(viewType == TYPE_SECTION ? View.GONE : View.VISIBLE);
                    }

                    // The marker is set to visible or invisible on every branch, so recycled rows
                    // never keep a stale marker.
                    if (latestNextConf == null) {
                        holder.nextConfIV.setVisibility(View.INVISIBLE);
                    } else {
                        if (latestNextConf.equals(conf)) {
                            holder.nextConfIV.setVisibility(View.VISIBLE);
                        } else {
                            holder.nextConfIV.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (conf.isGnetConf) {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(R.mipmap.is_gnet_icon);
                    } else {
                        holder.icon.setVisibility(View.INVISIBLE);
                    }

                    if (conf.importance) {
                        holder.importanceIV.setVisibility(View.VISIBLE);
                    } else {
                        holder.importanceIV.setVisibility(View.GONE);
                    }

                }
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Reads confList, not the flattened rows, so header rows and conferences without a start time
     * do not affect the result.
     */
    public Conference getLastConf() {
        return VerifyUtil.isNullOrEmpty(confList) ? null : confList.get(confList.size() - 1);
    }

    public Conference getFirstConf() {
        return VerifyUtil.isNullOrEmpty(confList) ? null : confList.get(0);
    }

    /**
     * add confs for some time range
     *
     * @param data
     * @param startQueryTime
     */
    public void addConfList(List<Conference> data, long startQueryTime) {
        this.startQueryTime = startQueryTime;

        if (!VerifyUtil.isNullOrEmpty(data)) {
            for (Conference conf : data) {
                int index = confList.indexOf(conf);
                if (index >= 0) {
                    confList.set(index, conf);
                } else {
                    confList.add(conf);
                }
            }

            Collections.sort(confList);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole list. Unlike addConfList, it refreshes even when data is empty, which
     * leaves only an empty list.
     */
    public void setConfList(List<Conference> data, long startQueryTime) {
        confList.clear();
        this.startQueryTime = startQueryTime;

        if (!VerifyUtil.isNullOrEmpty(data)) {
            confList.addAll(data);
            Collections.sort(confList);
        }
        notifyDataSetChanged();
    }

    public List<Conference> getConfList() {
        // Returns the adapter's own list, so changes made through it show only after
        // notifyDataSetChanged.
        return confList;
    }

    /**
     * Upserts a single conference. If it starts now or later and sorts before the current
     * latestNextConf, it becomes the new next conference. A past conference never changes the
     * marker.
     */
    public void addConf(Conference object) {
        if (object != null) {
            int index = confList.indexOf(object);
            if (index >= 0) {
                confList.set(index, object);
            } else {
                confList.add(object);
            }

            // Compares seconds with seconds, because startTime and getCurrentTimeSeconds use the
            // same unit.
            if (object.startTime >= DateUtil.getCurrentTimeSeconds()) {
                if (latestNextConf == null) {
                    latestNextConf = object;
                } else if (object.compareTo(latestNextConf) < 0) {
                    latestNextConf = object;
                }
            }

            Collections.sort(confList);
            notifyDataSetChanged();
        }
    }

    /**
     * With cancelType 1, removes the single equal conference. Otherwise, removes every conference
     * that shares object's eventID. When a removed one was latestNextConf, the next conference
     * visited in sorted order takes the marker. For example, in [A, B, C] with B marked, removing
     * B's eventID marks C. If nothing follows, the marker stays unchanged.
     */
    public void removeConf(Conference object, int cancelType) {
        if (!VerifyUtil.isNullOrEmpty(confList)) {
            if (cancelType == 1) {
                removeConf(object);
            } else {

                boolean updateNextConfFlag = false;

                Conference conference;
                Iterator<Conference> iterator = confList.iterator();
                while (iterator.hasNext()) {
                    conference = iterator.next();
                    // The flag is set while the removed element is visited, so this assignment
                    // lands on the element that comes right after it.
                    if (updateNextConfFlag) {
                        latestNextConf = conference;
                        updateNextConfFlag = false;
                    }

                    if (conference.eventID == object.eventID) {
                        iterator.remove();

                        if (VerifyUtil.isNullOrEmpty(confList)) {
                            latestNextConf = null;
                        } else {
                            if (object.equals(latestNextConf)) {
                                updateNextConfFlag = true;
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the first conference equal to object. The element that shifts into the freed index
     * inherits the marker. For example, removing marked B at index 1 from [A, B, C] marks C. The
     * view refreshes even when object is not found.
     */
    public void removeConf(Conference object) {
        if (!VerifyUtil.isNullOrEmpty(confList)) {
            int index = confList.indexOf(object);
            if (index >= 0) {
                confList.remove(index);

                if (VerifyUtil.isNullOrEmpty(confList)) {
                    latestNextConf = null;
                } else {
                    if (object.equals(latestNextConf) && confList.size() > index) {
                        latestNextConf = confList.get(index);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // Both lists are emptied, so the rebuild inside notifyDataSetChanged yields no rows.
        confList.clear();
        confwraperList.clear();
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when the marked conference actually changes. A null on either side always
     * counts as a change.
     */
    public void setLatestNextConf(Conference latestNextConf) {
        if (this.latestNextConf == null || latestNextConf == null || !this.latestNextConf.equals(latestNextConf)) {
            this.latestNextConf = latestNextConf;
            notifyDataSetChanged();
        }
    }

    public Conference getLatestNextConf() {
        return latestNextConf;
    }

    class ViewHolder {
        TextView content;
        TextView title;
        TextView time;
        ImageView icon;
        View line;
        ImageView importanceIV;
        ImageView nextConfIV;
    }
}
