/*
 * Wraps the conference calendar web service: each public method builds a JSON body, posts it, and
 * turns the reply into a ReturnMessage. The request body is built either by ConfRequestPacker, by
 * RequestPacker.packJsonParam, or inline. It is posted through the shared UCConnection to a URL
 * made by one of the Constants URL builders. On success the body comes from ConfResponseParser or
 * from local reads of the reply's "data" field. Failures are folded into errorCode: a null reply
 * gives 173, a JSONException gives 174, and an iCalendar ParserException gives 179. The
 * connection, packer and parser are created once and reached through the single instance returned
 * by getInstance.
 */
package com.sellelor.calendarsdk.rest.conf;

import android.text.TextUtils;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.ErrorHandler;
import com.sellelor.calendarsdk.entity.ConfCallOutPart;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.TripRemindInfo;
import com.sellelor.calendarsdk.http.RequestPacker;
import com.sellelor.calendarsdk.http.UCConnection;
import com.sellelor.calendarsdk.http.UCJSONRequest;
import com.sellelor.calendarsdk.http.UCRequest;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fortuna.ical4j.data.ParserException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so callers reach this class only through getInstance. The public
 * methods report the faults they catch through ReturnMessage.errorCode instead of throwing; no
 * method keeps per-call state between requests.
 */
public class UCConfClient {
    private static final String TAG = UCConfClient.class.getSimpleName();
    /**
     * Most paths here are joined to a base URL by Constants.getUniformUrl(path, true). The
     * exchange group further down uses getUniformExchangeUrl and the room group uses
     * getUniformRoomUrl instead.
     */
    public static final String URL_CONF_LIST_ACTION = "/conference/getConferenceList";// 获取会议列表
    public static final String URL_CONF_CREATE_ACTION = "/conferencepc3/CreateReservConference_new";// 创建会议
    public static final String URL_CONF_UPDATE_ACTION = "/conferencepc3/updateReservConference_new";// 更新会议
    public static final String URL_CONF_DETAIL_ACTION = "/conference/getConferenceInfoByIds";// 获取会议详情
    public static final String URL_CONF_CANCEL_ACTION = "/conferencepc3/cancelReservConference_new";// 取消（或删除）会议
    public static final String URL_CONF_FORWARD_ACTION = "/conference/forwardConference_new";// 转发(或转让)会议
    public static final String URL_CONF_SHARELIST_ACTION = "/conference/getShareList";// 获取共享人列表
    public static final String URL_CONF_HANDLE_INVITATION_ACTION = "/conference/processConferenceInvitation";//处理会议邀请
    public static final String URL_CONF_DELETE_RECORD_ACTION = "/conference/delRecordVideo";// 删除回放
    public static final String URL_CONF_SUMMARY_ACTION = "/confsummary/getSummaryListByEventId";// 获取会议纪要
    public static final String URL_CALL_OUT_JOIN_CONF = "/conferencepc3/ice2pg";     //呼出
    public static final String URL_GET_ACCESS_NUM_ACTION = "/conferencepc3/getPhoneAccessNum";  	//获取接入号
    public static final String URL_HANG_UP_JOIN_CONF = "/conferencepc3/hangupParty";  	//断开
    public static final String URL_CONF_BRIEF_LIST = "/conference/briefList";  	//获取会议摘要列表
    public static final String URL_CONF_CONF_SUMMARY_INFO = "/confsummary/viewConfSummary";  	//获取会议纪要信息 
    public static final String URL_CONF_CHANGED_BRIEF_LIST = "/conference/changedBriefList";  	//获取摘要变更列表
    public static final String URL_CONF_UPLOAD_FILE = "/confsummary/uploadFile";
    public static final String URL_CONF_DELETE_FILE = "/confsummary/deleteFile";
    
    /**
     * These five paths are only ever combined with Constants.getUniformExchangeUrl, in the
     * requestSet/GetExchange… and requestGetEventsByExternalIds methods.
     */
    public static final String URL_CONF_GET_EXCHANGE_SYNC_INFO = "/getExchangeSyncInfo";
    public static final String URL_CONF_SET_EXCHANGE_SYNC_INFO = "/setExchangeSyncInfo";
    public static final String URL_CONF_SET_BIND = "/setExchangeBindingInfo";
    public static final String URL_CONF_GET_BIND = "/getExchangeBindingInfo";
    public static final String URL_CONF_GET_EVENTS_BY_EXTERNALID = "/getEventIdsByExternalIds";

    /**
     * Used by getTripRemind, removeTripRemind and createTripRemind; each of them posts a body
     * keyed by eventId.
     */
    public static final String URL_CONF_GET_TRIP_REMIND = "/conference/remind/detail";// 获取行程提醒
    public static final String URL_CONF_REMOVE_TRIP_REMIND = "/conference/remind/remove";// 移除行程时间提醒
    public static final String URL_CONF_CREATE_TRIP_REMIND = "/conference/remind/create";// 创建行程时间提醒
    public static final String URL_CONF_RECURRENCE_ALL = "/conference/recurrence/all";// 获取所有的周期会议
    
    //视频会议室接入
    public static final String URL_UNIFORM_ROOM_LIST_ACTION = "/listByOrgId";
    /**
     * Like the room list path just above, this one and the password path are combined with
     * Constants.getUniformRoomUrl, which takes no second argument.
     */
    public static final String URL_UNIFORM_ROOM_CHECK_ACTION = "/check";
    public static final String URL_UNIFORM_ROOM_CHECKPASSWORD_ACTION = "/checkPassword";
    
    /**
     * Posted by getConfBusyFree with optional user, room and equipment id arrays.
     */
    public static final String URL_CONF_BUSY_FREE_LIST = "/conference/busyfree/list";//获取与会成员的空闲忙碌信息
    
