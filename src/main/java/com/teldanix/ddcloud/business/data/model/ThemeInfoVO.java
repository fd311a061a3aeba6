package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeInfoVO extends BaseModel {
	@NetJsonFiled
	private String circleId;

	public String getIsMemeber() {
		return isMemeber;
	}

	public void setIsMemeber(String isMemeber) {
		this.isMemeber = isMemeber;
	}

	@NetJsonFiled
	private String isMemeber;
	
	
	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	/**
	 * The flag fields (isBlackBoard, isThumb, isCollect, and isMemeber above) are Strings and are
	 * not interpreted here.
	 */
	@NetJsonFiled
	private String isBlackBoard;
	@NetJsonFiled
	private String isThumb;
	@NetJsonFiled
	private String isCollect;
	/**
	 * Counts are kept as text, and nothing in this class converts them.
	 */
	@NetJsonFiled
	private String totalThumb;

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

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	@NetJsonFiled
	private String scheduleList;
	@NetJsonFiled
	private String totalConcern;
	@NetJsonFiled
	private String picList;
	@NetJsonFiled
	private String locationList;
	@NetJsonFiled
	private String fileList;

	public String getLocationList() {
		return locationList;
	}

	public void setLocationList(String locationList) {
		this.locationList = locationList;
	}

	public String getTotalConcern() {
		return totalConcern;
	}

	public void setTotalConcern(String totalConcern) {
		this.totalConcern = totalConcern;
	}

	@NetJsonFiled
	private String themeId;
	@NetJsonFiled
	private String themeContent;
	@NetJsonFiled
	private String postCustId;
	@NetJsonFiled
	private String postCustName;
	@NetJsonFiled
	private String headUrl;
	@NetJsonFiled
	private String postTime;
	@NetJsonFiled
	private String totalComment;
	@NetJsonFiled
	private String todoList;
	@NetJsonFiled
	private String urlList;
	@NetJsonFiled
	private String voteList;

	public String getIsThumb() {
		return isThumb;
	}

	public void setIsThumb(String isThumb) {
		this.isThumb = isThumb;
	}

	public String getTotalThumb() {
		return totalThumb;
	}

	public void setTotalThumb(String totalThumb) {
		this.totalThumb = totalThumb;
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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public String getThemeContent() {
		return themeContent;
	}

	public void setThemeContent(String themeContent) {
		this.themeContent = themeContent;
	}

	public String getPicList() {
		return picList;
	}

	/**
	 * Reads picList directly instead of calling getPicList, and takes each element with getString,
	 * so the result holds the raw element texts. Unparsable text gives an empty list. A failure at
	 * element i keeps the entries before it, so a failure on the third element returns the first
	 * two.
	 */
	public ArrayList<String> getPicListArray() {
		ArrayList<String> resultList = new ArrayList<String>();
		try {
			// A string that is not a JSON array fails here, so the loop never runs and the empty
			// list is returned.
			JSONArray array = new JSONArray(picList);
			for (int i = 0; i < array.length(); i++) {
				resultList.add(array.getString(i));
			}
		} catch (JSONException e) {
		} catch (Throwable e) {
		}
		// Never null: the list created at the start is returned whether or not parsing succeeded.
		return resultList;
	}

	/**
	 * Uses the same parse-and-swallow pattern as getPicListArray, but each element must be a JSON
	 * object, which JsonParse.parseJson maps onto FileInfoVO. A non-object element stops the loop.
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
		return resultList;
	}

	/**
	 * Parses locationList into UploadLocationSubmitVO with the same pattern.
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
	 * Parses urlList into UploadUrlInfoVO with the same pattern.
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

	/**
	 * Parses voteList into VoteBravInfoVO through JsonParse, while ThemeDetailModel parses its
	 * voteList into VoteDetailInfoVO through Gson. The two models therefore map vote keys by
	 * different rules.
	 */
	public ArrayList<VoteBravInfoVO> getVoteListArray() {
		ArrayList<VoteBravInfoVO> resultList = new ArrayList<VoteBravInfoVO>();
		try {
			JSONArray array = new JSONArray(getVoteList());
			for (int i = 0; i < array.length(); i++) {
				VoteBravInfoVO info = JsonParse.parseJson(
						array.getJSONObject(i), VoteBravInfoVO.class);
				resultList.add(info);
			}
		} catch (JSONException e) {
		} catch (Throwable e) {

		}
		return resultList;
	}

	public ArrayList<TodoBravInfoVO> getTodoListArray() {
		ArrayList<TodoBravInfoVO> resultList = new ArrayList<TodoBravInfoVO>();
		try {
			JSONArray array = new JSONArray(getTodoList());
			for (int i = 0; i < array.length(); i++) {
				TodoBravInfoVO info = JsonParse.parseJson(
						array.getJSONObject(i), TodoBravInfoVO.class);

				resultList.add(info);
			}
		} catch (JSONException e) {
		} catch (Throwable e) {

		}
		return resultList;
	}

	/**
	 * Parses scheduleList into ScheduleBravInfoVO, the same target type that ThemeDetailModel
	 * uses.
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
	 * Replacing picList changes what the next getPicListArray call returns, because no parsed list
	 * is cached.
	 */
	public void setPicList(String picList) {
		this.picList = picList;
	}

	public String getTodoList() {
		return todoList;
	}

	public void setTodoList(String todoList) {
		this.todoList = todoList;
	}

	public String getUrlList() {
		return urlList;
	}

	public void setUrlList(String urlList) {
		this.urlList = urlList;
	}

	public String getVoteList() {
		return voteList;
	}

	public void setVoteList(String voteList) {
		this.voteList = voteList;
	}

}
