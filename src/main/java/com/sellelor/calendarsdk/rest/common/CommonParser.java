/*
 * Converts the data object of a login response into a UserInfo. The required values user_id,
 * session_id, cluster_url, profile and its user_account are read with get methods, so a missing
 * one throws JSONException to the caller. Everything else uses opt methods and falls back to
 * defaults. praserLoginResponse fills the session and server addresses and hands the profile
 * fields to parseProfileData.
 */
package com.sellelor.calendarsdk.rest.common;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * [共通解析器]<BR> 
 *  
 */
public class CommonParser {
    private static final String TAG = "CommonParser";

    /**
     * Returns null for null input. Message-channel credentials come from the ucas_https block, or
     * from ucas if that is absent. If neither exists, token, channel name and address stay unset.
     * The file-server address from fs is replaced by a non-empty domain found inside fs_config.
     */
    public UserInfo praserLoginResponse(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        JSONObject data = jsonObj;
        user.userID = data.getInt("user_id");
        user.loginSessionID = data.getString("session_id");

        user.cluster_url = data.getString("cluster_url");
        user.resourceId = data.optInt("res_id");

        JSONObject profile = data.getJSONObject("profile");
        parseProfileData(profile, user);
        JSONObject siteConfig = data.optJSONObject(Constants.RETURN_SITE_CONFIG);
        // trip_remind keeps the value UserInfo already holds when site_config or its key is
        // missing, because that current value is passed as the opt default.
        if (siteConfig != null) user.config.trip_remind = siteConfig.optInt(Constants.RETURN_TRIP_REMIND, user.config.trip_remind);

        JSONObject ucasHttpsData = data.optJSONObject("ucas_https");
        if (ucasHttpsData != null) {
            user.token = ucasHttpsData.optString("token");
            user.channelName = ucasHttpsData.optString("cname");
            user.ucasAddress = ucasHttpsData.optString("domain");
        }
        else {
            LogUtil.i(TAG, "parseLoginResp->not found ucas https data, will use ucas data");
            JSONObject ucasData = data.optJSONObject("ucas");
            if (ucasData != null) {
                user.token = ucasData.optString("token");
                user.channelName = ucasData.optString("cname");
                user.ucasAddress = ucasData.optString("domain");
            }
            else {
                LogUtil.w(TAG, "parseLoginResp->not found ucas data");
            }
        }

        JSONObject fsAddrData = data.optJSONObject("fs");
        if (fsAddrData != null) {
            user.fsAddress = fsAddrData.optString("domain");
        }

        // fs_config arrives as a JSON string, not an object, so it is parsed separately. A
        // malformed string is logged and ignored, which leaves any fs address already set.
        String fsConfgStr = data.optString("fs_config");
        if (!StringUtil.isEmpty(fsConfgStr)) {
            try {
                JSONObject fsConfgData = new JSONObject(fsConfgStr);
                String address = fsConfgData.optString("domain");
                if (!StringUtil.isEmpty(address)) {
                    user.fsAddress = address;
                }

                if (fsConfgData.has("onPremMode")) {
                    // onPremMode 0 sets isPublicFs true, and any other value, e.g. 1, sets it
                    // false. When the key is absent isPublicFs is left untouched.
                    int flag = fsConfgData.optInt("onPremMode", 0);
                    user.isPublicFs = (flag == 0);
                }
            }
            catch (Exception e) {
                LogUtil.e(TAG, "parseLoginResp->parse fs config error: ", e);
            }
        }
        return user;
    }

    /**
     * Only user_account is mandatory, and a missing one throws. is_allow_change_pwd defaults to
     * allowed when absent, but a present value other than 1 disallows changes.
     */
    private void parseProfileData(JSONObject profile, UserInfo user) throws JSONException {
        if (profile.has("is_allow_change_pwd")) {
            user.isAllowChangePwd = profile.optInt("is_allow_change_pwd") == 1;
        }
        else {
            user.isAllowChangePwd = true;// 默认为允许修改
        }
        user.siteID = profile.optInt("site_id");
        user.customCode = profile.optString("customer_code");
        user.personal_sign = StringUtil.urlDecode(profile.optString("personal_sign"));
        user.userAccount = profile.getString("user_account");
        user.accountStatus = profile.optInt("account_status");
        user.cardVersion = profile.optLong("card_version", 0);
        user.realName = profile.optString("display_name");
        user.realNameEn = profile.optString("name_pinyin");
        user.userKey = profile.optString("user_key");
        user.deptID = profile.optInt("department_id");
        user.deptName = profile.optString("department");
        user.position = profile.optString("position");
        user.avatarUrl = profile.optString("avatar");
        user.lastLogoutTime = profile.optLong("last_logout_time");
        user.detail.email = profile.optString("email");
        user.detail.sex = profile.optInt("sex");
        user.detail.mobile = profile.optString("mobile");
        user.detail.workPhone = profile.optString("fix_tel");
        user.detail.isLDAP = profile.optInt("is_ldap") == 1;
        user.detail.role = profile.optInt("is_ecology");
        user.detail.pbxNumber = profile.optString("pbx_code");
        user.needInitialPwdModify = profile.optInt("force_change_pwd") == 1 ? true : false;
        user.pwdExpiredDays = profile.optInt("pwd_expired_days");
        // 当前设备类型: Android
        user.contacterStatus.device = 2;
    }
}