    // designate devices
    public static final String URL_CONF_DEVICE_ALL = "/conference/device/all";
    /**
     * Used by listDevicesById. The device/all path above is used by getAllDevice with a fixed
     * room/equip type list.
     */
    public static final String URL_CONF_DEVICE_LIST_BY_ID = "/conference/device/listbyid";

    /**
     * Lazily assigned in getInstance and never reset, so the first instance built lives for the
     * rest of the process.
     */
    private static UCConfClient instance;
    /**
     * Shared connection taken from UCConnection.getInstance; every request in this class goes
     * through its sendCommonRequest.
     */
    private UCConnection httpMgr;
    /**
     * Builds most request bodies. Some methods skip it and build their JSONObject inline instead.
     */
    private ConfRequestPacker reqPacker;
    /**
     * Turns successful replies into body objects. Several methods replace their whole
     * ReturnMessage with what this parser returns.
     */
    private ConfResponseParser respParser;

    /**
     * Only getInstance calls this, so each helper is created once per instance.
     */
    private UCConfClient() {
        httpMgr = UCConnection.getInstance();
        reqPacker = new ConfRequestPacker();
        respParser = new ConfResponseParser();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a thread
     * that waited on the lock from building a second instance after another thread has already
     * done so.
     */
    public static UCConfClient getInstance() {
        if (instance == null) {
            synchronized (UCConfClient.class) {
                if (instance == null) {
                    instance = new UCConfClient();
                }
            }
        }
        return instance;
    }

    /**
     * 请求会议列表
     */
    public ReturnMessage requestConfList(int shareUserId, long startTime, long endTime, int page, int limit, long eventID,boolean filterISO) {
        // The ReturnMessage is created before the try so the catch blocks can still set its
        // errorCode and return it.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_LIST_ACTION, true);
        try {


            // All filter arguments, including eventID and filterISO, are handed to the packer
            // unchanged; this method never inspects them itself.
            UCRequest request = new UCJSONRequest(url, reqPacker.packRequestConfListParam(shareUserId, startTime, endTime, page, limit, eventID, filterISO), "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                // getInt throws when "code" is missing or not numeric, which lands in the
                // JSONException catch and yields 174.
                rm.errorCode = jsonObj.getInt("code");
                if (rm.isSuccessFul()) {
                    // The parser's ReturnMessage replaces rm outright, so the code read just above
                    // is discarded. The errorCode the caller sees is whatever the parser sets.
                    rm = respParser.parseConfListResponse(jsonObj);
                } else {
                    // Server failure codes are passed through ErrorHandler.mergeNetError before
                    // returning, unlike requestCreateConf, which returns the raw code.
                    rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
                }
            } else {
                LogUtil.e(TAG, "requestConfList->response of jsonObj is null!");
                // 173 marks a null reply from sendCommonRequest here and in the other methods.
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestConfList->json exception", e);
        } catch (ParserException e) {
            // ParserException comes from ical4j while the reply's iCalendar text is parsed, and is
            // mapped to 179. Only this exception and JSONException are caught here, so other
            // runtime exceptions reach the caller.
            rm.errorCode = 179;
            LogUtil.e(TAG, "requestConfList->icalendar parse exception", e);
        }
        return rm;
    }


    public ReturnMessage requestCreateConf(int shareUserId, Conference conf) {
        // conf is both input and output. On success its server-assigned fields are overwritten in
        // place, and the same object is returned as the body.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_CREATE_ACTION, true);
        try {
            
            JSONObject params = reqPacker.packCreateConfParams(shareUserId, conf);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            
            if (null != jsonObj) {
                // optInt yields 0 when "code" is absent instead of throwing, so a reply without a
                // code is judged by isSuccessFul on 0.
                rm.errorCode = jsonObj.optInt("code");
                if (rm.isSuccessFul()) {
                    // getJSONObject throws if "data" is missing or not an object. Even with a
                    // success code, the result is then 174 and conf may be left untouched.
                    JSONObject data = jsonObj.getJSONObject("data");
                    // Each missing field falls back to its default (0 or ""), and that default
                    // still overwrites whatever conf held before the call.
                    conf.confID = data.optInt("conferenceid", 0);
                    conf.hosterPwd = data.optString("pcode1", "");
                    conf.confPwd = data.optString("pcode2", "");
                    conf.eventID = data.optLong("eventid", 0);
                    conf.billingCode = data.optInt("billingcode", 0);
                    // optInt without a fallback returns 0 when "groupId" is absent.
                    conf.relateDiscussionID = data.optInt("groupId");
                    rm.body = conf;
                } else {
                	// On a failure reply "data" is optional. When it is an object, the body
                	// becomes the room/equipment map built by parseInvalidMeetingRes; otherwise
                	// the body stays unset.
                	JSONObject data = jsonObj.optJSONObject("data");
                	if (data != null) {
                		rm.body = parseInvalidMeetingRes(data);
                	}
                    LogUtil.e(TAG, "requestCreateConf error data:-->" + jsonObj);
                }
            } else {
                LogUtil.e(TAG, "requestCreateConf->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestCreateConf->json exception", e);
        } catch (Exception e) {
            // Any other exception, including a runtime one thrown by the packer or the connection,
            // is reported as 173 instead of propagating.
            rm.errorCode = 173;
            LogUtil.e(TAG, "requestCreateConf->exception", e);
        }
        return rm;
    }

    /**
     * Builds a map with up to two keys, "equip" and "room", each holding one ConferenceDeviceInfo
     * per array entry. A key appears only when the reply carries that array. For example,
     * {"room":[{"id":7,"status":2}]} yields a map with just "room" → [deviceID 7, deviceStatus 2].
     */
    private Map<String, List<ConferenceDeviceInfo>> parseInvalidMeetingRes(JSONObject data) throws JSONException {
    	List<ConferenceDeviceInfo> roomList = new ArrayList<ConferenceDeviceInfo>();
        List<ConferenceDeviceInfo> equipList = new ArrayList<ConferenceDeviceInfo>();
        Map<String, List<ConferenceDeviceInfo>> resMap = new HashMap<String, List<ConferenceDeviceInfo>>();
        try {
        	JSONArray equipArr = data.optJSONArray("equip");
        	if (equipArr != null) {
        		for (int i = 0; i < equipArr.length(); i++) {
        			ConferenceDeviceInfo confInfo = new ConferenceDeviceInfo();
        			// Each element is cast to JSONObject, so the server must send objects in this
        			// array; JSONArray.get throws JSONException for a null element.
        			JSONObject equip = (JSONObject) equipArr.get(i);
        			// bEquipment distinguishes equipment entries. Equipment fills
        			// equipId/equipStatus, while room entries below fill deviceID/deviceStatus and
        			// leave bEquipment unset.
        			confInfo.bEquipment = true;
        			confInfo.equipId = equip.optInt("id");
        			confInfo.equipStatus = equip.optInt("status");
        			equipList.add(confInfo);
        		}
        		
        		// The key is added even when the array is empty, giving an empty list, so callers
        		// can tell "no conflicts listed" apart from "array absent".
        		resMap.put("equip", equipList);
        	}

        	JSONArray roomArr = data.optJSONArray("room");
        	if (roomArr != null) {
        		for (int i = 0; i < roomArr.length(); i++) {
        			ConferenceDeviceInfo confInfo = new ConferenceDeviceInfo();
        			JSONObject room = (JSONObject) roomArr.get(i);
        			// optInt returns 0 for a missing id or status, so an entry without them still
        			// produces a ConferenceDeviceInfo with zeros.
        			confInfo.deviceID = room.optInt("id");
        			confInfo.deviceStatus = room.optInt("status");
        			roomList.add(confInfo);
        		}
        		
        		resMap.put("room", roomList);
        	}
        } catch(JSONException e) {
			// A JSONException ends parsing early; the returned map keeps only the arrays finished
			// before it. For example, if a room element fails, "equip" may be present but "room"
			// is not added.
			LogUtil.e(TAG, "parseInvalidMeetingRes exception: " + e);
		}

    	// Never returns null; with neither array present the map is simply empty.
    	return resMap;
    }

    public ReturnMessage requstCallOut(String billingCode,List<ConfCallOutPart> partyList,String bridgeName){
    	// The packer receives the billing code, the parties to dial and the bridge name; the reply
    	// is parsed only when the code reports success.
    	ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CALL_OUT_JOIN_CONF, true);
        try {
        	JSONObject params = reqPacker.packCallOutJoinConf(billingCode, partyList, bridgeName);
        	UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (jsonObj != null) {
            	rm.errorCode = jsonObj.getInt("code");
            	if (rm.isSuccessFul()) {
            		// The body is set only on success; on a failure code it stays unset and the
            		// raw server code is returned without mergeNetError.
            		rm.body = respParser.parseCallOutResponse(jsonObj);
            	}
			}else{
				LogUtil.e(TAG, "requstCallOut->response of jsonObj is null!");
				rm.errorCode = 173;
			}
        }catch(JSONException e){
        	rm.errorCode = 174;
        	LogUtil.e(TAG, "requstCallOut->json exception", e);
        } catch (Exception e) {
        	rm.errorCode = 173;
            LogUtil.e(TAG, "requstCallOut->exception", e);
        }
        return rm;
    }
    public ReturnMessage requstAccessNum(String phoneNum,String acFlag,String strategy){
    	// Same flow as the call-out request: pack the three strings, post, and parse the access
    	// number only on a success code.
    	ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_GET_ACCESS_NUM_ACTION, true);
        try {
        	JSONObject params = reqPacker.packGetAccessNumParams(phoneNum, acFlag, strategy);
        	UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (jsonObj != null) {
            	rm.errorCode = jsonObj.getInt("code");
            	if (rm.isSuccessFul()) {
            		rm.body = respParser.parseGetAccessNumResponse(jsonObj);
            	}
			}else{
				LogUtil.e(TAG, "requstAccessNum->response of jsonObj is null!");
				rm.errorCode = 173;
			}
        }catch(JSONException e){
        	rm.errorCode = 174;
        	LogUtil.e(TAG, "requstAccessNum->json exception", e);
        } catch (Exception e) {
        	rm.errorCode = 173;
            LogUtil.e(TAG, "requstAccessNum->exception", e);
        }
        return rm;
    }
    public ReturnMessage requstHangUp(String billingCode, String[] partyIds) {
        // Returns only the status code; a successful hang-up carries no body.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_HANG_UP_JOIN_CONF, true);
        try {
        	JSONObject params = reqPacker.packHangUpJoinConf(billingCode, partyIds);
        	UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (jsonObj != null) {
            	rm.errorCode = jsonObj.getInt("code");
			}else{
				LogUtil.e(TAG, "requstHangUp->response of jsonObj is null!");
				rm.errorCode = 173;
			}
        }catch(JSONException e){
        	rm.errorCode = 174;
        	LogUtil.e(TAG, "requstHangUp->json exception", e);
        } catch (Exception e) {
        	rm.errorCode = 173;
            LogUtil.e(TAG, "requstHangUp->exception", e);
        }
        return rm;
    }
    
    public ReturnMessage requestUpdateConf(int shareUserId, Conference conf, int editType) {
        // Mirrors requestCreateConf against the update endpoint, with editType passed to the
        // packer. It also reads "updateflag" into conf.updFlag.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_UPDATE_ACTION, true);
        try {
            JSONObject params = reqPacker.packUpdateConfParams(shareUserId, conf, editType);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            rm.errorCode = jsonObj.optInt("code");
            // On success conf is refreshed in place from "data" and returned as the body, just as
            // creation does.
            if (rm.isSuccessFul()) {
            	JSONObject data = jsonObj.getJSONObject("data");
                conf.confID = data.optInt("conferenceid", 0);
                conf.hosterPwd = data.optString("pcode1", "");
                conf.confPwd = data.optString("pcode2", "");
                conf.eventID = data.optLong("eventid", 0);
                conf.billingCode = data.optInt("billingcode", 0);
                conf.relateDiscussionID = data.optInt("groupId");
                // updFlag defaults to 0 when the server omits "updateflag". The debug log pairs it
                // with conf.isChangedCycleRole(), which reads from the updated object.
                conf.updFlag = data.optInt("updateflag", 0);
                LogUtil.d(TAG, " requestUpdateConf-> updFlag = " + conf.updFlag + "," + conf.isChangedCycleRole());
                rm.body = conf;
            } else {
            	// On failure the optional "data" object is parsed into the room/equipment map, the
            	// same shape requestCreateConf returns.
            	JSONObject data = jsonObj.optJSONObject("data");
            	if (data != null) {
            		rm.body = parseInvalidMeetingRes(data);
            	}
                LogUtil.e(TAG, "requestCreateConf error data:-->" + jsonObj);
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestCreateConf->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "requestCreateConf->exception", e);
        }
        return rm;
    }

    public ReturnMessage cancelConference(int shareId, int language, int emailLanguage, long oriStart, long eventId) {
        // Only the status code is returned. oriStart and eventId identify which conference, or
        // which occurrence, the packer describes.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_CANCEL_ACTION, true);
        try {
            JSONObject params = reqPacker.packCancelConf(shareId, language, emailLanguage, oriStart, eventId);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            
            if (null != jsonObj) {
                rm.errorCode = jsonObj.getInt("code");
            } else {
                LogUtil.e(TAG, "joinConference->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "joinConference->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "joinConference->exception", e);
        }
        return rm;
    }

    public ReturnMessage requestForwardConference(int appId, int shareUserId, List<ConferencePart> parts, int language, long oriStartTime, long eventId, boolean isRecurrent, Conference conf) {
        // conf is filled and returned only in the recurring case below; otherwise the reply
        // contributes just its code.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_FORWARD_ACTION, true);
        try {
            JSONObject params = reqPacker.packForwardConf(appId, shareUserId, parts, language, oriStartTime, eventId, isRecurrent);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                rm.errorCode = jsonObj.getInt("code");
                // The body is set only when all three hold. For example, a success with
                // isRecurrent=true but oriStartTime=0 returns a success code with an unset body
                // and conf untouched.
                if (rm.isSuccessFul() && isRecurrent && oriStartTime != 0) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    conf.confID = data.optInt("conferenceid", 0);
                    conf.hosterPwd = data.optString("pcode1", "");
                    conf.confPwd = data.optString("pcode2", "");
                    conf.eventID = data.optLong("eventid", 0);
                    conf.billingCode = data.optInt("billingcode", 0);
                    conf.relateDiscussionID = data.optInt("groupId");

                    // startTime is overwritten with the occurrence start that was sent in the
                    // request rather than read from the reply.
                    conf.startTime = oriStartTime;
                    rm.body = conf;
                }
            } else {
                LogUtil.e(TAG, "joinConference->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "joinConference->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "joinConference->exception", e);
        }
        return rm;
    }

    public ReturnMessage requestShareList() {
        // Two nested try blocks keep packing errors apart from reply parsing errors; both end in
        // 174 but log different messages.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_SHARELIST_ACTION, true);
        try {
            UCRequest request = new UCJSONRequest(url, reqPacker.packGetShareListParams(), "POST");

            JSONObject jsonObj = httpMgr.sendCommonRequest(request);

            if (null != jsonObj) {
                // This inner catch covers the "code" read and parseShareListResponse, so a
                // malformed reply still returns rm instead of escaping.
                try {
                    rm.errorCode = jsonObj.getInt("code");
                    if (rm.isSuccessFul()) {
                        rm.body = respParser.parseShareListResponse(jsonObj);
                    }
                } catch (JSONException e) {
                    rm.errorCode = 174;
                    LogUtil.e(TAG, "requestShareList->json exception", e);
                }
            } else {
                LogUtil.e(TAG, "requestShareList->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestShareList -> pack params error");
        }
        return rm;
    }

    public ReturnMessage processConferenceInvitation(int shareId, int hostId, int status, long eventId, boolean isRecurrent, long startTime) {
        // status is passed straight to the packer as the invitation answer; the reply contributes
        // only its code.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_HANDLE_INVITATION_ACTION, true);
        try {
            JSONObject params = reqPacker.packProcessConfInviteParams(shareId, hostId, status, eventId, isRecurrent, startTime);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                rm.errorCode = jsonObj.getInt("code");
            } else {
                LogUtil.e(TAG, "joinConference->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "joinConference->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "joinConference->exception", e);
        }
        return rm;
    }


    /**
     * 根据会议id及开始时间戳，删除会议视频及录音文件
     */
    public ReturnMessage deleteMeetingRecord(String confId, long eventId, long confStartTime) {
        // Unlike most methods, the body is built inline here, and the URL is computed inside the
        // try.
        ReturnMessage rm = new ReturnMessage();

        try {
            String url = Constants.getUniformUrl(URL_CONF_DELETE_RECORD_ACTION, true);

            JSONObject params = new JSONObject();
            params.put("eventId", eventId);
            // confId goes out as a string while eventId and confStartTime go out as numbers,
            // matching the parameter types.
            params.put("conferenceId", confId);
            params.put("confStartTime", confStartTime);

            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {

                // optInt gives 0 for a missing code. The whole reply is logged only when
                // isSuccessFul rejects the code.
                rm.errorCode = jsonObj.optInt("code");
                if (!rm.isSuccessFul()) {
                    LogUtil.e(TAG, "deleteMeetingRecord valus-->" + jsonObj);
                }
            } else {
                LogUtil.e(TAG, "deleteMeetingRecord->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "queryConfSummaryByConfId->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "queryConfSummaryByConfId->exception", e);
        }
        return rm;
    }

    public ReturnMessage requestConferenceDetail(int shareUserId, long startTime, long endTime, String eventIds) {
        // startTime, endTime and eventIds go to the packer along with a fixed 0 as its fourth
        // argument.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_DETAIL_ACTION, true);
        try {
            UCRequest request = new UCJSONRequest(url, reqPacker.packRequestConfDetailParam(shareUserId, startTime, endTime, 0, eventIds), "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {

                // a "failed" map of eventId -> error code overrides the top-level code
                String failed = jsonObj.optString("failed");
                // optString yields "" when the key is absent and the text "null" for a JSON null,
                // so both skip this branch and fall back to "code". For example,
                // "failed":{"12345":50001} sets errorCode to 50001 whatever "code" says.
                if (!TextUtils.isEmpty(failed) && !"null".equalsIgnoreCase(failed)) {
                    // The value is re-parsed from its string form, so "failed" must be a JSON
                    // object; any other text throws JSONException and ends in 174.
                    JSONObject failedObj = new JSONObject(failed);
                    Iterator<String> iterator = failedObj.keys();
                    String key = null;
                    while (iterator.hasNext()) {
                        // Only the first non-empty key the iterator yields is used; error codes
                        // for any further event ids in the map are ignored.
                        String keyValue = iterator.next();
                        if (!TextUtils.isEmpty(keyValue)) {
                            key = keyValue;
                            break;
                        }
                    }
                    // If every key is empty, errorCode is not assigned at all and keeps the value
                    // the new ReturnMessage started with.
                    if (!TextUtils.isEmpty(key)) {
                        rm.errorCode = failedObj.optInt(key);
                    }
                } else {
                    rm.errorCode = jsonObj.getInt("code");
                }

                if (rm.isSuccessFul()) {
                    // A shareUserId of 0 is treated as the caller's own calendar, and that flag is
                    // passed to the detail parser.
                    boolean isChairman = shareUserId == 0;
                    rm.body = respParser.parseConfDetailResponse(jsonObj, isChairman);
                }
            } else {
                LogUtil.e(TAG, "requestConferenceDetail->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestConferenceDetail->json exception", e);
        } catch (ParserException e) {
            rm.errorCode = 179;
            LogUtil.e(TAG, "requestConferenceDetail->icalendar parse exception", e);
        }
        return rm;
    }

    /**
     *查询时间段内的会议摘要信息
     */
    public ReturnMessage getConfBriefList(int shareUserId, long startTime, long endTime) {
        ReturnMessage rm = new ReturnMessage();
        // Queries the brief list for the window from startTime to endTime on behalf of
        // shareUserId.
        String url = Constants.getUniformUrl(URL_CONF_BRIEF_LIST, true);
        try {
            UCRequest request = new UCJSONRequest(url, reqPacker.packBriefList(shareUserId, startTime, endTime), "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            // getInt throws when "code" is absent, giving 174.
            rm.errorCode = jsonObj.getInt("code");
            if (rm.isSuccessFul()) {
                rm.body = respParser.parseBriefList(jsonObj);
            } else {
                LogUtil.e(TAG, "getConfBriefList->error status code = %d", rm.errorCode);
                // The raw status is logged first, then normalised with mergeNetError.
                rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "getConfBriefList->json exception", e);
        } catch (Exception e) {
            // Any non-JSON exception is reported here as 179, not the 173 most other methods use.
            rm.errorCode = 179;
            LogUtil.e(TAG, "getConfBriefList->icalendar parse exception", e);
        }

        return rm;
    }

    /**
     *请求摘要变更列表。
     * @return ReturnMessage
     */
    public ReturnMessage getChangedConfBriefList(int shareUserId, long actionTime) {
        ReturnMessage rm = new ReturnMessage();
         // actionTime is passed to the packer as the point the change list is requested from; the
         // reply is parsed only on success.
         String url = Constants.getUniformUrl(URL_CONF_CHANGED_BRIEF_LIST, true);
        try {
            UCRequest request = new UCJSONRequest(url, reqPacker.packChangedBriefList(shareUserId, actionTime), "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            rm.errorCode = jsonObj.getInt("code");
            if (rm.isSuccessFul()) {
                rm.body = respParser.parseChangedBriefList(jsonObj);
            } else {
                LogUtil.e(TAG, "getChangedConfBriefList->error status code = %d", rm.errorCode);
                // As in getConfBriefList, the failure code is logged raw and returned merged.
                rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "getChangedConfBriefList->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 179;
            // The generic catch again maps to 179, matching getConfBriefList rather than the 173
            // used elsewhere.
            LogUtil.e(TAG, "getChangedConfBriefList->icalendar parse exception", e);
        }
        return rm;
    }

    /**
     *查询会议纪要详情
     */
    public ReturnMessage requestConfSummaryInfo(long confSummaryId) {
        ReturnMessage rm = new ReturnMessage();
        // Takes a single summary id; the parsed summary becomes the body only on a success code.
        String url = Constants.getUniformUrl(URL_CONF_CONF_SUMMARY_INFO, true);
        try {
            JSONObject params = reqPacker.packRequestSummerayInfoParams(confSummaryId);

            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {

                // optInt gives 0 when "code" is missing instead of throwing.
                rm.errorCode = jsonObj.optInt("code");
                if (rm.isSuccessFul()) {
                    rm.body = respParser.parseConfSummaryInfoResponse(jsonObj);
                }
            } else {
                LogUtil.e(TAG, "queryConfSummaryInfo->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "queryConfSummaryInfo->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "queryConfSummaryInfo->exception", e);
        }
        return rm;
    }

    /**
     * 设置exchange与calendar的关联状态
     * */
    public ReturnMessage requestSetExchangeBindingInfo(boolean bind, int uid,String sessionId,String bindIdentify,String deviceId) {
        ReturnMessage rm = new ReturnMessage();
        // The exchange builder is used here, so this request goes to the exchange base URL rather
        // than the conference one.
        String url = Constants.getUniformExchangeUrl(URL_CONF_SET_BIND, true);
        
        try {
            // bind selects between setting and clearing the binding; uid, sessionId, bindIdentify
            // and deviceId are all passed to the packer.
            JSONObject params = reqPacker.packRequestSetBindInfo(bind, uid, sessionId, bindIdentify, deviceId);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);

            if (null != jsonObj) {
                // Only the status code is returned for a binding change.
                rm.errorCode = jsonObj.optInt("code");
            } else {
                LogUtil.e(TAG, "requestSetExchangeBindingInfo->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestSetExchangeBindingInfo->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "requestSetExchangeBindingInfo->exception", e);
        }
        return rm;
    }



    /**
     * 发送添加会议关联
     * */
    public ReturnMessage requestSetExchangeSyncInfo(long eventId, String externalId) {
        ReturnMessage rm = new ReturnMessage();
        // Links one calendar eventId to one externalId; only the status code comes back.
        String url = Constants.getUniformExchangeUrl(URL_CONF_SET_EXCHANGE_SYNC_INFO, true);


        try {
            JSONObject params = reqPacker.packRequestSetSyncInfo(eventId, externalId);
            UCRequest request = new UCJSONRequest(url, params, "POST");

            JSONObject jsonObj = httpMgr.sendCommonRequest(request);

            if (null != jsonObj) {
                rm.errorCode = jsonObj.optInt("code");
            } else {
                LogUtil.e(TAG, "requestSetExchangeSyncInfo->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestSetExchangeSyncInfo->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "requestSetExchangeSyncInfo->exception", e);
        }
        return rm;
    }

    /**
     * 获取会议关联信息
     * */
    public ReturnMessage requestGetExchangeSyncInfo(long[] eventIds) {
        ReturnMessage rm = new ReturnMessage();
        // Takes an array of event ids in one request; the parsed sync info becomes the body on
        // success.
        String url = Constants.getUniformExchangeUrl(URL_CONF_GET_EXCHANGE_SYNC_INFO, true);


        try {
            JSONObject params = reqPacker.packRequestGetSyncInfo(eventIds);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);

            if (null != jsonObj) {
                rm.errorCode = jsonObj.optInt("code");
                if (rm.isSuccessFul()) {
                    rm.body = respParser.parseGetSyncInfoResponse(jsonObj);
                } else {
                    // On a failure code the whole reply is logged and the body stays unset.
                    LogUtil.e(TAG, "requestGetExchangeSyncInfo back valus-->" + jsonObj);
                }
            } else {
                LogUtil.e(TAG, "requestGetExchangeSyncInfo->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestGetExchangeSyncInfo->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "requestGetExchangeSyncInfo->exception", e);
        }
        return rm;
    }

    /**
     * 获取存于服务端exchange存储关联
     * */
    public ReturnMessage requestGetEventsByExternalIds(String[] externalIds) {
        ReturnMessage rm = new ReturnMessage();
        // Resolves external ids to event ids on the exchange server.
        String url = Constants.getUniformExchangeUrl(URL_CONF_GET_EVENTS_BY_EXTERNALID, true);

        try {
            JSONObject params = reqPacker.packRequestGetEventsByExternalIds(externalIds);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);

            if (null != jsonObj) {
                rm.errorCode = jsonObj.optInt("code");
                if (rm.isSuccessFul()) {
                    // The body is the raw "data" array, not a parsed object. It is null when
                    // "data" is missing or not an array, so callers must check it.
                    JSONArray data = jsonObj.optJSONArray("data");
                    rm.body = data;
                } else {
                    LogUtil.e(TAG, "requestGetEventsByExternalIds back valus-->" + jsonObj);
                }
            } else {
                LogUtil.e(TAG, "requestGetEventsByExternalIds->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestGetEventsByExternalIds->json exception", e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "requestGetEventsByExternalIds->exception", e);
        }
        return rm;
    }
    
    /**
     * 查询方体列表
     */
    public ReturnMessage requestRoomList(int orgId) {
        ReturnMessage rm = new ReturnMessage();
        // Room URLs come from getUniformRoomUrl, which takes no second argument here.
        String url = Constants.getUniformRoomUrl(URL_UNIFORM_ROOM_LIST_ACTION);
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();

            // The map is converted by the static RequestPacker.packJsonParam rather than by the
            // conference packer.
            paramsMap.put("orgId", orgId);

            JSONObject params = RequestPacker.packJsonParam(paramsMap);

            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                // The explicit fallback makes a missing "code" read as 0.
                rm.errorCode = jsonObj.optInt("code", 0);

                if (rm.isSuccessFul()) {
                    // The parsed room list becomes the body only on a success code.
                    rm.body = respParser.praseVideoRommListResponse(jsonObj);
                }
            } else {
                LogUtil.e(TAG, "requestRoomList->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "requestRoomList->json exception.%s", e.toString());
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "requestRoomList->exception.%s", e.toString());
        }
        return rm;
    }

    /**
     * 查询方体是否存在
     */
    public ReturnMessage checkRoom(String roomId) {
        ReturnMessage rm = new ReturnMessage();
        // Asks whether roomId exists; the check result is parsed only on success.
        String url = Constants.getUniformRoomUrl(URL_UNIFORM_ROOM_CHECK_ACTION);
        
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // roomId is sent as given, with no empty or null check first.
            paramsMap.put("roomId", roomId);

            JSONObject params = RequestPacker.packJsonParam(paramsMap);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            
            if (null != jsonObj) {
                rm.errorCode = jsonObj.optInt("code", 0);

                if (rm.isSuccessFul()) {
                    rm.body = respParser.praseCheckResponse(jsonObj);
                }
            } else {
                LogUtil.e(TAG, "checkRoom->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "checkRoom->json exception.%s", e.toString());
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "checkRoom->exception.%s", e.toString());
        }
        return rm;
    }

    /**
     * 校验方体密码
     */
    public ReturnMessage checkRoomPwd(String roomId, String pwd) {
        ReturnMessage rm = new ReturnMessage();
        // The room id and password are sent together under "roomId" and "roomPassword".
        String url = Constants.getUniformRoomUrl(URL_UNIFORM_ROOM_CHECKPASSWORD_ACTION);
       
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("roomId", roomId);
            paramsMap.put("roomPassword", pwd);

            JSONObject params = RequestPacker.packJsonParam(paramsMap);
            UCRequest request = new UCJSONRequest(url, params, "POST");
            
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                // A missing "code" reads as 0, the same as in the other room calls.
                rm.errorCode = jsonObj.optInt("code", 0);

                if (rm.isSuccessFul()) {
                    rm.body = respParser.praseCheckPwdResponse(jsonObj);
                }
            } else {
                LogUtil.e(TAG, "checkRoom->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "checkRoom->json exception.%s", e.toString());
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "checkRoom->exception.%s", e.toString());
        }
        return rm;
    }
    /**
     * 获取用户的所有重复会议
     */
    public ReturnMessage getAllRecurrenceConf(int shareUserId, int count, int page) {
		ReturnMessage rm = new ReturnMessage();
		// The body is built inline and holds "shareUserId" as its only key.
		String url = Constants.getUniformUrl(URL_CONF_RECURRENCE_ALL, true);
		try {
			JSONObject params = new JSONObject();
			params.put("shareUserId", shareUserId);
			UCRequest request = new UCJSONRequest(url, params, "POST");

			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if (null != jsonObj) {
				rm.errorCode = jsonObj.getInt("code");

				if (rm.isSuccessFul()) {
					// On success the parser's ReturnMessage replaces rm, so the parser sets the
					// final errorCode and body.
					rm = respParser.parseRecurrentConfListResponse(jsonObj);
				} else {
					// Failure codes are normalised through mergeNetError before returning.
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
			} else {
				LogUtil.e(TAG, "getAllRecurrenceConf->response of jsonObj is null!");
				rm.errorCode = 173;
			}
		} catch (JSONException e) {
			rm.errorCode = 174;
			LogUtil.e(TAG, "getAllRecurrenceConf->json exception.%s", e);
		} catch (Exception e) {
			rm.errorCode = 173;
			LogUtil.e(TAG, "getAllRecurrenceConf->exception.%s", e);
		}
		return rm;
	}
    
    public ReturnMessage listDevicesById(List<Long> roomIds, List<Long> equipIds) {
        // Both lists must be non-null, because size() is called on each before any request is
        // made.
        ReturnMessage rm = new ReturnMessage();

        // When both lists are empty no request is sent and -1 is returned at once. One empty list
        // is enough to proceed when the other has ids.
        if (roomIds.size() == 0 && equipIds.size() == 0) {
            rm.errorCode = -1; //参数错误
        } else {
            String url = Constants.getUniformUrl(URL_CONF_DEVICE_LIST_BY_ID, true);

            try {
                // Room ids and equipment ids are packed together into one request.
                JSONObject params = reqPacker.packRequestListDeviceByIds(roomIds, equipIds);
                UCRequest request = new UCJSONRequest(url, params, "POST");

                JSONObject jsonObj = httpMgr.sendCommonRequest(request);
                if (null != jsonObj) {
                    rm.errorCode = jsonObj.getInt("code");

                    if (rm.isSuccessFul()) {
                        // The device list parser replaces rm entirely, supplying the final
                        // errorCode and body.
                        rm = respParser.parseDeviceListResponse(jsonObj);
                    } else {
                        rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
                    }
                } else {
                    LogUtil.e(TAG, "listDevicesById->response of jsonObj is null!");
                    rm.errorCode = 173;
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "listDevicesById->json exception: " + e.getMessage());
            } catch (Exception e) {
                rm.errorCode = 173;
                LogUtil.e(TAG, "listDevicesById->exception: " + e.getMessage());

            }
        }

        return rm;
    }

    public ReturnMessage getAllDevice(long startTime, long endTime, long filterEventId) {
        // Lists all rooms and equipment for the time window. It shares parseDeviceListResponse
        // with listDevicesById, so both return the same body shape.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_DEVICE_ALL, true);

        try {
            JSONObject params = new JSONObject();
            params.put("startTime", startTime);
            params.put("endTime", endTime);
			// exceptEventId carries filterEventId to the server, which is the event to leave out
			// of the listing.
			params.put("exceptEventId", filterEventId);

            JSONArray array = new JSONArray();
            // The type list is fixed to both kinds, so callers cannot ask for rooms or equipment
            // alone through this method.
            array.put("room");
            array.put("equip");
            params.put("typeList", array);

            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.isSuccessFul()) {
                    rm = respParser.parseDeviceListResponse(jsonObj);
                } else {
                    rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
                }

            } else {
                LogUtil.e(TAG, "getAllDevice->response of jsonObj is null!");
                rm.errorCode = 173;
            }

        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "getAllDevice->json exception: " + e.getMessage());
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "getAllDevice->exception: " + e.getMessage());
        }

        return rm;
    }

    public ReturnMessage getConfBusyFree(long filterEventId, long startTime, long endTime, List<Long> userList, List<Long> deviceList, List<Long> equipList) {
        // Asks for busy/free data over the window from startTime to endTime, with filterEventId
        // sent as exceptEventId.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_BUSY_FREE_LIST, true);

        try {
            JSONObject params = new JSONObject();
            params.put("exceptEventId", filterEventId);
            params.put("startTime", startTime);
            params.put("endTime", endTime);

            // A null list leaves its key out of the body, while an empty list is sent as [].
            // Device ids go under "roomList", not "deviceList".
            if (userList != null) {
                JSONArray users = new JSONArray();
                for (Long id : userList) {
                    users.put(id);
                }
                params.put("userList", users);
            }

            if (deviceList != null) {
                JSONArray devs = new JSONArray();
                for (Long id : deviceList) {
                    devs.put(id);
                }
                params.put("roomList", devs);
            }

            if (equipList != null) {
                JSONArray equips = new JSONArray();
                for (Long id : equipList) {
                    equips.put(id);
                }
                params.put("equipList", equips);
            }

            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.isSuccessFul()) {
                    // The parser receives the same three lists that were sent, including any
                    // nulls, together with the reply.
                    rm = respParser.parseBusyFreeResponse(userList, deviceList, equipList, jsonObj);
                } else {
                    rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
                }
            } else {
                LogUtil.e(TAG, "getConfBusyFree->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "getConfBusyFree->json exception: " + e);
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "getConfBusyFree->exception: " + e);
        }

        return rm;
    }

    public ReturnMessage createTripRemind(long eventId, TripRemindInfo info) {
        // A null info returns -1 without any request, as listDevicesById does for empty input.
        ReturnMessage rm = new ReturnMessage();

        if (info == null) {
            rm.errorCode = -1; //参数错误
        } else {
            String url = Constants.getUniformUrl(URL_CONF_CREATE_TRIP_REMIND, true);

            try {
                JSONObject params = new JSONObject();
                params.put("eventId", eventId);
                // The origin coordinates and description are copied from info as they are; eventId
                // names the conference the reminder belongs to.
                params.put("originLat", info.originLat);
                params.put("originLng", info.originLng);
                params.put("originDesc", info.originDesc);

                UCRequest request = new UCJSONRequest(url, params, "POST");
                JSONObject jsonObj = httpMgr.sendCommonRequest(request);
                if (null != jsonObj) {
                    rm.errorCode = jsonObj.getInt("code");

                    if (rm.isSuccessFul()) {
                        // getString throws if "data" is absent, giving 174. A JSON null comes back
                        // as the text "null", which the next check skips.
                        String data = jsonObj.getString("data");
                        if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                            // The body is a boxed long, the "duration" value or 0 when that key is
                            // missing. It stays unset when data is empty or "null".
                            rm.body = new JSONObject(data).optLong("duration", 0);
                        }
                    }
                } else {
                    LogUtil.e(TAG, "createTripRemind->response of jsonObj is null!");
                    rm.errorCode = 173;
                }
            } catch (JSONException e) {
                rm.errorCode = 174;
                LogUtil.e(TAG, "createTripRemind->json exception.%s", e.toString());
            } catch (Exception e) {
                rm.errorCode = 173;
                LogUtil.e(TAG, "createTripRemind->exception.%s", e.toString());
            }
        }

        return rm;
    }

    public ReturnMessage removeTripRemind(long eventId) {
        // Removes the reminder for eventId; only the status code is returned.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_REMOVE_TRIP_REMIND, true);

        try {
            JSONObject params = new JSONObject();
            params.put("eventId", eventId);

            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                rm.errorCode = jsonObj.getInt("code");
            } else {
                LogUtil.e(TAG, "removeTripRemind->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "removeTripRemind->json exception.%s", e.toString());
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "removeTripRemind->exception.%s", e.toString());
        }

        return rm;
    }

    public ReturnMessage getTripRemind(long eventId) {
        // Fetches the reminder for eventId; on success the parser's ReturnMessage replaces rm.
        ReturnMessage rm = new ReturnMessage();
        String url = Constants.getUniformUrl(URL_CONF_GET_TRIP_REMIND, true);

        try {
            JSONObject params = new JSONObject();
            params.put("eventId", eventId);

            UCRequest request = new UCJSONRequest(url, params, "POST");
            JSONObject jsonObj = httpMgr.sendCommonRequest(request);
            if (null != jsonObj) {
                rm.errorCode = jsonObj.getInt("code");

                if (rm.isSuccessFul()) {
                    // The parser supplies the whole result, so its errorCode and body are what the
                    // caller sees; on a failure code rm keeps the raw server code.
                    rm = respParser.parseTripRemidResponse(jsonObj);
                }
            } else {
                LogUtil.e(TAG, "removeTripRemind->response of jsonObj is null!");
                rm.errorCode = 173;
            }
        } catch (JSONException e) {
            rm.errorCode = 174;
            LogUtil.e(TAG, "removeTripRemind->json exception.%s", e.toString());
        } catch (Exception e) {
            rm.errorCode = 173;
            LogUtil.e(TAG, "removeTripRemind->exception.%s", e.toString());
        }

        return rm;
    }
}
