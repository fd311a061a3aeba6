/*
 * Parses a remark response into a count and a list of FileRemarkData, one per element of the JSON
 * "list" array.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileRemarkListData extends BaseData {
    private int count;
    private ArrayList<FileRemarkData> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public ArrayList<FileRemarkData> getList(){
        return list;
    }

    public void setList(ArrayList<FileRemarkData> list) {
        this.list = list;
    }

    /**
     * Unlike the other parsers here, it checks the code before parsing and never returns null. A
     * non-200 code gives an object with only the code set, without error_code or error_msg.
     */
    public static FileRemarkListData create(Bundle bundle){
        int code = bundle.getInt("code");
        FileRemarkListData data;
        if(code == 200){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(bundle.getString("response"));
            }catch (Exception e){
                // no op
            }
            data = new FileRemarkListData();
            JSONArray jsonList = null;
            // If the body fails to parse on a 200 code, count stays 0 and the list becomes empty
            // rather than null.
            if(jsonObject!=null){
                data.setCount(jsonObject.optInt("count"));
                jsonList = jsonObject.optJSONArray("list");
            }
            if(jsonList!=null){
                ArrayList<FileRemarkData> tempList = new ArrayList<FileRemarkData>();
                for(int i = 0; i < jsonList.length();i++){
                    JSONObject jsonObj = jsonList.optJSONObject(i);
                    FileRemarkData remarkData = FileRemarkData.create(jsonObj);
                    // Only elements that are not JSON objects are dropped here, since
                    // FileRemarkData.create returns null only for a null input.
                    if(remarkData!=null){
                        tempList.add(remarkData);
                    }
                }
                data.setList(tempList);
            }else{
                data.setList(new ArrayList<FileRemarkData>());
            }
            data.setCode(code);
        }else{
            data = new FileRemarkListData();
            data.setCode(code);
        }
        return data;
    }

}
