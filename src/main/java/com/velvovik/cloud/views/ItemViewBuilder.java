/*
 * Builds one list-row View for search and settings lists from a type code and a data object:
 * create inflates the layout for that type, casts the object to the matching data class, fills in
 * text, icons and keyword highlights, and tags the row with the object. The keyword from the
 * constructor or setKeyWord is shared state read by the highlighting cases, so set it before
 * creating rows for a search. Each child view is renamed to a per-position resource id. Some cases
 * read extra records from ChatDataBaseManager or MountDataBaseManager before filling the row.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.EntRoleData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.library.imageutils.ImageFetcher;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;

import java.util.ArrayList;

/**
 * Keeps no views between calls; every create call inflates a fresh row, so nothing is recycled
 * here.
 */
public class ItemViewBuilder
{
    /**
     * Search keyword passed to the Util highlight and cropping calls; stays null if the
     * no-argument constructor is used and setKeyWord is never called.
     */
    private String mKeyWord;
    /**
     * Type codes for create's type argument; its switch selects layout and data class by these
     * values, so no two constants may share a value.
     */
    public static final int TYPE_SEARCH_CONTACT = 2;
    public static final int TYPE_SEARCH_FILE = 0;
    public static final int TYPE_SEARCH_DIALOG_MESSAGE_CONTENT = 1;
    public static final int TYPE_HEADER = 3;
    public static final int TYPE_FOOTER = 4;
    public static final int TYPE_SEARCH_MOUNT = 5;
    public static final int TYPE_SEARCH_DIALOGS = 6;
    public static final int TYPE_ENT_INFO_ITEM = 7;//企业资料
    public static final int TYPE_NOTICE_ITEM = 8;
    public static final int TYPE_NOTICE_ATTACHMENT_ITEM = 9;
    public static final int TYPE_FILE_ATTACHMENT_ITEM = 11;
    
    public static final int TYPE_SEARCH_SEND_DIALOGS = 12;
    
    public static final int TYPE_LIB_MEMBER_ROLE_ITEM = 10;

    public ItemViewBuilder() {}

    public ItemViewBuilder(String key) {
        this.mKeyWord = key;
    }

    /**
     * A new keyword affects only rows created afterwards; rows already built keep their old
     * highlight spans.
     */
    public void setKeyWord(String keyword) {
        this.mKeyWord = keyword;
    }

