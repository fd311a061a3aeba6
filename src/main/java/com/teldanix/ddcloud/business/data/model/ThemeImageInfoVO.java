package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 圈子图片墙中的一个主题及其图片
 */
public class ThemeImageInfoVO extends BaseModel {

	@NetJsonFiled
	private String themeId;
	@NetJsonFiled
	private String themeContent;
	@NetJsonFiled
	private String postCustName;
	@NetJsonFiled
	private String headUrl;
	@NetJsonFiled
	private String postTime;
	/**
	 * 图片地址的 JSON 数组文本，getImageUrlList 解析
	 */
	@NetJsonFiled
	private String imageUrlList;

	public String getThemeId() {
		return themeId;
	}

	public String getThemeContent() {
		return themeContent;
	}

	public String getPostCustName() {
		return postCustName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getPostTime() {
		return postTime;
	}

	/**
	 * 每次调用都重新解析，返回新的列表；解析失败时返回已解析的部分
	 */
	public ArrayList<String> getImageUrlList() {
		ArrayList<String> resultList = new ArrayList<String>();
		if (imageUrlList == null) {
			return resultList;
		}
		try {
			// Malformed text throws here, before anything is added, so the result is an empty
			// list.
			JSONArray array = new JSONArray(imageUrlList);
			for (int i = 0; i < array.length(); i++) {
				resultList.add(array.getString(i));
			}
		} catch (JSONException e) {
		}
		return resultList;
	}
}
