/*
 * Turns JSON responses from the contacts and group endpoints into SDK entities: user profiles,
 * online-status and card-version maps, colleague and leader lists, organization and ecosystem
 * trees, custom and high-level tags, member stubs and newly created groups. Each public method
 * takes a parsed JSONObject (one takes a JSONArray), reads its "data" payload and builds fresh
 * entities. In most methods "data" is an array whose first element holds the record; in
 * parseContacterInfoResponse and parseEcosystemListResponse it is a single object. Required keys
 * go through get* calls that throw JSONException to the caller, while optional keys use opt* calls
 * that fall back to 0, 0L or "". No state is shared between calls except the log tag, and
 * parseContacterInfoResponse and parseCreateGroupResponse hand their inner records to the two
 * private helpers.
 */
package com.sellelor.calendarsdk.rest.contacter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ContacterDetail;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.HighLevelTag;
import com.sellelor.calendarsdk.entity.MemberInfo;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContacterResponseParser
{
    /**
     * Log tag taken from the class's simple name and passed to every LogUtil call below.
     */
    private String TAG = ContacterResponseParser.class.getSimpleName();

    /**
     * Builds a UserInfo from the first element of the "data" array; returns null only when jsonObj
     * itself is null.
     */
    public UserInfo parseUserInfoResponse(JSONObject jsonObj)
    {
        UserInfo contacter = null;
        if (jsonObj != null)
        {
            // The current site id from MyApplication is the fallback for "site_id", so a response
            // without that key is attributed to the site the app is on.
            int defaultSiteId = MyApplication.getInstance().getCurSiteId();
            contacter = new UserInfo();
            contacter.detail = new ContacterDetail();
            // Only the getJSONArray/getJSONObject pair below can throw; every field read after it
            // uses opt* and falls back to 0, 0L or "".
            try
            {
                // A missing "data" key or an empty array throws here, so the method logs and
                // returns a UserInfo whose fields are all left at their defaults, with detail
                // already attached.
                JSONObject obj = jsonObj.getJSONArray("data").getJSONObject(0);
                contacter.userID = obj.optInt("user_id");
                contacter.userAccount = obj.optString("user_account");
                contacter.realName = obj.optString("display_name");
                contacter.realNameEn = obj.optString("name_pinyin");
                contacter.position = obj.optString("position");
                contacter.deptID = obj.optInt("department_id");
                contacter.deptName = obj.optString("department");
                contacter.avatarUrl = obj.optString("avatar");
                contacter.cardVersion = obj.optLong("card_version");
                // The signature arrives URL-encoded and is decoded before it is stored.
                contacter.personal_sign = StringUtil.urlDecode(obj.optString("personal_sign"));
                contacter.siteID = obj.optInt("site_id", defaultSiteId);
                contacter.detail.email = obj.optString("email");
                contacter.detail.sex = obj.optInt("sex");
                contacter.detail.mobile = obj.optString("mobile");
                contacter.detail.workPhone = obj.optString("fix_tel");
                contacter.detail.superiorID = obj.optInt("leader_id");
                contacter.detail.superiorName = obj.optString("leader_name");
                contacter.detail.superiorAvatarUrl = obj.optString("leader_avatar");
                contacter.detail.fellowNum = obj.optInt("colleague_num");
                contacter.detail.employedDate = obj.optLong("entry_date");
                // Any non-zero "is_ldap" counts as true; a missing key gives false.
                contacter.detail.isLDAP = (obj.optInt("is_ldap") != 0);
                contacter.detail.todoTaskStatus = obj.optInt("todotask_status");  // 日程授权状态
                contacter.detail.pbxNumber = obj.optString("pbx_code");
                contacter.detail.pbxStatus = obj.optInt("pbx_status");
                // user_tags is optional; without it detail.user_tags is left unassigned rather
                // than set to an empty list.
                JSONArray tags = obj.optJSONArray("user_tags");
                if(tags != null)
                {
                    List<CustomTag> tagList = new ArrayList<>(5);
                    for (int i=0; i<tags.length(); i++)
                    {
                        JSONObject o =tags.optJSONObject(i);
                        // Non-object entries in the tag array return null from optJSONObject and
                        // are skipped instead of aborting the parse.
                        if(o != null)
                        {
                            CustomTag tag = new CustomTag();
                            tag.tagId = o.optInt("tag_id");
                            tag.tagName = o.optString("tag_name");
                            tag.tagValue = o.optString("tag_value");
                            tag.is_edit = o.optInt("is_edit");
                            tag.tag_order = o.optInt("tag_order");
                            tag.value_length = o.optInt("tag_value_length");

                            // Each tag is stamped with the owner's id so it can be stored or
                            // looked up apart from its contact.
                            tag.userId = contacter.userID;

                            tagList.add(tag);
                        }
                    }
                    contacter.detail.user_tags = tagList;
                }
                // A missing "status" defaults to the offline state rather than 0.
                contacter.contacterStatus.status = obj.optInt("status", Constants.CONTACTER_STATE_OFFLINE);
                contacter.contacterStatus.device = obj.optInt("device");

                LogUtil.d(TAG, "userID = %d....status= %d....device = %d", contacter.userID, contacter.contacterStatus.status, contacter.contacterStatus.device);
            }
            catch (JSONException e)
            {
                // Parse errors are logged and swallowed, so callers must not treat a non-null
                // result as proof that the response was complete.
                LogUtil.w(TAG, "parseLoginResponse->json parse error", e);
            }
        }
        return contacter;
    }

    /**
     * Maps user id to online status and device for every entry of "data"; any entry missing
     * user_id, device or status aborts the whole parse with JSONException.
     */
    public SparseArray<Contacter.ContacterStatus> parseContacterStatusListResponse(JSONObject jsonObj) throws JSONException
    {
        JSONArray array = jsonObj.getJSONArray("data");
        int len = array.length();
        // Initial capacity equals the entry count; a repeated user_id replaces the earlier value
        // through SparseArray.put, so the last entry wins.
        SparseArray<Contacter.ContacterStatus> statusArray = new SparseArray<>(len);
        for (int i=0;i<len;i++)
        {
            JSONObject obj = array.getJSONObject(i);
            int key = obj.getInt("user_id");
            Contacter.ContacterStatus contacterStatus = new Contacter.ContacterStatus();
            contacterStatus.device = obj.getInt("device");
            contacterStatus.status = obj.getInt("status");

            statusArray.put(key, contacterStatus);
        }
        return statusArray;
    }

    /**
     * Maps user id to card version for each entry of "data". The version is optional and becomes 0
     * when absent, while user_id is required.
     */
    public SparseArray<Long> parseContacterVersionListResponse(JSONObject jsonObj) throws JSONException
    {
        JSONArray array = jsonObj.getJSONArray("data");
        int len = array.length();
        SparseArray<Long> cardVersionList = new SparseArray<>(len);
        for (int i=0;i<len;i++)
        {
            JSONObject obj = array.getJSONObject(i);
            cardVersionList.put(obj.getInt("user_id"), obj.optLong("card_version"));
        }

        return cardVersionList;
    }

    /**
     * Returns a map keyed "colleague_count", "leader_count", "colleague" and "leader" built from
     * the first element of "data". When "data" is absent the map is empty.
     */
    public Map<String, Object> parseWorkmateResponse(JSONObject jsonObject) throws JSONException
    {
        Map<String, Object> result = new HashMap<>(4);
        if(jsonObject.has("data"))
        {
            JSONArray array = jsonObject.getJSONArray("data");
            // An empty "data" array yields only colleague_count 0 and an empty colleague list;
            // "leader_count" and "leader" are not put in that case.
            if (array.length() <= 0)
            {
                result.put("colleague_count", 0);
                result.put("colleague", new ArrayList<>(0));
            }
            else
            {
                JSONObject data = array.getJSONObject(0);
                // colleague_count is required and taken from the server as is, independent of how
                // many colleague entries follow; leader_count falls back to 0.
                result.put("colleague_count", data.getInt("colleague_count"));
                result.put("leader_count", data.optInt("leader_count"));
                // Both the "colleague" and "leader" arrays are required; a missing one throws
                // after the earlier keys were already put.
                JSONArray mateArray = data.getJSONArray("colleague");
                int len = mateArray.length();
                LogUtil.i(TAG, "parseWorkMateResponse->size of mateList: %d", len);
                List<Contacter> workmateList = new ArrayList<>(len);
                for (int i = 0; i < len; i++)
                {
                    JSONObject item = mateArray.getJSONObject(i);
                    Contacter contacter = new Contacter();
                    // user_id, display_name and avatar are required for each colleague; the
                    // remaining fields are optional.
                    contacter.userID = item.getInt("user_id");
                    contacter.realName = item.getString("display_name");
                    contacter.avatarUrl = item.getString("avatar");
                    contacter.cardVersion = item.optLong("card_version");
                    contacter.position = item.optString("position");
                    contacter.deptName = item.optString("department");
                    contacter.personal_sign = StringUtil.urlDecode(item.optString("personal_sign"));

                    workmateList.add(contacter);
                }
                result.put("colleague", workmateList);

                // Leaders are parsed with exactly the same field set as colleagues, into a
                // separate list.
                JSONArray leaderArray = data.getJSONArray("leader");
                len = leaderArray.length();
                LogUtil.i(TAG, "parseWorkMateListResponse->size of leaders: %d", len);
                List<Contacter> leaderList = new ArrayList<>(len);
                for (int i = 0; i < len; i++)
                {
                    JSONObject item = leaderArray.getJSONObject(i);
                    Contacter contacter = new Contacter();
                    contacter.userID = item.getInt("user_id");
                    contacter.realName = item.getString("display_name");
                    contacter.avatarUrl = item.getString("avatar");
                    contacter.cardVersion = item.optLong("card_version");
                    contacter.position = item.optString("position");
                    contacter.deptName = item.optString("department");
                    contacter.personal_sign = StringUtil.urlDecode(item.optString("personal_sign"));

                    leaderList.add(contacter);
                }
                result.put("leader", leaderList);
            }
        }
        return result;
    }

    /**
     * Builds one level of the organization tree from data[0].dept_list, returning the current org
     * plus its direct children and two caching lists keyed "need_cache_stafflist" and
     * "need_cache_deptlist".
     */
    public Map<String, Object> parseOrganizationListResponse(JSONObject jsonObj, boolean mergeDepandStaff) throws JSONException
    {
         Map<String, Object> dataMap= new HashMap<>(2);
        // org_id, org_name and parent_id are required for the current org; total and count fall
        // back to 0.
        JSONObject data = jsonObj.getJSONArray("data").getJSONObject(0);
        Department org = new Department();
        JSONObject dept_list = data.getJSONObject("dept_list");
        org.deptID = dept_list.getInt("org_id");
        org.deptName = dept_list.getString("org_name");
        org.parentID = dept_list.getInt("parent_id");
        org.totalNum = dept_list.optInt("total");
        org.staffNum = dept_list.optInt("count");
        dataMap.put("org_current_info", org);

        // Mixed list for display: leader first, then other staff in server order, then the user's
        // own department, then sub-departments. For members [A(admin), B, C] it ends as [A, B, C,
        // myDept, sub1, sub2...].
        List<Object> childList =new ArrayList<>();
        List<Department> cacheDeptList = new ArrayList<>(0);  // 当前部门及文件夹对象列表
        List<Contacter> cacheStaffList = new ArrayList<>(0); // 当前部门对应的员工对象列表

        // The current org always heads the department cache, ahead of my_dept and the
        // sub-departments.
        cacheDeptList.add(org);
        JSONArray memArray = dept_list.optJSONArray("member_list");
        // Staff are only parsed when mergeDepandStaff is true; otherwise the staff cache stays
        // empty and childList holds departments only.
        if(memArray != null && memArray.length() > 0 && mergeDepandStaff)
        {
            int len = memArray.length();
            Contacter leader = null;
            for (int i=0;i<len; i++)
            {
                JSONObject obj = memArray.getJSONObject(i);

                Contacter contacter = new Contacter();
                ContacterDetail detail = new ContacterDetail();
                contacter.userID = obj.getInt("user_id");
                // card_version is required here, unlike in the other list parsers.
                contacter.cardVersion= obj.getLong("card_version");
                contacter.realName = obj.getString("display_name");
                contacter.realNameEn = obj.optString("name_pinyin");
                contacter.position = obj.optString("position");
                detail.mobile = obj.optString("mobile");
                detail.email = obj.optString("email");
                contacter.detail = detail;
                contacter.avatarUrl = obj.optString("avatar");
                contacter.contacterStatus.status = obj.optInt("status", Constants.CONTACTER_STATE_OFFLINE);
                contacter.contacterStatus.device = obj.optInt("device");
                contacter.userAccount = obj.optString("user_account");
                contacter.avatarUrl = obj.optString("avatar");
                // Members are not sent with a department id, so each one inherits the id of the
                // org being listed.
                contacter.deptID = org.deptID;
                boolean isLeader;
                // A member with is_admin 1 is held back from both lists during the loop and
                // inserted at index 0 afterwards, so it leads the list regardless of its position
                // in the response.
                if (obj.optInt("is_admin") == 1)
                {
                    isLeader = true;
                }
                else
                {
                    isLeader = false;
                }
                if (isLeader)
                {
                    leader = contacter;
                }
                else
                {
                    childList.add(contacter);
                    cacheStaffList.add(contacter);
                }
            }
            // Inserting at index 0 of both lists keeps the display list and the staff cache in the
            // same order.
            if(leader != null)
            {
                childList.add(0, leader);
                cacheStaffList.add(0, leader);
            }
            else
            {
                LogUtil.i(TAG, "the leader of this department isn't exist, dept_id: %d", org.deptID);
            }
        }

        // The nested "dept_list" array of sub-departments is required even when it is empty; it is
        // read before my_dept although it is added after it.
        JSONArray deptArray = dept_list.getJSONArray("dept_list");

        // my_dept is optional; when present, its first element is added ahead of the
        // sub-departments with isBoss set to true.
        Department mydep = new Department();
        JSONArray mydeptArr = data.optJSONArray("my_dept");
        if(mydeptArr != null && mydeptArr.length() > 0)
        {
            JSONObject mydept = mydeptArr.getJSONObject(0);
            mydep.deptID = mydept.getInt("org_id");
            mydep.deptName = mydept.getString("org_name");
            mydep.parentID = mydept.getInt("parent_id");
            // my_dept carries an online count, which is read only here; the sub-departments below
            // carry just count.
            mydep.onlineNum = mydept.optInt("online");
            mydep.staffNum = mydept.optInt("count");
            mydep.isBoss = true;
            childList.add(mydep);
            // 缓存部门对象
            cacheDeptList.add(mydep);
        }

        int len = deptArray.length();
        for (int i=0;i<len; i++)
        {
            JSONObject obj = deptArray.getJSONObject(i);
            Department dept =new Department();
            dept.deptID = obj.getInt("org_id");
            dept.deptName = obj.getString("org_name");
            dept.parentID = obj.getInt("parent_id");
            // count is required for each sub-department and becomes staffNum; is_mydept equal to 1
            // marks the user's own department.
            dept.staffNum = obj.getInt("count");
            int myDeptFlag = obj.optInt("is_mydept");
            dept.isMyDept = (myDeptFlag == 1 ? true: false);
            childList.add(dept);

            // 缓存部门对象
            cacheDeptList.add(dept);
        }
        // The caching lists share their entity instances with org_child_list, so a change to one
        // object is seen through both.
        dataMap.put("need_cache_stafflist", cacheStaffList);
        dataMap.put("need_cache_deptlist", cacheDeptList);

        dataMap.put("org_child_list", childList);

        return dataMap;
    }


    /**
     * Reads the optional "member_ids" array from data[0] and converts it with
     * StringUtil.parseJsonArrayToIntArray; the "data" array and its first element are required.
     */
    public int[] parseStaffUseridsResponse(JSONObject jsonObj) throws JSONException
    {
        JSONArray data = jsonObj.getJSONArray("data");
        JSONArray array = data.getJSONObject(0).optJSONArray("member_ids");
        int[] staffUserIds = StringUtil.parseJsonArrayToIntArray(array);
        LogUtil.i(TAG, "parseStaffUseridsResponse->size of userid: %d", staffUserIds.length);
        return staffUserIds;
    }

    /**
     * Unlike the org parser, "data" here is one JSON object; when it is missing or not an object
     * the method returns null instead of a map.
     */
    public Map<String, Object> parseEcosystemListResponse(JSONObject jsonObj) throws JSONException
    {
        Map<String, Object> dataMap= new HashMap<>(2);
        JSONObject data =  jsonObj.optJSONObject("data");
        if(data == null)
        {
            LogUtil.w(TAG, "get ecosystemList from server error, this data is null");
            dataMap = null;
        }
        else
        {
            Department org = new Department();

            // Every field is read with opt*, so missing keys give 0 or "" rather than an
            // exception.
            org.deptID = data.optInt("org_id");
            org.deptName = data.optString("org_name");
            org.totalNum = data.optInt("total");
            dataMap.put("org_current_info", org);

            // Members come first in the list, followed by the ecosystem entries from eco_list.
            List<Object> childList =new ArrayList<>();

            JSONArray memArray = data.optJSONArray("member_list");
            if(memArray != null && memArray.length() > 0)
            {
                int len = memArray.length();
                for (int i=0;i<len; i++)
                {
                    JSONObject obj = memArray.optJSONObject(i);

                    Contacter contacter = new Contacter();
                    contacter.userID = obj.optInt("user_id");
                    contacter.cardVersion = obj.optLong("card_version");
                    contacter.realName = obj.optString("display_name");
                    contacter.realNameEn = obj.optString("name_pinyin");
                    contacter.position = obj.optString("position");
                    contacter.contacterStatus.status = obj.optInt("status", Constants.CONTACTER_STATE_OFFLINE);
                    contacter.contacterStatus.device = obj.optInt("device");
                    contacter.userAccount = obj.optString("user_account");
                    // The department name of an ecosystem member comes from the camel-case key
                    // "organizationName".
                    contacter.deptName = obj.optString("organizationName");
                    contacter.avatarUrl =obj.optString("avatar");

                    childList.add(contacter);
                }
            }

            JSONArray deptArray = data.optJSONArray("eco_list");

            // A missing eco_list is treated as empty.
            int len = (deptArray == null) ? 0 : deptArray.length();
            for (int i=0;i<len; i++)
            {
                JSONObject obj = deptArray.optJSONObject(i);
                Department dept =new Department();
                dept.deptID = obj.optInt("org_id");
                dept.deptName = obj.optString("org_name");
                dept.parentID = obj.optInt("parent_id");
                // For ecosystem entries "count" is stored as totalNum, whereas sub-departments in
                // parseOrganizationListResponse store it as staffNum.
                dept.totalNum = obj.optInt("count");
                childList.add(dept);
            }

            dataMap.put("org_child_list", childList);
        }
        return dataMap;
    }


    /**
     * Converts a tag array to CustomTag objects; returns null when the array is null or when an
     * element is not a JSON object, dropping any tags already parsed.
     */
    public List<CustomTag> parseCustomTags(JSONArray array, boolean fromLogin)
    {
        if(array != null)
        {
            try
            {
                int len = array.length();
                List<CustomTag> tagList = new ArrayList<CustomTag>();
                for (int i = 0; i < len; i++)
                {
                    CustomTag tag = new CustomTag();
                    JSONObject item = array.getJSONObject(i);
                    tag.tagId = item.optInt("tag_id");
                    tag.tagName = item.optString("tag_name");
                    tag.tagValue = item.optString("tag_value");
                    // An explicit "tag_scope" wins, even if it is 0; without one the scope is 2
                    // for tags fetched at login and 0 otherwise. For example {"tag_id":7} with
                    // fromLogin true gets scope 2.
                    tag.tagScope = (item.has("tag_scope")) ? item.optInt("tag_scope") : (fromLogin ? 2 : 0);
                    tag.tagType = item.optInt("tag_type");
                    tag.tagFlag = item.optInt("tag_flag");
                    // The owner id comes from the tag's own user_id key here, while the contact
                    // parsers stamp it from the enclosing contact.
                    tag.userId = item.optInt("user_id");
                    tag.value_length = item.optInt("tag_value_length");
                    tag.is_edit = item.optInt("is_edit");
                    tag.tag_order = item.optInt("tag_order");

                    tagList.add(tag);
                }
                return tagList;
            } catch (JSONException e)
            {
                LogUtil.e(TAG, "parseCustomTags->exception: %s", e.getLocalizedMessage());
            }
        }
        else
        {
            LogUtil.d(TAG, "parseCustomTags->custom tag array is null");
        }

        return null;
    }


    /**
     * Builds a full Contacter for each entry of "data", including detail, status, department paths
     * and tags; a missing or non-array "data" gives an empty list.
     */
    public List<Contacter> parseContacterListResponse(JSONObject jsonObj) throws JSONException
    {
        JSONArray array = jsonObj.optJSONArray("data");
        int len = (array == null) ? 0 : array.length();
        // Read once before the loop and used as the fallback for every entry that lacks "site_id".
        int defaultSiteId = MyApplication.getInstance().getCurSiteId();
        List<Contacter> contacterList = new ArrayList<>(len);

        for (int i = 0; i < len; i++)
        {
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
            // 如果后台返回的displayName字段为空，则拼接固定规则: lastName + firstName + middleName
            if(TextUtils.isEmpty(realName))
            {
                // Parts that are absent become "", so last "Li", first "Lei" and no middle name
                // produce "LiLei"; all three absent yields an empty name.
                contacter.realName = lastName + firstName +middleName;
                LogUtil.w(TAG, "displayName of this user[%d] is empty, new displayName is %s ", contacter.userID, contacter.realName);
            }
            else
            {
                contacter.realName = realName;
            }

            contacter.realNameEn = obj.optString("name_pinyin");
            // realPinyin is the index letter: the first character of name_pinyin upper-cased if it
            // is A-Z, else "#". "zhang" gives "Z", while "" or "3ab" gives "#".
            if (contacter.realNameEn == null || ("").equals(contacter.realNameEn) || !contacter.realNameEn.substring(0, 1).toUpperCase().matches("[A-Z]"))
            {
                contacter.realPinyin = "#";
            }
            else
            {
                contacter.realPinyin = contacter.realNameEn.substring(0, 1).toUpperCase();
            }
            contacter.position = obj.optString("position");
            contacter.deptID = obj.optInt("department_id");
            contacter.deptName = obj.optString("department");

            contacter.avatarUrl = obj.optString("avatar");
            contacter.cardVersion = obj.optLong("card_version");
            contacter.personal_sign = StringUtil.urlDecode(obj.optString("personal_sign"));  //个性签名
            contacter.description = obj.optString("description");  //工作描述
            contacter.siteID = obj.optInt("site_id", defaultSiteId);

            contacter.detail.email = obj.optString("email");
            contacter.detail.sex = obj.optInt("sex");
            contacter.detail.mobile = obj.optString("mobile");
            contacter.detail.workPhone = obj.optString("fix_tel");
            contacter.detail.superiorID = obj.optInt("leader_id");
            contacter.detail.superiorName = obj.optString("leader_name");
            contacter.detail.superiorAvatarUrl = obj.optString("leader_avatar");
            contacter.detail.fellowNum = obj.optInt("colleague_num");
            contacter.detail.birthday = obj.optLong("birthday");
            contacter.detail.employedDate = obj.optLong("entry_date");
            contacter.detail.isLDAP = (obj.optInt("is_ldap") != 0);
            contacter.detail.todoTaskStatus = obj.optInt("todotask_status");  // 日程授权状态
            // is_ecology_user is stored as the detail role, 0 when absent.
            contacter.detail.role = obj.optInt("is_ecology_user");  //是否生态系统的用户
            contacter.detail.pbxNumber = obj.optString("pbx_code");
            contacter.detail.pbxStatus = obj.optInt("pbx_status");

            contacter.contacterStatus.status = obj.optInt("status", Constants.CONTACTER_STATE_OFFLINE);
            contacter.contacterStatus.device = obj.optInt("device");

            // is_delete is kept as the raw int and the entry is still added to the list.
            contacter.isDelete = obj.optInt("is_delete");

            // department_path is an array of paths, each an array of {"name"} nodes; every path is
            // flattened to one string joined by " - ".
            JSONArray departArray = obj.optJSONArray("department_path");
            if(departArray != null && departArray.length() > 0) {
                contacter.department_path = new String[departArray.length()];
                StringBuilder sb = new StringBuilder();
                for (int k=0; k<departArray.length(); k++) {
                    // Each element must itself be an array of objects with "name"; anything else
                    // throws and aborts the whole list.
                    JSONArray arr = departArray.getJSONArray(k);
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject o = arr.getJSONObject(j);
                        sb.append(o.getString("name"));
                        // The separator goes only between names, so [HQ, Sales, East] becomes "HQ
                        // - Sales - East" with no trailing dash.
                        if(j != arr.length() - 1) {
                            sb.append(" - ");
                        }
                    }
                    contacter.department_path[k] = sb.toString();

                    // Clearing the builder lets one StringBuilder serve every path without text
                    // leaking from the previous one.
                    sb.setLength(0);
                }
            }

            contacter.addTime = obj.optLong("add_time");  // 添加成员的时间

            JSONArray tags = obj.optJSONArray("user_tags");
            if(tags != null) {
                // This tag parse also reads tag_code and dialout_able, which the single-user
                // parsers do not.
                List<CustomTag> tagList = new ArrayList<>(tags.length());
                for (int j=0; j<tags.length(); j++) {
                    JSONObject o = tags.optJSONObject(j);
                    if(o != null) {
                        CustomTag tag = new CustomTag();
                        tag.tagId = o.optInt("tag_id");
                        tag.tagName = o.optString("tag_name");
                        tag.tagValue = o.optString("tag_value");
                        tag.is_edit = o.optInt("is_edit");
                        tag.tag_order = o.optInt("tag_order");
                        tag.value_length = o.optInt("tag_value_length");
                        tag.tag_code = o.optString("tag_code");
                        tag.dialout_able = o.optBoolean("dialout_able");

                        tag.userId = contacter.userID;

                        tagList.add(tag);
                    }
                }
                contacter.detail.user_tags = tagList;
            }

            contacterList.add(contacter);
        }

        // Logs len, which counts entries in "data"; with every entry parsed it equals the list
        // size.
        LogUtil.i(TAG, "parseContacterListResponse->size of contacters: %d", len);
        return contacterList;
    }

    /**
     * Here "data" is a single object, not an array, so this differs from parseUserInfoResponse in
     * shape though not in fields; a missing or non-object "data" throws.
     */
    public Contacter parseContacterInfoResponse(JSONObject jsonObj) throws JSONException
    {
        JSONObject data = jsonObj.getJSONObject("data");
        return parseUserInfo(data);
    }

    /**
     * Fills a Contacter with the same field set as parseUserInfoResponse. Every read uses opt*, so
     * missing keys give defaults and site_id falls back to the current site.
     */
    private Contacter parseUserInfo(JSONObject obj) throws JSONException
    {
        int defaultSiteId = MyApplication.getInstance().getCurSiteId();
        Contacter contacter = new Contacter();
        contacter.detail = new ContacterDetail();
        contacter.userID = obj.optInt("user_id");
        contacter.userAccount = obj.optString("user_account");
        contacter.realName = obj.optString("display_name");
        contacter.realNameEn = obj.optString("name_pinyin");
        contacter.position = obj.optString("position");
        contacter.deptID = obj.optInt("department_id");
        contacter.deptName = obj.optString("department");
        contacter.avatarUrl = obj.optString("avatar");
        contacter.cardVersion = obj.optLong("card_version");
        contacter.personal_sign = StringUtil.urlDecode(obj.optString("personal_sign"));  //个性签名
        contacter.siteID = obj.optInt("site_id", defaultSiteId);

        contacter.detail.email = obj.optString("email");
        contacter.detail.sex = obj.optInt("sex");
        contacter.detail.mobile = obj.optString("mobile");
        contacter.detail.workPhone = obj.optString("fix_tel");
        contacter.detail.superiorID = obj.optInt("leader_id");
        contacter.detail.superiorName = obj.optString("leader_name");
        contacter.detail.superiorAvatarUrl = obj.optString("leader_avatar");
        contacter.detail.fellowNum = obj.optInt("colleague_num");
        contacter.detail.employedDate = obj.optLong("entry_date");
        contacter.detail.isLDAP = (obj.optInt("is_ldap") != 0);
        contacter.detail.todoTaskStatus = obj.optInt("todotask_status");  // 日程授权状态
        contacter.detail.pbxNumber = obj.optString("pbx_code");
        contacter.detail.pbxStatus = obj.optInt("pbx_status");

        // Tags are optional; non-object entries are skipped and each kept tag is stamped with this
        // contact's id.
        JSONArray tags = obj.optJSONArray("user_tags");
        if(tags != null)
        {
            List<CustomTag> tagList = new ArrayList<>(5);
            for (int i=0; i<tags.length(); i++)
            {
                JSONObject o =tags.optJSONObject(i);
                if(o != null)
                {
                    CustomTag tag = new CustomTag();
                    tag.tagId = o.optInt("tag_id");
                    tag.tagName = o.optString("tag_name");
                    tag.tagValue = o.optString("tag_value");
                    tag.is_edit = o.optInt("is_edit");
                    tag.tag_order = o.optInt("tag_order");
                    tag.value_length = o.optInt("tag_value_length");

                    tag.userId = contacter.userID;

                    tagList.add(tag);
                }
            }
            contacter.detail.user_tags = tagList;
        }
        // A missing status maps to offline and a missing device to 0.
        contacter.contacterStatus.status = obj.optInt("status", Constants.CONTACTER_STATE_OFFLINE);
        contacter.contacterStatus.device = obj.optInt("device");

        return contacter;
    }

    /**
     * Builds HighLevelTag entries with their selectable values from "data"; tag_id, tag_name,
     * tag_code_name and tag_value_list are required on every tag.
     */
    public List<HighLevelTag> parseTag(JSONObject obj) throws JSONException
    {
        List<HighLevelTag> list;
        JSONArray array = obj.getJSONArray("data");
        if(array != null)
        {
            list = new ArrayList<HighLevelTag>(array.length());
            for (int i=0; i<array.length(); i++)
            {
                JSONObject o = array.getJSONObject(i);
                HighLevelTag tag = new HighLevelTag();
                tag.id = o.getInt("tag_id");
                tag.name = o.getString("tag_name");
                tag.code_name = o.getString("tag_code_name");
                JSONArray valueArray = o.getJSONArray("tag_value_list");
                // An empty value list leaves valueList unassigned instead of an empty list.
                if(valueArray != null && valueArray.length() > 0)
                {
                    tag.valueList = new ArrayList<HighLevelTag.Value>(valueArray.length());
                    for (int j=0; j<valueArray.length(); j++)
                    {
                        // Value is an inner class, so each one is created through its owning tag
                        // instance.
                        HighLevelTag.Value value = tag.new Value();
                        JSONObject t = valueArray.getJSONObject(j);
                        value.id = t.getInt("tag_value_id");
                        value.value = t.getString("tag_value");
                        tag.valueList.add(value);
                    }
                }

                list.add(tag);
            }
        }
        else
        {
            list = null;
        }

        return list;
    }

    /**
     * Reads only user_id and user_name from data[0].member_list; returns null when either array is
     * empty.
     */
    public List<Contacter> parseMembers(JSONObject obj) throws JSONException
    {
        List<Contacter> list;
        JSONArray array = obj.getJSONArray("data");
        if(array != null && array.length() > 0)
        {
            array = array.getJSONObject(0).getJSONArray("member_list");
            if(array != null && array.length() > 0)
            {
                list =new ArrayList<Contacter>(array.length());
                for (int i=0; i<array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    Contacter c= new Contacter();
                    c.userID = temp.getInt("user_id");
                    c.realName = temp.getString("user_name");
                    // Every entry built here gets onlyId true, since only the id and name are
                    // filled.
                    c.onlyId = true;
                    list.add(c);
                }
                return list;
            }
        }

        return null;
    }

    /**
     * Builds the Discussion returned on group creation from data[0], including its member list,
     * active member ids, the current user's settings and the logo; an empty "data" array throws
     * JSONException.
     */
    public Discussion parseCreateGroupResponse(JSONObject jsonObj) throws JSONException
    {
        JSONArray data = jsonObj.getJSONArray("data");
        if (data == null || data.length() <= 0)
        {
            throw new JSONException("no group info response");
        }

        JSONObject item = data.getJSONObject(0);

        Discussion group = new Discussion();
        group.ID = item.getInt("group_id");
        // A missing group name gives null rather than "", because null is passed as the fallback.
        group.name = item.optString("group_name", null);
        group.createTime = item.optLong("created", 0);

        group.is_display = item.optInt("is_display");
        group.namePinyin = item.optString("group_pinyin");
        group.siteID =item.optInt("site_id", 0);
        group.nameFlag = (byte)(item.optInt("name_flag", 0));
        group.state = item.optInt("group_status");
        // The server member_count is only provisional; it is overwritten below by the number of
        // active members.
        group.count = item.optInt("member_count");
        group.onlyAdminInvite = item.optInt("onlyAdminInvite");
        group.reachCountLimit = item.optInt("reachCountLimit");
        group.external_type = item.optInt("external_type");

        JSONArray tag = item.optJSONArray("tag_info");
        // tag_info is kept as its raw JSON text, and only when the array is non-empty.
        if(tag != null && tag.length() > 0)
        {
            group.tag_info = tag.toString();
        }

        // 解析群成员列表
        JSONArray membersArray = item.optJSONArray("member_list");
        // A missing member_list parses to an empty list, so the loop below simply produces no ids.
        group.memberList = parseDisMemberList(membersArray);

        // tempArray is sized for every member and trimmed later to the active ones it actually
        // holds.
        int len = group.memberList.size();
        int[] tempArray = new int[len];
        int i = 0;
        int curUserId = MyApplication.getInstance().getLoginUserId();
        // ownerId is set to the logged-in user, so isOwnerQuit below is decided by that same
        // user's member entry.
        group.ownerId = MyApplication.getInstance().getLoginUserId();

        for (MemberInfo info : group.memberList)
        {
            // Members with joinState 0 are active. For states [0, 1, 0] only the first and third
            // ids are copied, leaving i at 2.
            if (info.joinState == 0)
            {
                tempArray[i++] = info.userID;  // 剔除已退群成员的Id
            }
            // The entry matching the logged-in user supplies the per-user settings; if that user
            // is absent they keep their defaults.
            if (info.userID == curUserId)
            {
                group.rule = info.rule;
                group.remindTime = info.remindtime;     // 该群设置免打扰时间
                group.msgNotDisturb = info.isDisturb;   // 是否消息免打扰
                group.joinState = (info.joinState == 0);
                // 讨论组消息提醒开关
                group.alert_switch = info.isRemind;
                group.isTop = info.isTop;   // 群组置顶状态
            }
            if (info.userID == group.ownerId) {
                group.isOwnerQuit = (info.joinState == 1);
            }
        }
        // Trims to the active ids, e.g. [11, 33, 0] with i = 2 becomes [11, 33], and count becomes
        // 2.
        group.memberIds = ArrayUtils.subarray(tempArray, 0, i);
        group.count = i;

        // 群logo处理  >>>
        if(group.isMultiChatGroup())   // 多人群聊：需要在全部成员信息得到后处理群头像
        {
            // This runs after memberList and memberIds are filled, because AvatarUtil builds the
            // composite logo from the group's member data.
            String chatLogo = item.optString("group_chat_logo");
            if (!TextUtils.isEmpty(chatLogo))  // 1.使用服务器返回的群头像
            {
                group.avatarUrl = chatLogo;
            }
            else   // 2. 采用固定规则拼接群头像
            {
                group.avatarUrl = AvatarUtil.getNewLogoFromMembers(group);
            }
        }
        else   // 普通群不自动拼接群头像
        {
            // A plain group uses group_logo as given, which is "" when the key is missing.
            group.avatarUrl = item.optString("group_logo");
        }

        // 群文件库挂载id
        JSONObject groupLibraryInfo = item.optJSONObject("cloud_library_info");
        // The nested cloud_library_info mount id takes precedence; the top-level mount_id is only
        // a fallback, 0 when also absent.
        if(groupLibraryInfo != null)
        {
            group.mountId = groupLibraryInfo.optInt("mount_id");

        }
        else
        {
            group.mountId = item.optInt("mount_id");
        }

        return group;
    }

    /**
     * Converts member rows for parseCreateGroupResponse; a null array gives an empty list, and
     * rows missing user_id, join_time or join_state throw.
     */
    private List<MemberInfo> parseDisMemberList(JSONArray array) throws JSONException
    {
        int len = (array == null) ? 0 : array.length();
        List<MemberInfo> memberList = new ArrayList<>(len);

        for (int i = 0; i < len; i++)
        {
            JSONObject item = array.getJSONObject(i);
            MemberInfo member = new MemberInfo();
            member.userID = item.getInt("user_id");
            member.joinTime = item.getInt("join_time");
            // join_state is what parseCreateGroupResponse uses to split active members (0) from
            // those that have left.
            member.joinState = item.getInt("join_state");
            member.rule = item.optInt("rule");
            member.remindtime = item.optInt("remindtime");     //（成员）该群设置免打扰时间
            member.isDisturb = item.optInt("is_disturb");   // 是否群成员消息免打扰
            member.isTop = item.optInt("is_top");           //（成员）群组置顶状态
            member.isRemind = item.optInt("remind");        //（成员）讨论组消息提醒开关
            // display_scope and member_status are copied as raw ints, 0 when absent.
            member.display_scope = item.optInt("display_scope");
            member.member_status = item.optInt("member_status"); // 成员状态

            memberList.add(member);
        }

        return memberList;
    }
}
