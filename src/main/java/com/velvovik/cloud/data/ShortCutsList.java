/*
 * Builds lists of ShortCutsData from server responses and from stored JSON array text.
 * create(Bundle) and createJsonString(Bundle) both parse the bundle's "response" object and "code"
 * int; the first turns the "list" array into items, the second keeps that array as raw text in
 * jsonStr. createShortCutsList parses such text and splits each record into a favorite or a mount,
 * looking mount ids up through MountDataBaseManager. The parallel lists and shortCutsArray are
 * filled together, only by createShortCutsList.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortCutsList extends BaseData {

    public static final String KEY_LIST = "list";

    /**
     * All parsed records in input order; in createShortCutsList this also includes mount records
     * whose lookup failed, so it can be longer than mountList plus favoriteList.
     */
    private ArrayList<ShortCutsData> list;
    private ArrayList<ShortCutsData> mountList;
    private ArrayList<ShortCutsData> favoriteList;
    /**
     * Mixed element types: an Integer value for each favorite and a CompareMount for each found
     * mount, in input order, so readers must check each element's type.
     */
    private ArrayList<Object> shortCutsArray;
    private String jsonStr;

    public ArrayList<Object> getShortCutsArray() {
        return shortCutsArray;
    }

    public void setShortCutsArray(ArrayList<Object> shortCutsArray) {
        this.shortCutsArray = shortCutsArray;
    }

    public ArrayList<ShortCutsData> getList() {
        return list;
    }

    public void setList(ArrayList<ShortCutsData> list) {
        this.list = list;
    }

    public static ShortCutsList create(Bundle b) {
        ShortCutsList data = new ShortCutsList();
        JSONObject json = null;
        try {
            json = new JSONObject(b.getString("response"));
        } catch (Exception e) {
        }

        // json is null only when parsing failed; the whole result is then null instead of an
        // object with an empty list.
        if (json == null) {
            data = null;
        } else {
            int code = b.getInt("code");
            data.setCode(code);
            if (code == 200) {
                JSONArray jsonArray = json.optJSONArray(KEY_LIST);
                ShortCutsData item;
                JSONObject jsonItem;
                ArrayList<ShortCutsData> l = new ArrayList<>();

                // Elements that aren't objects give null from optJSONObject, ShortCutsData.create
                // then returns null and they are skipped; e.g. [{"type":1,"value":5}, 3] yields
                // one item.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonItem = jsonArray.optJSONObject(i);
                        item = ShortCutsData.create(jsonItem);
                        if (item != null) {
                            l.add(item);
                        }
                    }
                }
                data.setList(l);
            } else {
                // Non-200 responses still get an empty list, so getList on a non-null result never
                // returns null here.
                data.setList(new ArrayList<ShortCutsData>());
            }
        }
        return data;
    }

    public static ShortCutsList createShortCutsList(String jsonStr) {
        ShortCutsList data = new ShortCutsList();
        JSONArray json = null;
        try {
            json = new JSONArray(jsonStr);
        } catch (Exception e) {
        }

        if (json == null) {
            data = null;
        } else {
            ShortCutsData item;
            JSONObject jsonItem;
            ArrayList<Object> la = new ArrayList<>();
            ArrayList<ShortCutsData> l = new ArrayList<>();
            ArrayList<ShortCutsData> ml = new ArrayList<>();
            ArrayList<ShortCutsData> fl = new ArrayList<>();


            for (int i = 0; i < json.length(); i++) {
                jsonItem = json.optJSONObject(i);
                item = ShortCutsData.create(jsonItem);
                if (item != null) {
                    l.add(item);
                    // Type 1 records count as favorites; any other type is treated as a mount id
                    // and kept in mountList and shortCutsArray only if getMount returns true. E.g.
                    // [{type:1,value:3},{type:0,value:9}] with mount 9 not found gives list size
                    // 2, favoriteList size 1, an empty mountList and shortCutsArray [3].
                    if (item.getType() == 1) {
                        int favoriteType = item.getValue();
                        la.add(favoriteType);
                        fl.add(item);
                    } else {
                        int mountid = item.getValue();
                        CompareMount compareMount = new CompareMount();
                        if (MountDataBaseManager.getInstance().getMount(
                                mountid, compareMount)) {
                            la.add(compareMount);
                            ml.add(item);
                        }

                    }
                }
            }

            data.setList(l);
            data.setFavoriteList(fl);
            data.setMountList(ml);
            data.setShortCutsArray(la);
        }

        return data;
    }

    /**
     * Unlike create, this keeps the "list" array unparsed as text in the form createShortCutsList
     * reads back; the array is read inside the try, so a parse failure returns null.
     */
    public static ShortCutsList createJsonString(Bundle b) {
        ShortCutsList data = new ShortCutsList();
        JSONArray jsonArray = null;
        JSONObject json;
        try {
            json = new JSONObject(b.getString("response"));
            jsonArray = json.optJSONArray(KEY_LIST);
        } catch (Exception e) {
            json = null;
        }

        if (json == null) {
            data = null;
        } else {
            int code = b.getInt("code");
            data.setCode(code);
            if (code == 200) {
                // On a 200 code with no "list" key jsonArray is null and jsonStr stays unset.
                if (jsonArray != null) {
                    String jsonStr = jsonArray.toString();
                    data.setJsonStr(jsonStr);
                }
            }
        }
        return data;
    }

    public ArrayList<ShortCutsData> getMountList() {
        return mountList;
    }

    public void setMountList(ArrayList<ShortCutsData> mountList) {
        this.mountList = mountList;
    }


    public ArrayList<ShortCutsData> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(ArrayList<ShortCutsData> favoriteList) {
        this.favoriteList = favoriteList;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
