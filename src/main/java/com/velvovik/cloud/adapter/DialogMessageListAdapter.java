/*
 * Binds a list of chat messages to rows of the chat_item layout, reusing inflated rows through a
 * ViewHolder. Each row shows the message text with its link spans swapped for DefensiveURLSpan, a
 * sending spinner or a retry icon, a box for one or more attached files, and a time header when
 * more than a minute passed since the previous message. Row views carry their position, or the
 * sender id, in their tags, and the shared click listeners read those tags back to index mList, so
 * getView must set them on every bind. A static flag set by the long-press listener makes the next
 * link click do nothing, so a long press on linked text does not also open the link.
 */
package com.velvovik.cloud.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.FunctionExtendWebViewActivity;
import com.velvovik.cloud.activitys.MemberDetailActivity;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.fragmentitem.DialogMessageFragment;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;

import java.util.ArrayList;

public class DialogMessageListAdapter extends BaseAdapter {

    /**
     * Limit of 20 used by getFilesName, both on how many files are read and on the length of the
     * joined name shown for a message with several files.
     */
    private static final int FILE_NAME_MAX_LENGHT = 20;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mSenderId;
    private ArrayList<DialogMessageData> mList;
    private int fileTextMinLength;
    private int fileTextMaxLength;
    private int chatContentMaxLength;
    private ChatItemClickListener mItemClickListener;
    private AtActionListener mAtAction;
    private String mDialogId;
    /**
     * Static so the static DefensiveURLSpan can read it without an adapter reference; it is shared
     * by every adapter instance, set by a long press and cleared by the next link click.
     */
    private static boolean isTextLongPress = false;
    private DialogMessageFragment mFragment;

