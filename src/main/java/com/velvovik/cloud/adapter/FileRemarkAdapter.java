/*
 * Shows a file's remarks as list rows, each with the author's avatar, name, time, message and a
 * reply label, ordered oldest first by dateline. The constructor, setList and addItemsTop re-sort
 * the backing list in place through RemarkComparator; addItem only appends. getView stores each
 * row's position in the tag of its clickable area, and onClick reads that tag back and hands
 * adapter, view and position to the FileRemarkListItemListener.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FileRemarkData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileRemarkAdapter extends DialogMemberDatasCacheAdapter implements View.OnClickListener{
    private LayoutInflater mInflater;
    private ArrayList<FileRemarkData> mListData;
    private Context mContext;
    private FileRemarkListItemListener mListener;

    public interface FileRemarkListItemListener{
        void onItemClick(FileRemarkAdapter adapter, View view, int position);
    }

    public FileRemarkAdapter(Context context, ArrayList<FileRemarkData> datas, FileRemarkListItemListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mListData = datas;
        this.mListener = listener;
        this.sortList();
    }

    @Override
    public void onClick(View view) {
        if(mListener != null) {
            // The tag is rewritten on every bind in getView, so a recycled row reports the
            // position it currently shows, not the one it was inflated for.
            int position = (Integer)view.getTag();
            mListener.onItemClick(this, view, position);
        }
    }

    public void setList(ArrayList<FileRemarkData> datas) {
        this.mListData = datas;
        this.sortList();
    }

    /**
     * Appends without sorting or calling notifyDataSetChanged, so the item stays at the end until
     * a later sort, and a null list silently drops it.
     */
    public void addItem(FileRemarkData data){
        if(mListData != null){
            mListData.add(data);
        }
    }

    /**
     * Insertion at index 0 does not decide the final order, because sortList reorders by dateline.
     * Existing datelines 100 and 200 plus a new 150 end as 100, 150, 200. Collections.sort is
     * stable, so a new item with the same dateline as an old one stays ahead of it.
     */
    public void addItemsTop(ArrayList<FileRemarkData> newList){
        this.mListData.addAll(0,newList);
        sortList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mListData != null ? mListData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if(view == null) {
            // Inflated without a parent; the holder is stored in the row's tag so recycled rows
            // skip the lookups.
            view = mInflater.inflate(R.layout.yk_file_remark_item, null);
            holder = new ViewHolder();
            holder.name = (TextView)view.findViewById(R.id.remark_member_name_tv);
            holder.dateline = (TextView)view.findViewById(R.id.remark_dateline_tv);
            holder.message = (TextView)view.findViewById(R.id.remark_content_text_tv);
            holder.img = (ImageView)view.findViewById(R.id.remark_person_pic);
            holder.replytext = (TextView)view.findViewById(R.id.remark_reply_tv);
            holder.item = view.findViewById(R.id.remark_ll);
            // The click listener is attached only when a row is first inflated, so rows created
            // while mListener was null never become clickable.
            if(mListener != null){
                holder.item.setOnClickListener(this);
            }

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        holder.item.setTag(i);

        FileRemarkData remarkData = mListData.get(i);

        ImageLoader.getInstance().loadImage(mContext, remarkData, holder.img);
        holder.name.setText(remarkData.getName());

        holder.dateline.setText(Util.formateTime(remarkData.getDateline(), "yyyy-MM-dd HH:mm", mContext));

        // The reply label is hidden for remarks whose member id equals the current member id held
        // by YKHttpEngine, and shown for everyone else's remarks.
        holder.replytext.setVisibility(remarkData.getMemberId() == YKHttpEngine.getInstance().getMemberId() ? View.GONE : View.VISIBLE);

        ArrayList<String> highlightArr = remarkData.getHighlightArr();
        // A non-empty highlight list makes the message a span-styled string built from the two
        // colour resources; otherwise the plain message is shown.
        if (highlightArr.size() > 0) {
            SpannableStringBuilder SQLIntentSb = Util.getHighlightString(mContext, remarkData.getMessage(), highlightArr, R.color.color_2, R.color.color_blue);
            holder.message.setText(SQLIntentSb);
        } else {
            holder.message.setText(remarkData.getMessage());
        }

        return view;
    }


    private void sortList() {
        if(mListData != null) {
            Collections.sort(mListData,new RemarkComparator());
        }
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView dateline;
        TextView message;
        TextView replytext;
        View item;
    }


    /**
     * Orders ascending by dateline, so the oldest remark comes first: 100 against 200 returns -1.
     * Explicit comparisons are used instead of subtraction, so a large gap cannot overflow the
     * sign.
     */
    public static class RemarkComparator implements Comparator<Object> {

        public RemarkComparator() {
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            FileRemarkData r1 = (FileRemarkData) arg0;
            FileRemarkData r2 = (FileRemarkData) arg1;
            if(r1.getDateline() < r2.getDateline()) {
                return -1;
            }else if(r1.getDateline() > r2.getDateline()){
                return 1;
            }

            return 0;
        }
    }
}
