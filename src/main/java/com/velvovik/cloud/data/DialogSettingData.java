/*
 * Holds one dialog's setting record: its id, a dateline and a raw "setting" JSON string. Storing
 * that string also decodes the pin value ("top") and the do-not-disturb flag from it. The create()
 * factory copies the three top-level keys, and setSetting does the nested parsing.
 */
package com.velvovik.cloud.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSettingData {

    public String dialogId;

    public long dateline;

    public String setting;

    public boolean notDisturb;
    public int top;

    /**
     * A null object gives an instance with all defaults: null strings, zero numbers and false. A
     * missing key gives "" or 0 through the opt* calls.
     */
    public static DialogSettingData create(JSONObject js) {
        DialogSettingData data = new DialogSettingData();
        if (js != null) {
            data.setDialogId(js.optString(KEY_DIALOG_ID));
            data.setDateline(js.optLong(KEY_DATELINE));
            data.setSetting(js.optString(KEY_SETTING));
        }
        return data;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getSetting() {
        return setting;
    }

    /**
     * 解析另外的数据
     *
     * @param setting 设置
     */
    public void setSetting(String setting) {
        // The raw text is stored before validation, so getSetting returns it even when it cannot
        // be parsed.
        this.setting = setting;
        // Empty or null text, which includes optString's "" for an absent key, leaves top and
        // notDisturb at their previous values.
        if (setting == null || setting.isEmpty()) {
            return;
        }

        // Malformed JSON is swallowed, js stays null, and the derived fields are left untouched.
        JSONObject js = null;
        try {
            js = new JSONObject(setting);
        } catch (JSONException e) {

        }

        if (js != null) {
            setTop(js.optInt(KEY_TOP));
            // Only the integer 1 counts as on. For example, {"top":1,"not_disturb":2} gives top 1
            // and notDisturb false.
            setNotDisturb(js.optInt(KEY_NO_DISTURB) == 1);
        }
    }

    public boolean isNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public static final String KEY_DIALOG_ID = "dialog_id";

    public static final String KEY_TOP = "top";
    public static final String KEY_NO_DISTURB = "not_disturb";

    public static final String KEY_DATELINE = "dateline";
    public static final String KEY_SETTING = "setting";

}
