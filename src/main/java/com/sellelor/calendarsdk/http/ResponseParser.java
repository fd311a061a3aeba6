/*
 * Turns JSON responses from the backend into SDK entity objects, maps and Android containers, with
 * one public parse method per kind of response. Most methods read a "data" field, taking either
 * the object itself or the first element of an array. Fields are filled with opt* getters, so
 * missing keys fall back to 0, empty text or a stated default. Keys read with get* getters are
 * required, and their absence throws JSONException to the caller. Login parsing chains into
 * private helpers for the profile, PBX settings and custom tags. Group parsers share a member-list
 * helper, and document parsers share an item helper. Contact search also reads the local contact
 * table and the current site id from the application singleton.
 */
package com.sellelor.calendarsdk.http;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseIntArray;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ContacterDetail;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.MemberInfo;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserConfig;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.mq.msgparser.ContentParserProxy;
import com.sellelor.calendarsdk.mq.msgparser.MessageDeserializer;
import com.sellelor.calendarsdk.msgmgr.DocumentInfo;
import com.sellelor.calendarsdk.msgmgr.FileComments;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.APIOAContent;
import com.sellelor.calendarsdk.thrift.CloudType;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.PriType;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.JSONUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use to assemble the download data that from backend into the objects
 * Uniform json parsing entrance
 *
 */
public class ResponseParser {
    /**
     * Log tag used by every log call in this class; it holds the simple class name.
     */
    private static final String TAG = ResponseParser.class.getSimpleName();

    /**
     * parse to the login info map
     * @param jsonObj json format data
     * @return map<String, Object>
     * @throws JSONException
     */
    public Map<String, Object> parseLoginResponse(JSONObject jsonObj) throws JSONException {
        // A null argument is reported as JSONException, so callers handle it on the same path as a
        // malformed response.
        if (jsonObj == null) {
            throw new JSONException("param of jsonObj is null");
        }

        Map<String, Object> valueMap = new HashMap<String, Object> (5);
        JSONObject data;
        // The data field may be an array whose first element holds the login info, or a plain
        // object. The array form is tried first. Any failure, including a missing or empty array,
        // falls back to reading data as an object. If that also fails, the JSONException leaves
        // the method.
        try {
            // get array content from data field
            JSONArray array = jsonObj.getJSONArray("data");
            data = array.getJSONObject(0);
        } catch (Exception e) {
            // get object content from data field
            data = jsonObj.getJSONObject("data");
            LogUtil.d(TAG, "parseLoginResponse->exception: %s", e.getMessage());
        }
        // user_id is required: getInt throws if it is missing or not numeric, which aborts the
        // whole login parse. The id is stored both in the returned map under "user_id" and on the
        // UserInfo.
        int userId = data.getInt("user_id");
        valueMap.put("user_id", userId);

        UserInfo user = new UserInfo();
        user.userID = userId;// set user id of the current user
        // session_id is likewise required; res_id is optional and defaults to 0.
        user.loginSessionID = data.getString("session_id");
        user.resourceId = data.optInt("res_id");

        // The HTTPS variant of the ucas block wins. The plain ucas block is read only when
        // ucas_https is absent or not an object. If neither block exists, token, channel name and
        // address keep whatever values UserInfo starts with.
        JSONObject ucasHttpsData = data.optJSONObject("ucas_https");
        if (ucasHttpsData != null) {// if exist ucas https address
            user.token = ucasHttpsData.optString("token");
            user.channelName = ucasHttpsData.optString("cname");
            user.ucasAddress = ucasHttpsData.optString("domain");
        } else {// get ucas address
            LogUtil.i(TAG, "parseLoginResp->not found ucas https data, will use ucas data");
            JSONObject ucasData = data.optJSONObject("ucas");
            if (ucasData != null) {
                user.token = ucasData.optString("token");
                user.channelName = ucasData.optString("cname");
                user.ucasAddress = ucasData.optString("domain");
            } else {
                LogUtil.w(TAG, "parseLoginResp->not found ucas data");
            }
        }

        // fs http address
        JSONObject fsAddrData = data.optJSONObject("fs");
        // fs.domain is only the first choice for fsAddress; the fs_config block below can replace
        // it.
        if (fsAddrData != null) {
            user.fsAddress = fsAddrData.optString("domain");
        }
        // fs http address in case of priority
        String fsConfgStr = data.optString("fs_config");

        // fs_config is a JSON object encoded as a string, so it is parsed separately, and a
        // non-empty domain there replaces the fs.domain value. Any parse error is logged and
        // swallowed, leaving fsAddress and isPublicFs as already set, so a bad fs_config never
        // fails the login.
        if (!StringUtil.isEmpty(fsConfgStr)) {
            try {
                JSONObject fsConfgData = new JSONObject(fsConfgStr);
                String address = fsConfgData.optString("domain");
                if (!StringUtil.isEmpty(address)) {
                    user.fsAddress = address;
                }
                // isPublicFs changes only when onPremMode is present: 0 gives true and any other
                // number, such as 1, gives false. Without the key, the UserInfo default stays.
                if (fsConfgData.has("onPremMode")) {// check network type (public or private)
                    int flag = fsConfgData.optInt("onPremMode", 0);
                    user.isPublicFs = (flag == 0);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "parseLoginResp->parse fs config error: ", e);
            }
        }

        // relay server address
        JSONObject relayServData = data.optJSONObject("relayserver");
        if (relayServData != null) {
            user.relayAddress = relayServData.optString("domain");
        }

        // emoji expression server address
        JSONObject emojiServData = data.optJSONObject("emojiserver");
        if (emojiServData != null) {
            user.emojiAddress = emojiServData.optString("domain");
        }

        // upgrade server address
        JSONObject upgradeServData = data.optJSONObject("upgradeserver");

        // push server address
        JSONObject push = data.optJSONObject("push");
        // The push domain goes into the returned map under "push", not onto UserInfo, and only
        // when it is non-empty, so callers must check for the key.
        if (push != null) {
            String p = push.optString("domain");
            if (!TextUtils.isEmpty(p)) {
                valueMap.put("push", p);
            }
        }

        // parse user configuration data
        if (user.config == null) {
            // Ensures a config object exists before the site, group and PBX settings below write
            // into it.
            user.config = new UserConfig();
        }
        JSONObject siteConfig = data.optJSONObject("site_config");
        // trip_remind uses its current value as the default, so a site_config without the key
        // leaves the UserConfig value unchanged.
        if (siteConfig != null) user.config.trip_remind = siteConfig.optInt(Constants.RETURN_TRIP_REMIND, user.config.trip_remind);

        JSONObject groupConfigData = data.optJSONObject("group_config");
        // Group limits come only from the nested default entry. If group_config or default is
        // missing, the limits are left untouched. A default entry that lacks one of the keys sets
        // that limit to 0.
        if (groupConfigData != null) {
            JSONObject defaultItem = groupConfigData.optJSONObject("default");
            if (defaultItem != null) {
                user.config.groupCountLimit = defaultItem.optInt("group_count");
                user.config.groupMemberLimit = defaultItem.optInt("member_count");
                user.config.smallMemberLimit = defaultItem.optInt("small_member_count");
            }
        }

        // parse pbx configuration data
        parsePBXConfig(data.optString("pbx"), user.config);

        // profile must be present, because parseProfileData reads it without a null check. The
        // filled UserInfo is returned under "profile".
        JSONObject profile = data.optJSONObject("profile");
        parseProfileData(profile, user);
        valueMap.put("profile", user);

        // The returned map holds at most three keys: user_id, profile and, when given, push.
        return valueMap;
    }

