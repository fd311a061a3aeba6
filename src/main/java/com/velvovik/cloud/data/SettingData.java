/*
 * Holds one named setting and its property text, built from a JSON item by create, which returns
 * null for a null item. Only the "setting" and "property" keys are read, and a missing key becomes
 * an empty string. value is set only through setValue and stays 0 otherwise.
 */
package com.velvovik.cloud.data;

import org.json.JSONObject;

public class SettingData {
	public static final String KEY_SETTING 		= "setting";
	public static final String KEY_PROPERTY 	= "property";
	private String setting;
	private int value;
	private String property;


	public void setSetting(String setting) {
		this.setting = setting;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getSetting() {
		return setting;
	}

	public int getValue() {
		return value;
	}

	public String getProperty() {
		return property;
	}

	public static SettingData create(JSONObject jsonItem) {
		SettingData settingData;
		if(jsonItem == null){
			settingData = null;
		}else{
			settingData = new SettingData();
			settingData.setSetting(jsonItem.optString(KEY_SETTING));
			settingData.setProperty(jsonItem.optString(KEY_PROPERTY));
		}

		return settingData;
	}
}
