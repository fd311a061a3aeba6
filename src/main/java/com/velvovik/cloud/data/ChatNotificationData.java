/*
 * Turns one DialogMessageData into the title and content of a chat notification, choosing the text
 * by the dialog id's prefix. "remind:" and "send:" messages use the first attached file, "sys:"
 * messages use the metadata for a bind_device or bbs_reply act, and any other dialog uses its name
 * from ChatDataBaseManager. The two constructors and setters serve as plain holders.
 */
package com.velvovik.cloud.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.net.ChatDataBaseManager;

public class ChatNotificationData {
// bmp、 content、 title、dialogid
    private  int sender;
    private Bitmap bitmap;
    private String content;
    private String title;
    private String dialogId;
    private String dataAct;
    /**
     * Set by the factory only for ordinary dialogs whose message is not an image. Otherwise it
     * stays false.
     */
    private boolean isRemindMessage = false;

    public ChatNotificationData() {

    }

    public ChatNotificationData(int sender, Bitmap bitmap,String content,String title,String dialogId,String act) {
        this.sender = sender;
        this.bitmap = bitmap;
        this.content = content;
        this.title = title;
        this.dialogId = dialogId;
        this.dataAct = act;
    }

    /**
     * The bitmap is always left null here. When a branch's condition fails, such as a "send:"
     * message with no files or a "sys:" act other than the two handled, the title and content stay
     * null.
     */
    public static ChatNotificationData createChatNotificationData(DialogMessageData messageData) {
        ChatNotificationData data = new ChatNotificationData();
        data.setSender(messageData.getSender());
        data.setBitmap(null);
        data.setDialogId(messageData.getDialogId());
        data.setDataAct(messageData.getAct());

        // The sender's display name is looked up once and reused by every branch.
        String memberName = ChatDataBaseManager.getInstance().getMemberNameInDialog(messageData.getDialogId(), messageData.getSender(), messageData);
        if (messageData.getDialogId().startsWith("remind:")) {
            // The list is checked for null and for being empty before the first file is read.
            if(messageData.getFileList() != null && messageData.getFileList().size() > 0) {
                DialogMessageFileData fileData = messageData.getFileList().get(0);
                data.setTitle(GKApplication.getInstance().getString(R.string.yk_notify_title_remind));
                data.setContent(String.format(GKApplication.getInstance().getString(R.string.yk_notify_content_remind), memberName, fileData.getFileName()));
            }
        } else if (messageData.getDialogId().startsWith("send:")) {
            if(messageData.getFileList() != null && messageData.getFileList().size() > 0) {
                DialogMessageFileData fileData = messageData.getFileList().get(0);
                data.setTitle(memberName);
                data.setContent(String.format(GKApplication.getInstance().getString(R.string.yk_notify_content_send_file), memberName, fileData.getFileName()));
            }
        } else if (messageData.getDialogId().startsWith("sys:")) {
            DialogMessageMetaData metaData = messageData.getMetaData();
            // The act is compared with equals on the message's own value, so a message without an
            // act can't reach these branches.
            if(messageData.getAct().equals("bind_device")){
                data.setTitle(GKApplication.getInstance().getString(R.string.yk_notify_title_system));
                data.setContent(String.format(GKApplication.getInstance().getString(R.string.yk_notify_content_bind_device), metaData.getDeviceName()));
            } else if(messageData.getAct().equals("bbs_reply")){
                data.setTitle(GKApplication.getInstance().getString(R.string.yk_notify_title_system));
                data.setContent(metaData.getBbsTitle());
            }
        } else {
            // Dialogs with no recognised prefix take their title from the stored dialog's name.
            DialogData dialogData = ChatDataBaseManager.getInstance().getDialogDataById(messageData.getDialogId());
            if(messageData.isImageMessage()) {
                data.setTitle(dialogData.getName());
                data.setContent(String.format(GKApplication.getInstance().getString(R.string.yk_notify_content_file_message), memberName, "["+ GKApplication.getInstance().getString(R.string.yk_dialog_lastmessage_img)+"]"));

            } else {
                if(messageData.getFileList() != null && messageData.getFileList().size() > 0) {
                    DialogMessageFileData fileData = messageData.getFileList().get(0);
                    String temp;
                    // A dir value of 1 gets the folder label, and any other value gets the file
                    // label.
                    if(fileData.getDir() == 1) {
                        temp = "["+ GKApplication.getInstance().getString(R.string.yk_dialog_lastmessage_folder) + "] " + fileData.getFileName();
                    } else {
                        temp = "["+ GKApplication.getInstance().getString(R.string.yk_dialog_lastmessage_file) + "] " + fileData.getFileName();
                    }
                    // A full-width colon joins the sender name and the file label only when the
                    // name is not empty. For example, "Ann" with folder "Docs" gives "Ann：[folder
                    // label] Docs", and an empty name gives "[folder label] Docs".
                    memberName = memberName + (TextUtils.isEmpty(memberName) ? "" : "：" )+ temp;
                } else {
                    // With no files attached, the message text is formatted with the sender name
                    // through the same resource used for image messages.
                    memberName = String.format(GKApplication.getInstance().getString(R.string.yk_notify_content_file_message), memberName, messageData.getContent());
                }
                data.setTitle(dialogData.getName());
                data.setContent(memberName);
                data.setRemindMessage(messageData.isRemindMessage());
            }
        }
        return data;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDataAct() {
        return dataAct;
    }

    public void setDataAct(String dataAct) {
        this.dataAct = dataAct;
    }

    public boolean isRemindMessage() {
        return isRemindMessage;
    }

    public void setRemindMessage(boolean remindMessage) {
        isRemindMessage = remindMessage;
    }
}
