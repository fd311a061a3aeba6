/*
 * Holds a circle picture reply: totalIamge as text and infoList as JSON array text, which
 * getTotalImageList parses into ThemeImageInfoVO items.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

import java.util.ArrayList;

import org.json.JSONArray;

public class CirclePicModel extends BaseModel{
    @NetJsonFiled
    private String totalIamge;
    @NetJsonFiled
    private String infoList;

    public String getTotalIamge() {
        return totalIamge;
    }

    public void setTotalIamge(String totalIamge) {
        this.totalIamge = totalIamge;
    }

    public String getInfoList() {
        return infoList;
    }

    public void setInfoList(String infoList) {
        this.infoList = infoList;
    }

    /**
     * Returns a new list on each call. An Exception during parsing prints its trace and keeps the
     * items already added, and an Error is absorbed by the outer catch, so this method never
     * throws.
     */
    public ArrayList<ThemeImageInfoVO> getTotalImageList(){
        ArrayList<ThemeImageInfoVO> list = new ArrayList<ThemeImageInfoVO>();

        try {
            try {
                JSONArray array = new JSONArray(getInfoList());
                for (int i = 0; i < array.length(); i++) {
                    ThemeImageInfoVO info = JsonParse.parseJson(array.getJSONObject(i), ThemeImageInfoVO.class);
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Throwable e){

        }
        return list;
    }
}
