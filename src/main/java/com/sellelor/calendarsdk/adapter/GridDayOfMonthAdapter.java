/*
 * Grid adapter that shows a fixed array of values and keeps a list of selected positions (indexes,
 * not values). refreshPosition updates that list in single-select or multi-select mode and
 * refreshes the grid only when the selection actually changes. getView draws each selected cell
 * with an orange circle behind white text and every other cell with dark blue text on a hidden
 * circle. getSelectedPosition hands back the live list sorted in place.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridDayOfMonthAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element is shown through String.valueOf, so any object type can be displayed.
     */
    private Object[] displayValue;
    private String TAG = GridDayOfMonthAdapter.class.getSimpleName();//TAG
    private OnDateItemClickListener onDateItemClickListener;
    /**
     * Holds grid positions; refreshPosition, setSelectedPosition and getSelectedPosition all
     * change this list in place.
     */
    private List<Integer> selectedPosition = null;
    private boolean multiSelect = false;

    /**
     * @param context           　上下文
     * @param displayValue      　显示值
     * @param multiSelect       　能否多选
     * @param onDateItemClickListener         　点击事件回调
     */
    public GridDayOfMonthAdapter(Context context, Object[] displayValue, boolean multiSelect, OnDateItemClickListener onDateItemClickListener) {
        this.context = context;
        this.displayValue = displayValue;
        this.multiSelect = multiSelect;
        this.onDateItemClickListener = onDateItemClickListener;
        selectedPosition = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return displayValue.length;
    }

    @Override
    public Object getItem(int position) {
        return displayValue[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView ");
        if (convertView == null) {
            Log.i(TAG, "getView null");
            convertView = createItemView(parent, position);
        }
        DateGridHolder dateGridHolder = (DateGridHolder) convertView.getTag();

        // Guards the array lookup; getCount already returns the array length.
        if (displayValue != null && displayValue.length >= position + 1) {
            String display = String.valueOf(displayValue[position]);
            Log.i(TAG, "getView null");
            dateGridHolder.disPlayValueTextView.setText(display);
        }
        // Both branches set the circle and text color because recycled cells keep the previous
        // cell's styling.
        if (selectedPosition.contains(position)) {
            dateGridHolder.clickBgImageView.setImageResource(R.drawable.cirle_orange_bg);
            dateGridHolder.clickBgImageView.setVisibility(View.VISIBLE);
            dateGridHolder.disPlayValueTextView.setTextColor(context.getResources().getColor(R.color.base_bg_white));
        } else {
            dateGridHolder.clickBgImageView.setVisibility(View.INVISIBLE);
            dateGridHolder.disPlayValueTextView.setTextColor(context.getResources().getColor(R.color.base_bg_dark_blue));
        }
        return convertView;
    }

    /**
     * @param parent 父布局
     * @return 视图对象
     */
    private View createItemView(ViewGroup parent, int position) {
        // Inflating against the parent without attaching it lets the grid's layout params apply to
        // the cell.
        View convertView = LayoutInflater.from(context).inflate(R.layout.select_date_item, parent, false);
        DateGridHolder dateGridHolder = new DateGridHolder();
        dateGridHolder.clickBgImageView = (ImageView) convertView.findViewById(R.id.click_bg_image_view);
        dateGridHolder.disPlayValueTextView = (TextView) convertView.findViewById(R.id.display_value_text_view);
        dateGridHolder.selectDateItemLy = (RelativeLayout) convertView.findViewById(R.id.select_date_item_ly);
        convertView.setTag(dateGridHolder);
        return convertView;
    }


    public void refreshPosition(int positionValue) {
        // Multi-select toggles the position but never removes the last one. For example, [3] stays
        // [3] when 3 is clicked again, [3, 5] becomes [5], and clicking 7 on [3, 5] gives [3, 5,
        // 7].
        if (multiSelect) {
            int index = selectedPosition.indexOf(positionValue);
            if (index >= 0) {
                if (selectedPosition.size() > 1) {
                    selectedPosition.remove(index);
                    notifyDataSetChanged();
                }
            } else {
                selectedPosition.add(positionValue);
                notifyDataSetChanged();
            }
        } else {
            // Single-select replaces the selection; clicking the already selected cell does
            // nothing and skips the refresh.
            if (selectedPosition.contains(positionValue)) {
                return;
            } else {
                selectedPosition.clear();
                selectedPosition.add(positionValue);
                notifyDataSetChanged();
            }
        }
    }

    public boolean isSelected(int position) {
        return selectedPosition.contains(position);
    }

    public interface OnDateItemClickListener {
        public void onDateItemClick(List<Integer> selectedPosition);
    }


    class DateGridHolder {
        ImageView clickBgImageView;
        TextView disPlayValueTextView;
        RelativeLayout selectDateItemLy;
    }

    public void setSelectedPosition(List<Integer> list) {
        // The caller's list is adopted by reference and must be non-null and mutable, since later
        // selection changes edit it directly.
        this.selectedPosition = list;
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPosition() {
        // Sorts the live list in place, so [5, 2] becomes [2, 5] for the caller and for the
        // adapter.
        Collections.sort(selectedPosition);
        return selectedPosition;
    }
}
