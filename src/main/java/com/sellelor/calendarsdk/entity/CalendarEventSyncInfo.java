/*
 * Links a calendar event to its external counterpart through a source type, sync time and both
 * event ids, and round-trips through JSON. Constructors without a localEventId copy eventId into
 * it, and the one without sourceType leaves it at 0.
 */
package com.sellelor.calendarsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEventSyncInfo {
	public int sourceType = 0;
	public long syncTime;
	public String externalId = null;
	public long eventId = -1;
	public long localEventId = -1;
	
	public CalendarEventSyncInfo(int sourceType, long syncTime, String externalId, long eventId) {
		super();
		this.sourceType = sourceType;
		this.syncTime = syncTime;
		this.externalId = externalId;
		this.eventId = eventId;
		this.localEventId = eventId;
	}

	public CalendarEventSyncInfo(int sourceType, long syncTime, String externalId, long eventId, long localEventId) {
		super();
		this.sourceType = sourceType;
		this.syncTime = syncTime;
		this.externalId = externalId;
		this.eventId = eventId;
		this.localEventId = localEventId;
	}

	public CalendarEventSyncInfo(long syncTime, String externalId, long eventId) {
		super();
		this.syncTime = syncTime;
		this.externalId = externalId;
		this.eventId = eventId;
		this.localEventId = eventId;
	}

	/**
	 * A null json keeps the field defaults. Otherwise missing keys read as 0, or "" for
	 * externalId, and the numeric strings written by toJson are parsed back by optInt and optLong.
	 */
	public CalendarEventSyncInfo(JSONObject json) {
		super();
		if (json != null) {
			this.sourceType = json.optInt("sourceType");
			this.syncTime = json.optLong("syncTime");
			this.externalId = json.optString("externalId");
			this.eventId = json.optLong("eventId");
			this.localEventId = json.optLong("localEventId");
		}
	}
	
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("sourceType", ""+this.sourceType);
			json.put("syncTime", ""+this.syncTime);
			json.put("externalId", this.externalId);
			json.put("eventId", ""+this.eventId);
			json.put("localEventId", ""+this.localEventId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * True only when externalId is set and is not the text "null" in any case: "abc" gives true,
	 * while "NULL" or null gives false.
	 */
	public boolean isEmptyExternal() {
		return externalId != null && !"null".equalsIgnoreCase(externalId);
	}
}
