/*
 * Shows a file's version history, with each row giving an avatar, an action line with the action
 * word bold and coloured, the version, size and time, and a drop-down holding look and revert
 * controls. An empty list at construction switches the adapter to a single placeholder row with a
 * no-history message. The info button toggles a row's AnimationFrameLayout through the inherited
 * toggle. Look and revert taps go to onClick, which forwards the row's tagged position to the
 * HistoryListItemListener, and every built row passes through the superclass getView.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.animation.AnimationFrameLayout;
import com.velvovik.cloud.animation.AnimationItemAdapter;
import com.velvovik.cloud.data.HistoryData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.util.Util;

import java.util.ArrayList;

public class HistoryAdapter extends AnimationItemAdapter implements View.OnClickListener{

    private LayoutInflater mInflater;
    private ArrayList<HistoryData> mList;
    private Context mContext;
    private HistoryListItemListener mListener;
    private boolean isEmpty;
    /**
     * Row count reported while the placeholder is shown.
     */
    private static final int EMPTY_COUNT = 1;


    public HistoryAdapter(Context context, ArrayList<HistoryData> list, HistoryListItemListener listener, ListView list_list) {
        super(list_list);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        // Emptiness is fixed here and never recomputed, so items added to the list later are not
        // shown until a new adapter is built. The list must be non-null.
        isEmpty = list.size() == 0;
        mContext = context;
        mListener = listener;
    }

    public interface HistoryListItemListener {
        void onItemClick(HistoryAdapter adapter, View view, int position);
    }

    @Override
    public void onClick(View view) {
        if(mListener != null){
            // The position comes from the tag that getView sets on the look, revert and
            // frame-layout views.
            int position = (Integer)view.getTag();
            mListener.onItemClick(this, view, position);
        }
    }

    @Override
    public int getCount() {
        return isEmpty? EMPTY_COUNT:mList.size();
    }

    @Override
    public Object getItem(int i) {
        return isEmpty || mList == null ? null:mList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {

        // The placeholder is inflated fresh on every call and never reuses the recycled view.
        if (isEmpty) {
            itemView = mInflater.inflate(R.layout.empty_for_history_remark,null);
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f));
            TextView empty = (TextView)itemView.findViewById(R.id.empty);
            empty.setText(R.string.tip_no_history);

        } else {
            ViewHolder holder;
            if (itemView == null) {
                itemView = mInflater.inflate(R.layout.info_desc,null);

                holder = new ViewHolder();

                holder.avatar = (ImageView) itemView.findViewById(R.id.file_history_avatar_iv);
                holder.act = (TextView) itemView.findViewById(R.id.file_history_title_tv);

                holder.version = (TextView) itemView.findViewById(R.id.file_history_version_tv);
                holder.size = (TextView)itemView.findViewById(R.id.file_history_size_tv);
                holder.dateline = (TextView) itemView.findViewById(R.id.file_history_dateline_tv);
                holder.mBtn_Info = (Button)itemView.findViewById(R.id.file_item_dropdown_btn);
                holder.mLook = itemView.findViewById(R.id.file_item_drop_down_control_look);
                holder.mRevert = itemView.findViewById(R.id.file_item_drop_down_control_revert);
                holder.mAnimationFrameLayout = (AnimationFrameLayout) itemView.findViewById(R.id.animation_frame_layout);
                holder.mFootOffset = itemView.findViewById(R.id.file_item_foot_offset_view);
                holder.mDivider = itemView.findViewById(R.id.item_divider);

                // Drop-down wiring is done only when a listener exists; otherwise the whole
                // drop-down control is hidden.
                if (mListener != null) {
                    holder.mAnimationFrameLayout.setListener(this);
                    holder.mLook.setOnClickListener(this);
                    holder.mRevert.setOnClickListener(this);
                    holder.mBtn_Info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read from the button's tag at tap time, so it
                            // matches the row currently shown in a recycled view.
                            int position = (Integer)view.getTag();
                            toggle(holder.mAnimationFrameLayout,position);
                        }
                    });
                }
                else{
                    itemView.findViewById(R.id.file_item_drop_control).setVisibility(View.GONE);
                }
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // All four tags are reset on each bind because rows are recycled.
            holder.mBtn_Info.setTag(position);
            holder.mLook.setTag(position);
            holder.mRevert.setTag(position);
            holder.mAnimationFrameLayout.setTag(position);
            HistoryData fileData = mList.get(position);

            int size = mList.size();
            // The last row hides its divider while keeping its space, and shows the foot offset;
            // every other row does the opposite.
            if (size -1 == position){
                holder.mDivider.setVisibility(View.INVISIBLE);
                holder.mFootOffset.setVisibility(View.VISIBLE);
            }
            else {
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.mFootOffset.setVisibility(View.GONE);
            }

            // The span indices assume the formatted string starts with the member name followed by
            // one separator character. A 4-character name and a 3-character action give start 5
            // and end 8.
            String actString = String.format(mContext.getString(fileData.getDir() == 1 ? R.string.format_act_of_folder:R.string.format_act_of_file),fileData.getMemberName(),fileData.getAct());
            int startStringId = fileData.getMemberName().length() + 1;
            int endStringLength = startStringId + fileData.getAct().length();
            // Green marks actions whose text equals the add string; any other action is blue.
            int actColor = fileData.getAct().equals(mContext.getString(R.string.add)) ? R.color.color_green : R.color.color_blue;

            SpannableStringBuilder actSC = Util.getSpecifyString(actString, mContext.getResources().getColor(actColor), Typeface.BOLD, startStringId, endStringLength);
            holder.act.setText(actSC);

            String version= "" + fileData.getVersion();
            holder.version.setText(String.format(mContext.getString(R.string.history_item_version), version));
            holder.size.setText(Util.formatFileSize(mContext, fileData.getFileSize()) + ",");
            // Datelines are stored in seconds and converted to milliseconds. The long literal
            // keeps the product from overflowing int: 1,500,000,000 s times 1000 is 1.5e12, which
            // is far above the int range.
            holder.dateline.setText(Util.formateTime(fileData.getDateline()*1000L, "yyyy-MM-dd HH:mm", mContext));

            ImageLoader.getInstance().loadImage(mContext, fileData, holder.avatar);

        }
        // The finished row goes through the superclass getView, and its return value is what the
        // list displays.
        return super.getView(position, itemView, viewGroup);
    }

    private static class ViewHolder {
        private ImageView avatar;
        private TextView act;
        private TextView version;
        private TextView size;
        private TextView dateline;
        private Button mBtn_Info;
        private AnimationFrameLayout mAnimationFrameLayout;
        private View mLook;
        private View mRevert;
        private View mDivider;
        private View mFootOffset;
    }
}