    /**
     * Parse the search response data, which contains the result information of contact
     * @param jsonObj json format data
     * @return map<String, Object>
     * @throws JSONException
     */
    public Map<String, Object> parseSearchResponse(JSONObject jsonObj) throws JSONException {

        // This empty list is replaced below by the result of the contact parse, which may be null.
        List<Contacter> userList = new ArrayList<Contacter>();
        int cur_page_count = 0;
        // total_count is read from the top-level object, not from the data container, and defaults
        // to 0.
        int total_count = jsonObj.optInt("total_count");

        // All result categories live in the first object of the data array.
        JSONObject container = jsonObj.optJSONArray("data").optJSONObject(0);

        // Contact information
        JSONArray userContainer = container.optJSONArray("user");
        // Group information
        JSONArray groupContainer = container.optJSONArray("group");
        // Chat group information
        JSONArray chatContainer = container.optJSONArray("group_chat");

        JSONArray msgContainer = container.optJSONArray("msg");

        JSONArray confMsgContainer = container.optJSONArray("conf");

        JSONArray cloudGroupContainer = container.optJSONArray("cloud_group");

        JSONArray groupContainerP2P = container.optJSONArray("p2p_group_msg");
        // Organizational structure information
        JSONArray orgContainer = container.optJSONArray("org");

        JSONArray fsContainer = container.optJSONArray("cloud_disk_user");

        JSONArray taskContainer = container.optJSONArray("todo_task_user");

        Map<String, Object> returnMap = new HashMap<String, Object>();
        // Parse the contact information
        userList = parseSearchContactersResponse(userContainer);

        // Parse the organizational structure information
        List<Department> orgData = parseSearchOrgResponse(orgContainer);

        // The map always carries total_count and cur_page_count. return_contact and return_org are
        // added only when their parses return non-null.
        returnMap.put("total_count", total_count);

        // Return the data in map
        if (userList != null) {
            returnMap.put("return_contact", userList);
            cur_page_count += userList.size();
        }

        if (orgData != null) {
            returnMap.put("return_org", orgData);
            cur_page_count += orgData.size();
        }
        // cur_page_count is the sum of the two list sizes and is independent of total_count. For
        // example, 3 contacts and 2 departments give 5.
        returnMap.put("cur_page_count", cur_page_count);

        return returnMap;
    }

    /**
     * parse to the contact list that search response data
     * @param data json array format data
     * @return List<Contacter>
     */
    public List<Contacter> parseSearchContactersResponse(JSONArray data) {
        // Stays null when the local query fails. In that case every search result is marked as not
        // being a local contact.
        int[] local_userIds = null;
        // Get local data of contact
        ReturnMessage rm = new ContacterDAO(MyApplication.getInstance()
                .getContext()).queryContacterUserIds();
        // The user ids in the local contact table come from ContacterDAO, and the body is cast to
        // int[] only on success.
        if (rm.isSuccessFul()) {
            local_userIds = (int[]) rm.body;
            // Sort for follow-up binary search
            Arrays.sort(local_userIds);
        }
        LogUtil.i(TAG, "local_userids=%s", Arrays.toString(local_userIds));

        // A null array is treated as empty, which gives an empty list rather than null.
        final int len = (data == null ? 0 : data.length());
        List<Contacter> contacterList = new ArrayList<Contacter>(len);
        // Current site id, used for results that omit site_id.
        int defaultSiteID = MyApplication.getInstance().getCurSiteId();
        // The whole loop sits in one try block. A single bad entry, such as one without user_id or
        // display_name, discards the entire list, and the method returns null instead of a partial
        // result.
        try {
            for (int i = 0; i < len; i++) {
                JSONObject item = data.getJSONObject(i);
                Contacter contacter = new Contacter();
                contacter.userID = item.getInt("user_id");
                contacter.userAccount = item.optString("user_account");

                // If you find it, return the subscript otherwise return (-index-1)
                if (local_userIds == null || local_userIds.length <= 0) {
                    contacter.isMyContacter = false;
                } else {
                    // Binary search relies on the array sorted above. Example: local ids {42, 7,
                    // 19} are sorted to {7, 19, 42}. Searching 19 returns index 1, so
                    // isMyContacter is true; searching 20 returns -3, giving false.
                    int result = Arrays.binarySearch(local_userIds, contacter.userID);
                    contacter.isMyContacter = (result >= 0);
                    LogUtil.d(TAG, "parseContacterSearch->person[%d].myContacter: %b",
                            contacter.userID, contacter.isMyContacter);
                }

                // display_name is required here through getString, unlike the surrounding optional
                // fields.
                contacter.realName = item.getString("display_name");
                contacter.realNameEn = item.optString("name_pinyin");
                contacter.avatarUrl = item.optString("avatar");
                contacter.position = item.optString("position");

                contacter.deptName = item.optString("department");
                contacter.deptID = item.optInt("department_id");
                contacter.cardVersion = item.optLong("card_version");

                // personal_sign arrives URL-encoded and is decoded before it is stored.
                contacter.personal_sign = StringUtil.urlDecode(item.optString("personal_sign"));

                // get site id of this contact
                contacter.siteID = item.optInt("site_id", defaultSiteID);

                // A missing status defaults to the offline constant rather than 0.
                contacter.contacterStatus.status = item.optInt("status", Constants.CONTACTER_STATE_OFFLINE);

                contacter.contacterStatus.device = item.optInt("device");

                // Each contact gets a fresh ContacterDetail. is_ldap counts as true for any
                // non-zero value.
                contacter.detail = new ContacterDetail();
                contacter.detail.email = item.optString("email");
                contacter.detail.sex = item.optInt("sex");
                contacter.detail.mobile = item.optString("mobile");
                contacter.detail.workPhone = item.optString("fix_tel");
                contacter.detail.isLDAP = item.optInt("is_ldap") != 0;
                contacter.detail.role = item.optInt("is_ecology_user");
                contacter.detail.pbxNumber = item.optString("pbx_code");
                contacter.detail.pbxStatus = item.optInt("pbx_status");

                contacterList.add(contacter);
            }
            LogUtil.i(TAG, "parseContacterSearch->parse contacter size: %d",
                    contacterList.size());
        } catch (Exception e) {
            LogUtil.i(TAG, "parseContacterSearch->exception: ", e);
            // Clearing and then nulling the list tells parseSearchResponse the parse failed, so it
            // omits the return_contact key.
            contacterList.clear();
            contacterList = null;
        }

        return contacterList;
    }

    /**
     * Parse the pbx configuration (developer key and token)
     * @param pbxJsonStr
     * @param uconfig
     */
    private void parsePBXConfig(String pbxJsonStr, UserConfig uconfig) {
        // A null JSON string or config is logged and ignored, leaving the PBX fields as they were.
        if (pbxJsonStr == null || uconfig == null) {
            LogUtil.w(TAG, "parsePBXConfig->invalid param pbxData = %s, uconfig = %s", pbxJsonStr, uconfig);
            return;
        }

        try {
            // The pbx field holds JSON text, and text that is not a JSON object fails here and is
            // only logged. developerKey and token default to null, not to empty strings.
            JSONObject pbxData = new JSONObject(pbxJsonStr);
            uconfig.pbxDeveloperKey = pbxData.optString("developerKey", null);
            uconfig.pbxToken = pbxData.optString("token", null);
        } catch (JSONException e) {
            LogUtil.w(TAG, "parsePBXConfig->json exception: %s", e.getMessage());
        }
    }