    /**
     * Returns a new, unattached row for type with data t. position names the per-row view ids and,
     * for TYPE_LIB_MEMBER_ROLE_ITEM, also indexes the member's role list. t must be the class the
     * case casts to, or a ClassCastException is thrown. fetcher is used only for file thumbnails.
     */
    public View create(Context mContext, int type, int position, Object t, ImageFetcher fetcher) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (type)
        {
            case TYPE_SEARCH_FILE:
                FileData fileData = (FileData) t;
                // Inflating with a null parent leaves the row unattached, and the layout root's
                // layout_ attributes are not turned into LayoutParams.
                view = inflater.inflate(R.layout.search_file_item, null);
                // Each child is found by its layout id first and then given a per-position id
                // looked up by name, e.g. file_item_pic_3 at position 3. After setId the layout id
                // no longer finds it, and getIdentifier yields 0 when no resource has that name.
                ImageView imgImageView = (ImageView) view.findViewById(R.id.file_item_pic);
                imgImageView.setId(mContext.getResources().getIdentifier("file_item_pic_" + position, "id", mContext.getPackageName()));
                TextView filenameTextView = (TextView) view.findViewById(R.id.file_item_name);
                filenameTextView.setId(mContext.getResources().getIdentifier("file_item_name_" + position, "id", mContext.getPackageName()));
                TextView nameTextView = (TextView) view.findViewById(R.id.file_item_lastmembername);
                nameTextView.setId(mContext.getResources().getIdentifier("file_item_lastmembername_" + position, "id", mContext.getPackageName()));
                TextView sizeTextView = (TextView) view.findViewById(R.id.file_item_size);
                sizeTextView.setId(mContext.getResources().getIdentifier("file_item_size_" + position, "id", mContext.getPackageName()));
                TextView timeTextView = (TextView) view.findViewById(R.id.file_item_dateline);
                timeTextView.setId(mContext.getResources().getIdentifier("file_item_dateline_" + position, "id", mContext.getPackageName()));
                // getDir() == 1 marks a folder. A folder gets the collection icon when its
                // permission property has collection type "private" and the plain folder icon
                // otherwise, and its size text is left empty.
                if (fileData.getDir() == 1)
                {
                    PropertyData propertyData = fileData.getPermissionPropertyData();

                    if (propertyData != null && propertyData.getCollectionType().equals("private"))
                    {
                        imgImageView.setImageResource(R.drawable.yk_ic_collection_folder);
                    }
                    else
                    {
                        imgImageView.setImageResource(R.drawable.yk_ic_dir);
                    }

                    sizeTextView.setText("");
                }
                else
                {
                    // Files first get the icon for their extension; image files then also start a
                    // thumbnail load into the same view.
                    imgImageView.setImageResource(fileData.getExt(mContext));
                    if (UtilFile.isImageFile(fileData.getFilename()))
                    {
                        // The image view's tag records the extension: 2 for ai, 1 for psd, 0 for
                        // any other image type. This is separate from the root view's tag set at
                        // the end.
                        if (UtilFile.getExtension(fileData.getFilename()).equals("ai"))
                        {
                            imgImageView.setTag(2);
                        }
                        else if (UtilFile.getExtension(fileData.getFilename()).equals("psd"))
                        {
                            imgImageView.setTag(1);
                        }
                        else
                        {
                            imgImageView.setTag(0);
                        }

                        String thumNail = fileData.getThumbSmall();
                        fetcher.loadImage(thumNail, imgImageView, false);
                    }

                    // File sizes are followed by a comma; folders show neither size nor comma.
                    sizeTextView.setText(Util.formatFileSize(mContext, fileData.getFilesize()) + ",");

                }
                nameTextView.setText(fileData.getLastMemberName());
                // Multiplying by the long literal 1000l makes the product a long, so it cannot
                // overflow int before formatting as yyyy-MM-dd HH:mm.
                timeTextView.setText(Util.formateTime(fileData.getDateline() * 1000l, "yyyy-MM-dd HH:mm", mContext));
                // The file name is highlighted where it matches the keyword, color_blue over
                // color_0.
                SpannableStringBuilder nameBuilder = Util.getHighlightString(mContext, fileData.getFilename(),
                        mKeyWord, R.color.color_0, R.color.color_blue);
                filenameTextView.setText(nameBuilder);
                break;

            case TYPE_SEARCH_DIALOG_MESSAGE_CONTENT:
                DialogMessageData dialogMessageData = (DialogMessageData) t;
                // The message's dialog is read from the chat database by dialog id; the icon and
                // title come from that record, not from the message itself.
                DialogData dialogData = ChatDataBaseManager.getInstance().getDialogDataById(dialogMessageData.getDialogId());
                view = inflater.inflate(R.layout.search_chat_item, null);
                ImageView dialogIcon = (ImageView) view.findViewById(R.id.search_chat_img_iv);
                dialogIcon.setId(mContext.getResources().getIdentifier("search_chat_chat_img_" + position, "id", mContext.getPackageName()));
                ImageLoader.getInstance().loadImage(mContext, dialogData, dialogIcon);

                TextView contentTextView = (TextView) view.findViewById(R.id.search_chat_last_message_tv);
                contentTextView.setId(mContext.getResources().getIdentifier("search_chat_last_message_" + position, "id", mContext.getPackageName()));

                TextView titleTextView = (TextView) view.findViewById(R.id.search_chat_title_tv);
                titleTextView.setId(mContext.getResources().getIdentifier("search_chat_title_" + position, "id", mContext.getPackageName()));

                TextView timenameTextView = (TextView) view.findViewById(R.id.search_chat_dateline_tv);
                timenameTextView.setId(mContext.getResources().getIdentifier("search_chat_dateline_" + position, "id", mContext.getPackageName()));

                titleTextView.setText(dialogData.getName());
                // Util.getKeyContentFromSearch picks the text to show from the content and
                // keyword, and only that result is highlighted.
                String keyContent = Util.getKeyContentFromSearch(mKeyWord, dialogMessageData.getContent());//裁剪
                SpannableStringBuilder spannableStringBuilder = Util.getHighlightString(mContext, keyContent, mKeyWord,
                        R.color.color_0, R.color.color_blue);
                contentTextView.setText(spannableStringBuilder);
                // Chat times pass the raw dateline to Util.getChatTimeFormat, unlike the file
                // case, which scales by 1000 first.
                timenameTextView.setText(Util.getChatTimeFormat(dialogMessageData.getDateline(), mContext));

                break;

            case TYPE_SEARCH_CONTACT:
                MemberData memberData = (MemberData) t;
                view = inflater.inflate(R.layout.search_member_item, null);
                ImageView avatarIcon = (ImageView) view.findViewById(R.id.member_avatar);
                avatarIcon.setId(mContext.getResources().getIdentifier("member_avatar_" + position, "id", mContext.getPackageName()));
                TextView memberNameTextView = (TextView) view.findViewById(R.id.member_name);
                memberNameTextView.setId(mContext.getResources().getIdentifier("member_name_" + position, "id", mContext.getPackageName()));
                ImageLoader.getInstance().loadImage(mContext, memberData, avatarIcon);
                // The name highlight also receives the member letter; the email highlight below
                // passes an empty string in that slot and uses color_9 as its base color.
                SpannableStringBuilder highlightString = Util.getHighlightString(mContext, memberData.getName(),
                        memberData.getMemberLetter(), mKeyWord, R.color.color_0, R.color.color_blue);
                memberNameTextView.setText(highlightString);
                TextView desTextView = (TextView) view.findViewById(R.id.member_description);
                desTextView.setId(mContext.getResources().getIdentifier("member_description_" + position, "id", mContext.getPackageName()));
                SpannableStringBuilder highlightStringBuilder = Util.getHighlightString(mContext, memberData.getEmail(),
                        "", mKeyWord, R.color.color_9, R.color.color_blue);
                desTextView.setText(highlightStringBuilder);
                ImageView disableIv = (ImageView) view.findViewById(R.id.member_disable_iv);
                disableIv.setId(mContext.getResources().getIdentifier("member_disable_" + position, "id", mContext.getPackageName()));
                // The disable icon shows for every state except 1.
                disableIv.setVisibility(memberData.getState() == 1 ? View.GONE : View.VISIBLE);
                break;

            case TYPE_HEADER:
                view = inflater.inflate(R.layout.search_header, null);
                TextView subTitleTextView = (TextView) view.findViewById(R.id.search_header_type_name);
                // Header and footer rows take their text from t.toString(), so t may be any
                // non-null object.
                subTitleTextView.setText(t.toString());
                subTitleTextView.setId(mContext.getResources().getIdentifier("search_header_type_name_" + position, "id", mContext.getPackageName()));
                break;

            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.search_footer, null);
                TextView moreActionTextView = (TextView) view.findViewById(R.id.search_footer_more_action);
                moreActionTextView.setText(t.toString());
                moreActionTextView.setId(mContext.getResources().getIdentifier("search_footer_more_action_" + position, "id", mContext.getPackageName()));
                break;

