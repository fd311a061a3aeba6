/*
 * Sends contact, organization, colleague and tag requests to the server and turns each reply into
 * a ReturnMessage. A single shared instance holds the HTTP connection, a ContacterRequestPacker
 * that builds parameters and a ContacterResponseParser that reads replies; several methods build
 * their parameter lists inline instead. Each request method, after any argument check, builds
 * parameters, wraps them with a server URL in a GET or POST UCFormRequest, sends the request
 * through sendCommonRequest, and copies the reply's "code" into errorCode. Methods that return
 * data parse a body only when that code is a success. A null reply sets errorCode 173 and a JSON
 * failure sets 174, so callers must check errorCode before they use body.
 */
package com.sellelor.calendarsdk.rest.contacter;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UCConnection;
import com.sellelor.calendarsdk.http.UCFormRequest;
import com.sellelor.calendarsdk.http.UCRequest;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UCContacterClient {
    private final static String TAG = UCContacterClient.class.getSimpleName();
    /* 名片列表 */
    public static final String URL_ADDR_CONTACTERLIST_ACTION = "/contact/inclist";
    /* 名片版本 */
    public static final String URL_ADDR_CONTACTER_VERSION_ACTION = "/contact/cardVersion";
    /* 删除联系人 */
    public static final String URL_ADDR_CONTACTER_DEL_ACTION = "/contact/delete";
    /* 组织机构结构列表 */
    public static final String URL_ADDR_ORGANIZE_LIST_ACTION = "/org/list";
    /* 组织机构人员列表 */
    public static final String URL_ADDR_ORG_STAFF_LIST_ACTION = "/org/allMembers";
    /* 生态圈列表 */
    public static final String URL_ADDR_ECOLOGY_LIST_ACTION = "/org/ecology";
    /* 拉取用户个人信息 */
    public static final String URL_USERINFO_ACTION = "/user/profile";
    /* 同步自定义标签 */
    public static final String URL_ADDR_CUSTOM_TAGLIST_ACTION = "/contact/tags";
    /* 添加关注 */
    public static final String URL_ADDR_PERSONAL_ADD_ATTENTION_ACTION = "/personal/addattention";
    /* 关注列表 */
    public static final String URL_ADDR_PERSONAL_ATTENTION_ACTION = "/personal/aattention";
    /* 取消关注 */
    public static final String URL_ADDR_PERSONAL_CANCEL_ATTENTION_ACTION = "/personal/cancelattention";
    /* 获取同事列表 */
    public static final String URL_GET_COLLEAGUE_ACTION = "/user/colleague";
    /* 添加联系人 */
    public static final String URL_ADD_STAR_CONTACTER_ACTION = "/contact/add";
    /* 删除联系人 */
    public static final String URL_DEL_STAR_CONTACTER_ACTION = "/contact/delete";
    /* 设置群高级标签 */
    public static final String URL_HIGH_LEVEL_TAG_UPDATE = "/group/tagupdate";
    /* 获取详细信息 by pbxnumber */
    public static final String URL_PROFILE_BY_PBXNUMBER = "/user/profilebynumber";
    /* 获取全部tag */
    public static final String URL_HIGH_LEVEL_TAG_ALL = "/tag/all";
    /* 获取tag批量key-value */
    public static final String URL_HIGH_LEVEL_TAG_BATCHVALUE = "/tag/batchvalue";
    /* 高级标签分组查询成员 */
    public static final String URL_HIGH_LEVEL_TAG_MEMBERS = "/tag/members";

    /* http连接管理类 */
    private UCConnection httpMgr = null;

    /* 联系人协议请求参数打包器 */
    private ContacterRequestPacker reqPacker = null;
    /* 联系人协议返回参数解析器 */
    private ContacterResponseParser respParser = null;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UCContacterClient instance;

    /**
     * Private, so the client is obtained only through getInstance. It takes the shared
     * UCConnection and creates its own packer and parser.
     */
    private UCContacterClient() {
        httpMgr = UCConnection.getInstance();
        reqPacker = new ContacterRequestPacker();
        respParser = new ContacterResponseParser();
    }

    public static UCContacterClient getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a client.
        if (instance == null) {
            synchronized (UCContacterClient.class) {
                if (instance == null) {
                    instance = new UCContacterClient();
                }
            }
        }
        return instance;
    }

    /**
     * 拉取全量联系人列表
     * 
     * @param page 本次拉取的页码<br>
     *            1、page < 0，则不分页，拉取全部； 2、page >= 0则分页拉取
     * @param count 单页拉去联系人的数量<br>
     *            1、count = 0 ,则不分页，拉取全部 ； 2、count > 0则分页拉取
     * @param timestamp 上次同步联系人的时间<br>
     *            1、timestamp = 0，拉取全部； 2、timestamp > 0，增量拉取
     * @return ReturnMessage
     */
    public ReturnMessage requestContacterList(int page, int count, long timestamp) {

        // Delegates with filter_type 0, which asks for every card type.
        return requestContacterList(page, count, timestamp, 0);
    }

    /**
     * 拉取联系人列表
     *
     * @param page 本次拉取的页码<br>
     *            1、page < 0，则不分页，拉取全部； 2、page >= 0则分页拉取
     * @param count 单页拉去联系人的数量<br>
     *            1、count = 0 ,则不分页，拉取全部 ； 2、count > 0则分页拉取
     * @param timestamp 上次同步联系人的时间<br>
     *            1、timestamp = 0，拉取全部； 2、timestamp > 0，增量拉取
     * @param filter_type 控制拉取的名片类型:0=全部 ,1=只拉我的名片
     * @return ReturnMessage
     */
    public ReturnMessage requestContacterList(int page, int count, long timestamp, int filter_type) {
        ReturnMessage rm = new ReturnMessage();
        // Example: page -1, count 0 and timestamp 0 send only last_contact_time=0 and filter_type,
        // because the packer leaves out the page and the count.
        List<NameValuePair> reqParams = reqPacker.packContacterListParam(page, count, timestamp, filter_type);
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_ADDR_CONTACTERLIST_ACTION, true),
                reqParams, "GET");
        // The call returns either the reply as a JSON object or null, and the code below handles
        // both cases.
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                // getInt throws JSONException when "code" is missing or cannot be read as an int.
                // That case ends in the catch below with errorCode 174.
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    // Only a zero code gets a parsed body. Otherwise rm carries just the server's
                    // code.
                    rm.body = respParser.parseContacterListResponse(jsonObj);
                    // The reply's timestamp is handed back to the caller in errorMessage. It is an
                    // empty string when the field is absent.
                    rm.errorMessage = jsonObj.optString("timestamp");
                }
            } catch (Exception e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestUserInfo->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestUserInfo->response of jsonObj is null!");
            // 173 is set when no response object came back.
            rm.errorCode = 173;
        }
        return rm;
    }


    public ReturnMessage requestSyncTagList(int[] contacterIDs, long lastContactSyncTime) {
        ReturnMessage rm = new ReturnMessage();
        // Sent as a POST form. A null or empty ID array sends only the sync time.
        List<NameValuePair> reqParams = reqPacker.packTagListParam(contacterIDs, lastContactSyncTime);
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_ADDR_CUSTOM_TAGLIST_ACTION, true),
                reqParams, "POST");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    // getJSONArray throws when "data" is missing, so a success code without data
                    // ends with errorCode 174.
                    JSONArray data = jsonObj.getJSONArray("data");
                    rm.body = respParser.parseCustomTags(data, false);
                    rm.errorMessage = jsonObj.optString("timestamp");
                }
            } catch (Exception e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestSyncTagList->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestSyncTagList->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        return rm;
    }

    public ReturnMessage requestContacterInfo(int[] contacterIDs) {
        // Sets detail_info to 0.
        return requestContacterInfo(contacterIDs, 0);
    }

    public ReturnMessage requestContacterInfo(int[] contacterIDs, int detail_info) {
        // Sets need_check_visable to 0.
        return requestContacterInfo(contacterIDs, detail_info, 0);
    }

    /**
     * 批量请求联系人详细信息
     * @param contacterIDs
     * @return ReturnMessage
     * @see UCContacterClient#requestContacterInfo(int[]) 
     */
    public ReturnMessage requestContacterInfo(int[] contacterIDs, int detail_info, int need_check_visable) {
        ReturnMessage rm = new ReturnMessage();
        // If the array is null or empty, the request goes out with no parameters. If every ID is
        // non-positive, user_ids is "[]", encoded.
        List<NameValuePair> params = reqPacker.packRequestContacterInfo(contacterIDs, detail_info, need_check_visable);
        // Uses the same /user/profile endpoint as requestUserInfo, but parses the reply as a
        // contact list.
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_USERINFO_ACTION, true), params,
                "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    rm.body = respParser.parseContacterListResponse(jsonObj);
                }
            } catch (Exception e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestContacterStatusList->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestContacterStatusList->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 获取同事列表
     * @param contacterID
     * @param page
     * @param count
     * @return ReturnMessage
     */
    public ReturnMessage requestWorkmateList(int contacterID, int page, int count) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reParams = new ArrayList<NameValuePair>();
        // The ID, page and count are sent exactly as given, with none of the threshold filtering
        // the list packer applies.
        reParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_TARGET_USERID, String.valueOf(contacterID)));
        reParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_PAGENUM, String.valueOf(page)));
        reParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_PAGECOUNT, String.valueOf(count)));
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_GET_COLLEAGUE_ACTION, true), reParams,
                "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                // Here success is decided by ReturnMessage.isSuccessFul rather than by a direct
                // check for zero.
                if (rm.isSuccessFul()) {
                    rm.body = respParser.parseWorkmateResponse(jsonObj);
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestWorkmateList--->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestOrganizationList->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 请求组织机构列表: <br>
     * 1、组织机构 + 人员列表； 2、只有组织机构列表
     * 
     * @param orgID 组织机构ID
     * @param mergeDepandStaff 合并分公司和员工
     * @param filter_type
     * @return ReturnMessage
     */
    public ReturnMessage requestOrganizationList(int orgID, boolean mergeDepandStaff, int filter_type) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        // orgID is sent unchecked, including 0 or negative values.
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_ORGANIZATION_ID, String.valueOf(orgID)));
        // A logged-in user must be available, because customCode is read straight from getUser().
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_CUSTOMCODE,
                MyApplication.getInstance().getUser().customCode));
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_FILTER_TYPE, filter_type + ""));
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_ADDR_ORGANIZE_LIST_ACTION, true),
                reqParams, "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    // mergeDepandStaff only changes how the reply is parsed and is never sent to
                    // the server.
                    rm.body = respParser.parseOrganizationListResponse(jsonObj, mergeDepandStaff);
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestOrganizationList->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestOrganizationList->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        return rm;
    }

    public ReturnMessage requestStaffUserIds(int orgID, int count, int filter_type) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_ORGANIZATION_ID, String.valueOf(orgID)));
        // The caller's count is sent under the limit_count key.
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_LIMIT_COUNT, String.valueOf(count)));
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_FILTER_TYPE, String.valueOf(filter_type)));
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_ADDR_ORG_STAFF_LIST_ACTION, true),
                reqParams, "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    rm.body = respParser.parseStaffUseridsResponse(jsonObj);
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestStaffUserIds->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestStaffUserIds->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 获取生态圈列表
     * 
     * @param orgId 组织ID,orgId>0时分页拉取
     * @param page 页数
     * @return ReturnMessage
     */
    public ReturnMessage requestEcoSystemList(int orgId, int page) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_ORGANIZATION_ID, String.valueOf(orgId)));
        // org_id is always sent. The page and a fixed page size of 20 are added only for a
        // positive orgId. Example: orgId 12 and page 3 send org_id=12, page=3 and count=20, while
        // orgId 0 sends only org_id=0.
        if (orgId > 0) {
            reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_PAGENUM, String.valueOf(page)));
            reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_PAGECOUNT, String.valueOf(20)));
        }
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_ADDR_ECOLOGY_LIST_ACTION, true), reqParams,
                "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    rm.body = respParser.parseEcosystemListResponse(jsonObj);
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestOrganizationList->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestOrganizationList->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 删除联系人
     * 
     * @param contacterID 联系人的ID
     * @return ReturnMessage
     */
    public ReturnMessage requestDelContacter(int contacterID) {
        ReturnMessage rm;
        // A non-positive ID returns ReturnMessage(101) without any network call.
        if (contacterID <= 0) {
            LogUtil.w(TAG, "requestDelContacter->param error, contacterID = %d", contacterID);
            rm = new ReturnMessage(101);
        } else {
            rm = new ReturnMessage();
            List<NameValuePair> reqParams = new ArrayList<NameValuePair>(5);
            reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_CONTACT_ID, String
                    .valueOf(contacterID)));
            UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_ADDR_CONTACTER_DEL_ACTION, true),
                    reqParams, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (jsonObj != null) {
                try {
                    // Only the code is read, because there is no body to parse for a delete.
                    rm.errorCode = jsonObj.getInt("code");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "requestDelContacter->json exception", e);
                    rm.errorCode = 174;
                }
            } else {
                LogUtil.e(TAG, "requestDelContacter->jsonObj is null");
                rm.errorCode = 173;
            }
        }
        return rm;
    }

    /**
     * 拉取用户个人信息
     * 
     * @param userID
     * @return ReturnMessage
     */
    public ReturnMessage requestUserInfo(int[] userID) {
        ReturnMessage rm = new ReturnMessage();
        // The one-argument packer sets detail_info and need_check_visable to 0.
        List<NameValuePair> reqParams = reqPacker.packRequestContacterInfo(userID);
        String requestUrl = Constants.getUccServerUrl(URL_USERINFO_ACTION, true);
        UCRequest request = new UCFormRequest(requestUrl, reqParams, "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    // Parsed with the user-info parser, unlike requestContacterInfo on the same
                    // endpoint.
                    rm.body = respParser.parseUserInfoResponse(jsonObj);
                }
            } catch (Exception e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "requestUserInfo->json exception", e);
            }
        } else {
            LogUtil.e(TAG, "requestUserInfo->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 添加到联系人
     * 
     * @param userID 联系人USERID
     * @return ReturnMessage
     */
    public ReturnMessage addStarContacter(int userID) {
        ReturnMessage rm = new ReturnMessage();
        // Unlike requestDelContacter, this method does not check that the ID is positive before
        // sending.
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_CONTACT_ID, String.valueOf(userID)));
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_ADD_STAR_CONTACTER_ACTION, true),
                reqParams, "POST");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                // Only the code is returned, so the caller gets no body.
                rm.errorCode = jsonObj.getInt("code");
            } catch (JSONException e) {
                LogUtil.e(TAG, "addStarContacter->json exception", e);
                rm.errorCode = 174;
            }
        } else {
            LogUtil.e(TAG, "addStarContacter->jsonObj is null");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 从联系人中删除
     * 
     * @param userID 联系人USERID
     * @return ReturnMessage
     */
    public ReturnMessage delStarContacter(int userID) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_CONTACT_ID, String.valueOf(userID)));
        // URL_DEL_STAR_CONTACTER_ACTION holds the same path as URL_ADDR_CONTACTER_DEL_ACTION. This
        // therefore posts the same contact_id form as requestDelContacter, without its ID check.
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_DEL_STAR_CONTACTER_ACTION, true),
                reqParams, "POST");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
            } catch (JSONException e) {
                LogUtil.e(TAG, "addStarContacter->json exception", e);
                rm.errorCode = 174;
            }
        } else {
            LogUtil.e(TAG, "addStarContacter->jsonObj is null");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 请求根据号码获取详细信息
     * 
     * @param number
     * @return ReturnMessage
     */
    public ReturnMessage requestContacterByNumber(String number) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
        // A null number is sent as the text "null", because String.valueOf of a null object
        // returns that string.
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_PBX_NUMBER, String.valueOf(number)));
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_PROFILE_BY_PBXNUMBER, true), reqParams,
                "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.isSuccessFul()) {
                    rm.body = respParser.parseContacterInfoResponse(jsonObj);
                } else {
                    // A non-success code is logged and returned without a body.
                    LogUtil.e(TAG, "requestContacterByNumber->invalid errorCode:%d", rm.errorCode);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "requestContacterByNumber->json exception", e);
                rm.errorCode = 174;
            }
        } else {
            LogUtil.e(TAG, "requestContacterByNumber->jsonObj is null");
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 获取全部 Tag
     *
     * @return ReturnMessage
     */
    public ReturnMessage queryAllTag() {
        ReturnMessage rm = new ReturnMessage();
        // No parameters are sent; the parameter list is null.
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_HIGH_LEVEL_TAG_ALL, true), null,
                "GET");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.isSuccessFul()) {
                    rm.body = respParser.parseTag(jsonObj);
                }
            } catch (JSONException e) {
                // The tag queries log nothing on failure, so only the 174 and 173 codes report it.
                rm.errorCode = 174;
            }
        } else {
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 根据tag获取成员
     *
     * @param param
     * @return ReturnMessage
     */
    public ReturnMessage queryMembersFromTag(String param) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
        // param is posted unchanged as the data field, so the caller builds its content.
        reqParams.add(new BasicNameValuePair("data", param));
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_HIGH_LEVEL_TAG_MEMBERS, true), reqParams,
                "POST");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.isSuccessFul()) {
                    rm.body = respParser.parseMembers(jsonObj);
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
            }
        } else {
            rm.errorCode = 173;
        }
        return rm;
    }

    /**
     * 根据tagId获取对应的值
     * 
     * @param param
     */
    public ReturnMessage queryTagsById(String param) {
        ReturnMessage rm = new ReturnMessage();
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
        reqParams.add(new BasicNameValuePair("data", param));
        UCRequest request = new UCFormRequest(Constants.getUccServerUrl(URL_HIGH_LEVEL_TAG_BATCHVALUE, true),
                reqParams, "POST");
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);
        if (jsonObj != null) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.isSuccessFul()) {
                    // The batch values are parsed with the same parseTag that queryAllTag uses.
                    rm.body = respParser.parseTag(jsonObj);
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
            }
        } else {
            rm.errorCode = 173;
        }
        return rm;
    }
}
