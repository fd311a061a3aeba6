package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The servers of one kind (preview, chat...) the API names.
 */
public class ServerListData extends BaseData {

    /**
     * Starts empty and is never replaced, so getServerList never returns null.
     */
    private ArrayList<ServerData> serverList = new ArrayList<ServerData>();

    /**
     * The answer is a JSON array of servers, or an object with an error. Returns null when it is
     * neither.
     */
    public static ServerListData create(Bundle bundle) {
        String response = bundle.getString("response");
        ServerListData data = new ServerListData();
        int code = bundle.getInt("code");
        data.setCode(code);
        try {
            // A 200 body must be an array and any other body an object; the wrong shape throws and
            // the method returns null.
            if (code == 200) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    ServerData serverData = ServerData.create(array.optJSONObject(i));
                    // Entries ServerData.create gives null for are left out, so the list can be
                    // shorter than the array.
                    if (serverData != null) {
                        data.serverList.add(serverData);
                    }
                }
            } else {
                JSONObject object = new JSONObject(response);
                data.setErrorCode(object.optInt("error_code"));
                data.setErrorMsg(object.optString("error_msg"));
            }
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    public ArrayList<ServerData> getServerList() {
        return serverList;
    }
}