            case TYPE_SEARCH_MOUNT:
                view = inflater.inflate(R.layout.search_mount_item, null);
                TextView contactNameTextView = (TextView) view.findViewById(R.id.search_mount_name_tv);
                ImageView avatarImageView = (ImageView) view.findViewById(R.id.search_mount_img_iv);
                // Mount rows show an image loaded for the CompareMount object and its org name
                // highlighted by the keyword.
                CompareMount mountObject = (CompareMount) t;
                ImageLoader.getInstance().loadImage(mContext, mountObject, avatarImageView);
                contactNameTextView.setId(mContext.getResources().getIdentifier("search_mount_name_" + position, "id", mContext.getPackageName()));
                avatarImageView.setId(mContext.getResources().getIdentifier("search_mount_image_" + position, "id", mContext.getPackageName()));
                SpannableStringBuilder spannableStringBuilder1 = Util.getHighlightString(mContext, mountObject.getOrgName(), mKeyWord, R.color.color_0, R.color.color_blue);
                contactNameTextView.setText(spannableStringBuilder1);

                break;
            case TYPE_SEARCH_SEND_DIALOGS:
                DialogData dialogDataInfo = (DialogData) t;
                break;

            case TYPE_ENT_INFO_ITEM:
                view = inflater.inflate(R.layout.setting_normal_item, null);
                TextView departmentContent = (TextView)view.findViewById(R.id.tv_department_content);
                // A null t means no group: the title is hidden and a no-information tip fills the
                // content slot. Otherwise t must be a GroupData.
                if (t != null){
                    GroupData groupData = (GroupData)t;
                    departmentContent.setText(groupData.getName());
                } else {
                    view.findViewById(R.id.tv_department_title).setVisibility(View.GONE);
                    departmentContent.setText(R.string.tip_no_information);
                }
                departmentContent.setId(mContext.getResources().getIdentifier("ent_info_group_" + position, "id", mContext.getPackageName()));
                break;
                
