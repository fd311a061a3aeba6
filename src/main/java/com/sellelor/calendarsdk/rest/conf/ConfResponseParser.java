/*
 * Turns the JSON bodies of conference REST responses into SDK entities: access numbers, call-out
 * results, share lists, conference details and lists, change briefs, sync info, video rooms,
 * devices, busy/free maps and trip reminders. Every public parser reads the "data" member of the
 * given response, either as nested JSON or as a string that is parsed again or passed to
 * CalendarUtil for iCalendar parsing. Methods returning ReturnMessage start from code 0 and put
 * the result in its body. IO failures, and in some methods any exception, are rethrown as ical4j
 * ParserException. parseShareListResponse also writes external-access rights into the
 * MyApplication singleton.
 */
package com.sellelor.calendarsdk.rest.conf;

import android.text.TextUtils;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.CalendarEventSyncInfo;
import com.sellelor.calendarsdk.entity.ConfBriefBean;
import com.sellelor.calendarsdk.entity.ConfBriefResponse;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.ConfSummaryDetail;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.TripRemindInfo;
import com.sellelor.calendarsdk.entity.VideoRoom;
import com.sellelor.calendarsdk.msgmgr.ConfVideoInfo;
import com.sellelor.calendarsdk.msgmgr.DocumentInfo;
import com.sellelor.calendarsdk.thrift.CloudType;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fortuna.ical4j.data.ParserException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfResponseParser{
	/**
	 * Log tag passed to LogUtil; it is an instance field, so each parser holds its own copy of the
	 * same class name.
	 */
	private String TAG = ConfResponseParser.class.getSimpleName();
	
	public ConfResponseParser() {
		
	}
	/**
	 * Takes "accessno" from the first element of the "data" array. A null argument, a missing
	 * "data" array or an empty one all end in JSONException. optString returns "" when the key is
	 * absent.
	 */
	public String parseGetAccessNumResponse(JSONObject jsonObj) throws JSONException {
		String result = null;

		if (jsonObj == null) {
			throw new JSONException("The value of data property in json is null");
		}

		JSONObject dataObj = jsonObj.getJSONArray("data").getJSONObject(0);
		if (dataObj != null) {
			result = dataObj.optString("accessno");
		}

		return result;
	}

	/**
	 * Party fields come from the first entry of data.result, while status and callSeq are read
	 * from the enclosing data object. Absent numbers become 0 and absent strings become "".
	 */
	public ConfCallOutResultInfo parseCallOutResponse(JSONObject jsonObj) throws JSONException {
		ConfCallOutResultInfo resultInfo = null;

		if (jsonObj == null) {
			throw new JSONException("The value of data property in json is null");
		}

		JSONObject dataObj = jsonObj.getJSONObject("data");
		JSONObject dataObjResult = dataObj.getJSONArray("result").getJSONObject(0);
		if (dataObjResult != null) {
			resultInfo = new ConfCallOutResultInfo();
			resultInfo.role = dataObjResult.optString("role");
			resultInfo.phonenum = dataObjResult.optString("phone");
			resultInfo.statusReslut = dataObjResult.optInt("status");
			resultInfo.partyId = dataObjResult.optString("partyId");
			resultInfo.userId = dataObjResult.optInt("userId");
			// This is the outer data status, kept apart from statusReslut above, which comes from
			// the result entry.
			resultInfo.status = dataObj.optInt("status");
		}
		resultInfo.callSeq = dataObj.optString("callSeq");

		return resultInfo;
	}

	/**
	 * "data" arrives as a JSON string and is parsed again. The returned list holds the ids of
	 * "other" in response order; "owner" must be present or getString throws, but it is not added
	 * to the list. Rights are cached only when "other_allow_external" has exactly as many entries
	 * as "other". For example, other [5, 9] with allow [1, 0] stores {5=1, 9=0}. When the lengths
	 * differ, the cached rights are left as they were.
	 */
	public List<Integer> parseShareListResponse(JSONObject jsonObj) throws JSONException {
		List<Integer> shareList = new ArrayList<Integer>();

		String data = jsonObj.getString("data");
		LogUtil.d(TAG, "return data -> %s", data.toString());
		// getString renders a JSON null as the text "null", so that literal is treated like an
		// absent value.
		if (data != null && !"null".equals(data)) {
			JSONObject jsb = new JSONObject(data);
			String owerId = jsb.getString("owner");
			if (!TextUtils.isEmpty(owerId) && TextUtils.isDigitsOnly(owerId)) {
				int owerIdInt = Integer.parseInt(owerId);
			}
			JSONArray jsonArray = jsb.getJSONArray("other");
			for (int i = 0; i < jsonArray.length(); i++) {
				// optInt yields 0 for a non-numeric entry, so such an entry is listed as id 0.
				int otherId = jsonArray.optInt(i);
				shareList.add(otherId);
			}
			HashMap<Integer, Integer> rights = new HashMap<Integer, Integer>();
			JSONArray rightJsonArray = jsb.optJSONArray("other_allow_external");
			if (rightJsonArray != null && rightJsonArray.length() == jsonArray.length()) {
				// 循环保存其它与会人的外网权限
				for (int i = 0; i < rightJsonArray.length(); i++) {
					int right = rightJsonArray.optInt(i);
					// Index i pairs each right with the id at the same position; the length check
					// above keeps i within shareList.
					Integer uid = shareList.get(i);
					rights.put(uid, right);
				}
				// 保存会议权限列表到本地缓存
				MyApplication.getInstance().setExtPartRights(rights);
			}
		}
		return shareList;
	}

	public List<Conference> parseConfDetailResponse(JSONObject jsonObj, boolean needSyncCalendar)
			throws JSONException, ParserException {
		List<Conference> list = null;

		String data = jsonObj.getString("data");
		if (TextUtils.isEmpty(data) || "null".equals(data)) {
			LogUtil.e(TAG, "parseConfDetailResponse->invalid data: %s", data);
			return list;
		}
		try {
			list = CalendarUtil.parseICalendar(data);
		} catch (IOException e) {
			throw new ParserException("", 0, e);
		}

		return list;
	}
	
	/**
	 * Parse a document json object.
	 * @param obj -- json object.
	 * @return DocumentInfo -- Document item information.
	 * @throws JSONException
	 */
	private DocumentInfo parseDocumentItemResponse(JSONObject obj) throws JSONException{
		// Absent numeric fields become 0 and absent strings "". The URL key and the content-type
		// key each depend on which keys or cloud type the object has.
		DocumentInfo document = new DocumentInfo();
		document.groupId = obj.optInt("group_id");
		document.title = obj.optString("title");
		document.format = obj.optString("format");
		// has() checks only whether the key is present, so a "url" key with an empty value is
		// still used instead of "file_url".
		if (obj.has("url")) {
			document.url = obj.optString("url");
		}else {
			document.url = obj.optString("file_url");
		}
		document.createTime = obj.optLong("created");
		document.updateTime = obj.optLong("modify");
		document.size = obj.optLong("size");
		document.id= obj.optInt("id");
		document.uploadUserId = obj.optInt("user_id");
		document.uploadUserName = obj.optString("user_name");
		document.commentsCount = obj.optInt("comment_count");
		document.desciption = obj.optString("description");
		document.contentThumb = obj.optString("thumbnail");
		document.lines = obj.optInt("total_lines");
		document.cloudType = obj.optInt("cloud_type");
		// Only FS-type documents read "content_type"; every other cloud type reads "detail_type"
		// into the same field.
		if (document.cloudType == CloudType.FS.getValue()) {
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
	 * Copies the video fields one to one; absent strings become "" and absent numbers 0.
	 */
	private ConfVideoInfo parseConfVideoInfoResponse(JSONObject jsonObject) {
		ConfVideoInfo confVideoInfo = new ConfVideoInfo();
		confVideoInfo.videoURL = jsonObject.optString("videoURL");
		confVideoInfo.videoStreamUrl = jsonObject.optString("videoStreamUrl");
		confVideoInfo.thumb = jsonObject.optString("thumb");
		confVideoInfo.thumbnail = jsonObject.optString("thumbnail");
		confVideoInfo.operatorId = jsonObject.optInt("operatorId");
		confVideoInfo.videoLength = jsonObject.optInt("videoLength");
		return confVideoInfo;
	}

	/**
	 * Reads a nested "data" object; its event id key is the lowercase "eventid", while the other
	 * keys are camelCase.
	 */
	public ConfSummaryDetail parseConfSummaryInfoResponse(JSONObject jsonObject) throws JSONException{
		ConfSummaryDetail confSummaryDetail = new ConfSummaryDetail();
		JSONObject data = jsonObject.optJSONObject("data");
		confSummaryDetail.eventId = data.optInt("eventid");
		confSummaryDetail.summaryId = data.optInt("summaryId");
		confSummaryDetail.groupId = data.optInt("groupId");
		confSummaryDetail.conferenceTitle = data.optString("conferenceTitle");
		confSummaryDetail.confTitle = data.optString("confTitle");
		confSummaryDetail.createTime = data.optLong("createTime");
		confSummaryDetail.updateTime = data.optLong("updateTime");
		confSummaryDetail.creator = data.optInt("creator");
		confSummaryDetail.confSummary = data.optString("confSummary");
		confSummaryDetail.confStartTime = data.optLong("confStartTime");
		return confSummaryDetail;
	}

	/**
	 * 获取变化的会议列表
	 *
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public ConfBriefResponse parseChangedBriefList(JSONObject jsonObject) throws JSONException {
		// Returns null when "data" is not an object. When "eventInfo" is null or empty, it returns
		// a response carrying only curServerTime, without setting confBriefBeanList. eventId,
		// endTime and startTime are required, so getLong throws if any is missing; oriStart and
		// parentId default to 0.
		ConfBriefResponse confBriefResponse = null;
		JSONObject obj = jsonObject.optJSONObject("data");
		if (obj == null)
			return null;
		confBriefResponse = new ConfBriefResponse();
		confBriefResponse.curServerTime = obj.optLong("currServerTime");
		JSONArray array = obj.optJSONArray("eventInfo");
		if (VerifyUtil.isNullOrEmpty(array))
			return confBriefResponse;
		List<ConfBriefBean> confBriefBeanList = new ArrayList<>(array.length());
		for (int i = 0; i <= array.length(); i++) {
			// optJSONObject returns null for any index past the end and for non-object entries,
			// and such entries are skipped.
			JSONObject obj1 = array.optJSONObject(i);
			if (obj1 == null)
				continue;
			ConfBriefBean confBriefBean = new ConfBriefBean();
			confBriefBean.eventId = obj1.getLong("eventId");
			confBriefBean.endTime = obj1.getLong("endTime");
			confBriefBean.oriStartTime = obj1.optLong("oriStart"); // 原始开始时间
			confBriefBean.parentEventId = obj1.optLong("parentId"); // 父会议id（为0则表示-非重复会议或重复会议父会）
			confBriefBean.startTime = obj1.getLong("startTime");
			// A parentId of 0 marks a non-recurring conference or a recurring parent. It is
			// replaced by the bean's own id, so every bean carries a usable parent id. For
			// example, eventId 42 with no parentId gets parentEventId 42.
			if (confBriefBean.parentEventId == 0)
				confBriefBean.parentEventId = confBriefBean.eventId;
			confBriefBeanList.add(confBriefBean);

		}
		// Collections.sort uses ConfBriefBean's natural ordering and is stable, so equal beans
		// keep their response order.
		Collections.sort(confBriefBeanList);
		confBriefResponse.confBriefBeanList = confBriefBeanList;

		return confBriefResponse;
	}

	/**
	 * Full brief lists share the changed-list format, so parsing is delegated.
	 */
	public ConfBriefResponse parseBriefList(JSONObject jsonObject) throws JSONException {
		return parseChangedBriefList(jsonObject);
	}

	/**
	 * 获取日历信息
	 *
	 * @param jsonObj
	 * @return
	 * @throws JSONException
	 */
	public CalendarEventSyncInfo[] parseGetSyncInfoResponse(JSONObject jsonObj) throws JSONException {
		// Returns null when "data" is absent or empty; otherwise the array has one entry per
		// element, in order. A missing eventId or lastSyncDate becomes 0.
		CalendarEventSyncInfo[] infos = null;
		JSONArray data = jsonObj.optJSONArray("data");
		if (data != null && data.length() > 0) {
			infos = new CalendarEventSyncInfo[data.length()];
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.optJSONObject(i);
				long eventId = obj.optLong("eventId");
				long syncTime = obj.optLong("lastSyncDate");
				String externalId = obj.optString("externalId");
				// A JSON null comes back from optString as the text "null" (in any case), and it
				// is turned into a real null. An absent key stays "".
				if (externalId != null && "null".equalsIgnoreCase(externalId)) {
					externalId = null;
				}
				CalendarEventSyncInfo info = new CalendarEventSyncInfo(syncTime, externalId, eventId);
				infos[i] = info;
			}
		}
		return infos;
	}

	/**
	 * "data" is a JSON string holding a required "icalendar" value (get throws if it is missing)
	 * and an optional "pagecount". The page count string is returned in errorMessage, next to the
	 * conference list in body. Empty data yields an empty list in body. The false flag here is the
	 * opposite of the one used by parseRecurrentConfListResponse.
	 */
	public ReturnMessage parseConfListResponse(JSONObject jsonObj) throws JSONException, ParserException {
		ReturnMessage rm = new ReturnMessage(0);
		List<Conference> confList = new ArrayList<Conference>(0);

		String data = jsonObj.getString("data");
		if (TextUtils.isEmpty(data) || "null".equals(data)) {
			rm.body = confList;
			return rm;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			String iCalendar = jsonObject.get("icalendar").toString();
			String pageCount = jsonObject.optString("pagecount");
			confList = CalendarUtil.parseICalendar(iCalendar, false);
			rm.body = confList;
			rm.errorMessage = pageCount;
		} catch (IOException e) {
			throw new ParserException("", 0, e);
		}

		return rm;
	}

	/**
	 * Every scalar field is read with a get method, so a single missing field throws JSONException
	 * and no rooms are returned. Title and remarks are URL-decoded. attendLists is set only when
	 * the response holds a non-empty array.
	 */
	public List<VideoRoom> praseVideoRommListResponse(JSONObject json) throws JSONException {
		JSONArray jsonArray = json.getJSONArray("data");
		List<VideoRoom> list = new ArrayList<VideoRoom>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			VideoRoom room = new VideoRoom();
			JSONObject tm = jsonArray.getJSONObject(i);
			room.roomId = tm.getString("roomId");
			room.roomTitle = StringUtil.urlDecode(tm.getString("roomTitle"));
			room.startTime = tm.getLong("startTime");
			room.endTime = tm.getLong("endTime");
			room.defaultAttendsVisible = tm.getInt("defaultAttendsVisible");
			room.defaultAttendsJoin = tm.getInt("defaultAttendsJoin");
			room.isSetPassword = tm.getInt("isSetPassword");
			room.roomPassword = tm.getString("roomPassword");
			room.roomHostId = tm.getInt("roomHostId");
			room.orgId = tm.getInt("orgId");
			room.remarks = StringUtil.urlDecode(tm.getString("remarks"));
			room.conferenceId = tm.getString("conferenceId");
			room.pcode1 = tm.getString("pcode1");
			room.pcode2 = tm.getString("pcode2");
			room.billingCode = tm.getString("billingCode");
			// 准备邀请与会人员列表
			JSONArray array = tm.optJSONArray("attendLists");
			if (array != null && array.length() > 0) {
				int[] ids = new int[array.length()];
				for (int j = 0; j < array.length(); j++) {
					// getInt throws on a non-numeric attendee entry, which aborts the whole list.
					ids[j] = array.getInt(j);
				}
				room.attendLists = ids;
			}
			list.add(room);
		}
		return list;
	}

	/**
	 * Returns three values in the fixed order hasPassword, isValid, mayJoin; each is 0 when
	 * absent.
	 */
	public int[] praseCheckResponse(JSONObject json) throws JSONException {
		JSONObject obj = json.getJSONObject("data");
		int[] re = {obj.optInt("hasPassword"), obj.optInt("isValid"), obj.optInt("mayJoin")};
		return re;
	}

	public int praseCheckPwdResponse(JSONObject json) throws JSONException {
		// The whole "data" value is the result; getInt also accepts a numeric string and throws on
		// anything else.
		return json.getInt("data");
	}

	/**
	 * Unlike parseConfListResponse, this reads "data" with optString, so a missing key gives an
	 * empty list instead of an exception. The whole string is iCalendar, parsed with the true
	 * flag.
	 */
	public ReturnMessage parseRecurrentConfListResponse(JSONObject jsonObj) throws JSONException, ParserException {
		ReturnMessage rm = new ReturnMessage(0);
		List<Conference> confList = new ArrayList<Conference>(0);

		String data = jsonObj.optString("data");
		if (TextUtils.isEmpty(data) || "null".equals(data)) {
			rm.body = confList;
			return rm;
		}
		try {
			confList = CalendarUtil.parseICalendar(data, true);
			rm.body = confList;
		} catch (IOException e) {
			throw new ParserException("", 0, e);
		}

		return rm;
	}

	/**
	 * body is set to the empty list before the checks, so empty data returns an empty list. Rooms
	 * are added first and then equipment, in one list; equipment entries are flagged with
	 * bEquipment. getString throws JSONException before the try, while failures inside it become
	 * ParserException.
	 */
	public ReturnMessage parseDeviceListResponse(JSONObject jsonObj) throws JSONException, ParserException {
		ReturnMessage rm = new ReturnMessage(0);
		List<ConferenceDeviceInfo> deviceInfos = new ArrayList<ConferenceDeviceInfo>();

		String data = jsonObj.getString("data");
		rm.body = deviceInfos;
		if (TextUtils.isEmpty(data) || "null".equals(data)) {
			return rm;
		}
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray arry = obj.optJSONArray("room");
			if (arry != null) {
				for (int i = 0; i < arry.length(); i++) {
					JSONObject dvObj = arry.optJSONObject(i);
					ConferenceDeviceInfo info = new ConferenceDeviceInfo();
					if (dvObj != null) {
						// The -1 default sends a missing roomId into the skip below, together with
						// any negative id.
						info.deviceID = dvObj.optInt("roomId", -1);
						if (info.deviceID < 0) {
							// 过滤无效设备
							continue;
						}
						info.deviceBFStatus = dvObj.optInt("status");
						info.deviceDes = dvObj.optString("roomNote");
						info.deviceName = dvObj.optString("roomName");
						info.deviceStatus = dvObj.optInt("roomStatus");
						info.roomCapacity = dvObj.optInt("roomCapacity");
						deviceInfos.add(info);
					}
				}
			}
			JSONArray array = obj.optJSONArray("equip");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject dvObj = array.optJSONObject(i);
					ConferenceDeviceInfo info = new ConferenceDeviceInfo();
					if (dvObj != null) {
						info.bEquipment = true;
						// The -1 default filters a missing equipId the same way as rooms.
						info.equipId = dvObj.optInt("equipId", -1);
						if (info.equipId < 0) {
							// 过滤无效设备
							continue;
						}
						info.equipName = dvObj.optString("equipName");
						info.equipNote = dvObj.optString("equipNote");
						info.equipStatus = dvObj.optInt("equipStatus");
						info.equipBFStatus = dvObj.optInt("status");
						deviceInfos.add(info);
					}
				}
			}
			rm.body = deviceInfos;
		} catch (Exception e) {
			throw new ParserException("", 0, e);
		}

		return rm;
	}

	/**
	 * Builds a map whose keys are "user", "room" and "equip". Each maps a requested id to its list
	 * of busy intervals, and each interval is a map of longs. A category is left out when either
	 * its response object or its id list is null. Only the ids in the given lists are looked up,
	 * so other ids in the response are ignored, and ids the response lacks get no entry. Missing
	 * times and ids become -1.
	 */
	public ReturnMessage parseBusyFreeResponse(List<Long> userList, List<Long> roomList, List<Long> equipList,
			JSONObject jsonObj) throws JSONException, ParserException {
		ReturnMessage rm = new ReturnMessage(0);
		Map<String, Object> ret = new HashMap<String, Object>();

		String data = jsonObj.getString("data");
		if (TextUtils.isEmpty(data) || "null".equals(data)) {
			rm.body = ret;
			return rm;
		}
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject userObjs = obj.optJSONObject("userBusyList");
			if (userObjs != null && userList != null) {
				Map<Long, List<Map<String, Long>>> uObj = new HashMap<Long, List<Map<String, Long>>>();
				for (Long id : userList) {
					// Response keys are the decimal text of the id, so id 1001 is looked up as
					// "1001".
					JSONArray arry = userObjs.optJSONArray("" + id);
					if (arry != null) {
						List<Map<String, Long>> ls = new ArrayList<Map<String, Long>>();
						for (int i = 0; i < arry.length(); i++) {
							JSONObject o = arry.optJSONObject(i);
							if (o != null) {
								long st = o.optLong("startTime", -1);
								long et = o.optLong("endTime", -1);

								Map<String, Long> v = new HashMap<String, Long>();
								v.put("startTime", st);
								v.put("endTime", et);
								ls.add(v);
							}
						}
						uObj.put(id, ls);
					}
				}
				ret.put("user", uObj);
			}

			JSONObject devObjs = obj.optJSONObject("roomBusyList");
			if (devObjs != null && roomList != null) {
				Map<Long, List<Map<String, Long>>> dObj = new HashMap<Long, List<Map<String, Long>>>();
				for (Long id : roomList) {
					JSONArray arry = devObjs.optJSONArray("" + id);
					if (arry != null) {
						List<Map<String, Long>> ls = new ArrayList<Map<String, Long>>();
						for (int i = 0; i < arry.length(); i++) {
							JSONObject o = arry.optJSONObject(i);
							if (o != null) {
								long st = o.optLong("startTime", -1);
								long et = o.optLong("endTime", -1);
								// Room and equipment intervals also carry the booking's eventId
								// and hostId, which user intervals do not.
								long evntId = o.optLong("eventId", -1);
								long hostId = o.optLong("hostId", -1);

								Map<String, Long> v = new HashMap<String, Long>();
								v.put("startTime", st);
								v.put("endTime", et);
								v.put("eventId", evntId);
								v.put("hostId", hostId);
								ls.add(v);
							}
						}
						dObj.put(id, ls);
					}
				}
				ret.put("room", dObj);
			}

			devObjs = obj.optJSONObject("equipBusyList");
			if (devObjs != null && equipList != null) {
				Map<Long, List<Map<String, Long>>> dObj = new HashMap<Long, List<Map<String, Long>>>();
				for (Long id : equipList) {
					JSONArray arry = devObjs.optJSONArray("" + id);
					if (arry != null) {
						List<Map<String, Long>> ls = new ArrayList<Map<String, Long>>();
						for (int i = 0; i < arry.length(); i++) {
							JSONObject o = arry.optJSONObject(i);
							if (o != null) {
								long st = o.optLong("startTime", -1);
								long et = o.optLong("endTime", -1);
								long evntId = o.optLong("eventId", -1);
								long hostId = o.optLong("hostId", -1);

								Map<String, Long> v = new HashMap<String, Long>();
								v.put("startTime", st);
								v.put("endTime", et);
								v.put("eventId", evntId);
								v.put("hostId", hostId);
								ls.add(v);
							}
						}
						dObj.put(id, ls);
					}
				}
				ret.put("equip", dObj);
			}

			rm.body = ret;
		} catch (Exception e) {
			throw new ParserException("", 0, e);
		}

		return rm;
	}

	/**
	 * Returns a message with no body when "data" is empty or "null". Otherwise it builds one
	 * TripRemindInfo, with absent coordinates set to 0.0, absent descriptions to "" and absent
	 * duration to 0. Any parse failure becomes ParserException.
	 */
	public ReturnMessage parseTripRemidResponse(JSONObject jsonObj) throws JSONException, ParserException {
		ReturnMessage rm = new ReturnMessage(0);

		String data = jsonObj.getString("data");
		if (TextUtils.isEmpty(data) || "null".equals(data)) {
			return rm;
		}
		try {
			JSONObject obj = new JSONObject(data);
			TripRemindInfo info = new TripRemindInfo();
			info.originDesc = obj.optString("originDesc", "");
			info.originLat = obj.optDouble("originLat", 0d);
			info.originLng = obj.optDouble("originLng", 0d);
			info.destDesc = obj.optString("destDesc", "");
			info.destLat = obj.optDouble("destLat", 0d);
			info.destLng = obj.optDouble("destLng", 0d);
			info.duration = obj.optLong("duration", 0);

			rm.body = info;
		} catch (Exception e) {
			throw new ParserException("", 0, e);
		}

		return rm;
	}
}
