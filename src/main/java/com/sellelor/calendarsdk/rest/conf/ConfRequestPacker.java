/*
 * Builds the JSON bodies for conference calendar requests: creating, updating, cancelling and
 * forwarding meetings, answering invitations, listing and fetching details, joining, calling out
 * and hanging up, device binding, external sync lookups and room or equipment lookups. Each public
 * method starts a fresh JSONObject and fills it from its arguments using the keys in
 * ConfRequestConstant. It returns that object without sending anything, so instances hold no state
 * beyond the log tag. Create and update share the private recurrence builder, which returns null
 * when the rule is incomplete; callers then leave out the rule object but still send the timezone
 * and repeat limits. Only the create path reads the logged-in session and user from MyApplication.
 */
package com.sellelor.calendarsdk.rest.conf;

import android.text.TextUtils;

import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCallOutPart;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议请求参数封装类
 */
public class ConfRequestPacker {

    /**
     * Tag for LogUtil; only create, update, cancel and forward write log lines.
     */
    private String TAG = ConfRequestPacker.class.getSimpleName();

    /**
     * Returns the full creation body; the session and user ids are read from MyApplication at each
     * call, so they reflect whatever login is current when this runs.
     */
    public JSONObject packCreateConfParams(int shareUserId, Conference conf) throws JSONException {
        JSONObject param = new JSONObject();
        param.put(ConfRequestConstant.REQUEST_APPID, 2);// appid
        param.put(ConfRequestConstant.REQUEST_SESSION_ID, MyApplication.getInstance().getLoginSessionID());// sessionID
        param.put(ConfRequestConstant.REQUEST_USER_ID, MyApplication.getInstance().getLoginUserId());//user ID
        // Zero or negative share ids leave the key out entirely rather than being sent.
        if (shareUserId > 0) {
            param.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareUserId);// 共享用户ID
        }
        param.put(ConfRequestConstant.REQUEST_CONF_CATEGORY, conf.categories);
        param.put(ConfRequestConstant.REQUEST_PARTICIPANTSLIST, conf.getConferencePartString());
        // Free-text fields (name, location, description and extras) are URL-encoded before going
        // into the JSON, while times, flags and language go in raw.
        String str = StringUtil.urlEncode(conf.confName);
        param.put(ConfRequestConstant.REQUEST_CONF_NAME, str);
        param.put(ConfRequestConstant.REQUEST_CONF_LOCATION, StringUtil.urlEncode(conf.confAddress));
        // Booleans are sent as 1 or 0, not as JSON true/false.
        param.put(ConfRequestConstant.REQUEST_CONF_ISGNET,
                conf.isGnetConf ? 1 : 0); // 是否是GNet会议
        param.put(ConfRequestConstant.REQUEST_CONF_WHOLE_TYPE, conf.isWholeDayConf ? 1 : 0);
        param.put(ConfRequestConstant.REQUEST_CONF_IMPORTANCE, conf.importance ?
                1 : 0);
        param.put(ConfRequestConstant.REQUEST_CONF_SUMMARY, StringUtil.urlEncode(conf.confDesc));
        param.put(ConfRequestConstant.REQUEST_START_TIME, conf.startTime);
        // Integer division truncates, so start 0 and end 5399 give 89.
        param.put(ConfRequestConstant.REQUEST_CONF_DURATION, (conf.endTime - conf.startTime) / 60);
        param.put(ConfRequestConstant.REQUEST_CONF_LANGUAGE, conf.language);
        // Both the meeting language and the email language take conf.language; only the cancel
        // packer lets them differ.
        param.put(ConfRequestConstant.REQUEST_EMAIL_LANGUAGE, conf.language);
        param.put(ConfRequestConstant.REQUEST_CONF_EVENT_SOURCE,conf.eventSource);
        // The external id is added only when the conference reports it as non-empty.
        if (!conf.isEmptyExternalId()){
            param.put(ConfRequestConstant.REQUEST_CONF_EXTERNAL_ID,conf.externalId);
        }
        // The presence check is on addressInfoEntity, but the value is getExtrasInfoJson
        // serialised and then URL-encoded, so the whole block travels as one string field.
        if (conf.addressInfoEntity != null) {
            param.put("extrasInfo", StringUtil.urlEncode(conf.getExtrasInfoJson().toString()));
        }
        // Devices go under roomList and equips under equipList; a null list skips the key, while a
        // non-null list is always passed to getDeviceRequestString.
        if (conf.devices != null) {
            param.put(ConfRequestConstant.REQUEST_CONF_ROOM_LIST, ConferenceDeviceInfo.getDeviceRequestString
                    (conf.devices));
        }
        if (conf.equips != null) {
            param.put(ConfRequestConstant.REQUEST_CONF_EQUIP_LIST, ConferenceDeviceInfo.getDeviceRequestString
                    (conf.equips));
        }

