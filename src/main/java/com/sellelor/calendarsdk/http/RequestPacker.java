/*
 * Builds the form parameters for the SDK's HTTP calls, such as login, token, search, profile
 * updates, groups, messages and documents. Each public method takes the values for one call and
 * returns a new list of name/value pairs. Where a call carries structured content, that content is
 * turned into JSON text with org.json and sent as one string parameter, usually named "data".
 * Several builders read the signed-in user from the application singleton to add a customer code,
 * account email or real name. On a JSONException most builders log it and return null rather than
 * a partial list, so callers must check for null; a few throw instead, and a few carry on.
 */
package com.sellelor.calendarsdk.http;

import android.content.Context;

import com.sellelor.calendarsdk.activity.search.SearchScope;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.msgmgr.DocumentInfo;
import com.sellelor.calendarsdk.thrift.CloudType;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.JSONUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPacker {
    /**
     * Log tag for the builders' warning and error messages. It is an instance field, so the static
     * packJsonParam has no access to it.
     */
    final String TAG = RequestPacker.class.getSimpleName();

    /**
     * 登录发送参数
     */
    public List<NameValuePair> packLoginRequestParam(Context context, String userAccount, String password, int notify, String device_name, String siteUrl, boolean bEncrpted) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        // The client type is always sent as the string "2", whatever the arguments are.
        reqParams.add(new BasicNameValuePair("client_type", String.valueOf(2)));
        reqParams.add(new BasicNameValuePair("user_account", userAccount));
        reqParams.add(new BasicNameValuePair("password", password));
        // Concatenating with "" gives the decimal text of the int, for example 1 becomes "1".
        reqParams.add(new BasicNameValuePair("notify", notify + ""));
        reqParams.add(new BasicNameValuePair("device_name", device_name));
        reqParams.add(new BasicNameValuePair("site_url", siteUrl));
        // The encrypt flag is sent only when it is set. When bEncrpted is false the parameter is
        // left out rather than sent as "0".
        if (bEncrpted) {
            reqParams.add(new BasicNameValuePair("encrypt", "1"));
        }

        JSONObject clientInfo = new JSONObject();
        try {
            // JSONObject.put returns the same object, so the chain fills one client_info object
            // with the phone number, IMEI, client id and version name from DeviceUtil.
            clientInfo.put("mobile_number", DeviceUtil.getPhoneNumber(context)).put("pin_number", DeviceUtil.getIMEI(context))
                    .put("client_id", DeviceUtil.getClientID()).put("version", DeviceUtil.getClientVersionName(context));
            reqParams.add(new BasicNameValuePair("client_info", clientInfo.toString()));
        } catch (JSONException e) {
            LogUtil.e(TAG, "packLoginRequestParam->json exception: %s", e.getMessage());
            // A failure while building client_info makes the whole result null, so a login request
            // is never built without client_info.
            reqParams = null;
        }
        return reqParams;
    }

    /**
     * 搜索参数
     */
    public List<NameValuePair> packSearchParam(String keyword, SearchScope scope, int page, int count) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(8);
        reqParams.add(new BasicNameValuePair("query", keyword));

        // The scope goes out as the text of a JSON array built from the scope's int array, not as
        // repeated form fields.
        JSONArray scopeArray = StringUtil.parseIntArrayToJsonArray(scope.getScopeIntArray());
        reqParams.add(new BasicNameValuePair("scope", scopeArray.toString()));

        // page and count are added only when they are positive. A value of 0 or below leaves the
        // parameter out.
        if (page > 0) {
            reqParams.add(new BasicNameValuePair("page", String.valueOf(page)));
        }

        if (count > 0) {
            reqParams.add(new BasicNameValuePair("count", String.valueOf(count)));
        }

        // customer_code is added only while a user is signed in. With no user the search goes out
        // without it, and no exception is thrown.
        UserInfo user = MyApplication.getInstance().getUser();
        if (null != user) {
            reqParams.add(new BasicNameValuePair("customer_code", user.customCode));
        }
        return reqParams;
    }

    /**
     * 消息搜索参数，增加to_user_id和group_type 2个参数
     * 如果group_type小于0，则不传该参数
     */
    public List<NameValuePair> packSearchParam(String keyword, SearchScope scope, int page, int count, int to_user_id, int group_type) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(8);
        reqParams.add(new BasicNameValuePair("query", keyword));

        JSONArray scopeArray = StringUtil.parseIntArrayToJsonArray(scope.getScopeIntArray());
        reqParams.add(new BasicNameValuePair("scope", scopeArray.toString()));

        // A to_user_id of 0 or below leaves the parameter out.
        if (to_user_id > 0) {
            reqParams.add(new BasicNameValuePair("to_user_id", String.valueOf(to_user_id)));
        }

        // 0：群组  1：个人
        if (group_type >= 0) {
            reqParams.add(new BasicNameValuePair("group_type", String.valueOf(group_type)));
        }

        if (page > 0) {
            reqParams.add(new BasicNameValuePair("page", String.valueOf(page)));
        }

        if (count > 0) {
            reqParams.add(new BasicNameValuePair("count", String.valueOf(count)));
        }


        UserInfo user = MyApplication.getInstance().getUser();
        if (null != user) {
            reqParams.add(new BasicNameValuePair("customer_code", user.customCode));
        }

        return reqParams;
    }

    /**
     * 完善资料的标签参数
     */
    public List<NameValuePair> packCompleteInfoParam(Collection<CustomTag> data) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(6);
        JSONArray array = new JSONArray();
        try {
            // Each tag becomes one object with five keys: id, name, value, type and scope. An
            // empty collection gives "[]", and a null collection throws NullPointerException,
            // which is not caught here.
            for (CustomTag tag : data) {
                JSONObject item = new JSONObject();
                item.put("tag_id", tag.tagId);
                item.put("tag_name", tag.tagName);
                item.put("tag_value", tag.tagValue);
                item.put("tag_type", tag.tagType);
                item.put("tag_scope", tag.tagScope);
                array.put(item);
            }
        } catch (JSONException e) {
            // Unlike most builders this one does not return null. It still sends "data" holding
            // the tags that were added before the failure.
            LogUtil.e(TAG, "packCompleteInfoParam->exception:", e);
        }
        reqParams.add(new BasicNameValuePair("data", array.toString()));
        return reqParams;
    }

    /**
     * 修改用户信息的参数
     */
    public List<NameValuePair> packUpdUserInfoParam(String email, String mobile) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        reqParams.add(new BasicNameValuePair("email", email));
        // The JSON is joined by hand. JSONObject.quote adds the double quotes and escapes the
        // text, so mobile 138 gives {"mobile":"138"}.
        String Json = "{\"mobile\":" + JSONObject.quote(mobile) + "}";
        reqParams.add(new BasicNameValuePair("data", Json));
        return reqParams;
    }

    /**
     * 修改头像信息的参数
     */
    public List<NameValuePair> packUpdAvatarParam(String avatar) {
        // The user is not null-checked here, so calling this with no signed-in user throws
        // NullPointerException. The same holds for packUserUpdateParam and packSubmitCommentParam.
        String email = MyApplication.getInstance().getUser().userAccount;
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        reqParams.add(new BasicNameValuePair("email", email));
        String Json = "{\"avatar\":" + JSONObject.quote(avatar) + "}";
        reqParams.add(new BasicNameValuePair("data", Json));
        return reqParams;
    }

    /**
     * 修改用户中某一项的参数
     */
    public List<NameValuePair> packUserUpdateParam(String key, String value) {
        String email = MyApplication.getInstance().getUser().userAccount;
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        reqParams.add(new BasicNameValuePair("email", email));

        // The key is chosen by the caller. For example, key "nickname" with value "Ann" gives data
        // {"nickname":"Ann"}.
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
            reqParams.add(new BasicNameValuePair("data", data.toString()));
        } catch (JSONException e) {
            LogUtil.e(TAG, "packUserUpdateParam->json exception: %s", e.getMessage());
            // Returns null when the key cannot be put, for example when it is null.
            reqParams = null;
        }
        return reqParams;
    }

    /**
     * 入会邀请开关发送参数
     */
    public List<NameValuePair> packUpdCallRequestParam(boolean open) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        StringBuilder builder = new StringBuilder();
        // The JSON is built by hand. open=true gives {"conf":{"allow_join_invite":"1"}}. The flag
        // is a quoted string here, while the login-notify builder below sends a number.
        builder.append("{").append("\"").append("conf").append("\"").append(":").append("{").append("\"").append("allow_join_invite").append("\"").append(":").append("\"").append(
                open ? "1" : "0").append("\"").append("}").append("}");
        String callJson = builder.toString();
        reqParams.add(new BasicNameValuePair("data", callJson));
        return reqParams;
    }

    /**
     * 开关登录状态通知
     */
    public List<NameValuePair> packUpdSettingLoginNotifyRequestParam(boolean isLoginNotify) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        JSONObject json = new JSONObject();
        try {
            JSONObject childjson = new JSONObject();
            // true is sent as the number 1, false as 0, inside {"general":{...}}.
            childjson.put("login_notify", isLoginNotify ? 1 : 0);
            json.put("general", childjson);
        } catch (JSONException e) {
            // The exception is only printed. The method still sends "data", which may be "{}" if
            // the nested object was never added.
            e.printStackTrace();
        }

        reqParams.add(new BasicNameValuePair("data", json.toString()));
        return reqParams;
    }

    /**
     * 新建群组请求参数
     */
    public List<NameValuePair> packCreateGroupParam(
            String defaultGroupName,
            List<Contacter> memberList, int nameFlag, int isDisplay, String avatar,
            int mountId, boolean isBigGroup, String tag_data) {
        // group_name, name_flag, is_display and group_status are always sent as top-level
        // parameters. Members and the mount id go into separate JSON parameters.
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(6);
        // 群组名
        reqParams.add(new BasicNameValuePair("group_name",
                defaultGroupName));
        // 名字标识
        reqParams.add(new BasicNameValuePair("name_flag", String.valueOf(nameFlag)));

        // 显示标识
        reqParams.add(new BasicNameValuePair("is_display", String.valueOf(isDisplay)));

        // logo_url
        reqParams.add(new BasicNameValuePair("logo_url", String.valueOf(avatar)));
        // tagdata
        if (tag_data != null) {

            // tag_data is sent only when it is non-null. logo_url, in contrast, is always sent,
            // and String.valueOf turns a null avatar into the text "null".
            reqParams
                    .add(new BasicNameValuePair("tag_data",
                            tag_data));
        }
        // 群组类型是否为大群
        reqParams.add(new BasicNameValuePair("group_status",
                isBigGroup ? String.valueOf(4) : String.valueOf(0)));

        JSONObject data = new JSONObject();
        // data中的member数组
        JSONArray memberArray = new JSONArray();
        try {
            // memberList must not be null. A NullPointerException here is not caught, because only
            // JSONException is handled.
            for (Contacter member : memberList) {
                 // name_pinyin falls back to "". is_admin copies the member's flag only when
                 // isDisplay is 3; any other isDisplay sends 0. For example, with isDisplay 1 an
                 // admin member still goes out as is_admin 0.
                 memberArray.put(new JSONObject().put("user_id",
                            member.userID).put("name_pinyin", member.realNameEn != null ? member.realNameEn : "").put("is_admin", isDisplay == 3 ? member.isAdmin : 0));
            }

            // 放member数组入data中
            data.put("member", memberArray);
            // 放data入参数
            reqParams.add(new BasicNameValuePair("data", data
                    .toString()));

            // 放入网盘信息
            JSONObject libraryInfo = new JSONObject();
            // Sent as its own JSON parameter, for example mountId 12 gives cloud_library_info
            // {"mount_id":12}.
            libraryInfo.put("mount_id", mountId);
            reqParams.add(new BasicNameValuePair("cloud_library_info", libraryInfo.toString()));
        } catch (JSONException e) {
            LogUtil.e(TAG, "exception", e);
            // Returns null on a JSON failure, even though some parameters were already added.
            reqParams = null;
        }
        return reqParams;
    }

    /**
     * 新建多人回话的请求参数
     */
    public List<NameValuePair> packGroupMemberAddParam(int groupId, List<Contacter> memberList) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(6);
        JSONObject data = new JSONObject();
        try {
            // Here the group id travels inside the data JSON, not as a top-level parameter as in
            // packDeleteMembersParam.
            data.put("group_id", groupId);

            // A null or empty list leaves out the "member" key, so data is just {"group_id":N}.
            if (memberList != null && memberList.size() > 0) {
                // data中的member数组
                JSONArray memberArray = new JSONArray();
                for (Contacter member : memberList) {
                    // Null entries are skipped. Unlike the create-group builder, is_admin is
                    // always taken from the member.
                    if (member != null) {
                        memberArray.put(new JSONObject().put("user_id",
                                member.userID).put("name_pinyin", member.realNameEn != null ? member.realNameEn : "").put("is_admin", member.isAdmin));
                    }
                }

                // 放member数组入data中
                data.put("member", memberArray);
            }
            reqParams.add(new BasicNameValuePair("data", data
                    .toString()));

        } catch (JSONException e) {
            LogUtil.e(TAG, "packMemberAdd->exception", e);
            reqParams = null;
        }
        return reqParams;
    }

    public List<NameValuePair> packDeleteMembersParam(int groupId, List<Integer> deleteMembers, int shareUserId) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        JSONObject data = new JSONObject();
        try {
            // group_id is a top-level parameter here, while the member ids go inside "data". When
            // the list is null or empty, data is sent as "{}".
            reqParams.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
            if (!VerifyUtil.isNullOrEmpty(deleteMembers)) {
                JSONArray memberArray = new JSONArray();
                for (Integer member : deleteMembers) {
                    // Only positive ids are kept, so [5, 0, -2, 7] gives member_ids [5,7]. A null
                    // element would throw while being unboxed.
                    if (member > 0) {
                        memberArray.put(member.intValue());
                    }
                }

                data.put("member_ids", memberArray);
                // 批量删除成员时候接口要传这个参数
                data.put("user_id", String.valueOf(shareUserId));
            }
            reqParams.add(new BasicNameValuePair("data", data
                    .toString()));

        } catch (JSONException e) {
            LogUtil.e(TAG, "packGroupNameUpdate->exception", e);
            reqParams = null;
        }
        return reqParams;
    }


    /**
     * 更新群组名称参数
     */
    public List<NameValuePair> packGroupNameUpdateParam(int groupId, String groupName) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(6);
        JSONObject data = new JSONObject();
        try {
            // Both values go into the data JSON. For example, 9 and "Team" give
            // {"group_id":9,"group_name":"Team"}.
            data.put("group_id", groupId);
            data.put("group_name", groupName);
            reqParams.add(new BasicNameValuePair("data", data
                    .toString()));

        } catch (JSONException e) {
            LogUtil.e(TAG, "packGroupNameUpdate->exception", e);
            reqParams = null;
        }
        return reqParams;
    }

    /**
     * 消息列表请求参数
     */
    public List<NameValuePair> packRequestMsgListByIdParam(int fromUserId,
                                                           int toUserId,
                                                           int type,
                                                           long startTime,
                                                           long endTime,
                                                           int page,
                                                           int count, int reverse) {
        // from_user_id, to_user_id, type, count and start_time are always sent. Only end_time and
        // reverse depend on their values.
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(8);

        // from_user_id
        reqParams.add(new BasicNameValuePair("from_user_id", String.valueOf(fromUserId)));

        // to_user_id
        reqParams
                .add(new BasicNameValuePair("to_user_id", String.valueOf(toUserId)));

        // type
        reqParams.add(new BasicNameValuePair("type", String.valueOf(type)));

        // count
        reqParams.add(new BasicNameValuePair("count", String.valueOf(count)));

        // start_time
        reqParams
                .add(new BasicNameValuePair("start_time", String.valueOf(startTime)));
        // end_time is added only when it is positive, so 0 leaves the range open at that end.
        if (endTime > 0)
            //end_time
            reqParams.add(new BasicNameValuePair("end_time", String.valueOf(endTime)));

        // reverse is sent only when it is exactly 1. Any other value, such as 0 or 2, leaves it
        // out.
        if (reverse == 1)
            reqParams.add(new BasicNameValuePair("reverse", String.valueOf(reverse)));

        return reqParams;
    }

    /**
     * 提交评论参数
     */
    public List<NameValuePair> packSubmitCommentParam(int grpId,
                                                      long fileId,
                                                      int fileType,
                                                      String content,
                                                      String title) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(0);

        reqParams
                .add(new BasicNameValuePair("group_id", String.valueOf(grpId)));

        JSONObject data = new JSONObject();
        try {
            // A fileId of 0 is still sent, and only a negative fileId leaves file_id out. The id
            // is sent as a string.
            if (fileId >= 0) {
                data.put("file_id", String.valueOf(fileId));
            }
            data.put("content_type", String.valueOf(fileType));
            // The content is URL-encoded by StringUtil before it is placed in the JSON, so the
            // server gets encoded text inside "data".
            data.put("content", StringUtil.urlEncode(content));
            data.put("user_name", MyApplication.getInstance().getUser().realName);
            // to_user_id is always 0 in comments built here.
            data.put("to_user_id", 0);
            data.put("title", title);

            reqParams.add(new BasicNameValuePair("data", data
                    .toString()));
        } catch (JSONException e) {
            LogUtil.e(TAG, "packSubmitCommentParam->exception", e);
            reqParams = null;
        }
        return reqParams;
    }

    /**
     * 讨论组文件类型消息发送 参数打包
     *
     * @param groupId     : 目标id
     * @param operation   :操作
     * @param docInfo     :文件信息
     * @param sendMsgFlag :是否发送消息的标制
     */
    public List<NameValuePair> packDocumentSendParams(int groupId, int operation,
                                                      DocumentInfo docInfo, int sendMsgFlag) throws JSONException {
        // JSON failures here propagate to the caller through the throws clause instead of
        // producing a null list.
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(6);
        // group_id
        reqParams.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));

        // The top-level content_type is added only for the FS cloud type. detail_type inside
        // "data" carries the same value for every cloud type.
        if (docInfo.cloudType == CloudType.FS.getValue())
            reqParams.add(new BasicNameValuePair("content_type", String.valueOf(docInfo.contentType)));

        // operation
        reqParams.add(new BasicNameValuePair("operation", String
                .valueOf(operation)));
        // need_send_msg 是否需要发送消息的标记
        reqParams.add(new BasicNameValuePair("need_send_msg",
                String.valueOf(sendMsgFlag)));

        // data
        JSONObject data = new JSONObject();
        data.put("group_id", groupId);
        data.put("user_id", docInfo.uploadUserId);
        data.put("user_name", docInfo.uploadUserName);
        data.put("file_url", docInfo.url);
        data.put("title", docInfo.title);
        data.put("format", docInfo.format);
        data.put("total_lines", docInfo.lines);
        data.put("thumbnail", docInfo.contentThumb);
        data.put("description", docInfo.desciption);
        data.put("size", docInfo.size);
        data.put("cloud_type", docInfo.cloudType);
        data.put("detail_type", docInfo.contentType);
        data.put("detail_content", docInfo.detailContent);
        // hash_code and mount_id are not separate fields of docInfo here. They are read by key out
        // of the detailContent JSON text through JSONUtil.
        data.put("hash_code", JSONUtil.getValueByKey(docInfo.detailContent, "hash"));
        data.put("mount_id", JSONUtil.getValueByKey(docInfo.detailContent, "mount_id"));
        reqParams.add(new BasicNameValuePair("data", data.toString()));
        return reqParams;
    }

    /**
     * Builds a one-to-one document message: to_user_id and op_type are top-level parameters, and
     * the document fields go into "data". Unlike the group builder, hash and mountId come straight
     * from docInfo fields. mount_id is sent as a string, for example 7 becomes "7". detail_type
     * comes from getDocType() rather than the contentType field. JSON failures are thrown to the
     * caller.
     */
    public List<NameValuePair> packDocumentSendParamsP2P(int to_user_id, int op_type,
                                                         DocumentInfo docInfo) throws JSONException {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(3);

        // to_user_id
        reqParams
                .add(new BasicNameValuePair("to_user_id", String.valueOf(to_user_id)));
        // op_type
        reqParams.add(new BasicNameValuePair("op_type", String.valueOf(op_type)));

        JSONObject data = new JSONObject();
        data.put("doc_name", docInfo.title);
        data.put("down_url", docInfo.url);
        data.put("size", docInfo.size);
        data.put("doc_id", docInfo.id);
        data.put("format", docInfo.format);
        data.put("file_counts", docInfo.fileCount);
        data.put("is_dir", docInfo.isDir);
        data.put("cloud_type", docInfo.cloudType);
        data.put("hash_code", docInfo.hash);
        data.put("mount_id", docInfo.mountId + "");
        data.put("detail_type", docInfo.getDocType());
        data.put("detail_content", docInfo.detailContent);
        reqParams.add(new BasicNameValuePair("data", data.toString()));
        return reqParams;
    }

    /**
     * 拉取文件信息
     * fileId大于0时按file_id查询，否则按mount_id和hash_code查询
     *
     * @param hash fs文件传fs返回的hashcode
     *             mount cloud 传mount cloud返回的hashcode
     */
    public List<NameValuePair> packFileInfoParams(long fileId, int mountId, String hash, int groupId) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        // The two lookup modes exclude each other: with a positive fileId only file_id is sent,
        // and mount_id and hash are ignored.
        if (fileId > 0) {
            reqParams.add(new BasicNameValuePair("file_id",
                    String.valueOf(fileId)));
        } else {
            try {
                JSONObject hashParams = new JSONObject();
                hashParams.put("mount_id", mountId);
                hashParams.put("hash_code", hash);
                // group_id is included only when it is positive.
                if (groupId > 0) {
                    hashParams.put("group_id", groupId);
                }
                // The JSON, for example {"mount_id":3,"hash_code":"h"}, is URL-encoded before it
                // is set as the value of cloud_file_info.
                reqParams.add(new BasicNameValuePair("cloud_file_info", StringUtil.urlEncode(hashParams.toString())));
            } catch (JSONException exception) {
                LogUtil.e(TAG, "packFileInfoParams->exception: %s", exception.getMessage());
                reqParams = null;
            }
        }
        return reqParams;
    }

    /**
     * 删除网盘文件
     */
    public List<NameValuePair> packFsDelParams(int a, long u, String k, String fid) {
        // Each argument is sent under its own parameter name, with no checks. String.valueOf turns
        // a null k or fid into the text "null".
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>(6);
        reqParams.add(new BasicNameValuePair("a", String.valueOf(a)));
        reqParams.add(new BasicNameValuePair("u", String.valueOf(u)));
        reqParams.add(new BasicNameValuePair("k", String.valueOf(k)));
        reqParams.add(new BasicNameValuePair("fid", String.valueOf(fid)));
        return reqParams;
    }

    /**
     * 功能：将会话列表的第一次同步消息状态打包成请求参数
     */
    public List<NameValuePair> packReqOaMsgStatusParam(String sessionId, int userId, JSONArray jsonArray) {
        // A null or empty array gives a null result after a warning, not an empty request. Callers
        // must treat null as "nothing to send".
        List<NameValuePair> reqParams = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            reqParams = new ArrayList<NameValuePair>(3);
            reqParams.add(new BasicNameValuePair("session_id", sessionId));
            // The user id is sent as its decimal text, and the array is sent whole as the text of
            // "data".
            reqParams.add(new BasicNameValuePair("user_id", userId + ""));
            reqParams.add(new BasicNameValuePair("data", jsonArray.toString()));
        } else {
            LogUtil.w(TAG, "packReqOaMsgStatusParam->invalid params of conversations empty");
        }

        return reqParams;
    }

    /**
     * 功能：更新会话列表中的消息状态打包成请求参数
     */
    public List<NameValuePair> packUpdateOaMsgStatusParam(String sessionId, int userId, JSONArray jsonArray) {
        // Builds the same three parameters as packReqOaMsgStatusParam with the same empty-array
        // rule. Only the log message differs.
        List<NameValuePair> reqParams = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            reqParams = new ArrayList<NameValuePair>(3);
            reqParams.add(new BasicNameValuePair("session_id", sessionId));
            reqParams.add(new BasicNameValuePair("user_id", userId + ""));
            reqParams.add(new BasicNameValuePair("data", jsonArray.toString()));
        } else {
            LogUtil.w(TAG, "packUpdateOaMsgStatusParam->invalid params of conversations empty");
        }

        return reqParams;
    }

    /**
     * 获取toke的参数
     */
    public List<NameValuePair> packGetTokenParam(String userAccount, String password, String grantType, int siteId, boolean bEncrpted) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        reqParams.add(new BasicNameValuePair("user_account", userAccount));
        reqParams.add(new BasicNameValuePair("password", password));
        reqParams.add(new BasicNameValuePair("site_id", String.valueOf(siteId)));
        reqParams.add(new BasicNameValuePair("grant_type", grantType));
        // Follows the same rule as login: the encrypt parameter is present only when the flag is
        // true.
        if (bEncrpted) {
            reqParams.add(new BasicNameValuePair("encrypt", "1"));
        }
        return reqParams;
    }

    /**
     * 刷新toke的参数
     */
    public List<NameValuePair> packRefreshTokenParam(String refreshToken, String grantType) {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        // Both values are passed through unchanged, and nulls are not checked.
        reqParams.add(new BasicNameValuePair("refresh_token", refreshToken));
        reqParams.add(new BasicNameValuePair("grant_type", grantType));
        return reqParams;
    }

    /**
     * get last call 的参数
     */
    public List<NameValuePair> packGetLastCallParam(int targetId) throws JSONException {
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        // The target id is sent as its decimal text, for example 42 becomes "42".
        reqParams.add(new BasicNameValuePair("target_id", "" + targetId));

        return reqParams;
    }

    /**
     * Copies every map entry into a new JSONObject in the order the map's iterator gives them, and
     * an empty map gives {}. If any put throws a JSONException, it propagates, so no partly filled
     * object is returned.
     */
    public static JSONObject packJsonParam(Map<String, Object> map) throws JSONException {
        Set<Map.Entry<String, Object>> set = map.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = set.iterator();
        JSONObject obj = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> en = iterator.next();

            obj.put(en.getKey(), en.getValue());
        }

        return obj;
    }
}
