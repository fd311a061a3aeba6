/*
 * Reads an array of URL strings from a response Bundle, accepting either a "uris" or a "urls" key.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUrlData extends BaseData {

    private String[] urls;

    /**
     * Parses in the constructor. The code is set before parsing, so it is kept even if the body is
     * not valid JSON, in which case nothing else is set.
     */
    public FileUrlData(Bundle bundle){
        int code = bundle.getInt("code");
        setCode(code);
        JSONObject object = null;
        try{
            object = new JSONObject( bundle.getString("response") );
        }catch (Exception e){}

        if(object!=null){
            if(code == 200){
                // "uris" is checked first, so when both keys exist only "uris" is read and "urls"
                // is ignored.
                if(object.has("uris")){
                    JSONArray jsonArray=object.optJSONArray("uris");
                    String[] urls = new String[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();i++){
                        String url=jsonArray.optString(i);
                        urls[i]=url;
                    }
                    this.urls=urls;
                }
                else if(object.has("urls")){
                    JSONArray jsonArray=object.optJSONArray("urls");
                    String[] urls = new String[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();i++){
                        String url=jsonArray.optString(i);
                        urls[i]=url;
                    }
                    this.urls=urls;
                }
            }else{
                setErrorCode( object.optInt("error_code") );
                setErrorMsg( object.optString("error_msg") );
            }
        }
    }

    /**
     * Stays null when the code is not 200 or neither key is present.
     */
    public String[] getUrls() {
        return urls;
    }

}
