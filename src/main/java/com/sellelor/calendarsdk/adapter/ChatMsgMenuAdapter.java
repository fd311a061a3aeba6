/*
 * Builds the rows of a dialog menu from a list of string resource ids, a list of texts, or both.
 * When ids are present they drive the count, the items and the item ids, and clicking a row
 * reports that id to the listener. Without ids, rows are indexed by position and a click reports
 * the position. A row's text is the resource string, the plain text, or both joined together. The
 * cancel row gets its own layout.
 */
package com.sellelor.calendarsdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.listener.OnMenuClickListener;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.List;

/**
 * 菜单项适配器
 */
public class ChatMsgMenuAdapter extends BaseAdapter {

    private Context context;
    private Dialog dialog;
    private List<Integer> menuIdList;
    private List<String> menuContentList;
    private OnMenuClickListener listener;

    public ChatMsgMenuAdapter(Context context, Dialog dialog,
                              List<Integer> menuIdList, List<String> menuContentList,
                              OnMenuClickListener listener) {
        this.dialog = dialog;
        this.menuIdList = menuIdList;
        this.listener = listener;
        this.menuContentList = menuContentList;
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        // The id list wins: when both lists are non-empty, the count follows menuIdList even if
        // menuContentList has a different length.
        if (!VerifyUtil.isNullOrEmpty(menuIdList)) {
            count = menuIdList.size();
        } else if (!VerifyUtil.isNullOrEmpty(menuContentList)) {
            count = menuContentList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (!VerifyUtil.isNullOrEmpty(menuIdList)) {
            item = menuIdList.get(position);
        } else if (!VerifyUtil.isNullOrEmpty(menuContentList)) {
            item = menuContentList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // With ids present, the item id is the string resource id itself, which createItemView
        // compares with the cancel-title resource. Without ids it is just the position.
        return !VerifyUtil.isNullOrEmpty(menuIdList) ? menuIdList.get(position) : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated per position and reused only for that same position, so the click
        // listener bound at creation matches it, while the text is refreshed on every call.
        if (convertView == null
                || ((ChatMagMenuHolder) convertView.getTag()).position != position) {
            convertView = createItemView(position);
        }
        ChatMagMenuHolder menuHolder = (ChatMagMenuHolder) convertView
                .getTag();
        setItemcontent(menuHolder, position);
        return convertView;
    }

    private void setItemcontent(ChatMagMenuHolder menuHolder, int position) {
        // Example: with ids [A, B] and texts ["x"], row 0 reads string A followed by "x", while
        // row 1, past the end of the text list, reads string B alone.
        String menuName = "";
        if (menuContentList != null && position < menuContentList.size()) {
            if (!VerifyUtil.isNullOrEmpty(menuIdList)) {
                menuName = context.getString(menuIdList.get(position))
                        + menuContentList.get(position);
            } else {
                menuName = menuContentList.get(position);
            }
        } else {
            menuName = context.getString(menuIdList.get(position));
        }
        if (menuHolder.menuItemRadioBtn != null) {
            menuHolder.menuItemRadioBtn.setText(menuName);
        }

    }

    /**
     * Inflates a row and attaches its click handler once. The holder stores the row's position so
     * that getView can tell whether a recycled view was built for this row.
     */
    private View createItemView(int position) {
        ChatMagMenuHolder holder = new ChatMagMenuHolder();
        View root = null;
        // Text-only menus find the cancel row by comparing the item with the localized cancel
        // title, while id menus compare the item id with that resource id. Either match selects
        // the cancel layout.
        if (VerifyUtil.isNullOrEmpty(menuIdList) && getItem(position) != null
                && getItem(position).equals(context.getString(R.string.msg_cancel_menu_title))) {
            root = LayoutInflater.from(context).inflate(
                    R.layout.chat_msg_menu_cancle_item,
                    null
            );
        } else if (getItemId(position) == R.string.msg_cancel_menu_title) {
            // 取消项使用单独的布局
            root = LayoutInflater.from(context).inflate(
                    R.layout.chat_msg_menu_cancle_item,
                    null
            );
        } else {
            root = LayoutInflater.from(context).inflate(
                    R.layout.chat_msg_menu_item, null);
        }
        holder.menuItemRadioBtn = (RadioButton) root.findViewById(R.id.menu_item_btn);
        if (holder.menuItemRadioBtn != null) {
            // The value reported on click is the resource id when ids exist, and the row position
            // otherwise.
            if (!VerifyUtil.isNullOrEmpty(menuIdList)) {
                holder.menuItemRadioBtn
                        .setOnClickListener(new OnMenuClick(menuIdList
                                .get(position), listener, dialog));
            } else {
                holder.menuItemRadioBtn.setOnClickListener(new OnMenuClick(
                        position, listener, dialog));
            }
        }
        holder.position = position;
        root.setTag(holder);
        return root;
    }

    /**
     * 每一个item
     */
    final class ChatMagMenuHolder {
        RadioButton menuItemRadioBtn;
        int position;
    }

    /**
     * 实现item的点击事件的监听器
     */
    class OnMenuClick implements View.OnClickListener {

        private int which;
        private OnMenuClickListener listener;
        private Dialog dialog;

        public OnMenuClick(int which, OnMenuClickListener listener, Dialog dialog) {
            this.which = which;
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(dialog, which);
            }

        }
    }

}
