/*
 * Hands out one shared instance of each of five DAOs, each created on first request with the
 * context from MyApplication. release drops all five references, so the next getter call builds a
 * new DAO. Callers that still hold an old instance keep using it.
 */
package com.sellelor.calendarsdk.db;

import com.sellelor.calendarsdk.common.MyApplication;

public class AppFactory {
	
	private static ContacterDAO contacterDAO;
	private static ConfUpdateTimeDao confupdatetimedao;
	private static ConferenceDAO conferencedao;
	private static TimestampDAO timestampdao;
	private static HistoryInputDAO historyinputdao;

	public static ContacterDAO getContacterDAO() {
		if (contacterDAO == null) {
			contacterDAO = new ContacterDAO(MyApplication.getInstance().getContext());
		}
		return contacterDAO;
	}
	
	public static ConfUpdateTimeDao getConfUpdateTimeDao() {
		if (confupdatetimedao == null) {
			confupdatetimedao = new ConfUpdateTimeDao(MyApplication.getInstance().getContext());
		}
		return confupdatetimedao;
	}
	
	public static ConferenceDAO getConferenceDAO() {
		if (conferencedao == null) {
			conferencedao = new ConferenceDAO(MyApplication.getInstance().getContext());
		}
		return conferencedao;
	}
	
	public static TimestampDAO getTimestampDAO() {
		if (timestampdao == null) {
			timestampdao = new TimestampDAO(MyApplication.getInstance().getContext());
		}
		return timestampdao;
	}
	
	public static HistoryInputDAO getHistoryInputDAO() {
		if(historyinputdao == null) {
			historyinputdao = new HistoryInputDAO(MyApplication.getInstance().getContext());
		}
		return historyinputdao;
	}

	/**
	 * Only the static references are cleared here; no DAO method is called.
	 */
	public static void release() {
		contacterDAO = null;
		confupdatetimedao = null;
		conferencedao = null;
		timestampdao = null;
		historyinputdao = null;
	}
}
