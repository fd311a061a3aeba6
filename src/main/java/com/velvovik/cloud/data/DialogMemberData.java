/*
 * Holds one member of a group dialog for list display, built from a JSON object, from a MemberData
 * or from a Parcel. The avatar URL is filled in lazily from the member id when none was given.
 * Parcel writing and reading must keep the same field order.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.ImageLoadAble;

import org.json.JSONObject;

/**
 * 群对话管理数据类
 */

public class DialogMemberData extends MemberFilterData implements Parcelable
{
    private int memberId;
    private long joinDateline;
    private String avatar;
    private int entId;
    /**
     * Neither selection flag is written to the parcel, so both come back false after unparceling.
     */
    private boolean isSelected;// 在list中是否被选中
    private boolean check;

    public DialogMemberData() {
    }

    /**
     * Reads int, long, string, string, int in exactly the order writeToParcel writes them;
     * changing one side alone misreads every later field.
     */
    protected DialogMemberData(Parcel in)
    {
        memberId = in.readInt();
        joinDateline = in.readLong();
        avatar = in.readString();
        name = in.readString();
        entId = in.readInt();
    }

    /**
     * A null object yields a member with all fields at defaults, without even the given entId.
     * Missing keys fall back to 0 or an empty name, and no avatar is set, so getAvatar builds one
     * later.
     */
    public static DialogMemberData create(JSONObject jsonObject ,int entId)
    {
        DialogMemberData dialogMemberData = new DialogMemberData();
        if(jsonObject != null) {
            dialogMemberData.setMemberId(jsonObject.optInt("member_id"));
            dialogMemberData.setJoinDateline(jsonObject.optLong("join_dateline"));
            dialogMemberData.setName(jsonObject.optString("name"));
            dialogMemberData.setEntId(entId);
        }

        return dialogMemberData;
    }

    /**
     * joinDateline stays 0 here because MemberData does not supply it.
     */
    public DialogMemberData(MemberData memberData)
    {
        memberId = memberData.getMemberId();
        avatar = memberData.getLogUrl();
        name = memberData.getName();
        entId = memberData.getEntId();
    }

    @Override
    public int getMemberId() {
        return memberId;
    }

    @Override
    public String getOutId() {
        return null;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public long getJoinDateline() {
        return joinDateline;
    }

    public void setJoinDateline(long joinDateline) {
        this.joinDateline = joinDateline;
    }

    /**
     * The built URL is cached in avatar, so a later change of memberId does not rebuild it. The
     * cached value is then also written to the parcel.
     */
    public String getAvatar() {
        if(TextUtils.isEmpty(avatar)){
            avatar = String.format(YKConfig.URL_USER_AVATAR_FORMAT_BY_MEMBERID,memberId);
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ImageLoadAble.ImageType getAvatarType() {
        return ImageLoadAble.ImageType.MEMBER;
    }

    @Override
    public String getAvatarUrl() {
        return getAvatar();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(memberId);
        dest.writeLong(joinDateline);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeInt(entId);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<DialogMemberData> CREATOR = new Creator<DialogMemberData>() {
        @Override
        public DialogMemberData createFromParcel(Parcel in) {
            return new DialogMemberData(in);
        }

        @Override
        public DialogMemberData[] newArray(int size) {
            return new DialogMemberData[size];
        }
    };

    @Override
    public int getEntId() {
        return entId;
    }

    @Override
    public String getEmail() {
        return "";
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    @Override
    public void setSelected(boolean ifSel) {
        isSelected = ifSel;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setChecked(boolean check) {
        this.check = check;
    }

    @Override
    public boolean isChecked() {
        return check;
    }
}
