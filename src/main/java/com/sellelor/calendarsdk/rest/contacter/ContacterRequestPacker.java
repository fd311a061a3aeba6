/*
 * Turns caller arguments for contact, concerned-list, tag and group requests into request
 * parameters, mostly as lists of name–value pairs keyed by ContacterRequestConstant. Optional
 * arguments are left out when they fall below a threshold: a negative page, a non-positive count
 * or a negative timestamp. Some fields, such as filter_type and the tag sync time, are sent on
 * every call. ID arrays are written as JSON array text, and the detail-info variant also
 * URL-encodes that text. The concerned list differs from the others: it returns a slash-separated
 * path suffix that starts with the logged-in user ID. Each method builds a fresh result and keeps
 * no state between calls.
 */
package com.sellelor.calendarsdk.rest.contacter;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人模块网络请求参数打包器
 * 
 */
public class ContacterRequestPacker {
    /**
     * Log tag used only on the JSON and encoding failure paths.
     */
    private String TAG = ContacterRequestPacker.class.getSimpleName();

    /**
     * 拉取联系人名片列表
     * 
     * @param pagenum 需要拉取联系人的页号，小于0时不携带该参数
     * @param pagecount 单页拉取的数量，不大于0时不携带该参数
     * @param timestamp 上一次获取名片的时间戳，小于0时不携带该参数
     * @param filter_type 控制拉取的名片类型:0=全部 ,1=只拉我的名片
     * @return List<NameValuePair>
     */
    public List<NameValuePair> packContacterListParam(int pagenum,
                                                      int pagecount,
                                                      long timestamp,
                                                      int filter_type)
    {
        // Example: page 0, count 50, timestamp -1 and filter 1 give page=0, count=50 and
        // filter_type=1. The timestamp is left out.
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(8);
        // Only a negative page is dropped, so page 0 is still sent.
        if (pagenum >= 0) {
            reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_PAGENUM,
                                                 String.valueOf(pagenum)));
        }
        // A count of 0 is dropped, unlike a page of 0.
        if (pagecount > 0) {
            reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_PAGECOUNT,
                                                 String.valueOf(pagecount)));
        }
        // A timestamp of 0 is sent, which asks for a full pull. Only negative values are left out.
        if (timestamp >= 0) {
            reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_CONTACTER_LASTSYNC_TIME,
                                                 String.valueOf(timestamp)));
        }
        // filter_type is added on every call, whatever its value.
        reqParams.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_FILTER_TYPE,
                                             filter_type + ""));

        return reqParams;
    }

    /**
     * 关注列表
     * 
     * @param pagenum
     * @param pagecount
     * @param timestamp
     * @return
     */
    public String packConcernedListParam(int pagenum, int pagecount, long timestamp) {
        // The logged-in user's ID always forms the first segment, so the result is never empty.
        int curUserId = MyApplication.getInstance().getLoginUserId();
        StringBuilder builder = new StringBuilder();
        builder.append("/" + curUserId);
        // A skipped segment also drops every later one, so each position keeps its meaning.
        // Example: user 7, page -1, count 20, timestamp 0 gives "/7".
        if (pagenum >= 0) {
            builder.append("/" + pagenum);
        }
        if (pagenum >= 0 && pagecount > 0) {
            builder.append("/" + pagecount);
        }
        if (pagenum >= 0 && pagecount > 0 && timestamp >= 0) {
            builder.append("/" + timestamp);
        }

        // Example: user 7, page 2, count 20 and timestamp 1500 give "/7/2/20/1500".
        return builder.toString();
    }

    /**
     * 同步高级标签
     * 
     * @param contacterIDs
     * @param lastContactSyncTime
     * @return
     */
    public List<NameValuePair> packTagListParam(int[] contacterIDs, long lastContactSyncTime) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(5);
        // A null or empty array sends no contact_ids at all. Example: {3, 8} is sent as "[3,8]",
        // with no URL encoding in this method.
        if (contacterIDs != null && contacterIDs.length > 0) {
            JSONArray array = new JSONArray();
            for (int id : contacterIDs) {
                array.put(id);
            }
            params.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_CONTACT_IDS,
                                              array.toString()));
        }
        // The sync time goes out on every call, even when it is negative.
        params.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_CONTACTER_LASTSYNC_TIME,
                                          String.valueOf(lastContactSyncTime)));
        return params;
    }

    /**
     * 组装名片详细信息协议param列表
     * 
     * @param contacterIDs
     * @return
     */
    public List<NameValuePair> packRequestContacterInfo(int[] contacterIDs) {
        // Sets detail_info and need_check_visable to 0.
        return packRequestContacterInfo(contacterIDs, 0, 0);
    }

    /**
     * 组装名片详细信息协议param列表
     * 
     * @param contacterIDs
     * @param detail_info
     * @param need_check_visable
     * @return
     */
    public List<NameValuePair> packRequestContacterInfo(int[] contacterIDs,
                                                        int detail_info,
                                                        int need_check_visable)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>(5);
        // For a null or empty array the list stays empty, so detail_info and need_check_visable
        // are not sent either.
        if (contacterIDs != null && contacterIDs.length > 0) {
            JSONArray array = new JSONArray();
            // 只保留大于0的ID
            for (int id : contacterIDs) {
                if (id > 0) {
                    array.put(id);
                }
            }

            // If every ID is zero or negative, the array is empty and "[]" is still sent.
            String user_ids;
            try {
                // Example: {5, 0, -3, 9} gives "[5,9]", which is encoded to "%5B5%2C9%5D".
                user_ids = URLEncoder.encode(array.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "packRequestContacters->exception", e);
                // Falls back to the single-argument encoder, which uses the platform default
                // charset.
                user_ids = URLEncoder.encode(array.toString());
            }
            params.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_USER_IDS, user_ids));
            params.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_DETAIL_INFO,
                                              detail_info + ""));
            params.add(new BasicNameValuePair(ContacterRequestConstant.REQUEST_NEED_CHECK_VISABLE,
                                              need_check_visable + ""));
        }
        return params;
    }

    /**
     * 打包 高级编辑群组成员
     * 
     * @param memberList
     * @return
     */
    private JSONArray packGroupMemberAddParam(List<Contacter> memberList) {
        try {
            // Returns null for a null or empty list, or when building a JSON object fails. The
            // caller then leaves out member_info.
            if (memberList != null && memberList.size() > 0) {
                JSONArray memberArray = new JSONArray();
                JSONObject obj;
                for (Contacter member : memberList) {
                    // Null entries are skipped, so a list that holds only nulls yields an empty
                    // array rather than null.
                    if (member != null) {
                        obj = new JSONObject();
                        // A missing realNameEn is sent as an empty name_pinyin.
                        obj.put("user_id", member.userID)
                                .put("name_pinyin",
                                        (member.realNameEn != null ? member.realNameEn : ""))
                                .put("is_admin", member.isAdmin);
                        memberArray.put(obj);
                    }
                }
                return memberArray;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "packMemberAdd->exception", e);
        }
        return null;
    }

    /**
     * 高级编辑群组标签
     * 
     * @param group_id
     * @param data
     * @param addList
     * @return
     */
    public List<NameValuePair> packGroupTagUpdate(int group_id,
                                                  String data,
                                                  List<Contacter> addList)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        // group_id is always present. data and member_info are added only when they are non-null.
        params.add(new BasicNameValuePair("group_id", group_id + ""));

        if (data != null) {
            params.add(new BasicNameValuePair("data", data));
        }

        JSONArray array = packGroupMemberAddParam(addList);
        if (array != null) {
            params.add(new BasicNameValuePair("member_info", array.toString()));
        }
        return params;
    }
}