        // Recurrence fields are sent only when a property object exists, and the timezone goes
        // with them; the repeat end date and count are each sent only when positive, so with both
        // at zero neither key appears.
        if (conf.recurrentprop != null) {
            param.put(ConfRequestConstant.REQUEST_CONF_TIMEZONE, conf.timezone);
            JSONObject recurrentpropJSON = packRecurrentProperty(conf.recurrentprop);
            // A null rule here means the frequency was missing or unsupported, or monthly had no
            // days; the other recurrence keys are still sent.
            if (recurrentpropJSON != null) {
                param.put(ConfRequestConstant.REQUEST_CONF_CYCLE_ROLE, recurrentpropJSON);
            }
            if (conf.recurrentprop.repeatEndTime > 0) {
                param.put(ConfRequestConstant.REQUEST_CONF_REPEAT_END_DATE, conf.recurrentprop.repeatEndTime);
            }
            if (conf.recurrentprop.repeatCount > 0) {
                param.put(ConfRequestConstant.REQUEST_CONF_REPEAT_COUNT, conf.recurrentprop.repeatCount);
            }
        }
        // 日志中不输出sessionId
        JSONObject logParam = new JSONObject(param.toString());
        // The log copy is rebuilt from the serialised text, so removing the session id from it
        // leaves the returned param untouched.
        logParam.remove(ConfRequestConstant.REQUEST_SESSION_ID);
        LogUtil.i(TAG, "CreateConfParams -> %s", logParam.toString());
        return param;
    }

    /**
     * 打包周期会议规则
     */
    private JSONObject packRecurrentProperty(RecurrentConfProperty recurrentConfProperty) throws JSONException {
        // Returning null for a null property lets callers pass conf.recurrentprop straight in.
        if (recurrentConfProperty == null) {
            return null;
        }

        JSONObject recurrentpropJSON = new JSONObject();
        // Interval and frequency are written before the frequency is validated, but any later null
        // return discards this partial object.
        recurrentpropJSON.put(ConfRequestConstant.REQUEST_CONF_INTERVAL, recurrentConfProperty.interval);
        recurrentpropJSON.put(ConfRequestConstant.REQUEST_CONF_FREQUENCY, recurrentConfProperty.frequency);
        String frequency = recurrentConfProperty.frequency;
        if (VerifyUtil.isNull(frequency)) {
            return null;
        }

        // Frequencies are compared case-sensitively, and only daily, weekly and monthly are
        // accepted; daily needs nothing beyond interval and frequency.
        if (frequency.equals("daily")) {
            // 每日
        } else if (frequency.equals("weekly")) {
            // 每周
            recurrentpropJSON.put(ConfRequestConstant.REQUEST_CONF_BY_DAY, RecurrentHelper.getWeekDayStringByList(recurrentConfProperty.weekDayList));
        } else if (frequency.equals("monthly")) {
            // 每月
            if (!VerifyUtil.isNullOrEmpty(recurrentConfProperty.monthDayList)) {
                recurrentpropJSON.put(ConfRequestConstant.REQUEST_CONF_BY_MONTH_DAY, RecurrentHelper.getMonthDayListString(recurrentConfProperty.monthDayList));
            } else {
                return null;    // 每个月必须指定几号
            }
        } else {
            // Any other frequency string, such as "yearly", makes the whole rule null.
            return null;
        }
        return recurrentpropJSON;
    }

    /**
     * Builds the edit body. Unlike create, it carries no session or user id, and it always sends
     * the share id, recurrence flag and event id. editType 0 edits the series; any other value
     * edits one occurrence.
     */
    public JSONObject packUpdateConfParams(int shareUserId, Conference conf, int editType) throws JSONException {
        JSONObject params = new JSONObject();
        params.put(ConfRequestConstant.REQUEST_APPID, 2);    // appid
        params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareUserId);// 共享用户ID
        params.put(ConfRequestConstant.REQUEST_CONF_CATEGORY, conf.categories);
        params.put(ConfRequestConstant.REQUEST_PARTICIPANTSLIST, conf.getConferencePartString());
        params.put(ConfRequestConstant.REQUEST_CONF_NAME, StringUtil.urlEncode(conf.confName));
        params.put(ConfRequestConstant.REQUEST_CONF_LOCATION, StringUtil.urlEncode(conf.confAddress));
        params.put(ConfRequestConstant.REQUEST_CONF_ISGNET,
                conf.isGnetConf ? 1 : 0); // 是否是GNet会议
        params.put(ConfRequestConstant.REQUEST_CONF_WHOLE_TYPE, conf.isWholeDayConf ? 1 : 0);
        params.put(ConfRequestConstant.REQUEST_CONF_IMPORTANCE, conf.importance ?
                1 : 0);
        params.put(ConfRequestConstant.REQUEST_CONF_SUMMARY, StringUtil.urlEncode(conf.confDesc));
        params.put(ConfRequestConstant.REQUEST_START_TIME, conf.startTime);
        params.put(ConfRequestConstant.REQUEST_CONF_DURATION, (conf.endTime - conf.startTime) / 60);
        params.put(ConfRequestConstant.REQUEST_CONF_LANGUAGE, conf.language);
        params.put(ConfRequestConstant.REQUEST_EMAIL_LANGUAGE, conf.language);
        params.put(ConfRequestConstant.REQUEST_IS_CYCLE, conf.isRecurrent);
        params.put(ConfRequestConstant.REQUEST_CONF_EVENT_ID, conf.eventID);
        if (editType == 0) {                // 编辑周期会议
            // On a series edit the recurrence keys are added only if the conference is recurrent;
            // conf.recurrentprop is read directly below, so a recurrent conference must carry one.
            if (conf.isRecurrent) {
                params.put(ConfRequestConstant.REQUEST_CONF_TIMEZONE, conf.timezone);
                JSONObject recurrentpropJSON = packRecurrentProperty(conf.recurrentprop);
                if (recurrentpropJSON != null) {
                    params.put(ConfRequestConstant.REQUEST_CONF_CYCLE_ROLE, recurrentpropJSON);
                }
                if (conf.recurrentprop.repeatEndTime > 0) {
                    params.put(ConfRequestConstant.REQUEST_CONF_REPEAT_END_DATE, conf.recurrentprop
                            .repeatEndTime);
                }
                if (conf.recurrentprop.repeatCount > 0) {
                    params.put(ConfRequestConstant.REQUEST_CONF_REPEAT_COUNT, conf.recurrentprop.repeatCount);
                }
            }
        } else {       // 编辑单次会议
            // Any editType other than 0 sends the occurrence's original start, whether or not the
            // conference is recurrent.
            params.put(ConfRequestConstant.REQUEST_ORI_START, conf.oriStartTime);
        }
        if (conf.addressInfoEntity != null) {
            params.put("extrasInfo", StringUtil.urlEncode(conf.getExtrasInfoJson().toString()));
        }
        if (conf.devices != null) {
            params.put(ConfRequestConstant.REQUEST_CONF_ROOM_LIST, ConferenceDeviceInfo.getDeviceRequestString
                    (conf.devices));
        }
        if (conf.equips != null) {
            params.put(ConfRequestConstant.REQUEST_CONF_EQUIP_LIST, ConferenceDeviceInfo.getDeviceRequestString
                    (conf.equips));
        }

        // The whole body is logged; it holds no session id, so nothing needs stripping.
        LogUtil.i(TAG, "updateConfParams -> %s", params.toString());
        return params;
    }

    /**
     * A positive oriStart limits the cancel to the occurrence starting then; zero or less sends no
     * ori_start, so the event id alone identifies what is cancelled.
     */
    public JSONObject packCancelConf(int shareId, int language, int emailLanguage, long oriStart, long eventId) throws
            JSONException {
        JSONObject params = new JSONObject();
        params.put(ConfRequestConstant.REQUEST_APPID, 2);    // appid
        if (shareId > 0) {
            params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareId);
        }

        params.put(ConfRequestConstant.REQUEST_CONF_EVENT_ID, eventId);
        params.put(ConfRequestConstant.REQUEST_CONF_LANGUAGE, language);
        params.put(ConfRequestConstant.REQUEST_EMAIL_LANGUAGE, emailLanguage);
        if (oriStart > 0) {
            params.put(ConfRequestConstant.REQUEST_ORI_START, oriStart); // 取消仅仅本周期会议
        }
        LogUtil.i(TAG, "packCancelConf->%s", params.toString());
        return params;
    }

    /**
     * Forwards an existing event to more participants; oriStartTime is sent only for recurring
     * events and only when non-zero, so for a non-recurring event it is dropped even if set.
     */
    public JSONObject packForwardConf(int appId, int shareUserId, List<ConferencePart> partList, int language,
                                      long oriStartTime, long eventId, boolean isRecurrent) throws JSONException {
        JSONObject params = new JSONObject();
        params.put(ConfRequestConstant.REQUEST_APPID, appId);    // appid
        params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareUserId);
        params.put(ConfRequestConstant.REQUEST_CONF_LANGUAGE, language);
        params.put(ConfRequestConstant.REQUEST_CONF_EVENT_ID, eventId);
        params.put(ConfRequestConstant.REQUEST_IS_CYCLE, isRecurrent);

        if (isRecurrent && oriStartTime != 0) {
            params.put(ConfRequestConstant.REQUEST_ORI_START, oriStartTime);
        }

        // A null list is treated like an empty one: neither adds participantsLists, and both log a
        // warning.
        int len = 0;
        if (partList != null) {
            len = partList.size();
        }
        if (len > 0) {
            JSONArray parts = new JSONArray();
            for (ConferencePart part : partList) {
                JSONObject item = new JSONObject();
                // Each entry always has its type; the id and name come from different fields per
                // type, and a type outside 1 to 3 yields an entry holding only the type.
                item.put(ConfRequestConstant.REQUEST_CONFPART_TYPE, part.partType);
                if (part.partType == 1) {
                    // Internal users send the numeric id as a string, so userID 42 becomes "42",
                    // paired with their real name.
                    item.put(ConfRequestConstant.REQUEST_CONFPART_ID, String.valueOf(part.userID));
                    item.put(ConfRequestConstant.REQUEST_CONFPART_NAME, part.realName);
                } else if (part.partType == 2) {
                    // Email and phone participants use the same value as both id and name.
                    item.put(ConfRequestConstant.REQUEST_CONFPART_ID, part.email);
                    item.put(ConfRequestConstant.REQUEST_CONFPART_NAME, part.email);
                } else if (part.partType == 3) {
                    item.put(ConfRequestConstant.REQUEST_CONFPART_ID, part.phoneNumber);
                    item.put(ConfRequestConstant.REQUEST_CONFPART_NAME, part.phoneNumber);
                }
                parts.put(item);
            }
            params.put(ConfRequestConstant.REQUEST_PARTICIPANTSLIST, parts);
        } else {
            LogUtil.w(TAG, "packCreateInstantConfParams->parts.len less than 0, parts = %s", partList);
        }
        return params;
    }

    /**
     * All five fields are written unconditionally, including a zero or negative share or host id.
     */
    public JSONObject packProcessConfInviteParams(int shareId, int hostId, int status, long eventId, boolean
            isRecurrent, long startTime) throws JSONException {
        JSONObject params = new JSONObject();
        params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareId);
        params.put(ConfRequestConstant.REQUEST_HOST_ID, hostId);
        params.put(ConfRequestConstant.REQUEST_STATUS, status);
        params.put(ConfRequestConstant.REQUEST_CONF_EVENT_ID, eventId);
        params.put(ConfRequestConstant.REQUEST_IS_CYCLE, isRecurrent);
        return params;
    }

    /**
     * Queries changes since startTime; a share id of 0 is sent and only negative ids leave it out,
     * unlike the create and cancel packers, which drop 0.
     */
    public JSONObject packChangedBriefList(int shareUserId, long startTime) throws JSONException {
        JSONObject params = new JSONObject();
        if (shareUserId >= 0) {
            params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareUserId);
        }
        params.put(ConfRequestConstant.REQUEST_START_TIME, startTime);
        return params;
    }

    /**
     * startTime and endTime are always sent, even when zero; only the share id is conditional.
     */
    public JSONObject packBriefList(int shareUserId, long startTime, long endTime) throws JSONException {
        JSONObject params = new JSONObject();
        if (shareUserId >= 0) {
            params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareUserId);
        }
        params.put(ConfRequestConstant.REQUEST_START_TIME, startTime);
        params.put(ConfRequestConstant.REQUEST_END_TIME, endTime);
        return params;
    }

    /**
     * Every filter is optional and omitted when non-positive, except page, where 0 is kept as a
     * valid page; filterAsc and clientType 3 are always present.
     */
    public JSONObject packRequestConfListParam(int shareUserId, long startTime, long endTime, int page, int limit, long
            eventIdFilter, boolean filterAsc) throws JSONException {
        JSONObject params = new JSONObject();
        if (shareUserId >= 0) {
            params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareUserId);
        }
        if (startTime > 0) {
            params.put(ConfRequestConstant.REQUEST_START_TIME, startTime);
        }
        if (endTime > 0) {
            params.put(ConfRequestConstant.REQUEST_END_TIME, endTime);
        }
        if (page >= 0) {
            params.put(ConfRequestConstant.REQUEST_PAGENUM, page);
        }
        if (limit > 0) {
            params.put(ConfRequestConstant.REQUEST_LIMIT, limit);
        }
        if (eventIdFilter > 0) {
            params.put(ConfRequestConstant.REQUEST_EVENT_ID_FILTER, eventIdFilter);
        }
        params.put(ConfRequestConstant.REQUEST_FILTER_ASC, filterAsc);
        params.put(ConfRequestConstant.REQUEST_CONF_CLIENT_TYPE, 3);
        return params;
    }

    /**
     * confID and eventIds are each sent only when set, and both may appear together.
     */
    public JSONObject packRequestConfDetailParam(int shareUserId, long startTime, long endTime, int confID, String
            eventIds) throws JSONException {
        JSONObject params = new JSONObject();
        if (confID > 0) {
            params.put(ConfRequestConstant.REQUEST_CONF_ID, confID);
        }
        if (!TextUtils.isEmpty(eventIds)) {
            params.put(ConfRequestConstant.REQUEST_EVENT_IDS, eventIds);
        }
        if (shareUserId >= 0) {
            params.put(ConfRequestConstant.REQUEST_SHARE_USER_ID, shareUserId);
        }
        if (startTime > 0) {
            params.put(ConfRequestConstant.REQUEST_START_TIME, startTime);
        }
        // With no end time but a start time, the end defaults to start plus 86,400,000 (24 × 60 ×
        // 60 × 1000), so start 1,000 gives end 86,401,000. A positive endTime is used as given,
        // and a negative one is dropped.
        if (endTime == 0 && startTime > 0) {
            params.put(ConfRequestConstant.REQUEST_END_TIME, startTime + 86400000L);
        } else if (endTime > 0) {
            params.put(ConfRequestConstant.REQUEST_END_TIME, endTime);
        }
        return params;
    }

    /*
     * 打包获取接入号
     */
    public JSONObject packGetAccessNumParams(String phoneNum, String acFlag, String strategy) throws JSONException {
        // Values are passed through unchanged; no field here is conditional.
        JSONObject param = new JSONObject();
        param.put(ConfRequestConstant.REQUEST_CALL_OUT_CONF_PHONE, phoneNum);
        param.put(ConfRequestConstant.REQUEST_CONF_ACFLAG, acFlag);
        param.put(ConfRequestConstant.REQUEST_CONF_STRATEGY, strategy);
        return param;
    }


    /**
     * Join body for a known conference: tempConfId and confId are added, while newName and url are
     * only sent when non-empty.
     */
    public JSONObject packJoinConfParams(
            int appId,
            String userId,
            String confPwd,
            String userAccount,
            String passWord,
            String newName,
            String from,
            String url,
            String tempUserId,
            String domain,
            String tempConfId,
            int confId
    ) throws JSONException {
        JSONObject param = new JSONObject();
        param.put(ConfRequestConstant.REQUEST_APPID, appId);
        param.put(ConfRequestConstant.REQUEST_JOINCONF_USERNAME, userId);
        param.put(ConfRequestConstant.REQUEST_JOINCONF_PASSWORD, confPwd);
        // TextUtils.isEmpty treats null and a zero-length string alike, so either one leaves
        // new_name out.
        if (!TextUtils.isEmpty(newName)) {
            param.put(ConfRequestConstant.REQUEST_JOINCONF_NEWNAME, newName);
        }
        param.put(ConfRequestConstant.REQUEST_JOINCONF_FROM, from);
        if (!TextUtils.isEmpty(url)) {
            param.put(ConfRequestConstant.REQUEST_JOINCONF_HOMEURL, url);
        }
        param.put(ConfRequestConstant.REQUEST_JOINCONF_TEMPUSERID, tempUserId);
        param.put(ConfRequestConstant.REQUEST_JOINCONF_TEMPCONFID, tempConfId);
        // confId is always written, including 0.
        param.put(ConfRequestConstant.REQUEST_CONFERENCE_ID, confId);
        return param;
    }

    public JSONObject packCallOutJoinConf(String billingCode
            , List<ConfCallOutPart> partyList, String bridgeName) throws JSONException {
        JSONObject param = new JSONObject();
        param.put(ConfRequestConstant.REQUEST_CONF_BILLINGCODE, billingCode);
        param.put(ConfRequestConstant.REQUEST_CONF_BRIDGENAME,bridgeName);
        JSONArray jsonArray = new JSONArray();
        // 目前只支持单个呼出
        JSONObject paramsub = new JSONObject();
        // With a null or empty list the array still holds one empty object, so partyList is never
        // absent or empty.
        if (partyList != null && partyList.size() > 0) {
            ConfCallOutPart cpart = partyList.get(0);
            paramsub.put(ConfRequestConstant.REQUEST_CALL_OUT_CONF_PHONE, cpart.phonenum);
            paramsub.put(ConfRequestConstant.REQUEST_CALL_OUT_CONF_ROLE, cpart.role);
            paramsub.put(ConfRequestConstant.REQUEST_CALL_OUT_CONF_USERID, cpart.userId);
        }
        jsonArray.put(paramsub);
        param.put(ConfRequestConstant.REQUEST_CONF_PARTYLIST, jsonArray);
        return param;

    }

    /**
     * Only partyIds[0] is sent, so the array must be non-null with at least one element, or
     * indexing throws.
     */
    public JSONObject packHangUpJoinConf(String billingCode, String[] partyIds) throws JSONException {
        JSONObject param = new JSONObject();
        param.put(ConfRequestConstant.REQUEST_CONF_BILLINGCODE, billingCode);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(partyIds[0]);
        param.put(ConfRequestConstant.REQUEST_CONF_PARTYLIST, jsonArray);
        return param;
    }

    /**
     * Join body for a login-based entry: besides the shared join keys it sends userName and
     * password, and domain only when non-empty; no conference id is included.
     */
    public JSONObject packJoinConfParams(int appId, String userId, String confPwd,
                                         String userAccount, String passWord, String newName,
                                         String from, String url, String tempUserId, String domain) throws JSONException {
        JSONObject param = new JSONObject();
        param.put(ConfRequestConstant.REQUEST_APPID, appId);
        param.put(ConfRequestConstant.REQUEST_JOINCONF_USERNAME, userId);
        param.put(ConfRequestConstant.REQUEST_JOINCONF_PASSWORD, confPwd);
        if (!TextUtils.isEmpty(newName)) {
            param.put(ConfRequestConstant.REQUEST_JOINCONF_NEWNAME, newName);
        }
        param.put(ConfRequestConstant.REQUEST_JOINCONF_FROM, from);
        if (!TextUtils.isEmpty(url)) {
            param.put(ConfRequestConstant.REQUEST_JOINCONF_HOMEURL, url);
        }
        param.put(ConfRequestConstant.REQUEST_USER_ACCOUNT, userAccount);
        param.put(ConfRequestConstant.REQUEST_USER_PASSWORD, passWord);
        if (!TextUtils.isEmpty(domain)) {
            param.put(ConfRequestConstant.REQUEST_JOINCONF_DOMAIN, domain);
        }
        param.put(ConfRequestConstant.REQUEST_JOINCONF_TEMPUSERID, tempUserId);
        return param;
    }

    /**
     * Share-list requests take no parameters, so an empty object is returned.
     */
    public JSONObject packGetShareListParams() throws JSONException {
        JSONObject parms = new JSONObject();
        return parms;
    }

    /**
     * Both values are written unconditionally.
     */
    public JSONObject packRequestSummerayListParams(long eventId, long confStartTime) throws JSONException {
        JSONObject parms = new JSONObject();
        parms.put(ConfRequestConstant.REQUEST_START_TIME, confStartTime);
        parms.put(ConfRequestConstant.REQUEST_CONF_EVENT_ID, eventId);
        return parms;
    }

    public JSONObject packRequestSummerayInfoParams(long confSummaryId) throws JSONException {
        JSONObject parms = new JSONObject();
        parms.put(ConfRequestConstant.REQUEST_CONF_CONFSUMMARYID, confSummaryId);
        return parms;
    }

    /**
     * status is 1 to bind and 2 to unbind; the device id goes under resId and the bind identifier
     * under bindingData.
     */
    public JSONObject packRequestSetBindInfo(boolean bind, int uid, String sessionId, String bindIdentify, String
            deviceId) throws JSONException {
        JSONObject parms = new JSONObject();
        int i = bind ? 1 : 2;
        parms.put(ConfRequestConstant.REQUEST_USER_ID, uid);
        parms.put(ConfRequestConstant.REQUEST_SESSION_ID, sessionId);
        parms.put(ConfRequestConstant.REQUEST_CONF_BIND_RESID, deviceId);
        parms.put(ConfRequestConstant.REQUEST_CONF_BIND_DATA, bindIdentify);
        parms.put(ConfRequestConstant.REQUEST_STATUS, i);
        return parms;
    }

    public JSONObject packRequestGetBindInfo(int uid, String sessionId) throws JSONException {
        JSONObject parms = new JSONObject();
        parms.put(ConfRequestConstant.REQUEST_USER_ID, uid);
        parms.put(ConfRequestConstant.REQUEST_SESSION_ID, sessionId);
        return parms;
    }

    public JSONObject packRequestSetSyncInfo(long eventId,String externalId)throws JSONException{
        JSONObject parms = new JSONObject();
        JSONObject obj = new JSONObject();
        // The event id becomes the object key as its decimal string, so eventId 42 and externalId
        // "x" give {"externalSyncInfo":{"42":"x"}}.
        obj.put(""+eventId,externalId);
        parms.put("externalSyncInfo",obj);
        return parms;
    }

    public JSONObject packRequestGetSyncInfo(long [] eventIds)throws JSONException{
        JSONObject parms = new JSONObject();
        JSONArray array = new JSONArray();
        // A null array yields an empty eventIds array rather than a missing key.
        if (eventIds != null){
            for (long eventId:eventIds){
                array.put(eventId);
            }
        }
        parms.put(ConfRequestConstant.REQUEST_EVENT_IDS,array);
        return parms;
    }

    public JSONObject packRequestGetEventsByExternalIds(String [] externalIds)throws JSONException{
        JSONObject parms = new JSONObject();
        JSONArray array = new JSONArray();
        // Same null handling as the sync lookup: externalIds is always present, possibly empty.
        if (externalIds != null){
            for (String externalId:externalIds){
                array.put(externalId);
            }
        }
        parms.put("externalIds",array);
        return parms;
    }

    /**
     * Both arrays are always sent; a null list gives an empty array, and element order follows the
     * lists.
     */
    public JSONObject packRequestListDeviceByIds(List<Long> roomIds,List<Long> equipIds) throws JSONException{
        JSONObject parms = new JSONObject();
        JSONArray roomArray = new JSONArray();
        JSONArray equipArray = new JSONArray();
        if (roomIds != null){
            for (Long roomId:roomIds){
                roomArray.put(roomId);
            }
        }
        if (equipIds != null){
            for (Long equipId:equipIds){
                equipArray.put(equipId);
            }
        }

        parms.put(ConfRequestConstant.REQUEST_CONF_ROOM_LIST, roomArray);
        parms.put(ConfRequestConstant.REQUEST_CONF_EQUIP_LIST, equipArray);
        return parms;
    }
}
