/*
 * Builds a user-account record from a response Bundle holding an HTTP-style "code" and a JSON
 * "response" text. When the code is 200 it fills in profile fields, the favourite-folder names and
 * a list of favourite items. For any other code it keeps only the error code and message from the
 * JSON. The rest of the class is plain getters and setters, which the factory fills in one at a
 * time.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息绑定
 */
public class AccountInfoData {
    private static final String KEY_EMAIL = "member_email";
    private static final String KEY_MEMBER_ID = "member_id";
    private static final String KEY_MEMBER_NAME = "member_name";
    private static final String KEY_PHOTOURL = "avatar";
    private static final String KEY_MEMBER_PHONE = "member_phone";
    private static final String KEY_FAVOURITE_NAME = "favorite_names";

    /**
     * Starts at -1 and stays there only when no setter runs, as with createEmpty. On a 200
     * response a missing "member_id" becomes 0 through optInt.
     */
    private int memberId = -1;
    private String email;
    private String memberName;
    private String memberPhone;
    private String photourl;
    private ArrayList<String> favourNamesList;
    private int yunkuCount;
    private int productId;
    private String productName;
    private FavoritesListData favourites;


    private static final String KEY_YUNKU_COUNT = "yunku_count";
    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_PRODUCT_NAME = "product_name";
    private static final String KEY_FAVORITES = "favorites";

    private int code;
    private static final String KEY_ERRORCODE = "error_code";
    private int error_code;
    private static final String KEY_ERRORMSG = "error_msg";
    private String error_msg;

    public static AccountInfoData create(Bundle b) {
        JSONObject json = null;
        try {
            // Any exception while building the JSON object is swallowed, and the method then
            // returns null.
            json = new JSONObject(b.getString("response"));
        } catch (Exception ex) {
        }

        if (json == null)
            return null;

        AccountInfoData data = new AccountInfoData();
        // Bundle.getInt gives 0 when "code" is absent, so such a response takes the error branch.
        int code = b.getInt("code");
        data.setCode(code);
        if (code == 200) {
            data.setMemberId(json.optInt(KEY_MEMBER_ID));
            data.setEmail(json.optString(KEY_EMAIL));
            data.setMemberName(json.optString(KEY_MEMBER_NAME));
            data.setMemberId(json.optInt(KEY_MEMBER_ID));
            data.setPhotourl(json.optString(KEY_PHOTOURL));
            data.setMemberPhone(json.optString(KEY_MEMBER_PHONE));
            data.setYunkuCount(json.optInt(KEY_YUNKU_COUNT));
            data.setProductId(json.optInt(KEY_PRODUCT_ID));
            data.setProductName(json.optString(KEY_PRODUCT_NAME));

            JSONObject object = json.optJSONObject(KEY_FAVOURITE_NAME);
            ArrayList<String> favourNameList = new ArrayList<>();
            if (object != null) {
                // Names are read under the string keys "1", "2" and so on, up to the object's
                // entry count. So {"1":"A","2":"B"} gives [A, B], while {"1":"A","3":"C"} reads
                // "1" and "2" and gives [A, ""].
                for (int i = 0; i < object.length(); i++) {
                    String key = "" + (i + 1);
                    favourNameList.add(object.optString(key));
                }
            } else {
                // Without a "favorite_names" object, the list falls back to the app's default name
                // array resource.
                String[] defaultName = GKApplication.getInstance().getResources().getStringArray(R.array.yk_user_default_favorite_name_array);
                for (int i = 0; i < defaultName.length; i++) {
                    favourNameList.add(defaultName[i]);
                }
            }
            data.setFavourNamesList(favourNameList);

            JSONArray favourArray = json.optJSONArray(KEY_FAVORITES);
            // A missing "favorites" array leaves favourites null rather than an empty list.
            if (favourArray != null) {
                int len = favourArray.length();
                ArrayList<FavoritesItemData> itemDataList = new ArrayList<>();

                for (int i = 0; i < len; i++) {
                    FavoritesItemData itemData = new FavoritesItemData();
                    JSONObject itemObject = favourArray.optJSONObject(i);
                    // The item's "name" value is stored through setName.
                    String fullpath = itemObject.optString("name");
                    int id = itemObject.optInt("id");
                    int type = itemObject.optInt("type");
                    String color = itemObject.optString("color");

                    itemData.setId(id);
                    itemData.setName(fullpath);
                    itemData.setType(type);
                    itemData.setColor(color);
                    itemDataList.add(itemData);
                }

                FavoritesListData favoritesListData = new FavoritesListData();
                favoritesListData.setList(itemDataList);

                data.setFavourites(favoritesListData);
            }
            return data;
        } else {
            // On the error path only the code, error code and message are set, and every profile
            // field keeps its default.
            data.setErrnoCode(json.optInt(KEY_ERRORCODE));
            data.setErrnoMsg(json.optString(KEY_ERRORMSG));
        }
        return data;

    }

    /**
     * Returns a record with memberId -1, null strings and lists, and zero counts.
     */
    public static AccountInfoData createEmpty(){
        return new AccountInfoData();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    /**
     * Returns the server's "error_code", which is set only when code was not 200.
     */
    public int getErrnoCode() {

        return error_code;
    }

    public void setErrnoCode(int errno_code) {
        this.error_code = errno_code;
    }


    public String getErrorMsg() {
        return error_msg;
    }

    public void setErrnoMsg(String errno_msg) {
        this.error_msg = errno_msg;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public ArrayList<String> getFavourNamesList() {
        return favourNamesList;
    }

    public void setFavourNamesList(ArrayList<String> favourNamesList) {
        this.favourNamesList = favourNamesList;
    }

    public int getYunkuCount() {
        return yunkuCount;
    }

    public void setYunkuCount(int yunkuCount) {
        this.yunkuCount = yunkuCount;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public FavoritesListData getFavourites() {
        return favourites;
    }

    public void setFavourites(FavoritesListData favourites) {
        this.favourites = favourites;
    }
}