            case TYPE_NOTICE_ITEM:
                view = inflater.inflate(R.layout.announcement_item, null);
                TextView noticeView = (TextView)view.findViewById(R.id.ent_notice_name_tv);
                TextView countView = (TextView)view.findViewById(R.id.ent_notice_count_tv);
                
                DialogData entDialog = (DialogData)t;
                // The dialog's creator string is parsed as an enterprise id. Integer.parseInt
                // throws NumberFormatException on a non-numeric creator, and an unknown id leaves
                // the name text as inflated.
                EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(Integer.parseInt(entDialog.getCreator()));
                if (entData != null) {
                    noticeView.setText(entData.getEntName());
                }
                // At a count of 0 the view is INVISIBLE rather than GONE, so it keeps its layout
                // space.
                countView.setText("" + entDialog.getNewMessageCount());
                countView.setVisibility(entDialog.getNewMessageCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                // These names have no underscore before the position, e.g. ent_notice_name5.
                noticeView.setId(mContext.getResources().getIdentifier("ent_notice_name" + position, "id", mContext.getPackageName()));
                countView.setId(mContext.getResources().getIdentifier("ent_notice_count" + position, "id", mContext.getPackageName()));
                
                break;
                
            case TYPE_LIB_MEMBER_ROLE_ITEM:
                view = inflater.inflate(R.layout.lib_member_role_item, null);
                TextView mTv_LibRole = (TextView)view.findViewById(R.id.tv_lib_setting_role);
                
                TextView mPreView_tv = (TextView)view.findViewById(R.id.tv_lib_setting_role_preview);
                TextView mDownLoad_tv = (TextView)view.findViewById(R.id.tv_lib_setting_role_download);
                TextView mEditor_tv = (TextView)view.findViewById(R.id.tv_lib_setting_role_editor);
                TextView mDel_tv = (TextView)view.findViewById(R.id.tv_lib_setting_role_del);
                TextView mLink_tv = (TextView)view.findViewById(R.id.tv_lib_setting_role_link);
                
                ImageView mPreView_ic = (ImageView)view.findViewById(R.id.iv_lib_setting_role_preview);
                
                ImageView mDownLoad_ic = (ImageView)view.findViewById(R.id.iv_lib_setting_role_download);
                ImageView mEditor_ic = (ImageView)view.findViewById(R.id.iv_lib_setting_role_editor);
                ImageView mDel_ic = (ImageView)view.findViewById(R.id.iv_lib_setting_role_del);
                ImageView mLink_ic = (ImageView)view.findViewById(R.id.iv_lib_setting_role_link);
                
                MemberData memberData1 = (MemberData)t;
                int entId = memberData1.getEntId();
                
                // position indexes the member's role id list, not the outer list. For example,
                // position 2 reads the third role id, and a position past its end throws
                // IndexOutOfBoundsException.
                int roleId = memberData1.getRoleArr().get(position);
                
                // Role ids are resolved against the roles stored for the member's enterprise; the
                // first role with a matching id supplies the name and permissions.
                ArrayList<EntRoleData> roleList =  MountDataBaseManager.getInstance().getRoleDatasFromEnt(entId);
                String roleName = "";
                // If no role matches, the name stays empty and the permissions are those of a new
                // PropertyData.
                PropertyData property = new PropertyData();
                for(EntRoleData roleData : roleList)
                {
                    if(roleData.getId() == roleId)
                    {
                        roleName = roleData.getName();
                        property = roleData.getPropertyData();
                        break;
                    }
                }
                
                mTv_LibRole.setText(roleName);
                
                // All five permissions toggle the same way. Granted shows color_2 text and the
                // icon; denied shows color_9 text and hides the icon with GONE.
                if(property.isFilePreview())
                {
                    mPreView_tv.setTextColor(mContext.getResources().getColor(R.color.color_2));
                    mPreView_ic.setVisibility(View.VISIBLE);
                }
                else
                {
                    mPreView_tv.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    mPreView_ic.setVisibility(View.GONE);
                }
                
                
                if(property.isFileRead())
                {
                    mDownLoad_tv.setTextColor(mContext.getResources().getColor(R.color.color_2));
                    mDownLoad_ic.setVisibility(View.VISIBLE);
                }
                else
                {
                    mDownLoad_tv.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    mDownLoad_ic.setVisibility(View.GONE);
                }
                
                
                if(property.isFileWrite())
                {
                    mEditor_tv.setTextColor(mContext.getResources().getColor(R.color.color_2));
                    mEditor_ic.setVisibility(View.VISIBLE);
                }
                else
                {
                    mEditor_tv.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    mEditor_ic.setVisibility(View.GONE);
                }
                
                
                if(property.isFileDelete())
                {
                    mDel_tv.setTextColor(mContext.getResources().getColor(R.color.color_2));
                    mDel_ic.setVisibility(View.VISIBLE);
                }
                else
                {
                    mDel_tv.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    mDel_ic.setVisibility(View.GONE);
                }
                
                if(property.isFileLink())
                {
                    mLink_tv.setTextColor(mContext.getResources().getColor(R.color.color_2));
                    mLink_ic.setVisibility(View.VISIBLE);
                }
                else
                {
                    mLink_tv.setTextColor(mContext.getResources().getColor(R.color.color_9));
                    mLink_ic.setVisibility(View.GONE);
                }
                
                break;
                
            case TYPE_FILE_ATTACHMENT_ITEM:
                
                view = inflater.inflate(R.layout.file_attachment_item,null);
                
                TextView mFileName_tv = (TextView)view.findViewById(R.id.file_name_tv);
                TextView mFileSize_tv = (TextView)view.findViewById(R.id.filesize_tv);
                ImageView mFileImg_ic = (ImageView)view.findViewById(R.id.file_img_tv);
                
                DialogMessageFileData dialogMessageFileData = (DialogMessageFileData)t;
                String fileName =dialogMessageFileData.getFileName();
                
                // Folders (dir 1) get the folder icon and no size. Image files load through
                // ImageLoader, and other files get an extension icon. Names here are not
                // highlighted and ids are not renamed.
                if(dialogMessageFileData.getDir() == 1)
                {
                    mFileImg_ic.setImageResource(R.drawable.yk_ic_dir);
                    mFileSize_tv.setText("");
                }
                else
                {

                    if(UtilFile.isImageFile(fileName))
                    {
                        ImageLoader.getInstance().loadImage(mContext, dialogMessageFileData,mFileImg_ic);
                    }
                    else 
                    {
                        mFileImg_ic.setImageResource(UtilFile.getExtensionIcon(mContext, fileName));
                    }
                    
                    
                    mFileSize_tv.setText(Util.formatFileSize(mContext, dialogMessageFileData.getFileSize()));
                }
                
                mFileName_tv.setText(fileName);
                break;

        }

        // A type with no inflating case leaves view null, so null is returned and no tag is set.
        if (view != null)
        {
            // The root tag carries the data object, so code holding only the row can read it back
            // with getTag.
            view.setTag(t);
        }

        return view;
    }
}
