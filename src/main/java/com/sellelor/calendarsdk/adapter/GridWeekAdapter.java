/*
 * Grid adapter for a fixed array of values, such as week entries, that tracks selected positions
 * in a list. refreshPosition follows single-select or multi-select rules and refreshes the grid
 * only on a real change. getView highlights selected cells by swapping the cell background to an
 * orange rectangle and the text to white, and it always keeps the circle image hidden. The inner
 * OnClickListener ties a cell to its position: a click updates the selection and then passes the
 * adapter's own list to the OnDateItemClickListener, if one is set.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridWeekAdapter extends BaseAdapter {
    private Context context;
    private Object[] displayValue;
    private String TAG = GridWeekAdapter.class.getSimpleName();//TAG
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
    public GridWeekAdapter(Context context, Object[] displayValue, boolean multiSelect, OnDateItemClickListener onDateItemClickListener) {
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
        if (convertView == null) {
            convertView = createItemView(parent, position);
        }
        DateGridHolder dateGridHolder = (DateGridHolder) convertView.getTag();
        // This layout marks selection with the cell background, so the circle image used by the
        // same item layout stays hidden.
        dateGridHolder.clickBgImageView.setVisibility(View.INVISIBLE);

        // Guards the array lookup; getCount already returns the array length.
        if (displayValue != null && displayValue.length >= position + 1) {
            String display = String.valueOf(displayValue[position]);
            dateGridHolder.disPlayValueTextView.setText(display);
        }
        // Checks the list with VerifyUtil.isNullOrEmpty before contains. Both branches set the
        // background and text color because recycled cells keep the previous styling.
        if (!VerifyUtil.isNullOrEmpty(selectedPosition) && selectedPosition.contains(position)) {
            dateGridHolder.selectDateItemLy.setBackgroundResource(R.drawable.rectangle_orange_bg);
            dateGridHolder.disPlayValueTextView.setTextColor(context.getResources().getColor(R.color.base_bg_white));
        } else {
            dateGridHolder.selectDateItemLy.setBackgroundResource(R.color.base_bg_white);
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
        // Multi-select toggles the position but never removes the last one. For example, [1] stays
        // [1] on a second click of 1, and [1, 4] becomes [4].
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
            // Single-select replaces the selection; clicking the selected cell again does nothing
            // and skips the refresh.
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

    /**
     * Click handler bound to one fixed grid position, which is captured when it is created.
     */
    public class OnClickListener implements View.OnClickListener {
        private int position;

        public OnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The selection is updated before the callback, so the listener sees the new state. It
            // receives the live, unsorted list, not a copy.
            refreshPosition(position);
            if (null != onDateItemClickListener) {
                onDateItemClickListener.onDateItemClick(selectedPosition);
            }
        }
    }

    public void setSelectedPosition(List<Integer> list) {
        // The caller's list is adopted by reference and must be mutable, since refreshPosition
        // edits it directly.
        this.selectedPosition = list;
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPosition() {
        // Sorts the live list in place, so [6, 0, 3] becomes [0, 3, 6] for the caller and for the
        // adapter.
        Collections.sort(selectedPosition);
        return selectedPosition;
    }
}
