/*
 * Lists each search category with two values. The first is the numeric scope code from
 * SearchScope, used by SearchScope's checks and by fromScope. The second is the data key under
 * which a result map holds that category's hits, which SearchMsgAdapter uses to find each row's
 * hits. The two high-level tag entries use their own codes, -2 and -3.
 */
package com.sellelor.calendarsdk.activity.search;

public enum SearchScopeType {
	SEARCH_SCOPE_MESSAGE(SearchScope.SEARCH_MESSAGE, "return_msg"),
	SEARCH_SCOPE_ORGANIZATION(SearchScope.SEARCH_ORGANIZATION, "return_contact"),
	SEARCH_SCOPE_DISCUSSION(SearchScope.SEARCH_DISCUSSION, "return_group"),
	SEARCH_SCOPE_MULTICHAT(SearchScope.SEARCH_MULTICHAT, "return_multichat"),
	SEARCH_SCOPE_ORG(SearchScope.SEARCH_ORG, "return_org"),
	SEARCH_SCOPE_CONFERENCE(SearchScope.SEARCH_CONFERENCE, "return_conf"),
	SEARCH_SCOPE_CLOUDGROUP(SearchScope.SEARCH_CLOUDGROUP, "return_cloud_group"),
	SEARCH_SCOPE_CALLRECORD(SearchScope.SEARCH_CALLRECORD, "return_call_record"),
	SEARCH_SCOPE_PHONEBOOK(SearchScope.SEARCH_PHONEBOOK, "return_phonebook"),
	SEARCH_SCOPE_SPECIFIED_MESSAGE(SearchScope.SEARCH_SPECIAL_MESSAGE, "return_p2p_group_msg"),
	SEARCH_SCOPE_COUNTRYCODE(SearchScope.SEARCH_COUNTRYCODE, "return_countrycode"),
	SEARCH_SCOPE_CLOUD_USER(SearchScope.SEARCH_CLOUD_USER, "return_cloud_user"),
	SEARCH_SCOPE_TASK_USER(SearchScope.SEARCH_TASK_USER, "return_task_user"),
	SEARCH_SCOPE_HIGH_LEVEL_TAG_POSITION(-2, "msg_search_result_high_level_tag_position"),
	SEARCH_SCOPE_HIGH_LEVEL_TAG_REGION(-3, "msg_search_result_high_level_tag_region"),
	;

	private int scope;
	private String dataKey;

	SearchScopeType(int scope, String dataKey) {
		this.scope = scope;
		this.dataKey = dataKey;
	}

	public int getScope() {
		return this.scope;
	}

	public String getDataKey() {
		return this.dataKey;
	}

	/**
	 * Maps a code back to its type by testing entries one at a time; for example, 22 gives
	 * SEARCH_SCOPE_MULTICHAT. Codes not listed, such as 14, 15, -2 and -3, return null, so callers
	 * must handle null.
	 */
	public static SearchScopeType fromScope(int scope) {
		if (scope == SEARCH_SCOPE_MESSAGE.getScope()) {
			return SEARCH_SCOPE_MESSAGE;
		} else if (scope == SEARCH_SCOPE_ORGANIZATION.getScope()) {
			return SEARCH_SCOPE_ORGANIZATION;
		} else if (scope == SEARCH_SCOPE_DISCUSSION.getScope()) {
			return SEARCH_SCOPE_DISCUSSION;
		} else if (scope == SEARCH_SCOPE_MULTICHAT.getScope()) {
			return SEARCH_SCOPE_MULTICHAT;
		} else if (scope == SEARCH_SCOPE_ORG.getScope()) {
			return SEARCH_SCOPE_ORG;
		} else if (scope == SEARCH_SCOPE_CONFERENCE.getScope()) {
			return SEARCH_SCOPE_CONFERENCE;
		} else if (scope == SEARCH_SCOPE_CLOUDGROUP.getScope()) {
			return SEARCH_SCOPE_CLOUDGROUP;
		} else if (scope == SEARCH_SCOPE_CALLRECORD.getScope()) {
			return SEARCH_SCOPE_CALLRECORD;
		} else if (scope == SEARCH_SCOPE_PHONEBOOK.getScope()) {
			return SEARCH_SCOPE_PHONEBOOK;
		} else if (scope == SEARCH_SCOPE_SPECIFIED_MESSAGE.getScope()) {
			return SEARCH_SCOPE_SPECIFIED_MESSAGE;
		} else if (scope == SEARCH_SCOPE_COUNTRYCODE.getScope()) {
			return SEARCH_SCOPE_COUNTRYCODE;
		} else {
			return null;
		}
	}

	/**
	 * An overload, not an override of Object.equals: it compares scope codes and returns false for
	 * null. Java picks it when the argument's static type is SearchScopeType, as in
	 * SearchMsgHolder.
	 */
	public boolean equals(SearchScopeType type_old) {
		if (type_old == null) {
			return false;
		} else if (getScope() == type_old.getScope()) {
			return true;
		} else {
			return false;
		}
	}
}
