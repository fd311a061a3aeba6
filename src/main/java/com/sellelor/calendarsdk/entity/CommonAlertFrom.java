/*
 * Describes an alert dialog's title, message, button labels and whether the cancel button shows.
 * The confirm action is left to subclasses, and the cancel action is optional.
 */
package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

public abstract class CommonAlertFrom implements Serializable {

    private static final long serialVersionUID = -567568661101067802L;
    private static final String TAG = "CommonAlertFrom";
    /** 提示框标题 */
    public String dialogTitle;
    /** 提示框内容 */
    public String dialogMessage;
    public String confirmBtnTitle;
    public String cancelBtnTitle;
    /** 是否显示取消按钮，默认显示 */
    public boolean cancelBtnVisible;

    /**
     * @param dialogMessage 提示框内容
     * @param confirmBtnTitle 确认按钮文字
     */
    public CommonAlertFrom(String dialogMessage, String confirmBtnTitle) {
        // Shortcut with no title and no cancel label, but with the cancel button still visible.
        this(null, dialogMessage, confirmBtnTitle, null, true);
    }

    /**
     * @param dialogTitle 提示框标题
     * @param dialogMessage 提示框内容
     * @param confirmBtnTitle 确认按钮文字
     * @param cancelBtnTitle 取消按钮文字
     * @param showCancelButton 是否显示取消按钮
     */
    public CommonAlertFrom(String dialogTitle, String dialogMessage, String confirmBtnTitle, String cancelBtnTitle,
                           boolean showCancelButton) {
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        this.confirmBtnTitle = confirmBtnTitle;
        this.cancelBtnTitle = cancelBtnTitle;
        this.cancelBtnVisible = showCancelButton;
    }

    public abstract void onConfirmBtnClick();

    /**
     * Does nothing by default, so a subclass overrides it only when cancelling needs its own
     * action.
     */
    public void onCancelBtnClick(){

    }
}
