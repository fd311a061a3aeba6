/*
 * Lists contacts whose conferences can be shown, and puts a check mark on the one selected by user
 * id. The first row always reads as the user's own conferences, and later rows fill the contact's
 * realName into a format string. updateSelected and update change the state and then refresh the
 * list.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.Contacter;

import java.util.List;

public class ConfShareAdapter extends BaseAdapter
{
    private Context context;
    private int resourceId;

    private List<Contacter> shareUserList;
    /**
     * Selection is kept by userID, not by position, so it follows the user when update supplies a
     * reordered list.
     */
    private int selectUserId;

    public ConfShareAdapter(Context context, int resourceId, List<Contacter> shareUserList)
    {
        this.context = context;
        this.resourceId = resourceId;
        this.shareUserList = shareUserList;
    }

    /**
     * Refreshes only when the tapped contact's userID differs from the current selection, so
     * tapping the selected row again does nothing.
     */
    public void updateSelected(int position){
        if (shareUserList.get(position).userID != selectUserId){
            selectUserId = shareUserList.get(position).userID;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return shareUserList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return shareUserList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // createView attaches the holder tag that the next line reads, so every row view must come
        // from createView.
        if (convertView == null)
        {
            convertView = createView();
        }
        ConfShareHolder confShareHolder = (ConfShareHolder) convertView.getTag();

        Contacter contactor = shareUserList.get(position);
        String title;
        // Position 0 always gets the own-conferences label, whatever contact is stored there.
        if(position == 0){
            title = context.getString(R.string.my_conferences);
        }else{
            title = String.format(context.getString(R.string.whos_conferences), contactor.realName);
        }
        confShareHolder.nameTV.setText(title);

        if (contactor.userID == selectUserId)
        {
            confShareHolder.selectedIV.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE on every unselected row, so a recycled view never keeps an old check mark.
            confShareHolder.selectedIV.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View createView()
    {
        View convertView = LayoutInflater.from(context).inflate(resourceId, null);
        ConfShareHolder confShareHolder = new ConfShareHolder();
        confShareHolder.nameTV = (TextView) convertView.findViewById(R.id.tv_text);
        confShareHolder.selectedIV = (ImageView) convertView.findViewById(R.id.conf_share_selected_iv);
        convertView.setTag(confShareHolder);
        return convertView;
    }

    public final class ConfShareHolder
    {
        TextView nameTV;
        ImageView selectedIV;
    }


    /**
     * Replaces the list but keeps selectUserId, so the same user stays checked if present in the
     * new list.
     */
    public void update(List<Contacter> list){
        shareUserList = list;
        notifyDataSetChanged();
    }
}
