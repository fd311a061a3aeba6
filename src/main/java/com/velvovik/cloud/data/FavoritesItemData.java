package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

/**
 * One favourite list of the user: its id, type, name and colour.
 */
public class FavoritesItemData extends BaseData implements Parcelable {

    private int id;
    private int type;
    /**
     * Empty rather than null, so a list made in code writes and shows plain strings.
     */
    private String name = "";
    private String color = "";

    public FavoritesItemData() {
    }

    /**
     * The answer to creating or changing a list: the list itself.
     */
    public static FavoritesItemData create(android.os.Bundle bundle) {
        JSONObject json;
        try {
            // A missing or malformed response returns null, not an object with an error code, so
            // callers must check for null.
            json = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
            return null;
        }
        FavoritesItemData data = new FavoritesItemData();
        int code = bundle.getInt("code");
        data.setCode(code);
        // Only a 200 answer carries the list. Any other code reads error_code and error_msg,
        // leaving id 0 and the name and colour empty.
        if (code == 200) {
            data.id = json.optInt("id");
            data.type = json.optInt("type");
            data.name = json.optString("name");
            data.color = json.optString("color");
        } else {
            data.setErrorCode(json.optInt("error_code"));
            data.setErrorMsg(json.optString("error_msg"));
        }
        return data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. The code and error fields of BaseData are
        // not written, so a copy from a parcel lacks them.
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(color);
    }

    protected FavoritesItemData(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        color = in.readString();
    }

    public static final Creator<FavoritesItemData> CREATOR = new Creator<FavoritesItemData>() {
        @Override
        public FavoritesItemData createFromParcel(Parcel in) {
            return new FavoritesItemData(in);
        }

        @Override
        public FavoritesItemData[] newArray(int size) {
            return new FavoritesItemData[size];
        }
    };
}
