package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * How many libraries one member of a company may create and has created (an entry of the
 * company's "member_creates", keyed by member id).
 */
public class EntMountCreateData implements Parcelable {

    private int memberId;
    private int limit;
    private int count;

    public EntMountCreateData() {
    }

    /**
     * Returns null for a null object.
     */
    public static EntMountCreateData create(JSONObject json, int memberId) {
        if (json == null) {
            return null;
        }
        EntMountCreateData data = new EntMountCreateData();
        // The member id is not inside the entry; it is the entry's key in member_creates, so the
        // caller passes it in.
        data.memberId = memberId;
        // A missing limit or count reads as 0.
        data.limit = json.optInt("limit");
        data.count = json.optInt("count");
        return data;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These are written in the order the Parcel constructor reads them. The two must change
        // together.
        dest.writeInt(memberId);
        dest.writeInt(limit);
        dest.writeInt(count);
    }

    protected EntMountCreateData(Parcel in) {
        memberId = in.readInt();
        limit = in.readInt();
        count = in.readInt();
    }

    public static final Creator<EntMountCreateData> CREATOR = new Creator<EntMountCreateData>() {
        @Override
        public EntMountCreateData createFromParcel(Parcel in) {
            return new EntMountCreateData(in);
        }

        @Override
        public EntMountCreateData[] newArray(int size) {
            return new EntMountCreateData[size];
        }
    };
}
