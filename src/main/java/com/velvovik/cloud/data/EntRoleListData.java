/*
 * Parses a role-list response from a Bundle that holds an HTTP-style "code" and a JSON "response"
 * string, then indexes the parsed roles by member type for quick lookups.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.util.SparseArray;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONObject;

public class EntRoleListData extends BaseData{

    private ArrayList<EntRoleData> list;


    /**
     * Returns null when the response cannot be parsed as JSON. Otherwise the code is always
     * stored, and either the role list (code 200) or the error code and message are filled.
     */
    public static EntRoleListData create(Bundle bundle){
        JSONObject object = null;
        try{
            object = new JSONObject( bundle.getString("response"));
        }catch(Exception e){}


        EntRoleListData data;
        if(object==null) data=null;
        else{
            data = new EntRoleListData();
            int code = bundle.getInt("code");
            data.setCode(code);
            if(code==200){
                data.setList( EntData.generateEntRoleList(object.optString("list")));
            }else{
                data.setErrorCode( object.optInt("error_code") );
                data.setErrorMsg(object.optString("error_msg"));
            }
        }
        return data;
    }


    public ArrayList<EntRoleData> getList() {
        return list;
    }

    public void setList(ArrayList<EntRoleData> list) {
        this.list = list;
    }

    /**
     * A null list yields an empty array rather than null, and the same holds for generateRoleMap.
     */
    public SparseArray<String> generateRoleMapName(){
        SparseArray<String> array = new SparseArray<String>();
        if(list!=null){
            // SparseArray.put replaces an existing key, so if two roles share a member type the
            // later one in the list wins.
            for(EntRoleData data : list){
                array.put(data.getMemberType(), data.getName());
            }
        }
        return array;
    }

    public SparseArray<EntRoleData> generateRoleMap(){
        SparseArray<EntRoleData> array = new SparseArray<EntRoleData>();
        if(list!=null){
            for(EntRoleData data : list){
                array.put(data.getMemberType(), data);
            }
        }
        return array;
    }
}
