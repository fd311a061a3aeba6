/*
 * Records up to what time a dialog has been read, taken from a JSON object's "dialog_id" and
 * "read_dateline".
 */
package com.velvovik.cloud.data;

import org.json.JSONObject;

public class DialogReadData {
    private String dialogId;
    private long dateline;

    public DialogReadData() {
    }

    /**
     * Never returns null: a null object gives an instance with a null id and dateline 0, and
     * missing keys give "" and 0.
     */
    public static DialogReadData create(JSONObject jsonObject) {
        DialogReadData data = new DialogReadData();
        if (jsonObject != null) {
            data.setDialogId(jsonObject.optString("dialog_id"));
            data.setDateline(jsonObject.optLong("read_dateline"));
        }
        return data;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }
}
