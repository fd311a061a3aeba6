/*
 * Carries one member record that pairs the enterprise and member ids with an out id, a name and a
 * role. create builds it from JSON, Parcelable passes it between Android components, and it is
 * shown with a member-type avatar. The avatar URL is built from the member id on first request and
 * kept in logUrl. MemberAndOutIdListData calls create for each entry of both its list and its
 * error list.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.data.LetterDefaultLoadAble;

import org.json.JSONObject;

public class MemberAndOutIdData implements Parcelable, LetterDefaultLoadAble {
    private int entId;
    private int memberId; //该值有可能为0
    private String outId;
    private String name;
    private String role;
    private boolean deleted;

    private String logUrl;

    public MemberAndOutIdData() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field on one side only shifts every later value. deleted and logUrl are not in the parcel,
     * so a copy starts with deleted false and rebuilds its URL.
     */
    protected MemberAndOutIdData(Parcel in) {
        entId = in.readInt();
        memberId = in.readInt();
        outId = in.readString();
        name = in.readString();
        role = in.readString();
    }

    /**
     * The JSON key "member_name" fills name. role and deleted are never read here, so they keep
     * their defaults of null and false. Missing ids become 0, and a missing out_id or member_name
     * becomes an empty string.
     */
    public static MemberAndOutIdData create(JSONObject json) {
        MemberAndOutIdData data = null;
        if (null == json) {
            data = null;
        } else {
            data = new MemberAndOutIdData();
            data.setEntId(json.optInt("ent_id"));
            data.setMemberId(json.optInt("member_id"));
            data.setOutId(json.optString("out_id"));
            data.setName(json.optString("member_name"));
        }
        return data;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    @Override
    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    @Override
    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entId);
        dest.writeInt(memberId);
        dest.writeString(outId);
        dest.writeString(name);
        dest.writeString(role);
    }

    @Override
    public ImageLoadAble.ImageType getAvatarType() {
        return ImageLoadAble.ImageType.MEMBER;
    }

    @Override
    public String getAvatarUrl() {
        // The URL is computed once from memberId and then cached, so a later setMemberId does not
        // change an already cached URL. With memberId 0 the format is still filled, using 0.
        if (TextUtils.isEmpty(logUrl)) {
            logUrl = String.format(YKConfig.URL_USER_AVATAR_FORMAT_BY_MEMBERID, memberId);
        }
        return logUrl;
    }

    /**
     * The platform uses this creator to rebuild instances from a parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<MemberAndOutIdData> CREATOR = new Parcelable.Creator<MemberAndOutIdData>() {
        public MemberAndOutIdData createFromParcel(Parcel in) {
            return new MemberAndOutIdData(in);
        }

        public MemberAndOutIdData[] newArray(int size) {
            return new MemberAndOutIdData[size];
        }
    };

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