    /**
      * Parse the user profile data
      * @param profile
      * @param user
     */
    private void parseProfileData(JSONObject profile, UserInfo user) {
        // Here only the value 1 counts as LDAP, while the contact parsers accept any non-zero
        // value.
        user.isLdap = profile.optInt("is_ldap", 0) == 1;
        // A missing is_allow_change_pwd means the password may be changed. When the key is
        // present, only 1 allows it.
        if (profile.has("is_allow_change_pwd")) {
            user.isAllowChangePwd = (profile.optInt("is_allow_change_pwd") == 1);
        } else {
            user.isAllowChangePwd = true;
        }
        user.siteID = profile.optInt("site_id");
        user.customCode = profile.optString("customer_code");
        user.personal_sign = StringUtil.urlDecode(profile.optString("personal_sign"));
        user.userAccount = profile.optString("user_account");
        user.accountStatus = profile.optInt("account_status");
        // card_version defaults to 0 when absent.
        user.cardVersion = profile.optLong("card_version", 0);
        // user name
        user.realName = profile.optString("display_name");
        user.realNameEn = profile.optString("name_pinyin");
        user.userKey = profile.optString("user_key");
        user.deptID = profile.optInt("department_id");
        user.deptName = profile.optString("department");
        user.position = profile.optString("position");
        user.avatarUrl = profile.optString("avatar");
        // last logout time,by default being 0
        user.lastLogoutTime = profile.optLong("last_logout_time");

        // user.detail and user.contacterStatus are written without being created here, so UserInfo
        // must provide them.
        user.detail.email = profile.optString("email");
        user.detail.sex = profile.optInt("sex");
        user.detail.mobile = profile.optString("mobile");
        user.detail.workPhone = profile.optString("fix_tel");

        user.detail.isLDAP = (profile.optInt("is_ldap") == 1);
        // The role comes from is_ecology in the profile, whereas contact search and contact list
        // read is_ecology_user.
        user.detail.role = profile.optInt("is_ecology");

        user.detail.pbxNumber = profile.optString("pbx_code");
        // Each of these flags is true only for the value 1; a missing key gives false, and
        // pwd_expired_days gives 0.
        user.needInitialPwdModify = (profile.optInt("force_change_pwd") == 1);
        user.pwdExpiredDays = profile.optInt("pwd_expired_days");
        user.firstLoginApp = (profile.optInt("is_first_login") == 1);
        // status of contact
        user.contacterStatus.status = profile.optInt("status", Constants.CONTACTER_STATE_ONLINE);
        user.contacterStatus.device = 2;

        // fromLogin is true, so profile tags without a tag_scope receive scope 2.
        user.toCompleteTagList = parseCustomTags(profile.optJSONArray("new_tags"), true);
    }

    /**
     * Parse the custom tags
     *
     * @param array
     * @return
     */
    public List<CustomTag> parseCustomTags(JSONArray array, boolean fromLogin) {
        // A null array yields null, not an empty list, so callers must handle both null and empty
        // results.
        if (array != null) {
            try {
                int len = array.length();
                List<CustomTag> tagList = new ArrayList<CustomTag>();
                for (int i = 0; i < len; i++) {
                    CustomTag tag = new CustomTag();
                    // getJSONObject throws when an element is not an object. The catch then
                    // returns null for the whole array and drops tags already parsed.
                    JSONObject item = array.getJSONObject(i);
                    tag.tagId = item.optInt("tag_id");
                    tag.tagName = item.optString("tag_name");
                    tag.tagValue = item.optString("tag_value");
                    // set tag scope
                    if (item.has("tag_scope")) {
                        tag.tagScope = item.optInt("tag_scope");
                    } else {
                        tag.tagScope = fromLogin ? 2 : 0;
                    }
                    tag.tagType = item.optInt("tag_type");
                    tag.tagFlag = item.optInt("tag_flag");
                    tag.userId = item.optInt("user_id");
                    tag.value_length = item.optInt("tag_value_length");
                    tag.is_edit = item.optInt("is_edit");
                    tag.tag_order = item.optInt("tag_order");
                    tagList.add(tag);
                }
                return tagList;
            } catch (JSONException e) {
                LogUtil.e(TAG, "parseCustomTags->exception: %s", e.getLocalizedMessage());
                return null;
            }
        }
        LogUtil.d(TAG, "parseCustomTags->custom tag array is null");
        return null;
    }

    /**
     * Parse the response of get contacter list,include myContacter and peerContacters
     *
     * @param jsonObj
     * @param myContacterFlag
     * @return
     * @throws JSONException
     */
    public List<Contacter> parseContacterListResponse(JSONObject jsonObj, boolean myContacterFlag)
            throws JSONException {
        // A missing data array gives an empty list; entries are fetched with optJSONObject.
        JSONArray array = jsonObj.optJSONArray("data");
        int len = (array == null ? 0 : array.length());
        int defaultSiteId = MyApplication.getInstance().getCurSiteId();
        List<Contacter> contacterList = new ArrayList<Contacter>(len);
        for (int i = 0; i < len; i++) {
            JSONObject obj = array.optJSONObject(i);

            LogUtil.d(TAG, obj.toString());
            Contacter contacter = new Contacter();
            contacter.detail = new ContacterDetail();
            contacter.userID = obj.optInt("user_id");
            contacter.userAccount = obj.optString("user_account");

            String firstName = obj.optString("first_name");
            String middleName = obj.optString("middle_name");
            String lastName = obj.optString("last_name");
            String realName = obj.optString("display_name");
            // build the name from its parts when display_name is empty
            if (TextUtils.isEmpty(realName)) {
                // The fallback name joins the last, first and middle parts with no separator. For
                // last "A", first "B" and an empty middle it yields "AB".
                contacter.realName = lastName + firstName + middleName;
                LogUtil.w(TAG, "displayName of this user[%d] is empty, new displayName is %s ", contacter.userID, contacter.realName);
            } else {
                contacter.realName = realName;
            }
            contacter.realNameEn = obj.optString("name_pinyin");

            //Extract the contact to sort the first letter
            if ((contacter.realNameEn == null) || "".equals(contacter.realNameEn) || contacter.realNameEn.substring(0, 1).toUpperCase().matches("[A-Z]") == false) {
                // The index letter is "#" when the pinyin is empty, or when its first character is
                // not A–Z after upper-casing; for example "7abc" gives "#".
                contacter.realPinyin = "#";
            } else {
                // For example, pinyin "zhang" gives "Z".
                contacter.realPinyin = contacter.realNameEn.substring(0, 1).toUpperCase();
            }

            contacter.position = obj.optString("position");
            contacter.deptID = obj.optInt("department_id");
            contacter.deptName = obj.optString("department");

            contacter.avatarUrl = obj.optString("avatar");
            contacter.cardVersion = obj.optLong("card_version");

            contacter.personal_sign = StringUtil.urlDecode(obj.optString("personal_sign"));

            contacter.description = obj.optString("description");
            // site_id defaults to the current site, as in contact search.
            contacter.siteID = obj.optInt("site_id", defaultSiteId);

            contacter.detail.email = obj.optString("email");
            contacter.detail.sex = obj.optInt("sex");
            contacter.detail.mobile = obj.optString("mobile");
            contacter.detail.workPhone = obj.optString("fix_tel");
            contacter.detail.superiorID = obj.optInt("leader_id");
            contacter.detail.superiorName = obj.optString("leader_name");
            contacter.detail.superiorAvatarUrl = obj.optString("leader_avatar");
            contacter.detail.fellowNum = obj.optInt("colleague_num");
            // birthday and entry_date are kept as raw longs in whatever unit the server sends.
            contacter.detail.birthday = obj.optLong("birthday");
            contacter.detail.employedDate = obj.optLong("entry_date");

            contacter.detail.isLDAP = obj.optInt("is_ldap") != 0;
            contacter.detail.role = obj.optInt("is_ecology_user");
            contacter.detail.pbxNumber = obj.optString("pbx_code");
            contacter.detail.pbxStatus = obj.optInt("pbx_status");

            contacter.contacterStatus.status = obj.optInt("status", Constants.CONTACTER_STATE_OFFLINE);

            contacter.contacterStatus.device = obj.optInt("device");
            LogUtil.d(TAG, "userID = %d....status= %d....device = %d", contacter.userID, contacter.contacterStatus.status, contacter.contacterStatus.device);
            // is_delete overrides the caller's flag when present: 1 marks the contact as not mine,
            // and any other value as mine. Without the key, myContacterFlag decides, so the same
            // parser serves both own and peer contact lists.
            if (obj.has("is_delete")) {
                contacter.isMyContacter = (obj.optInt("is_delete") != 1);
            } else {
                contacter.isMyContacter = myContacterFlag;
            }

            contacter.addTime = obj.optLong("add_time");

            // parse custom tag data
            JSONArray tags = obj.optJSONArray("user_tags");
            // Tags are built inline rather than through parseCustomTags. Non-object entries are
            // skipped one by one, tag_code is read, and scope and type are not. userId comes from
            // the contact instead of the tag. Without user_tags, detail.user_tags keeps its
            // default.
            if (tags != null) {
                List<CustomTag> tagList = new ArrayList<CustomTag>(tags.length());
                for (int j = 0; j < tags.length(); j++) {
                    JSONObject o = tags.optJSONObject(j);
                    if (o != null) {
                        CustomTag tag = new CustomTag();
                        tag.tagId = o.optInt("tag_id");
                        tag.tagName = o.optString("tag_name");
                        tag.tagValue = o.optString("tag_value");
                        tag.is_edit = o.optInt("is_edit");
                        tag.tag_order = o.optInt("tag_order");
                        tag.value_length = o.optInt("tag_value_length");
                        tag.tag_code = o.optString("tag_code");
                        tag.userId = contacter.userID;
                        tagList.add(tag);
                    }
                }
                contacter.detail.user_tags = tagList;
            }

            contacterList.add(contacter);
        }
        // The logged count is the array length, which equals the list size because every entry is
        // added.
        LogUtil.i(TAG, "parseContacterListResponse->size of contacters: %d", len);
        return contacterList;
    }

