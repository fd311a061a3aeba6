/*
 * Shows dialog messages by type: a file row with the sender, time, icon and size of the first
 * attached file, or a link row with the link title and target. The type is fixed at construction
 * and chooses both the row layout and how getView binds data. The sender's name comes from
 * getMemberData, inherited from DialogMemberDatasCacheAdapter. Clicks go through this adapter's
 * onClick, which reads the position stored in the row tag.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.DialogMessageMetaData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageArrangementAdapter extends DialogMemberDatasCacheAdapter implements View.OnClickListener {

    /**
     * Type values for the constructor; getView inflates and binds rows only for TYPE_MESSAGE_FILE
     * and TYPE_MESSAGE_LINK.
     */
    public static final int TYPE_MESSAGE_FILE=0;
    public static final int TYPE_MESSAGE_LINK=1;
    public static final int TYPE_MESSAGE_COLLECT=2;
    public static final int TYPE_MESSAGE_REMIND=3;

    private ArrayList<DialogMessageData>mList;
    private int mType;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Replaces the list without notifying, so callers redraw themselves.
     */
    public void setList(ArrayList<DialogMessageData> mList) {
        this.mList = mList;
    }

    /**
     * Appends a page of messages to the current list; if no list has been set, the new items are
     * dropped rather than becoming the list.
     */
    public void addList(ArrayList<DialogMessageData> list) {
       if(mList !=null){
           this.mList.addAll(list);
       }
    }

    public interface MessageArrangementItemClickListener{
        public void onItemClick(MessageArrangementAdapter adapter,int position,View view);
    }
    private MessageArrangementItemClickListener mListener;

    public MessageArrangementAdapter(Context context, ArrayList<DialogMessageData> list, int type,MessageArrangementItemClickListener listener) {
        this.mContext=context;
        this.mInflater=LayoutInflater.from(context);
        this.mList=list;
        this.mType=type;
        this.mListener=listener;
    }

    @Override
    public int getCount() {
        return mList !=null ?mList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mList !=null?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            switch (mType){
                case TYPE_MESSAGE_FILE:
                    convertView=mInflater.inflate(R.layout.yk_message_arrangement_file_item,null);
                    holder.img=(ImageView)convertView.findViewById(R.id.file_item_pic);
                    holder.name=(TextView)convertView.findViewById(R.id.file_item_name);
                    holder.desc=(TextView)convertView.findViewById(R.id.file_item_sender);
                    holder.dateline=(TextView)convertView.findViewById(R.id.file_item_dateline);
                    holder.size=(TextView)convertView.findViewById(R.id.file_item_size);
                    holder.itemView=convertView.findViewById(R.id.file_item_rl);
                    // The listener is set once at inflation; the position tag is refreshed on
                    // every bind below.
                    holder.itemView.setOnClickListener(this);
                    break;
                case TYPE_MESSAGE_LINK:
                    convertView=mInflater.inflate(R.layout.yk_message_arrangement_link_item,null);
                    holder.img=(ImageView)convertView.findViewById(R.id.message_link_pic_iv);
                    holder.name=(TextView)convertView.findViewById(R.id.message_link_name_tv);
                    holder.desc=(TextView) convertView.findViewById(R.id.message_link_content_tv);
                    holder.itemView=convertView.findViewById(R.id.message_link_rl);
                    holder.itemView.setOnClickListener(this);
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        DialogMessageData data=mList.get(position);
        holder.itemView.setTag(position);
        switch (mType){
            case TYPE_MESSAGE_FILE:
                // Looks up the sender's display data in the dialog member cache by the message's
                // dialog id and sender.
                DialogMemberData memberData = getMemberData(data.getDialogId(), data.getSender(), data);
                holder.desc.setText(memberData.getName());
                holder.dateline.setText(Util.formateTime(data.getDateline(), "yyyy-MM-dd HH:mm",mContext));
                // Only the first attached file is shown.
                if( data.getFileList()!=null&&data.getFileList().size()>0){
                    DialogMessageFileData dialogMessageFileData=data.getFileList().get(0);
                    String fileName=dialogMessageFileData.getFileName();
                    // dir 1: entry is a folder
                    if(dialogMessageFileData.getDir()==1){
                        holder.img.setImageResource(R.drawable.yk_ic_dir);
                        // Folders show the folder icon and clear any size text left over from a
                        // recycled row.
                        holder.size.setText("");
                    }else{
                        // Image files load a thumbnail through ImageLoader; other files use an
                        // icon chosen by their extension.
                        if(UtilFile.isImageFile(fileName)){
                            ImageLoader.getInstance().loadImage(mContext,dialogMessageFileData,holder.img);
                        }else{
                            holder.img.setImageResource( UtilFile.getExtensionIcon(mContext, fileName));
                        }
                        holder.size.setText(Util.formatFileSize(mContext, dialogMessageFileData.getFileSize()));
                    }
                    holder.name.setText(fileName);
                }
                break;
            case TYPE_MESSAGE_LINK:
                String title="";
                String link="";

                String content=data.getContent();
                // Matches tags of the form [url=target]text[/url], where group 1 is the target and
                // group 2 the visible text. The loop keeps the last match, so "[url=x]X[/url] and
                // [url=y]Y[/url]" gives title "Y" and link "y". With no match, both stay empty.
                Pattern p = Pattern.compile("\\[url=(.*?)\\](.*?)\\[/url\\]");
                Matcher m =p.matcher(content);
                while(m.find()) {
                    title=m.group(2);
                    link=m.group(1);
                }
                DialogMessageMetaData metaData=data.getMetaData();
                // The first URL title in the message metadata, if present, replaces the text found
                // in the content.
                if(metaData!=null){
                    ArrayList<String>titleList=metaData.getUrlTitleArray();
                    if(titleList!=null&&titleList.size()>0){
                        title=titleList.get(0);
                    }
                }
                holder.img.setImageResource(R.drawable.yk_message_link_ic);
                holder.name.setText(title);
                holder.desc.setText(link);
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(mListener!=null){
            // The tag holds the boxed position set in getView, unboxed here.
            int position=(int)v.getTag();
            mListener.onItemClick(this,position,v);
        }
    }

    /**
     * Holds a row's views; dateline and size are filled only for file rows.
     */
    private static class ViewHolder{
        private ImageView img;
        private TextView name;
        private TextView desc;
        private TextView dateline;
        private TextView size;
        private View itemView;

    }
}
