/*
 * Lists chat messages found by a search, showing for each the keyword excerpt with highlighting,
 * its dialog's name and image, and the formatted message time. The constructor looks up each
 * message's dialog once through ChatDataBaseManager and stores it by dialog id. Both getView and
 * getItemViewType read that map. Rows use a single or a multi layout chosen by the dialog's type,
 * and a ViewHolder keeps each recycled row's views.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.adapter.HighLightWordAdapter;
import com.velvovik.library.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatSearchAdapter extends HighLightWordAdapter {

    /**
     * ListView needs every value from getItemViewType to lie in the range 0 to this count minus
     * one, so TYPE_SINGLE and TYPE_MULTI must stay 0 and 1.
     */
    private static final int MAX_TYPE_COUNT = 2;
    private static final int TYPE_MULTI = 1;
    private static final int TYPE_SINGLE = 0;
    private ArrayList<DialogMessageData> mList;
    private LayoutInflater mInflater;
    private HashMap<String, DialogData> mDialogMap = new HashMap<>();
    private Context mContext;

    public ChatSearchAdapter(ArrayList<DialogMessageData> list, Context context, String keyword) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setKeyWord(keyword);
        // The list must be non-null here, even though getCount and getItem accept null. Messages
        // sharing a dialog id simply overwrite the same map entry.
        for (DialogMessageData messageData : list) {
            DialogData dialogData = ChatDataBaseManager.getInstance().getDialogDataById(messageData.getDialogId());
            mDialogMap.put(messageData.getDialogId(), dialogData);
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is picked only when a new row is inflated, because ListView hands back
            // recycled rows of the same view type.
            switch (getItemViewType(position)) {
                case ChatSearchAdapter.TYPE_SINGLE:
                    convertView = mInflater.inflate(R.layout.search_chat_item,
                            null);
                    // The image is held as a plain View because the two layouts use different
                    // views for it, and ImageLoader is given whichever one the row has.
                    holder.img = convertView.findViewById(R.id.search_chat_img_iv);
                    break;
                case ChatSearchAdapter.TYPE_MULTI:
                    convertView = mInflater.inflate(
                            R.layout.search_chat_muti_item_for_adapter, null);
                    holder.img = convertView.findViewById(R.id.multi_img_imgs_rl);
                    break;
            }
            holder.dateline = (TextView) convertView.findViewById(R.id.search_chat_dateline_tv);
            holder.name = (TextView) convertView.findViewById(R.id.search_chat_title_tv);
            holder.content = (TextView) convertView.findViewById(R.id.search_chat_last_message_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DialogMessageData data = mList.get(position);
        // An excerpt around mKeyWord, set in the constructor, is cut from the message content and
        // then highlighted.
        String textKeyWord = Util.getKeyContentFromSearch(mKeyWord, data.getContent());
        holder.content.setText(getHighlightString(mContext, textKeyWord, ""));
        String dialogName = "";
        DialogData dialogData = mDialogMap.get(data.getDialogId());
        // When the dialog is missing, the name is set to empty and no image is loaded, so a
        // recycled row keeps the image it already shows.
        if (dialogData != null) {
            dialogName = dialogData.getName();
            ImageLoader.getInstance().loadImage(mContext, dialogData, holder.img);
        }
        holder.name.setText(dialogName);
        holder.dateline
                .setText(Util.getChatTimeFormat(data.getDateline(), mContext));
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        DialogMessageData data = mList.get(position);
        DialogData dialogData = mDialogMap.get(data.getDialogId());
        // Like getView, a dialog id missing from the map falls back to the single layout.
        // Only type "multi" uses the multi layout.
        return dialogData != null && "multi".equals(dialogData.getType())?TYPE_MULTI:TYPE_SINGLE;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE_COUNT;
    }

    public void setList(ArrayList<DialogMessageData> list) {
        mList = list;
    }

    private static class ViewHolder {
        private View img;
        private TextView dateline, content, name;
    }
}
