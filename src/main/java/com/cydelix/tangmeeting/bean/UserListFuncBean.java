/*
 * Describes one entry of the user-list function menu: an icon drawable, a name string resource, a
 * numeric type code, a message flag and a status value. The two static factories build ordered
 * menu lists from fresh beans: one for the host, whose invite entry depends on the login context
 * and the command-line settings, and one shorter common list. Type codes identify each entry
 * across both lists: 0 info, 1 invite, 2 mute, 3 chat and 4 lock.
 */
package com.cydelix.tangmeeting.bean;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.ArrayList;
import java.util.List;

public class UserListFuncBean {

    /**
     * Possible values for status; the factories never set it, so every bean they build keeps the
     * default 0, which is STATUS_OFF.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;
    public static final int STATUS_DISABLE = 2;
    private int resId;
    private int nameId;
    /**
     * Numeric code chosen by the factories, the same for an entry in both lists, for example chat
     * is 3 in each.
     */
    private int type;
    private boolean hasMessage;
    private int status;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public boolean isHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取主持人所能看到的选项
     */
    public static List<UserListFuncBean> getMasterByAll() {
        List<UserListFuncBean> list = new ArrayList<>();
        UserListFuncBean funcBean = new UserListFuncBean();
        funcBean.setResId(R.drawable.gnet_selector_user_conf_info);
        funcBean.setNameId(R.string.gnet_meeting_menu_info);
        funcBean.setType(0);
        list.add(funcBean);

        // This reduces to: a trial user, or a host allowed to call with contacts shown in the
        // conference. For example, a non-trial user with host calling allowed but contacts hidden
        // gets no invite entry.
        if (LoginContext.getInstance().isTrailUser() || (!LoginContext.getInstance().isTrailUser() && TangSdkApp.getmCmdLine().isAllowHostCall() && TangSdkApp.getmCmdLine().isShowContactsInConf())) {
            UserListFuncBean callBean = new UserListFuncBean();
            callBean.setResId(R.drawable.gnet_selector_user_invite);
            callBean.setNameId(R.string.gnet_meeting_invitation);
            callBean.setType(1);
            list.add(callBean);
        }

        // Mute, chat and lock are added unconditionally after info and the optional invite, so the
        // list always holds 4 or 5 entries in this order.
        UserListFuncBean muteBean = new UserListFuncBean();
        muteBean.setResId(R.drawable.gnet_selector_user_mute);
        muteBean.setNameId(R.string.gnet_meeting_menu_mute);
        muteBean.setType(2);
        list.add(muteBean);

        UserListFuncBean chatBean = new UserListFuncBean();
        chatBean.setResId(R.drawable.gnet_selector_user_chat);
        chatBean.setNameId(R.string.gnet_meeting_menu_chat);
        chatBean.setType(3);
        list.add(chatBean);

        UserListFuncBean lockBean = new UserListFuncBean();
        lockBean.setResId(R.drawable.gnet_selector_user_lock);
        lockBean.setNameId(R.string.gnet_meeting_menu_locking);
        lockBean.setType(4);
        list.add(lockBean);
        return list;
    }

    /**
     * Returns exactly two entries, info (type 0) and chat (type 3), with no condition; each call
     * builds new bean instances.
     */
    public static List<UserListFuncBean> getCommon() {
        List<UserListFuncBean> list = new ArrayList<>();
        UserListFuncBean funcBean = new UserListFuncBean();
        funcBean.setResId(R.drawable.gnet_selector_user_conf_info);
        funcBean.setNameId(R.string.gnet_meeting_menu_info);
        funcBean.setType(0);
        list.add(funcBean);
        UserListFuncBean chatBean = new UserListFuncBean();
        chatBean.setResId(R.drawable.gnet_selector_user_chat);
        chatBean.setNameId(R.string.gnet_meeting_menu_chat);
        chatBean.setType(3);
        list.add(chatBean);
        return list;
    }
}
