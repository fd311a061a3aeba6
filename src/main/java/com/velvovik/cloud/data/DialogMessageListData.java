/*
 * Turns a server reply, passed in a Bundle with an integer "code" and a string "response", into a
 * list of DialogMessageData, and pulls per-message file entries out of such lists. Both factory
 * methods return an object carrying only the code when it is not 200; on 200 they always set a
 * list, empty when the body cannot be parsed or holds no items. create expects an object whose
 * "list" key holds the messages and stamps each with the given dialog id, while
 * createMessageArrangement expects a bare array and stamps nothing.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogMessageListData extends BaseData {
    private ArrayList<DialogMessageData> list;

    public static DialogMessageListData create(Bundle bundle, String dialogId) {
        // A missing "code" reads as 0, which is handled as an error code.
        int code = bundle.getInt("code");

        if (code != 200) {
            DialogMessageListData dataError = new DialogMessageListData();
            dataError.setCode(code);
            return dataError;
        }
        JSONObject jsonObject = null;
        try {
            // Any parse failure, including an absent response, is swallowed and leaves jsonObject
            // null, so the method still returns code 200 with an empty list.
            jsonObject = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
        }
        JSONArray jsonArray = null;
        if (jsonObject != null) {
            jsonArray = jsonObject.optJSONArray("list");
        }
        DialogMessageListData dataSuccess = new DialogMessageListData();
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<DialogMessageData> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.optJSONObject(i);
                // Entries that are not objects or that DialogMessageData.create rejects are
                // skipped, so the list can be shorter than the array.
                DialogMessageData item = DialogMessageData.create(tempObject);
                if (item == null) {
                    continue;
                }
                // The caller's dialog id is attached to every kept message.
                item.setDialogId(dialogId);
                list.add(item);
            }
            dataSuccess.setList(list);
        } else {
            dataSuccess.setList(new ArrayList<DialogMessageData>());
        }
        dataSuccess.setCode(code);
        return dataSuccess;
    }

    public static DialogMessageListData createMessageArrangement(Bundle bundle) {
        int code = bundle.getInt("code");

        if (code != 200) {
            DialogMessageListData dataError = new DialogMessageListData();
            dataError.setCode(code);
            return dataError;
        }

        JSONArray jsonArray = null;
        try {
            // Here the response body is the array itself, not an object with a "list" key; a parse
            // failure again gives code 200 with an empty list.
            jsonArray = new JSONArray(bundle.getString("response"));
        } catch (Exception e) {
        }

        DialogMessageListData dataSuccess = new DialogMessageListData();
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<DialogMessageData> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.optJSONObject(i);
                DialogMessageData item = DialogMessageData.create(tempObject);
                if (item == null) {
                    continue;
                }
                list.add(item);
            }
            dataSuccess.setList(list);
        } else {
            dataSuccess.setList(new ArrayList<DialogMessageData>());
        }
        dataSuccess.setCode(code);
        return dataSuccess;
    }

    /**
     * Builds one file entry per message from the first element of its file list, then copies the
     * message's dateline, permission string, id and dialog id onto that entry. A null first
     * element is skipped; null or empty input yields an empty list.
     */
    public static ArrayList<DialogMessageFileData> createFileListFromMessageDatas(ArrayList<DialogMessageData> dialogMessageDatas) {
        ArrayList<DialogMessageFileData> fileDatas = new ArrayList<>();

        if (dialogMessageDatas != null && dialogMessageDatas.size() > 0) {
            for (DialogMessageData dialogMessageData : dialogMessageDatas) {
                DialogMessageFileData dialogMessageFileData = dialogMessageData.getFileList().get(0);
                if (dialogMessageFileData != null) {
                	dialogMessageFileData.setDateline(dialogMessageData.getDateline());
                    dialogMessageFileData.setMessageFilePermissionString(dialogMessageData.getPermission());
                    dialogMessageFileData.setMessageId(dialogMessageData.getId());
                    dialogMessageFileData.setDialogId(dialogMessageData.getDialogId());
                	fileDatas.add(dialogMessageFileData);
                }

            }
        }
        return fileDatas;
    }

    public ArrayList<DialogMessageData> getList() {
        return list;
    }

    public void setList(ArrayList<DialogMessageData> list) {
        this.list = list;
    }
}