    /**
     * parse to the department list that search response data
     * @param array json array format data
     * @return List<Department>
     */
    private List<Department> parseSearchOrgResponse(JSONArray array) {
        // Returns null both for a missing and for an empty array, so parseSearchResponse omits
        // return_org in either case.
        List<Department> data = null;
        if (array != null) {
            int len = array.length();
            if (len > 0)
                data = new ArrayList<Department>(len);
            else
                return data;
            // Parse the organizational structure information
            for (int i = 0; i < len; i++) {
                // Unlike the contact search, a bad entry (no org_id or org_name) is skipped and
                // the remaining entries are still parsed.
                try {
                    JSONObject item = array.getJSONObject(i);
                    Department temp = new Department();
                    temp.deptID = item.getInt("org_id");
                    temp.deptName = item.getString("org_name");
                    data.add(temp);
                } catch (JSONException e) {
                    LogUtil.w(TAG, "parseSearchP2PMsgResponse-> json exception: %s", e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * Parse the conference list from server
     * @param array array format data
     * @return Map (long, Conference)
     * @throws JSONException
     */
    public Map<Long, Conference> parseSearchConferenceResponse(final JSONArray array) throws JSONException {
        // The array must be non-null. Keys are event ids, so the map size equals the number of
        // distinct events that parsed.
        final int len = array.length();
        Map<Long, Conference> confMap = new HashMap<Long, Conference>(len);
        for (int i = 0; i < len; i++) {
            final JSONObject o = array.getJSONObject(i);
            // Line feeds become CRLF before iCalendar parsing. For example, "BEGIN:VEVENT\nUID:1"
            // becomes "BEGIN:VEVENT\r\nUID:1".
            String icalendar = o.optString("content").replace("\n", "\r\n");// avoid newline encoding inconsistency

            // Entries with no content are skipped before any iCalendar parsing is attempted.
            if (TextUtils.isEmpty(icalendar)) {
                LogUtil.w(TAG, "parseSearchConferenceResponse -> this icalendar from search result is empty");
                continue;
            }

            Conference temp = CalendarUtil.parseIcalendar(icalendar);
            if (temp != null) {
                long key = temp.eventID;
                // The first entry for an event id is kept, and later duplicates are logged and
                // dropped.
                if (!confMap.containsKey(key)) { // remove duplicate data
                    confMap.put(key, temp);
                } else {
                    LogUtil.w(TAG, "the conference is already exist, eventId = [%d]", temp.eventID);
                }
            }else{
                  LogUtil.w(TAG, "parseSearchConferenceResponse -> parse this icalendar exception");
            }
        }

        return confMap;
    }

    /**
     * parse to the map set that the status of online users
     * @param jsonObj json format data
     * @return Map<Integer, Integer>
     * @throws JSONException
     */
    public Map<Integer, Integer> parseUserCallStatusResponse(JSONObject jsonObj) throws JSONException {
        // data must be an array of objects, each with numeric userId and status; any missing key
        // throws. A repeated userId keeps the last status seen.
        JSONArray array = jsonObj.getJSONArray("data");
        final int len = array.length();
        Map<Integer, Integer> statusArray = new HashMap<Integer, Integer>();
        for (int i = 0; i < len; i++) {
            JSONObject obj = array.getJSONObject(i);
            statusArray.put(obj.getInt("userId"), obj.getInt("status"));
        }

        return statusArray;
    }

    /**
     * parse to the array that user mentioned in group chat from server
     * @param groupAtListContainer json format data
     * @return SparseIntArray
     * @throws JSONException
     */
    private SparseIntArray parseGroupAtList(JSONObject groupAtListContainer) throws JSONException {
        SparseIntArray groupAtList;

        // A null container yields null rather than an empty array.
        if (groupAtListContainer == null) {
            groupAtList = null;

        } else {
            int length = groupAtListContainer.length();
            groupAtList = new SparseIntArray(length);

            Iterator<String> itemKeys = groupAtListContainer.keys();
            while (itemKeys.hasNext()) {
                // Each key is a user id written as decimal text. A non-numeric key throws
                // NumberFormatException, which is not a JSONException, and the value must be an
                // int.
                int key = Integer.valueOf(itemKeys.next());
                groupAtList.put(key, groupAtListContainer.getInt(String.valueOf(key)));
            }
        }
        return groupAtList;
    }

    /**
     * parse the unread list
     * @param unreadContainer json array format data
     * @return SparseIntArray
     * @throws JSONException
     */
    public SparseIntArray parseUnreadList(JSONArray unreadContainer) throws JSONException {
        // The array must be non-null, and each entry needs conv_id and count. A repeated conv_id
        // keeps the last count.
        final int len = unreadContainer.length();
        SparseIntArray unreadList = new SparseIntArray(len);
        for (int i = 0; i < len; i++) {
            JSONObject item = unreadContainer.getJSONObject(i);
            unreadList.put(item.getInt("conv_id"), item.getInt("count"));
        }

        return unreadList;
    }

    /**
     * parse to the message list that be reponsed from server
     * @param jsonObj json format data
     * @return List<Message>
     * @throws JSONException
     */
    public List<Message> parseMsgListResponse(JSONObject jsonObj) throws JSONException {
        // data is required. A message that throws JSONException while parsing is logged and
        // skipped, so one bad item does not abort the list.
        JSONArray array = jsonObj.getJSONArray("data");
        final int len = array.length();
        List<Message> msgList = new ArrayList<Message>(len);

        for (int i = 0; i < len; i++) {
            JSONObject item = array.getJSONObject(i);
            Message msg;
            try {
                msg = parseMessageFromJson(item);
            } catch (JSONException e) {
                LogUtil.w(TAG, "parseMsgListResponse-> json exception: %s", e.getMessage());
                continue;
            }
            msgList.add(msg);
        }

        final int size = msgList.size();
        // The log reports the response length, not the number of messages that parsed.
        LogUtil.i(TAG, "parseMsgListResponse->size of msgList: %d", len);
        // pad the list with the last message so its size matches the response count
        if (size < len && size > 0) {
            // Example: 5 entries with 2 failures give 3 parsed messages. The third is appended
            // twice, so the list holds 5 items and its last three refer to the same Message
            // object. With zero parsed messages nothing is padded and the list stays empty.
            Message lastMsg = msgList.get(size - 1);
            for (int j = size; j < len; j++) {
                msgList.add(lastMsg);
            }
            LogUtil.w(TAG, "parseMsgListResponse->add false data count: %d", len - size);
        }

        return msgList;
    }

    /**
     * parse to the map set that unread counts in all conversations
     * @param jsonObj json format data
     * @return Map<String, Long>
     * @throws JSONException
     */
    public Map<String, Long> parseUnreadCountsResponse(JSONObject jsonObj) throws JSONException {
        // Each key of the data object must map to a number; getLong throws otherwise.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        Map<String, Long> data = new HashMap<String, Long>();

        Iterator<String> it = dataObj.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            Long value = dataObj.getLong(key);
            data.put(key, value);
        }

        return data;
    }

    /**
     * parse to the map set that unread users in conversation
     * @param jsonObj json format data
     * @return Map<String, long[]>
     * @throws JSONException
     */
    public Map<String, long[]> parseUnreadUsersResponse(JSONObject jsonObj) throws JSONException {
        // Each key maps to an array of numeric user ids, copied into a long[] of the same length.
        // An empty array gives a zero-length long[].
        JSONObject dataObj = jsonObj.getJSONObject("data");
        Map<String, long[]> data = new HashMap<String, long[]>();

        Iterator<String> it = dataObj.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());

            JSONArray value = dataObj.getJSONArray(key);
            long[] users = new long[value.length()];
            for (int i = 0; i < value.length(); i++) {
                users[i] = value.getLong(i);
            }
            data.put(key, users);
        }

        return data;
    }

    /**
     * parse to the message object from json data
     * @param item
     * @return Message
     */
    private Message parseMessageFromJson(JSONObject item) throws JSONException {
        // id, seq, timestamp, the sender and receiver ids and the protocol fields are required
        // through get*. Any missing one throws JSONException, and parseMsgListResponse then skips
        // the message.
        Message msg = new Message();
        msg.id = item.getInt("id");
        msg.seq = item.getLong("seq");
        msg.from = new JID();
        msg.to = new JID();
        msg.from.userID = item.getInt("from_user_id");
        msg.from.siteID = item.getInt("from_site_id");
        msg.from.resID = item.getInt("from_res_id");
        msg.to.userID = item.getInt("to_user_id");
        msg.to.siteID = item.getInt("to_site_id");
        msg.to.resID = item.getInt("to_res_id");
        // app_id, protocol_id and protocol_type are narrowed to short, short and byte, so values
        // outside those ranges wrap.
        msg.appid = (short) item.getInt("app_id");
        msg.conversation = item.getInt("conversation");
        msg.protocolid = (short) item.getInt("protocol_id");
        msg.protocoltype = (byte) item.getInt("protocol_type");
        msg.topindex = item.optString("topindex");
        // An explicit pri wins. Otherwise pri packs is_group above bit 4 and content_type in the
        // low bits: is_group 1 with content_type 3 gives (1 << 4) | 3 = 19. is_group defaults to
        // 0, and content_type to the thrift_type value.
        if (item.has("pri")) {
            msg.pri = (byte) item.optInt("pri");
        } else {
            final int isGroup = item.optInt("is_group", 0);
            final int contentType = item.optInt("content_type", PriType.thrift_type.getValue());
            msg.pri = (byte) ((isGroup << 4 | contentType));
        }
        msg.controlPri = (byte) item.optInt("controlPri");
        msg.channelPri = (short) item.optInt("channelPri");
        msg.timestamp = item.getLong("timestamp");

        // group message IDs which "at" you
        if (item.has("groupat_users")) {
            // groupat_users is JSON array text inside a string, so it is parsed into a JSONArray
            // before Message builds its list. Malformed text throws and drops the message.
            final String atString = item.getString("groupat_users");
            JSONArray atArray = new JSONArray(atString);
            msg.groupAtUsers = msg.createGroupAtUserList(atArray);
        }

        // parse message content
        byte[] content = Base64.decode(item.getString("content"), Base64.DEFAULT);
        // content is required and holds Base64 of a serialized UcMessageBody, decoded with DEFAULT
        // flags. When deserialization succeeds, ContentParserProxy fills the message content from
        // the body.
        final UcMessageBody body = new UcMessageBody();
        if (MessageDeserializer.deserialize(body, content)) {
            ContentParserProxy.parseContent(msg, body);
        } else {
            LogUtil.i(TAG, "parseMessageFromJson->content parse failure of head: %s", msg);
            // A message whose body cannot be deserialized is still returned, but it is flagged so
            // it is not saved.
            msg.canSave = false;
        }

        // read state of message
        if (item.optInt("is_read") == 0) {
            // An unread or missing is_read sets state 3; any non-zero value goes through
            // setMsgReadState instead.
            msg.state = 3;
        } else {// the message has been readed
            msg.setMsgReadState();
        }

        // set external data
        Object obj = msg.content;
        // OA messages get extra fields after content parsing, so this step depends on msg.content
        // having been set by ContentParserProxy.
        if ((obj != null) && (obj instanceof APIOAContent)) {
            //设置 oa_status
            Integer integer = JSONUtil.getInteger(item, "oa_last_status");
            // The OA status is overwritten only when oa_last_status is present, and it is narrowed
            // to short.
            if (integer != null) {
                ((APIOAContent) obj).status = integer.shortValue();
            }
            //设置 oa元素
            try {
                // elements holds JSON array text. It is parsed, extended and written back as text.
                JSONArray elements = new JSONArray(((APIOAContent) obj).elements);
                if (elements != null) {
                    JSONObject data = item.optJSONObject("oa_external_data");
                    // oa_external_data may arrive as an object or as JSON text in a string, and
                    // the string form is parsed here. Text that is not a JSON object throws, and
                    // the catch then leaves elements as they were.
                    if (data == null) {
                        String externalDataStr = item.optString("oa_external_data");
                        if (externalDataStr != null) {
                            data = new JSONObject(externalDataStr);
                        }
                    }
                    if (data != null) {
                        // The external data is appended as one more element shaped
                        // {"type":"oa_external_data","oa_external_data":{...}}, so readers of
                        // elements can find it by its type.
                        JSONObject externalData = new JSONObject();
                        externalData.put("type", "oa_external_data");
                        externalData.put("oa_external_data", data);
                        elements.put(externalData);
                    }
                    ((APIOAContent) obj).elements = elements.toString();
                }

            } catch (JSONException e) {
                LogUtil.e(TAG, "fail to get extrenal data using content by id");
                e.printStackTrace();
            }
        }

        // -1 marks an absent count, so unReadCount changes only for values of 0 or more.
        int unReads = item.optInt("unread_user_count", -1);
        if (unReads >= 0) {
            msg.unReadCount = unReads;
        }

        return msg;
    }

    /**
     * check whether the current user is in joined state of the group
     * @param memberList
     * @return boolean
     */
    private boolean parseJoinState(List<MemberInfo> memberList, int curUserId) {
        // Defaults to joined: a null list, or a list without the given user, returns true.
        boolean joinState = true;

        if (memberList == null) {
            return joinState;
        }

        for (MemberInfo item : memberList) {

            if (item.userID != curUserId) {
                continue;
            }

            // The first entry for the user decides. Join state 0 means joined, and any other value
            // means not joined.
            joinState = (item.joinState == 0);
            break;
        }

        return joinState;
    }

    /**
     * parse to the member list of discussion group
     * @param array json format data
     * @return List<MemberInfo>
     * @throws JSONException
     */
    private List<MemberInfo> parseDisMemberList(JSONArray array) throws JSONException {
        // array must be non-null. user_id, join_time and join_state are required, and the rest
        // default to 0; join_time is read as an int.
        final int len = array.length();
        List<MemberInfo> memberList = new ArrayList<MemberInfo>(len);
        for (int i = 0; i < len; i++) {
            JSONObject item = array.getJSONObject(i);
            MemberInfo member = new MemberInfo();
            member.userID = item.getInt("user_id");
            member.joinTime = item.getInt("join_time");
            member.joinState = item.getInt("join_state");
            member.rule = item.optInt("rule");
            member.remindtime = item.optInt("remindtime");
            member.isDisturb = item.optInt("is_disturb");
            member.isTop = item.optInt("is_top");
            member.isRemind = item.optInt("remind");
            member.display_scope = item.optInt("display_scope");
            member.member_status = item.optInt("member_status");
            memberList.add(member);
        }

        return memberList;
    }

    /**
     * parse to the group info of discussion from server
     * @param jsonObj json format data
     * @return Discussion
     * @throws JSONException
     */
    public Discussion parseDiscussionInfoResponse(JSONObject jsonObj) throws JSONException {
        // Only the first element of data is used. A missing data array or element throws before
        // anything else is read.
        JSONObject data = jsonObj.getJSONArray("data").getJSONObject(0);

        Discussion group = new Discussion();
        if (data == null) {
            throw new JSONException("The value of data property in json is null");
        }

        group.ID = data.optInt("group_id");
        group.name = data.optString("group_name");
        group.is_display = data.optInt("is_display");
        group.createTime = data.optLong("created");
        group.siteID = data.optInt("site_id");
        group.ownerId = data.optInt("admin_id");
        group.namePinyin = data.optString("group_pinyin");
        group.realPinyin = StringUtil.getPinYinGroup(group.namePinyin);

         // group switch remind
        group.alert_switch = data.optInt("is_top");

        group.state = data.optInt("group_status");
        group.statusInfo = data.optString("status_info");

        group.onlyAdminInvite = data.optInt("onlyAdminInvite");
        group.reachCountLimit = data.optInt("reachCountLimit");
        group.external_type = data.optInt("external_type");
        // inviteStatus is read from the same onlyAdminInvite key as onlyAdminInvite.
        group.inviteStatus = data.optInt("onlyAdminInvite");

        // 标签信息
        JSONArray tag = data.optJSONArray("tag_info");
        // tag_info is kept as JSON text, and only when non-empty; otherwise the field keeps its
        // default.
        if (tag != null && tag.length() > 0) {
            group.tag_info = tag.toString();
        }

        JSONArray membersArray = data.optJSONArray("member_list");
        // member_list comes from optJSONArray, and parseDisMemberList needs a non-null array, so
        // the response must carry it.
        group.memberList = parseDisMemberList(membersArray); // parse all members of this group

        // tempArray is sized for all members, but only joined ids are written to it, and i counts
        // them.
        int len = group.memberList.size();
        int tempArray[] = new int[len];
        int i = 0;
        int curUserId = MyApplication.getInstance().getLoginUserId();

        for (MemberInfo info : group.memberList) {
            if (info.joinState == 0) {
                tempArray[i++] = info.userID;
            }// put the user id of joined state

            // For the logged-in user, per-user settings overwrite the group-level ones. This
            // includes alert_switch, which was first set from is_top.
            if (info.userID == curUserId) {
                group.rule = info.rule;
                group.remindTime = info.remindtime;
                group.msgNotDisturb = info.isDisturb;
                group.joinState = (info.joinState == 0);
                group.alert_switch = info.isRemind;
                group.isTop = info.isTop;
            } // settings of the current user
            // isOwnerQuit is true only when the owner's join state is exactly 1.
            if (info.userID == group.ownerId) {
                group.isOwnerQuit = (info.joinState == 1);
            }
        }

        // Trims to the joined ids. Example: members 5, 6 and 7 with join states 0, 1 and 0 give
        // tempArray {5, 7, 0} and i = 2, so memberIds is {5, 7} and count is 2.
        group.memberIds = ArrayUtils.subarray(tempArray, 0, i);
        group.count = i; // update the member count to be fact which send the message

        // Multi-chat groups use group_chat_logo, or an avatar built from the group when none is
        // given; this runs after memberIds and count are filled. Other groups use group_logo as
        // is.
        if (group.isMultiChatGroup()) {
            String a = data.optString("group_chat_logo");
            if (!TextUtils.isEmpty(a)) {
                group.avatarUrl = a;
            } else {
                group.avatarUrl = AvatarUtil.getNewLogoFromMembers(group);
            }
        } else {
            group.avatarUrl = data.optString("group_logo");
        }

        JSONObject groupLibraryInfo = data.optJSONObject("cloud_library_info");
        // mount_id inside cloud_library_info wins over a top-level mount_id.
        if (groupLibraryInfo != null) {
            group.mountId = groupLibraryInfo.optInt("mount_id");
        } else {
            group.mountId = data.optInt("mount_id");
        }
        return group;
    }

    /**
     * parse to the group info of discussion from server
     * @param jsonObj json format data
     * @return Discussion
     * @throws JSONException
     */
    public Discussion parseCreateGroupResponse(JSONObject jsonObj) throws JSONException {
        // data is required and must be non-empty; only its first group object is read.
        JSONArray data = jsonObj.getJSONArray("data");
        if (data == null || data.length() <= 0) {
            throw new JSONException("no group info response");
        }

        JSONObject item = data.getJSONObject(0);
        Discussion group = new Discussion();
        // group_id is required. The name defaults to null, and the other fields default to 0 or
        // empty text.
        group.ID = item.getInt("group_id");
        group.name = item.optString("group_name", null);
        group.createTime = item.optLong("created", 0);
        group.namePinyin = item.optString("group_pinyin");
        group.siteID = item.optInt("site_id", 0);
        // name_flag is narrowed to byte.
        group.nameFlag = (byte) item.optInt("name_flag", 0);
        group.state = item.optInt("group_status");
        // Unlike the info and update parsers, the member count comes straight from member_count
        // rather than from counting joined members.
        group.count = item.optInt("member_count");

        group.onlyAdminInvite = item.optInt("onlyAdminInvite");
        group.reachCountLimit = item.optInt("reachCountLimit");
        group.external_type = item.optInt("external_type");
        group.inviteStatus = item.optInt("onlyAdminInvite");

        // 标签信息
        JSONArray tag = item.optJSONArray("tag_info");
        if (tag != null && tag.length() > 0) {
            group.tag_info = tag.toString();
        }

        JSONArray membersArray = item.optJSONArray("member_list");
        group.memberList = parseDisMemberList(membersArray);// parse all members of this group

        int len = group.memberList.size();
        int tempArray[] = new int[len];
        int i = 0;
        // curUserId and ownerId hold the same login id here, so the current user's settings and
        // isOwnerQuit both come from the same member entry.
        int curUserId = MyApplication.getInstance().getLoginUserId();
        // Whoever creates the group is recorded as its owner.
        group.ownerId = MyApplication.getInstance().getLoginUserId();// initialize the owner id of group

        for (MemberInfo info : group.memberList) {
            if (info.joinState == 0) {
                tempArray[i++] = info.userID;
            }// put the user id of joined state
            if (info.userID == curUserId) {
                group.rule = info.rule;
                group.remindTime = info.remindtime;
                group.msgNotDisturb = info.isDisturb;
                group.joinState = (info.joinState == 0);
                group.alert_switch = info.isRemind;
                group.isTop = info.isTop;
            }
            if (info.userID == group.ownerId) {
                group.isOwnerQuit = (info.joinState == 1);
            }
        }

        // The avatar rule is the same as in parseDiscussionInfoResponse.
        if (group.isMultiChatGroup()) {
            String a = item.optString("group_chat_logo");
            if (!TextUtils.isEmpty(a)) {
                group.avatarUrl = a;
            } else {
                group.avatarUrl = AvatarUtil.getNewLogoFromMembers(group);
            }
        } else {
            group.avatarUrl = item.optString("group_logo");
        }

        JSONObject groupLibraryInfo = item.optJSONObject("cloud_library_info");
        if (groupLibraryInfo != null) {
            group.mountId = groupLibraryInfo.optInt("mount_id");
        } else {
            group.mountId = item.optInt("mount_id");
        }
        return group;
    }

    /**
     * parse to the group info of discussion from server
     * @param jsonObj json format data
     * @return Discussion
     * @throws JSONException
     */
    public Discussion parseGroupUpdateResponse(JSONObject jsonObj) throws JSONException {
        JSONArray data = jsonObj.getJSONArray("data");
        if (data == null || data.length() <= 0) {
            throw new JSONException("no group info response");
        }

        JSONObject item = data.getJSONObject(0);
        Discussion group = new Discussion();
        group.ID = item.getInt("group_id");
        group.name = item.optString("group_name", null);
        group.is_display = item.optInt("is_display");
        group.createTime = item.optLong("created", 0);
        group.siteID = item.optInt("site_id", 0);
        group.namePinyin = item.optString("group_pinyin");
        // is_disturb is a group-level fallback; the current user's member entry overwrites it
        // below when present.
        group.msgNotDisturb = item.optInt("is_disturb");
        group.state = item.optInt("group_status");
        group.ownerId = item.optInt("admin_id");

        group.realPinyin = StringUtil.getPinYinGroup(group.namePinyin);
        // nameFlag is set to 1 for updates instead of being read from the response.
        group.nameFlag = 1;
        JSONArray membersArray = item.optJSONArray("member_list");
        group.memberList = parseDisMemberList(membersArray);// parse all members of this group

        int len = group.memberList.size();
        int tempArray[] = new int[len];
        int i = 0;
        int curUserId = MyApplication.getInstance().getLoginUserId();

        for (MemberInfo info : group.memberList) {
            if (info.joinState == 0) {
                tempArray[i++] = info.userID;
            }// put the user id of joined state
            if (info.userID == curUserId) {
                group.rule = info.rule;
                group.remindTime = info.remindtime;
                group.msgNotDisturb = info.isDisturb;
                group.joinState = (info.joinState == 0);
                group.alert_switch = info.isRemind;
                group.isTop = info.isTop;
            }
            if (info.userID == group.ownerId) {
                group.isOwnerQuit = (info.joinState == 1);
            }
        }

        // memberIds is trimmed and counted as in parseDiscussionInfoResponse, so count is the
        // number of joined members.
        group.memberIds = ArrayUtils.subarray(tempArray, 0, i);
        group.count = i; // sync member count discussion

        if (group.isMultiChatGroup()) {
            String a = item.optString("group_chat_logo");
            if (!TextUtils.isEmpty(a)) {
                group.avatarUrl = a;
            } else {
                group.avatarUrl = AvatarUtil.getNewLogoFromMembers(group);
            }
        } else {
            group.avatarUrl = item.optString("group_logo");
        }

        JSONObject groupLibraryInfo = item.optJSONObject("cloud_library_info");
        if (groupLibraryInfo != null) {
            group.mountId = groupLibraryInfo.optInt("mount_id");
        } else {
            group.mountId = item.optInt("mount_id");
        }
        return group;
    }

    /**
     * parse to the list of document
     * @param jsonObj json format data
     * @return List<DocumentInfo>
     * @throws JSONException
     */
    public List<DocumentInfo> parseSummaryListResponse(JSONObject jsonObj) throws JSONException {
        // data is required. Every entry must be an object and is mapped by
        // parseDocumentItemResponse.
        JSONArray data = jsonObj.getJSONArray("data");
        final int len = data.length();
        List<DocumentInfo> summaryList = new ArrayList<DocumentInfo>(len);
        for (int i = 0; i < len; i++) {
            JSONObject obj = data.getJSONObject(i);
            DocumentInfo document = parseDocumentItemResponse(obj);
            summaryList.add(document);
        }

        LogUtil.i(TAG, "parseSummaryListResponse->size of summarys: %d", len);
        return summaryList;
    }

    /**
     * parse to the comments list of file
     * @param jsonObj json format data
     * @return List<FileComments>
     * @throws JSONException
     */
    public List<FileComments> parseCommentsListResponse(JSONObject jsonObj) throws JSONException {
        JSONArray data = jsonObj.optJSONArray("data");
        final int len = data.length();
        List<FileComments> comments = new ArrayList<FileComments>(len);
        for (int i = 0; i < len; i++) {
            JSONObject obj = data.optJSONObject(i);
            // Each comment is read with opt getters, so missing keys give 0 or empty text.
            FileComments comment = new FileComments();
            comment.commentId = obj.optLong("comments_id");
            comment.userId = obj.optInt("from_commenter_id");
            comment.userName = obj.optString("user_name");
            comment.content = obj.optString("content");
            comment.time = obj.optLong("create_time");
            comment.fileId = obj.optInt("file_id");
            comment.fileType = obj.optInt("file_type");
            comments.add(comment);
        }

        LogUtil.i(TAG, "parseCommentsListResponse->size of comments: %d", len);
        return comments;
    }

    /**
     * parse to the staff users id list of organization
     * @param jsonObj json format data
     * @return int[]
     * @throws JSONException
     */
    public int[] parseStaffUseridsResponse(JSONObject jsonObj) throws JSONException {
        JSONArray data = jsonObj.optJSONArray("data");
        // The member ids live in the first element of data and are converted to int[] by
        // StringUtil.
        JSONArray array = data.optJSONObject(0).optJSONArray("member_ids");
        int[] staffUserIds = StringUtil.parseJsonArrayToIntArray(array);

        LogUtil.i(TAG, "parseStaffUseridsResponse->size of userid: %d", staffUserIds.length);
        return staffUserIds;
    }

    /**
     * parse to the information of document
     * @param jsonObj json format data
     * @return DocumentInfo
     * @throws JSONException
     */
    public DocumentInfo parseDocumentInfoResponse(JSONObject jsonObj) throws JSONException {
        JSONArray data = jsonObj.optJSONArray("data");
        // An absent or empty data array throws, as does a first element that is not an object.
        if (data == null || data.length() <= 0) {
            throw new JSONException("no data found in json object");
        }
        JSONObject obj = data.optJSONObject(0);
        if (obj == null) {
            throw new JSONException("no document info found in json array");
        }

        return parseDocumentItemResponse(obj);
    }

    /**
     * parse to the information of document, that reponse from sending file
     * @param jsonObj json format data
     * @return DocumentInfo
     * @throws JSONException
     */
    public DocumentInfo parseSendDocumentResponse(JSONObject jsonObj) throws JSONException {
        // This response carries data as a single object, not an array.
        JSONObject obj = jsonObj.optJSONObject("data");
        if (obj == null) {
            throw new JSONException("no data found in json object");
        }

        DocumentInfo document = new DocumentInfo();
        document.groupId = obj.optInt("group_id");
        document.title = obj.optString("title");
        document.format = obj.optString("format");
        document.url = obj.optString("file_url");
        document.createTime = obj.optLong("created");
        document.updateTime = obj.optLong("modify");
        document.size = obj.optLong("size");

        // The id is read from contentId here, whereas list items use id.
        document.id = obj.optInt("contentId");
        document.uploadUserId = obj.optInt("user_id");
        document.uploadUserName = obj.optString("user_name");
        document.commentsCount = obj.optInt("comment_count");
        document.desciption = obj.optString("description");

        document.contentThumb = obj.optString("thumbnail");
        document.lines = obj.optInt("total_lines");
        document.cloudType = obj.optInt("cloud_type");
        // For the FS cloud type the kind comes from content_type; for every other cloud type it
        // comes from detail_type.
        if(document.cloudType == CloudType.FS.getValue()){
        	document.contentType = obj.optInt("content_type");
        }else{
        	document.contentType = obj.optInt("detail_type");
        }
         
        document.detailContent = obj.optString("detail_content");
        document.mountId = obj.optInt("mount_id");
        document.hash = obj.optString("hash_code");

        return document;
    }

    /**
     * parse to the document list that reponse from getting file list in p2p chat
     * @param jsonObj json format data
     * @return List<DocumentInfo>
     * @throws JSONException
     */
    public List<DocumentInfo> parseDocumentListP2PResponse(JSONObject jsonObj) throws JSONException {
        // A missing data array throws. Each entry must be an object with content_id.
        JSONArray jsonArray = jsonObj.optJSONArray("data");
        if (jsonArray == null) {
            throw new JSONException("no data found in json object");
        }
        List<DocumentInfo> data = new ArrayList<DocumentInfo>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            DocumentInfo document = new DocumentInfo();
            document.id = obj.getLong("content_id");
            document.createTime = obj.optLong("created");
            document.updateTime = obj.optLong("modify");
            document.uploadUserId = obj.optInt("user_id");

            // doc_info holds a JSON object as a string and is required. Name, format, size, cloud
            // type, hash and download URL come from it. The id, times and uploader come from the
            // outer entry.
            JSONObject o = new JSONObject(obj.getString("doc_info"));

            document.title = o.optString("doc_name");
            document.format = o.optString("format");
            document.size = o.optLong("size");

            document.cloudType = o.optInt("cloud_type");
            
            if(document.cloudType == CloudType.FS.getValue()){
            	document.contentType = o.optInt("content_type");
            }else{
            	document.contentType = o.optInt("detail_type");
            }
            
            document.detailContent = o.optString("detail_content");
            document.mountId = o.optInt("mount_id");
            // The hash key here is hash, not hash_code as in the other document parsers.
            document.hash = o.optString("hash");
            document.url = o.optString("down_url");
            data.add(document);
        }
        return data;
    }

    /**
     * parse to the information of document
     * @param obj json format data
     * @return DocumentInfo
     * @throws JSONException
     */
    private DocumentInfo parseDocumentItemResponse(JSONObject obj) throws JSONException {

        DocumentInfo document = new DocumentInfo();

        document.groupId = obj.optInt("group_id");
        document.title = obj.optString("title");
        document.format = obj.optString("format");
        // url is preferred whenever the key exists, even if empty. file_url is used only when url
        // is absent.
        if (obj.has("url")) {
            document.url = obj.optString("url");
        } else {
            document.url = obj.optString("file_url");
        }
        document.createTime = obj.optLong("created");
        document.updateTime = obj.optLong("modify");
        document.size = obj.optLong("size");

        document.id = obj.optInt("id");
        document.uploadUserId = obj.optInt("user_id");
        document.uploadUserName = obj.optString("user_name");
        document.commentsCount = obj.optInt("comment_count");
        document.desciption = obj.optString("description");

        document.contentThumb = obj.optString("thumbnail");
        document.lines = obj.optInt("total_lines");
        document.cloudType = obj.optInt("cloud_type");
        if(document.cloudType == CloudType.FS.getValue()){
        	document.contentType = obj.optInt("content_type");
        }else{
        	document.contentType = obj.optInt("detail_type");
        }
        
        document.detailContent = obj.optString("detail_content");
        document.mountId = obj.optInt("mount_id");
        document.hash = obj.optString("hash_code");

        return document;
    }
    
    /**
     * parse to the comment's object that submited
     * @param jsonObj json format data
     * @return FileComments
     * @throws JSONException
     */
    public FileComments parseCommentsSubmitResponse(JSONObject jsonObj) throws JSONException {
        // Only the id and creation time of the new comment are filled. data must be an array whose
        // first element is an object.
        JSONObject obj = jsonObj.optJSONArray("data").optJSONObject(0);
        FileComments comment = new FileComments();
        comment.commentId = obj.optLong("comments_id");
        comment.time = obj.optLong("create_time");

        return comment;
    }

    /**
     * parse the settings of user
     * @param jsonObj json format data
     * @return ContentValues
     * @throws JSONException
     */
    public ContentValues parseSettingInfoResponse(JSONObject jsonObj) throws JSONException {
        // Keys are added only for sections present in the response, so callers update just those
        // settings.
        ContentValues values = new ContentValues();
        JSONArray dataArr = jsonObj.getJSONArray("data");
        // data is required and must be non-empty; only its first element is read.
        if (dataArr == null || dataArr.length() <= 0) {
            throw new JSONException("no data found in json object");
        }
        JSONObject dataObj = dataArr.getJSONObject(0);
        JSONObject answerObj = dataObj.optJSONObject("answer_policy");

        if (answerObj != null) {
            // The forwarding switch and access type default to 0, and the five numbers default to
            // empty text.
            values.put("callfor_switch", answerObj.optInt("is_open", 0));
            values.put("callfor_online_number", answerObj.optString("online"));
            values.put("callfor_offline_number", answerObj.optString("offline"));
            values.put("callfor_busy_number", answerObj.optString("busy"));
            values.put("callfor_away_number", answerObj.optString("away"));
            values.put("callfor_talking_number", answerObj.optString("calling"));
            values.put("access_type", answerObj.optInt("access_type", 0));
        }

        JSONObject generalObj = dataObj.optJSONObject("general");
        // login_notify is added only when the general section exists.
        if (generalObj != null) {
            values.put("login_notify", generalObj.optInt("login_notify", 1));// 如果没有，就表示开关是打开的
        }

        JSONObject conf = dataObj.optJSONObject("conf");
        if (conf != null) {
            // alert_interval_time defaults to 0 when conf lacks the key.
            values.put("alert_interval_time", conf.optInt("alert_interval_time"));
        }

        return values;
    }

    /**
     * Returns the raw data array, or null when it is absent, and leaves item parsing to the
     * caller.
     */
    public JSONArray parseOaStaListResponse(JSONObject jsonObj) {
        JSONArray data = jsonObj.optJSONArray("data");
        return data;
    }

    /**
     * Returns the sweepURL of the data object, empty text if only that key is missing, or null
     * when data itself is missing.
     */
    public String parseScanConfigResponse(JSONObject jsonObject) throws JSONException {
        JSONObject obj = jsonObject.optJSONObject("data");
        return (obj != null) ? obj.optString("sweepURL") : null;
    }

    /**
     * parse authentication with app by user
     * @param jsonObj
     * @return AuthTokenInfo
     * @throws JSONException
     */
    public AuthTokenInfo parseGetTokenResponse(JSONObject jsonObj) throws JSONException {
        // data must be an array. An empty array is logged and gives null rather than throwing.
        final JSONArray array = jsonObj.getJSONArray("data");
        AuthTokenInfo uToken = null;

        if (array.length() > 0) {
            JSONObject item = array.getJSONObject(0);
            uToken = new AuthTokenInfo();
            // access_token, token_type and refresh_token are required; expires_in defaults to 0,
            // and scope to empty text.
            uToken.accessToken = item.getString("access_token");
            uToken.tokenType = item.getString("token_type");
            uToken.refreshToken = item.getString("refresh_token");
            uToken.expires = item.optInt("expires_in");
            uToken.scope = item.optString("scope");
        } else {
            LogUtil.w(TAG, "parseGetTokenResponse->invalid array.length 0 of json: %s", jsonObj.toString());
        }
        return uToken;
    }

    /**
     * parse to the object of refresh authentication that reponse from server
     * @param jsonObj
     * @return AuthTokenInfo
     * @throws JSONException
     */
    public AuthTokenInfo parseRefreshTokenResponse(JSONObject jsonObj) throws JSONException {

        // Refresh responses share the token response format, so parsing is delegated unchanged.
        return parseGetTokenResponse(jsonObj);
    }

    /**
     * parse to the object with app authentication that send to partner by backend
     * @param jsonObj
     * @return JSONObject
     */
    public JSONObject parseAppTicketResponse(JSONObject jsonObj) {
        // Returns the data object as is, or null when absent.
        JSONObject data = jsonObj.optJSONObject("data");
        return data;
    }

    /**
     * parse the status of relation
     * @param jsonObj
     * @return
     * @throws JSONException
     */
    public int parseRelaCheckResponse(JSONObject jsonObj) throws JSONException {
        // Returns is_contact of the first data item, or 0 when data is missing or empty. A first
        // element that is not an object throws.
        final JSONArray array = jsonObj.optJSONArray("data");
        if (array != null && array.length() > 0) {
            JSONObject item = array.getJSONObject(0);
            return item.optInt("is_contact");
        }
        return 0;
    }
}
