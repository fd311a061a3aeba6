/*
 * Base for chat message list adapters: it holds the message list, adds, replaces, prepends and
 * removes messages, and rewrites link spans in message text. Long-pressing a row view reports its
 * message to a ChatItemClickListener and sets a static flag. DefensiveURLSpan checks that flag, so
 * the link click that follows a long press is not followed, and then clears the flag. Http links
 * open in the in-app web view, and other links fall back to the default URLSpan behaviour.
 * Subclasses supply getView and tag each long-pressable view with its Integer position.
 */
package com.velvovik.cloud.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovik.cloud.activitys.FunctionExtendWebViewActivity;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.library.util.Util;

import java.util.ArrayList;

public abstract class BaseDialogMessageListAdapter extends BaseAdapter {

    /**
     * The flag is static, so a long press in any instance of this adapter suppresses the next link
     * click in any of them.
     */
    private static boolean isTextLongPress = false;
    protected LayoutInflater mInflater;
    protected ArrayList<DialogMessageData> mList;
    protected Context mContext;
    protected View.OnLongClickListener mLongPressListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                // The tag must be the row's Integer position; otherwise the cast fails or the
                // wrong message is reported.
                int position = (Integer) view.getTag();
                mItemClickListener.onChatItemLongPressClick(mList.get(position));
                isTextLongPress = true;
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        }
    };
    private ChatItemClickListener mItemClickListener;

    public BaseDialogMessageListAdapter(Context context,
                                        ArrayList<DialogMessageData> list, ChatItemClickListener itemListener) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        mItemClickListener = itemListener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public void clearList() {
        // With the list set to null, getCount returns 0, and addItem and deleteMessageData do
        // nothing until setList supplies a new list.
        mList = null;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItemsTop(ArrayList<DialogMessageData> list) {
        // The new messages are inserted at index 0 in their given order, ahead of the existing
        // ones.
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addItem(DialogMessageData messageData) {
        if (mList != null) {
            // A message counts as the same when its dateline equals an existing item's dateline or
            // that item's server response dateline. For example, an item with dateline 100 and
            // server dateline 105 is replaced in place by a new message with dateline 105. Only
            // the first match is replaced, and a message with no match is appended.
            boolean isHasSame = false;
            ArrayList<DialogMessageData> items = mList;
            for (int i = 0; i < items.size(); i++) {
                if (messageData.getDateline() == items.get(i).getDateline()
                        || messageData.getDateline() == items.get(i).getServerResponseDateline()) {
                    isHasSame = true;
                    mList.set(i, messageData);
                    break;
                }
            }
            if (!isHasSame) {
                mList.add(messageData);
            }
        }
    }

    public ArrayList<DialogMessageData> getList() {
        return mList;
    }

    public void setList(ArrayList<DialogMessageData> list) {
        mList = list;
    }

    /**
     * Each URLSpan is replaced by a DefensiveURLSpan over the same range. Text that is not a
     * SpannableString is left unchanged, so call this after the text and its links are set.
     */
    protected void fixTextView(TextView tv) {
        CharSequence text = tv.getText();
        if (text instanceof SpannableString) {
            SpannableString span = (SpannableString) text;
            URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                int start = span.getSpanStart(urlSpan);
                int end = span.getSpanEnd(urlSpan);
                span.removeSpan(urlSpan);
                DefensiveURLSpan defensiveUrlSpan = new DefensiveURLSpan(urlSpan.getURL(), mContext);
                span.setSpan(defensiveUrlSpan, start, end, 0);

            }
        }
    }

    public void deleteMessageData(DialogMessageData messageData) {
        if (mList != null) {
            mList.remove(messageData);
        }
    }

    public interface ChatItemClickListener {

        void onChatItemClick(DialogMessageData messageData);

        void onChatItemLongPressClick(DialogMessageData messageData);

    }

    private static class DefensiveURLSpan extends URLSpan {
        private String mUrl;
        private Context mContext;

        public DefensiveURLSpan(String url, Context context) {
            super(url);
            // Single and double quote characters are stripped only from the copy used for http
            // checks and the web view. The superclass keeps the URL as given.
            mUrl = url.replace("'", "").replace("\"", "");
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            if (!isTextLongPress) {
                try {
                    if (Util.isHttpUrl(mUrl)) {
                        FunctionExtendWebViewActivity.actionInnerWebView(mContext, false, mUrl);
                    } else {
                        // Links that are not http take the default URLSpan action on the
                        // unstripped URL. An ActivityNotFoundException from either branch is
                        // swallowed.
                        super.onClick(widget);
                    }
                } catch (ActivityNotFoundException e) {
                    //Fall through and ignore this link.
                }
            }
            // The flag is cleared after every click, so only the one click following a long press
            // is suppressed.
            isTextLongPress = false;
        }
    }

    public static interface AtActionListener {

        public void onAtAction(String name);

    }
}
