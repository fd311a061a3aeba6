/*
 * Holds the full detail of one theme post: poster and circle info, counters and flags kept as
 * Strings, and several list fields that hold JSON array text rather than parsed objects. The
 * get...Array methods and getCommentArrayList turn that text into typed lists on demand. Each one
 * builds a JSONArray from the stored string, converts every element to its VO class through
 * JsonParse.parseJson or through Gson, and returns the list. Nothing is cached, so each call
 * re-parses the current field value, and parse failures are swallowed instead of thrown.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeDetailModel extends BaseModel {

	@NetJsonFiled
	private String themeId;
	@NetJsonFiled
	private String circleName;
	@NetJsonFiled
	private String isMember;
	@NetJsonFiled
	private String isAdmin;
	@NetJsonFiled
	private String isCollect;
	@NetJsonFiled
	private String isBlackBoard;
	@NetJsonFiled
	private String scheduleList;
	/**
	 * Counts are Strings as well, and nothing here converts them to numbers.
	 */
	@NetJsonFiled
	private String collectCount;
	@NetJsonFiled
	private String thumbCount;
	@NetJsonFiled
	private String thumbInfoList;
	@NetJsonFiled
	private String locationList;
	@NetJsonFiled
	private String postCustId;
	@NetJsonFiled
	private String postCustName;
	@NetJsonFiled
	private String postHeadUrl;
	@NetJsonFiled
	private String postTime;
	@NetJsonFiled
	private String themeContent;
	@NetJsonFiled
	private String totalComment;
	@NetJsonFiled
	private String commentList;
	@NetJsonFiled
	private String todoList;
	@NetJsonFiled
	private String urlList;
	@NetJsonFiled
	private String picList;
	@NetJsonFiled
	private String fileList;
	@NetJsonFiled
	private String voteList;

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getIsMember() {
		return isMember;
	}

	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsBlackBoard() {
		return isBlackBoard;
	}

	public void setIsBlackBoard(String isBlackBoard) {
		this.isBlackBoard = isBlackBoard;
	}

	public String getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(String scheduleList) {
		this.scheduleList = scheduleList;
	}

	public String getThumbInfoList() {
		return thumbInfoList;
	}

	public void setThumbInfoList(String thumbInfoList) {
		this.thumbInfoList = thumbInfoList;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getThumbCount() {
		return thumbCount;
	}

	public void setThumbCount(String thumbCount) {
		this.thumbCount = thumbCount;
	}

	public String getLocationList() {
		return locationList;
	}

	public void setLocationList(String locationList) {
		this.locationList = locationList;
	}

	public String getTodoList() {
		return todoList;
	}

	public void setTodoList(String todoList) {
		this.todoList = todoList;
	}

	public String getCommentList() {
		return commentList;
	}

	public void setCommentList(String commentList) {
		this.commentList = commentList;
	}

	public String getPicList() {
		return picList;
	}

	public void setPicList(String picList) {
		this.picList = picList;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public String getVoteList() {
		return voteList;
	}

	public void setVoteList(String voteList) {
		this.voteList = voteList;
	}

	public String getUrlList() {
		return urlList;
	}

	public void setUrlList(String urlList) {
		this.urlList = urlList;
	}

	
	
	/**
	 * Parses fileList into FileInfoVO objects through JsonParse. If the text cannot be parsed as a
	 * JSON array, the exception is caught and the list comes back empty. The Throwable catch
	 * covers anything, not only JSONException. If element i is not an object or its mapping fails,
	 * the loop stops and the entries before it are kept. For example, [obj, 5, obj] yields one
	 * entry.
	 */
	public ArrayList<FileInfoVO> getFileListArray() {
		ArrayList<FileInfoVO> resultList = new ArrayList<FileInfoVO>();
		try {
			JSONArray array = new JSONArray(getFileList());
			for (int i = 0; i < array.length(); i++) {
				FileInfoVO info = JsonParse.parseJson(
						array.getJSONObject(i), FileInfoVO.class);
				resultList.add(info);

			}
		} catch (JSONException e) {
		} catch (Throwable e) {

		}
		// Returns the list created before the try, so on failure callers get an empty or partial
		// list and never null.
		return resultList;
	}

	/**
	 * Follows the getFileListArray pattern for locationList, producing UploadLocationSubmitVO
	 * entries.
	 */
	public ArrayList<UploadLocationSubmitVO> getLocationListArray() {
		ArrayList<UploadLocationSubmitVO> resultList = new ArrayList<UploadLocationSubmitVO>();
		try {
			JSONArray array = new JSONArray(getLocationList());
			for (int i = 0; i < array.length(); i++) {
				UploadLocationSubmitVO info = JsonParse
						.parseJson(array.getJSONObject(i),
								UploadLocationSubmitVO.class);
				resultList.add(info);

			}
		} catch (JSONException e) {
		} catch (Throwable e) {

		}
		return resultList;
	}
	
	/**
	 * Follows the same pattern for urlList, producing UploadUrlInfoVO entries.
	 */
	public ArrayList<UploadUrlInfoVO> getUrlListArray() {
		ArrayList<UploadUrlInfoVO> resultList = new ArrayList<UploadUrlInfoVO>();
		try {
			JSONArray array = new JSONArray(getUrlList());
			for (int i = 0; i < array.length(); i++) {
				UploadUrlInfoVO info = JsonParse
						.parseJson(array.getJSONObject(i),
								UploadUrlInfoVO.class);
				resultList.add(info);

			}
		} catch (JSONException e) {
		} catch (Throwable e) {

		}
		return resultList;
	}

	public String getPostHeadUrl() {
		return postHeadUrl;
	}

	public void setPostHeadUrl(String postHeadUrl) {
		this.postHeadUrl = postHeadUrl;
	}

	/**
	 * Parses commentList into CommentInfoVO through JsonParse. Exception is caught first, so the
	 * later Throwable catch only ever sees Errors.
	 */
	public ArrayList<CommentInfoVO> getCommentArrayList() {
		ArrayList<CommentInfoVO> tempList = new ArrayList<CommentInfoVO>();
		try {
			JSONArray array = new JSONArray(getCommentList());
			for (int i = 0; i < array.length(); i++) {
				CommentInfoVO model = JsonParse.parseJson(
						array.getJSONObject(i), CommentInfoVO.class);
				tempList.add(model);
			}

		} catch (Exception je) {
		} catch (Throwable e) {
		}
		return tempList;
	}

	public ArrayList<VoteDetailInfoVO> getVoteListArray() {
		ArrayList<VoteDetailInfoVO> resultList = new ArrayList<VoteDetailInfoVO>();
		try {
			Gson gson = new Gson();
			JSONArray array = new JSONArray(getVoteList());
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for a non-object element, which ends the loop with the
				// earlier entries kept.
				VoteDetailInfoVO info = gson.fromJson(array.getJSONObject(i)
						.toString(), VoteDetailInfoVO.class);
				resultList.add(info);

			}
		} catch (Exception je) {
		} catch (Throwable e) {
		}
		return resultList;
	}

	public ArrayList<TodoDetailInfoVO> getTodoListArray() {
		ArrayList<TodoDetailInfoVO> resultList = new ArrayList<TodoDetailInfoVO>();
		try {
			Gson gson = new Gson();
			JSONArray array = new JSONArray(getTodoList());
			for (int i = 0; i < array.length(); i++) {
				TodoDetailInfoVO info = gson.fromJson(array.getJSONObject(i)
						.toString(), TodoDetailInfoVO.class);
				resultList.add(info);

			}
		} catch (Exception je) {
		} catch (Throwable e) {
		}
		return resultList;
	}

	/**
	 * Uses the JsonParse path for scheduleList, yielding ScheduleBravInfoVO, the same target type
	 * that ThemeInfoVO uses for its scheduleList.
	 */
	public ArrayList<ScheduleBravInfoVO> getScheduleListArray() {
		ArrayList<ScheduleBravInfoVO> resultList = new ArrayList<ScheduleBravInfoVO>();
		try {
			JSONArray array = new JSONArray(getScheduleList());
			for (int i = 0; i < array.length(); i++) {
				ScheduleBravInfoVO info = JsonParse
						.parseJson(array.getJSONObject(i),
								ScheduleBravInfoVO.class);
				resultList.add(info);

			}
		} catch (JSONException e) {
		} catch (Throwable e) {

		}
		return resultList;
	}

	/**
	 * Uses the Gson path for thumbInfoList. ThumbInfoVO declares custId and headUrl, so those are
	 * the element keys Gson can fill.
	 */
	public ArrayList<ThumbInfoVO> getThumbInfoListArray() {
		ArrayList<ThumbInfoVO> resultList = new ArrayList<ThumbInfoVO>();
		try {
			Gson gson = new Gson();
			JSONArray array = new JSONArray(getThumbInfoList());
			for (int i = 0; i < array.length(); i++) {
				ThumbInfoVO info = gson.fromJson(array.getJSONObject(i)
						.toString(), ThumbInfoVO.class);
				resultList.add(info);
			}
		} catch (JSONException e) {
		} catch (Throwable e) {

		}
		return resultList;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getPostCustId() {
		return postCustId;
	}

	public void setPostCustId(String postCustId) {
		this.postCustId = postCustId;
	}

	public String getPostCustName() {
		return postCustName;
	}

	public void setPostCustName(String postCustName) {
		this.postCustName = postCustName;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getThemeContent() {
		return themeContent;
	}

	public void setThemeContent(String themeContent) {
		this.themeContent = themeContent;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

}