    /**
     * Widths come from the screen width. For example, a 1080 px screen gives chatContentMaxLength
     * (int)(1080 * 0.65) = 702; the file name then gets at least 702 minus 74dp in pixels and at
     * most 4dp more than that.
     */
    public DialogMessageListAdapter(Context context, ArrayList<DialogMessageData> chats, int sender, String dialog_id, ChatItemClickListener listener, AtActionListener atActionListener, DialogMessageFragment fragment) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = chats;
        mSenderId = sender;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        chatContentMaxLength = (int) (width * 0.65);
        //文件文字长度缩小
        fileTextMinLength = chatContentMaxLength - Util.dip2px(context, 74);
        fileTextMaxLength = fileTextMinLength + Util.dip2px(context, 4);
        mItemClickListener = listener;
        mAtAction = atActionListener;
        mDialogId = dialog_id;
        mFragment = fragment;
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    /**
     * Drops the reference instead of emptying the list, so the caller's list keeps its items;
     * getCount then reports 0 and getItem returns null.
     */
    public void clearList() {
        mList = null;
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Puts the given messages ahead of all current ones, in their given order. A list must be set,
     * so after clearList call setList first.
     */
    public void addItemsTop(ArrayList<DialogMessageData> chats) {
        mList.addAll(0, chats);
        notifyDataSetChanged();
    }

    /**
     * A message whose dateline equals an existing one replaces that item in place; otherwise it is
     * appended. Nothing happens while the list is null, and the adapter is not notified, so the
     * caller must refresh the view.
     */
    public void addItem(DialogMessageData chat) {

        if (mList != null) {
            boolean hasContained = false;
            ArrayList<DialogMessageData> oldList = mList;
            //同一时间戳的消息替换已有的项
            for (int i = 0; i < oldList.size(); i++) {
                if (chat.getDateline() == oldList.get(i).getDateline()) {
                    hasContained = true;
                    mList.set(i, chat);
                    break;
                }
            }

            if (!hasContained) {
                mList.add(chat);
            }
        }
    }

    public ArrayList<DialogMessageData> getList() {
        return mList;
    }

    /**
     * Does not call notifyDataSetChanged; the caller refreshes.
     */
    public void setList(ArrayList<DialogMessageData> list) {
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_item, null);
            holder = new ViewHolder();

            holder.chat_text = (TextView) convertView.findViewById(R.id.chat_text);
            holder.chat_text.setMaxWidth(chatContentMaxLength);
            holder.image = (ImageView) convertView.findViewById(R.id.chat_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_progress);
            holder.fail = (ImageView) convertView.findViewById(R.id.chat_fail);
            holder.dateline = (TextView) convertView.findViewById(R.id.chat_dateline);
            holder.text_rl = (RelativeLayout) convertView.findViewById(R.id.chat_text_rl);
            holder.chat_content_ll = (LinearLayout) convertView.findViewById(R.id.chat_content_ll);
            holder.sender_name = (TextView) convertView.findViewById(R.id.chat_sender_name);
            holder.chat_file_rl = (RelativeLayout) convertView.findViewById(R.id.chat_file_rl);
            holder.chat_file_img = (ImageView) convertView.findViewById(R.id.chat_file_img);
            holder.chat_file_name = (TextView) convertView.findViewById(R.id.chat_file_name);
            holder.chat_file_name.setMinWidth(fileTextMinLength);
            holder.chat_file_name.setMaxWidth(fileTextMaxLength);

            holder.chat_file_filesize = (TextView) convertView.findViewById(R.id.chat_file_filesize);
            // These listeners are attached once per inflated row and shared by all rows, so they
            // find their message only through the tags set further down.
            holder.chat_content_ll.setOnClickListener(mFileViewClickListener);
            holder.chat_content_ll.setLongClickable(true);
            holder.chat_content_ll.setOnLongClickListener(mLongPressListener);

            holder.chat_text.setOnLongClickListener(mLongPressListener);
            holder.image.setOnClickListener(mMemberItemListener);
            holder.image.setOnLongClickListener(mMemberItemAtListener);
            holder.fail.setOnClickListener(mFailViewClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DialogMessageData chat = mList.get(position);

        //显示时间
        if (position == 0) {
            chat.setShowDateLine(true);
        } else {

            long ts = chat.getDateline();
            long ts_last = mList.get(position - 1).getDateline();

            // Once true, the flag stays on the message object, so a header that was shown keeps
            // showing. Example: 10:00:00 after 09:58:30 is 90000 ms, over 60000, so it is shown; a
            // gap of exactly 60000 ms is not.
            if (!chat.isShowDateLine()) {
                //60*1000 大于一分钟
                chat.setShowDateLine((ts - ts_last) > 60 * 1000);
            }
        }

        // Positions are written again on each bind because rows are recycled; the click and
        // long-press listeners read them as int.
        holder.chat_content_ll.setTag(position);
        holder.chat_text.setTag(position);
        //头像
        String sender_name = "";
        DialogMemberData member = null;
        ImageLoader.getInstance().loadImage(mContext, member, holder.image);
        // The avatar tag holds the sender id; mMemberItemListener treats 0 as no member and opens
        // nothing.
        holder.image.setTag(Integer.valueOf(chat.getSender()));
        holder.chat_text.setText(chat.getContent());
        // Must run after setText, since it rewrites the link spans of the text the view now holds;
        // it changes nothing unless that text is a SpannableString.
        fixTextView(holder.chat_text);

        if (TextUtils.isEmpty(chat.getContent())) {
            holder.chat_text.setVisibility(View.GONE);
        } else {
            holder.chat_text.setVisibility(View.VISIBLE);
        }

        holder.sender_name.setText(sender_name);
        // Both icons are set each time so a recycled row drops the spinner or retry icon of its
        // previous message.
        holder.progressBar.setVisibility(chat.getStatus() == DialogMessageData.STATUS_SENDING ? View.VISIBLE : View.GONE);
        holder.fail.setVisibility(chat.getStatus() == DialogMessageData.STATUS_FAILED ? View.VISIBLE : View.GONE);
        holder.fail.setTag(Integer.valueOf(position));

        // A null or empty file list hides the box. One entry shows a folder icon with no size when
        // getDir() is 1, else a thumbnail for image names or an extension icon, plus the formatted
        // size. Several entries show a fixed icon, the joined names and the file count.
        if (chat.getFileList() != null) {
            if (chat.getFileList().size() > 0) {
                holder.chat_file_rl.setVisibility(View.VISIBLE);

                if (chat.getFileList().size() == 1) {
                    DialogMessageFileData file = chat.getFileList().get(0);
                    String fileName = file.getFileName();
                    if (file.getDir() == 1) {
                        holder.chat_file_img.setImageResource(R.drawable.yk_ic_dir);
                        holder.chat_file_filesize.setText("");
                    } else {
                        if (UtilFile.isImageFile(fileName)) {
                            ImageLoader.getInstance().loadImage(mContext, file, holder.chat_file_img);
                        } else {
                            holder.chat_file_img.setImageResource(UtilFile.getExtensionIcon(mContext, fileName));
                        }

                        holder.chat_file_filesize.setText(Util.formatFileSize(mContext, file.getFileSize()));
                    }

                    holder.chat_file_name.setText(fileName);
                } else {
                    holder.chat_file_img.setImageResource(R.drawable.ic_xls);
                    holder.chat_file_name.setText(getFilesName(chat.getFileList()));
                    String size = String.format(mContext.getString(R.string.file_count_in_total_format), chat.getFileList().size());
                    holder.chat_file_filesize.setText(size);
                }
            } else {
                holder.chat_file_rl.setVisibility(View.GONE);
            }
        } else {
            holder.chat_file_rl.setVisibility(View.GONE);
        }

        int sender = chat.getSender();

        if (chat.isShowDateLine()) {
            holder.dateline.setVisibility(View.VISIBLE);
            holder.dateline.setText(Util.getChatTimeFormat(chat.getDateline(), mContext));
        } else {
            holder.dateline.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Joins file names with no separator, stops reading once the text passes 20 characters and
     * cuts it to 20. Example: "report.docx" (11) then "summary.pdf" gives 22 characters, so the
     * loop stops and the result is "report.docxsummary.p".
     */
    private String getFilesName(ArrayList<DialogMessageFileData> filesList) {
        String result = "";

        int size = Math.min(filesList.size(), FILE_NAME_MAX_LENGHT);

        for (int index = 0; index < size; index++) {
            result += filesList.get(index).getFileName();

            if (result.length() > FILE_NAME_MAX_LENGHT) {
                break;
            }
        }

        if (result.length() > FILE_NAME_MAX_LENGHT) {
            result = result.substring(0, FILE_NAME_MAX_LENGHT);
        }

        return result;
    }

    /**
     * Clicks on the content area pass the message at the tagged position to the listener; without
     * a listener nothing happens.
     */
    private View.OnClickListener mFileViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();

            if (mItemClickListener != null) {
                mItemClickListener.onChatItemClick(mList.get(position));
            }
        }
    };

    /**
     * The retry icon asks for confirmation first. On confirm the message is marked as sending,
     * given to the fragment to send, and the list is redrawn so the spinner replaces the retry
     * icon; cancel does nothing.
     */
    private View.OnClickListener mFailViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Captured when the icon is clicked, so the dialog acts on this message object even if
            // the list shifts while it is open.
            final DialogMessageData chat = mList.get(position);
            DialogHelper creater = DialogHelper.build(mContext);
            creater.setTitle(mContext.getString(R.string.tip)).setMessage(mContext.getString(R.string.tip_resend));
            creater.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                @Override
                public void onClick(DialogInterface dialogInterface) {
                    chat.setStatus(DialogMessageData.STATUS_SENDING);
                    mFragment.sendMessageCrossThread(chat);
                    notifyDataSetChanged();
                }
            }).setOnNegativeListener(null).create().show();


        }
    };

    public String getSenderName(int sender_id) {

        return "";
    }

    public void refreshHashMap() {
    }

    /**
     * Opens the member detail screen for the sender id held in the avatar tag, passed as the
     * "member_id" extra.
     */
    private View.OnClickListener mMemberItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int member_id = (int) v.getTag();

            if (member_id != 0) {
                Intent intent = new Intent(mContext, MemberDetailActivity.class);
                intent.putExtra("member_id", member_id);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Returning true consumes the long press, so the avatar's click does not also fire.
     */
    private View.OnLongClickListener mMemberItemAtListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int member_id = (int) v.getTag();

            return true;
        }
    };

    /**
     * Used for both the content area and the text view. It reports the message and sets
     * isTextLongPress so the next link click is ignored; it returns true even when no listener is
     * set.
     */
    private View.OnLongClickListener mLongPressListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                int position = (int) v.getTag();

                mItemClickListener.onChatItemLongPressClick(mList.get(position));
                isTextLongPress = true;
            }
            return true;
        }
    };

    static class ViewHolder {
        ImageView image;
        TextView chat_text;
        RelativeLayout text_rl;
        LinearLayout chat_content_ll;
        ProgressBar progressBar;
        ImageView fail;
        TextView dateline;
        TextView sender_name;
        RelativeLayout chat_file_rl;
        ImageView chat_file_img;
        TextView chat_file_name;
        TextView chat_file_filesize;
    }

    /**
     * Replaces each plain URLSpan in message text. Quotes are stripped from the stored URL; http
     * URLs open in the in-app web view, other links fall back to URLSpan's own handling, which
     * uses the URL as passed to super, and ActivityNotFoundException is ignored.
     */
    private static class DefensiveURLSpan extends URLSpan {
        private String mUrl;
        private Context mContext;

        public DefensiveURLSpan(String url, Context context) {
            super(url);
            this.mUrl = url.replace("\'", "").replace("\"", "");
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            if (!isTextLongPress) {
                try {
                    if (Util.isHttpUrl(mUrl)) {
                        FunctionExtendWebViewActivity.actionInnerWebView(mContext, false, mUrl);
                    } else {
                        super.onClick(widget);
                    }
                } catch (ActivityNotFoundException e) {

                }
            }

            // Cleared after every click, so a single long press skips only one link click.
            isTextLongPress = false;
        }
    }


    /**
     * 处理可点击的URL
     */
    private void fixTextView(TextView tv) {
        // Each URLSpan is removed and a DefensiveURLSpan is set over the same start and end with
        // flags 0, keeping the URL and the range.
        CharSequence text = tv.getText();
        if (text instanceof SpannableString) {
            SpannableString current = (SpannableString) text;
            URLSpan[] spans = current.getSpans(0, current.length(), URLSpan.class);

            for (URLSpan span : spans) {
                int start = current.getSpanStart(span);
                int end = current.getSpanEnd(span);
                current.removeSpan(span);
                current.setSpan(new DefensiveURLSpan(span.getURL(), mContext), start, end, 0);
            }
        }
    }

    /**
     * Looks up a member, shows the name in the given TextView, and saves the member into this
     * dialog in the chat database, with the join time set to now. errorId 1, a null result, or a
     * code other than 200 changes nothing.
     */
    private void getMemberNameFromNet(final int memberId, final TextView textView) {
        YKHttpEngine.getInstance().getMemberInfo(0, memberId, new HttpEngine.DataListener() {
            @Override
            public void onReceivedData(int apiId, Object object, int errorId) {
                if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
                    return;
                }

                if (object == null) {
                    return;
                }

                // The listener expects getMemberInfo to deliver a MemberData; the join record is
                // written under this adapter's dialog id.
                MemberData memberData = (MemberData) object;

                if (memberData.getCode() == 200) {
                    textView.setText(memberData.getName());
                    DialogMemberData dialogMemberData = new DialogMemberData(memberData);
                    dialogMemberData.setJoinDateline(System.currentTimeMillis());
                    ChatDataBaseManager.getInstance().insertMemberInDialog(mDialogId, dialogMemberData);
                }
            }
        });
    }

    public interface AtActionListener {
        void onAtAction(String name);
    }

    /**
     * Receives message objects taken from mList by the row's tagged position.
     */
    public interface ChatItemClickListener {
        void onChatItemClick(DialogMessageData chat);

        void onChatItemLongPressClick(DialogMessageData chat);
    }
}
