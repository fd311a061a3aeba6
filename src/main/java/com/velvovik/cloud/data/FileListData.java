/*
 * Parses file-listing responses from a Bundle into a FileListData that holds a total count and a
 * list of FileData. Three factories share the same shape: parse the "response" JSON and return
 * null if that fails, store the code, then fill either the file list (code 200) or the error
 * fields. Only create also records the parent path and mount id and passes a permission list down
 * to each FileData. The other two build items from each JSON element alone.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileListData extends BaseData {

    private static final String KEY_COUNT = "count";
    private static final String KEY_LIST = "list";
    private static final String KEY_PERMISSON = "permisson";

    private int count;
    private ArrayList<FileData> fileList;
    /**
     * parentPath defaults to the empty string, so results from createCollectData and
     * createLastVisitFile report "" as parent path and 0 as mount id.
     */
    private String parentPath = "";
    private int mountId;


    /**
     * path is both stored as parentPath and passed to every FileData.create call, while mountId is
     * only stored on the result.
     */
    public static FileListData create(Bundle bundle, String path,int mountId) {
        JSONObject object = null;
        try {
            object = new JSONObject(bundle.getString("response"));
        } catch (Exception ignored) {
        }
        FileListData data = null;
        if (object == null) {
            data = null;
        } else {
            data = new FileListData();
            int code = bundle.getInt("code");
            data.setCode(code);
            if (code == 200) {
                // On success, count is copied straight from the body's count field, or 0 if it is
                // absent.
                data.setCount( object.optInt(KEY_COUNT) );
                data.setParentPath( path );
                data.setMountId( mountId );

                JSONArray list = object.optJSONArray(KEY_LIST);
                JSONArray permissonArr = object.optJSONArray(KEY_PERMISSON);
                // The permission strings are collected once per response and the same list is
                // handed to every item, so all files in one listing get the same permissions.
                ArrayList<String> permissonList = new ArrayList<String>();
                if(permissonArr!=null){
                    for( int i = 0; i < permissonArr.length();i++){
                        String item = permissonArr.optString(i);
                        permissonList.add(item);
                    }
                }

                if(list!=null){
                    ArrayList<FileData> fileList = new ArrayList<FileData>();
                    for(int i = 0; i < list.length();i++){
                        JSONObject itemObj = list.optJSONObject(i);
                        FileData fileData = FileData.create(itemObj,path,permissonList);
                        // Items for which FileData.create returns null are skipped, so the list
                        // length can differ from count, which is copied from the body rather than
                        // computed.
                        if(fileData!=null){
                            fileList.add(fileData);
                        }
                    }
                    data.setFileList(fileList);
                }else{
                    data.setFileList(new ArrayList<FileData>());
                }
            } else {
                data.setErrorCode(object.optInt("error_code"));
                data.setErrorMsg(object.optString("error_msg"));
            }
        }
        return data;
    }

    /**
     * Works like create but without path, mount id or permissions, using the one-argument
     * FileData.create. createLastVisitFile below repeats this logic line for line.
     */
    public static FileListData createCollectData(Bundle bundle) {
        JSONObject object = null;
        try {
            object = new JSONObject(bundle.getString("response"));
        } catch (Exception ignored) {
        }
        FileListData data = null;
        if (object == null) {
            data = null;
        } else {
            data = new FileListData();
            int code = bundle.getInt("code");
            data.setCode(code);
            if (code == 200) {
                data.setCount( object.optInt(KEY_COUNT) );

                JSONArray list = object.optJSONArray(KEY_LIST);

                if(list!=null){
                    ArrayList<FileData> fileList = new ArrayList<FileData>();
                    for(int i = 0; i < list.length();i++){
                        JSONObject itemObj = list.optJSONObject(i);
                        FileData fileData = FileData.create(itemObj);
                        if(fileData!=null){
                            fileList.add(fileData);
                        }
                    }
                    data.setFileList(fileList);
                }else{
                    data.setFileList(new ArrayList<FileData>());
                }
            } else {
                data.setErrorCode(object.optInt("error_code"));
                data.setErrorMsg(object.optString("error_msg"));
            }
        }
        return data;
    }

    /**
     * Parses with the one-argument FileData.create, so items carry no parent path or permissions,
     * and the result keeps the default parentPath and mount id.
     */
    public static FileListData createLastVisitFile(Bundle bundle) {
        JSONObject object = null;
        try {
            object = new JSONObject(bundle.getString("response"));
        } catch (Exception ignored) {
        }
        FileListData data = null;
        if (object == null) {
            data = null;
        } else {
            data = new FileListData();
            int code = bundle.getInt("code");
            data.setCode(code);
            if (code == 200) {
                data.setCount( object.optInt(KEY_COUNT) );

                JSONArray list = object.optJSONArray(KEY_LIST);

                if(list!=null){
                    ArrayList<FileData> fileList = new ArrayList<FileData>();
                    for(int i = 0; i < list.length();i++){
                        JSONObject itemObj = list.optJSONObject(i);
                        FileData fileData = FileData.create(itemObj);
                        if(fileData!=null){
                            fileList.add(fileData);
                        }
                    }
                    data.setFileList(fileList);
                }else{
                    data.setFileList(new ArrayList<FileData>());
                }
            } else {
                data.setErrorCode(object.optInt("error_code"));
                data.setErrorMsg(object.optString("error_msg"));
            }
        }
        return data;
    }


    /**
     * These overrides read and write the code and error fields inherited from BaseData directly.
     */
    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int getErrorCode() {
        return error_code;
    }

    @Override
    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    @Override
    public String getErrorMsg() {
        return error_msg;
    }

    @Override
    public void setErrorMsg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FileData> getFileList() {
        // A null list is reported as a new empty list that is not stored, so items added to it are
        // lost; call setFileList to keep changes.
        return fileList!=null?fileList:new ArrayList<FileData>();
    }

    public void setFileList(ArrayList<FileData> fileList) {
        this.fileList = fileList;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public int getMountId() {
        return mountId;
    }

    public void setMountId(int mountId) {
        this.mountId = mountId;
    }
}
