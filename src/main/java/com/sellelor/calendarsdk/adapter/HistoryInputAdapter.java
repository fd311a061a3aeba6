/*
 * ArrayAdapter that shows each stored string in the TextView with id common_autocomplete_item_tv,
 * inside the layout given to the constructor.
 */
package com.sellelor.calendarsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;

import java.util.List;

public class HistoryInputAdapter extends ArrayAdapter<String> {

    private String TAG = HistoryInputAdapter.class.getName();
    private LayoutInflater inflater;
    private int textViewResourceId;

    public HistoryInputAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String value = getItem(position);
        // Inflates a new row on every call and ignores convertView; the lint warning about this is
        // suppressed above. The layout must contain the id looked up below.
        View view = inflater.inflate(textViewResourceId, null);
        TextView valueView = (TextView) view.findViewById(R.id.common_autocomplete_item_tv);
        valueView.setText(value);
        return view;
    }
}
