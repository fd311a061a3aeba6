/*
 * Lists reminder messages, each showing the sender's avatar and name, a timestamp, content with
 * optional highlighting, and a summary of the first attached file or folder: icon or thumbnail,
 * size, name and library name. The list is kept newest first by RemindComparator, and the
 * constructor, setList and addList re-sort it. addTopItem and updateItemFileInfo edit the list in
 * place without sorting. Taps on a row and on its action button both reach onClick, which reads
 * the position tag and calls the FileRemindListItemListener.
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
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.library.imageutils.ImageFetcher;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileRemindAdapter extends DialogMemberDatasCacheAdapter implements View.OnClickListener{

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<DialogMessageData> mList;
    private ImageFetcher mImageFetcher;
    private FileRemindListItemListener mListener;


    public interface FileRemindListItemListener{
        void onItemClick(FileRemindAdapter adapter, View view, int position);
    }

    /**
     * The three default drawables are set on the ImageFetcher that was passed in, so this changes
     * that fetcher's defaults for every other user of the same instance.
     */
    public FileRemindAdapter(Context context, ArrayList<DialogMessageData> datas, ImageFetcher imageFetcher, FileRemindListItemListener listener){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = datas;
        mListener = listener;
        mImageFetcher = imageFetcher;
        mImageFetcher.setDefaultSourceId(R.drawable.ic_ai, R.drawable.ic_psd, R.drawable.ic_img);
        sortList();
    }

    public void setList(ArrayList<DialogMessageData> list) {
        this.mList = list;
        sortList();
    }
    /**
     * Appends and re-sorts only when a list already exists; a null backing list ignores newList.
     */
    public void addList(ArrayList<DialogMessageData> newList){
        if(this.mList != null){
            this.mList.addAll(newList);
            sortList();
        }
    }

    public ArrayList<DialogMessageData> getList(){
        return mList;
    }

    /**
     * Dateline equality is the identity test: a message with a matching dateline replaces that
     * entry, otherwise it is inserted at index 0 with no re-sort. With datelines 300, 200, an
     * incoming 200 replaces index 1, and an incoming 400 gives 400, 300, 200. An incoming 250
     * would be placed first, ahead of 300, until the next sort.
     */
    public void addTopItem(DialogMessageData data){
        if(mList != null){

            boolean isHave = false;
            ArrayList<DialogMessageData> list = mList;

            for(int i = 0; i < list.size(); i++) {
                if(data.getDateline() == (list.get(i)).getDateline() ) {
                    isHave = true;
                    mList.set(i, data);
                    break;
                }
            }

            if(!isHave){
                mList.add(0, data);
            }
        }
    }

    /**
     * fileString is stored on the passed object before the search, so it is updated even when no
     * entry matches. Entries are matched by id, and the passed data's id must be non-null because
     * equals is called on it.
     */
    public void updateItemFileInfo(DialogMessageData data, String fileString){
        if(mList != null){
            data.setFileString(fileString);
            ArrayList<DialogMessageData> list = mList;

            for(int i = 0; i < list.size();i++) {
                if(data.getId().equals((list.get(i)).getId())) {

                    mList.set(i, data);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(mListener != null) {
            // The tag comes from getView, which sets it on both the row and the action button for
            // every bind.
            int position = (Integer)view.getTag();
            mListener.onItemClick(this, view, position);
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if(view == null) {
            view = mInflater.inflate(R.layout.yk_list_item_file_remind, null);
            holder = new ViewHolder();
            holder.memberImg = (ImageView)view.findViewById(R.id.remind_message_person_pic_iv);
            holder.memberName = (TextView)view.findViewById(R.id.remind_message_at_member_tv);
            holder.dateline = (TextView)view.findViewById(R.id.remind_message_dateline_tv);
            holder.remindContent = (TextView)view.findViewById(R.id.remind_message_content_tv);
            holder.fileImg = (ImageView)view.findViewById(R.id.remind_message_file_img_iv);
            holder.fileName = (TextView)view.findViewById(R.id.remind_message_file_name_tv);
            holder.fileSize = (TextView)view.findViewById(R.id.remind_message_file_size_tv);
            holder.fileLibName = (TextView)view.findViewById(R.id.remind_message_library_name_tv);
            holder.item = view.findViewById(R.id.remind_message_ll);
            holder.actionBtn = view.findViewById(R.id.remind_message_action_iv);
            if(mListener != null){
                // A tap anywhere on the row is forwarded as a tap on the action button, so the
                // listener always receives actionBtn and its position and cannot tell the two tap
                // sources apart.
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileRemindAdapter.this.onClick(holder.actionBtn);
                    }
                });
                holder.actionBtn.setOnClickListener(this);
            }

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        holder.item.setTag(position);
        holder.actionBtn.setTag(position);

        DialogMessageData dialogMessageData = mList.get(position);

        // Only the first attached file is displayed, even when a message carries several.
        if (dialogMessageData.getFileList() != null && dialogMessageData.getFileList().size() > 0) {
            DialogMessageFileData fileData = dialogMessageData.getFileList().get(0);
            // Clears any background resource before the icon is set.
            holder.fileImg.setBackgroundResource(0);
            // getDir() of 1 marks a folder and shows the folder icon. Files first get an extension
            // icon, and image files then also get a thumbnail load from the small-thumbnail URL.
            if (fileData.getDir() == 1) {
                holder.fileImg.setImageResource(R.drawable.yk_ic_dir);
            } else {
                holder.fileImg.setImageResource(UtilFile.getExtensionIcon(mContext, fileData.getFileName()));
                if(UtilFile.isImageFile(fileData.getFileName())){
                    // Before the load the image view is tagged by extension: 2 for ai, 1 for psd
                    // and 0 for other image types.
                    if(UtilFile.getExtension(fileData.getFileName()).equals("ai")){
                        holder.fileImg.setTag(2);
                    }else if(UtilFile.getExtension(fileData.getFileName()).equals("psd")){
                        holder.fileImg.setTag(1);
                    }else{
                        holder.fileImg.setTag(0);
                    }
                    String thumbNailUrl = fileData.getThumbSmall();
                    mImageFetcher.loadImage(thumbNailUrl, holder.fileImg, false);
                }
            }
            // Folders hide the size field and also blank its text, so a recycled row cannot show
            // an old size.
            holder.fileSize.setVisibility(fileData.getDir() == 1 ? View.GONE : View.VISIBLE);
            holder.fileSize.setText(fileData.getDir() == 1 ? "" : Util.formatFileSize(mContext, fileData.getFileSize()));
            holder.fileName.setText(fileData.getFileName());
            // getOrgName is called without a null check, so the mount lookup has to find an entry
            // for every displayed file's mount id.
            CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(fileData.getMountId());
            holder.fileLibName.setText(mount.getOrgName());


        }

        // Sender details come from the inherited getMemberData, keyed by the dialog id and sender
        // and given the message itself.
        DialogMemberData memberData = getMemberData(dialogMessageData.getDialogId(), dialogMessageData.getSender(), dialogMessageData);

        ImageLoader.getInstance().loadImage(mContext, memberData, holder.memberImg);

        holder.memberName.setText(memberData.getName());

        holder.dateline.setText(Util.formateTime(dialogMessageData.getDateline(), "yyyy-MM-dd HH:mm", mContext));

        ArrayList<String> highlightArr = dialogMessageData.getHighlightArr();
        if (highlightArr.size() > 0) {
            SpannableStringBuilder SQLIntentSb = Util.getHighlightString(mContext, dialogMessageData.getContent(), highlightArr, R.color.color_2, R.color.color_blue);
            holder.remindContent.setText(SQLIntentSb);
        } else {
            holder.remindContent.setText(dialogMessageData.getContent());
        }


        return view;
    }




    private static class ViewHolder {
        ImageView memberImg;
        TextView memberName;
        TextView dateline;
        TextView remindContent;
        ImageView fileImg;
        View item;
        TextView fileName;
        TextView fileSize;
        TextView fileLibName;
        View actionBtn;
    }

    /**
     * Sorts descending by dateline, so the newest message comes first: 100 against 200 returns 1,
     * which puts 200 ahead.
     */
    public static class RemindComparator implements Comparator<Object> {

        public RemindComparator() {
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            DialogMessageData r1 = (DialogMessageData) arg0;
            DialogMessageData r2 = (DialogMessageData) arg1;
            if(r1.getDateline() < r2.getDateline()) {
                return 1;
            }else if(r1.getDateline() > r2.getDateline()){
                return -1;
            }
            return 0;
        }
    }

    private void sortList() {
        if(mList != null) {
            Collections.sort(mList,new RemindComparator());
        }
    }
}
