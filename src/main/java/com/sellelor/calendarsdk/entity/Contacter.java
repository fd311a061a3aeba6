/*
 * Holds a system user's card: account, names, pinyin, department, avatar, an optional
 * ContacterDetail and an online status. equals and hashCode use only userID, while compareTo
 * orders by realPinyin. Passing a contacter as a Parcel goes through writeToParcel and CREATOR,
 * which must handle the same fields in the same order. detail, contacterStatus, department_path
 * and isDelete are not written to the Parcel, so an unparceled copy has a null detail and the
 * default offline status set by the constructor.
 */
package com.sellelor.calendarsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.ContacterMgr;

import java.io.Serializable;

/**
 * 系统用户详细信息类
 */

public class Contacter implements Parcelable, Serializable, Comparable<Contacter>
{
    private static final long serialVersionUID = 4912498133213482949L;

    public int userID = 0;

    public String userAccount; // 名片账户

    public String realName; // 名片中的真实名称

    public String realNameEn; // 名片中的英文名称

    public String realPinyin; // 名片名称的拼音，用于搜索索引
    
    public int deptID; 

    public String deptName; // 部门，如技术中心

    public String position; // 职务

    public long cardVersion;

    public String personal_sign; // 个性签名

    public String description; // 对联系人的描述

    public String avatarLocalPath; // 头像的相对路径

    public String avatarUrl; // 头像的url

    public ContacterDetail detail; // 联系人详细信息(详情页面展示)

    public ContacterStatus contacterStatus; // 联系人的在线状态
    
    public boolean isOrgMember;
    
    public int isAdmin;
    
    public boolean isMyContacter; // 是否属于用户的我的联系人
    
    public int siteID;
    
    public long addTime; //添加联系人到数据库时间
    
    public String[] department_path;//部门路径
    
    public int isDelete;

    public boolean onlyId;
    
    public Contacter()
    {
        // isOffline dereferences contacterStatus, so it depends on this default being present.
        contacterStatus = new ContacterStatus();
        contacterStatus.status = Constants.CONTACTER_STATE_OFFLINE;
    }
    
    public static Contacter getContacter(ConferencePart gp)
    {
        // A null part returns this blank contacter with userID 0. Otherwise the blank one is
        // discarded and the body of the card lookup for the part's userID is returned instead.
        Contacter c = new Contacter();
        
        if(null != gp)
        {
            ReturnMessage rm = ContacterMgr.getInstance().getContacterCard(gp.userID, 0);
            c = (Contacter) rm.body;
        }
        return c;
    }

    public static class ContacterStatus implements Serializable
    {
        private static final long serialVersionUID = 3990977345618272117L;

        public int status; // 联系人在线状态（${CONTACTER_STATE.*}）

        public int device; // 状态的在线设备代码(0:none;1.PC;2.Mobile,3.web)
        
        public ContacterStatus()
        {
            
        }
        
        public ContacterStatus(int status, int device)
        {
            this.status = status;
            this.device = device;
        }
    }

    public boolean isOffline()
    {
        return contacterStatus.status == Constants.CONTACTER_STATE_OFFLINE;
    }

    @Override
    public String toString()
    {
        return String.valueOf(userID);
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match createFromParcel exactly, because Parcel fields are read by
        // position. Booleans travel as the ints 1 and 0.
        dest.writeInt(userID);
        dest.writeString(userAccount);
        dest.writeString(realName);
        dest.writeString(realNameEn);
        dest.writeInt(deptID);
        dest.writeString(deptName);
        dest.writeString(position);
        dest.writeLong(cardVersion);
        dest.writeString(personal_sign);
        dest.writeString(description);
        dest.writeString(avatarLocalPath);
        dest.writeString(avatarUrl);
        dest.writeInt(isMyContacter ? 1 : 0);
        dest.writeInt(siteID);
        dest.writeLong(addTime);
        dest.writeString(realPinyin);
        dest.writeInt(isOrgMember?1:0);
        dest.writeInt(isAdmin);
        dest.writeInt(onlyId?1:0);
    }
    
    public static final Parcelable.Creator<Contacter> CREATOR = new Parcelable.Creator<Contacter>() {
        @Override
        public Contacter createFromParcel(Parcel in)
        {
            // Reads fields in the order writeToParcel wrote them; the constructor supplies the
            // offline status, which is not carried in the Parcel.
            Contacter con = new Contacter();
            con.userID = in.readInt();
            con.userAccount = in.readString();
            con.realName = in.readString();
            con.realNameEn = in.readString();
            con.deptID = in.readInt();
            con.deptName = in.readString();
            con.position = in.readString();
            con.cardVersion = in.readLong();
            con.personal_sign = in.readString();
            con.description = in.readString();
            con.avatarLocalPath = in.readString();
            con.avatarUrl = in.readString();
            con.isMyContacter = in.readInt() == 1;
            con.siteID = in.readInt();
            con.addTime = in.readLong();
            con.realPinyin = in.readString();
            con.isOrgMember = in.readInt() == 1;
            con.isAdmin = in.readInt();
            con.onlyId = in.readInt() == 1 ? true : false;
            return con;
        }

        @Override
        public Contacter[] newArray(int size)
        {
            return new Contacter[size];
        }
    };
    
    @Override
    public int compareTo(Contacter another)
    {
        if(another != null)
        {
            // When both pinyins are empty the two contacters compare equal.
            if(TextUtils.isEmpty(realPinyin))
            {
                return TextUtils.isEmpty(another.realPinyin) ? 0 : 1;
            }
            else if(TextUtils.isEmpty(another.realPinyin))
            {
                return -1;
            }
            else
            {
                if(realPinyin.equals(another.realPinyin)) // 拼音一样的情况下
                {
                    return 0;
                }
                else if(realPinyin.equals("#"))
                {
                    return 1;
                }
                else if(another.realPinyin.equals("#"))
                {
                    return -1;
                }
                else
                {
                    // Other pinyins are compared ignoring case, so "Li" and "li" compare as 0 here
                    // even though the equals check above them failed.
                    return realPinyin.compareToIgnoreCase(another.realPinyin);
                }
            }
        }

        return -1;
    }
    
    @Override
    public int hashCode()
    {
        // For example, userID 100 gives 131; two contacters with the same userID always get the
        // same hash, which keeps it consistent with equals.
        return this.userID + 31;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;

        if(obj == null)
            return false;

        // Uses instanceof rather than a getClass check, so a subclass instance with the same
        // userID counts as equal.
        if(!(obj instanceof Contacter))
            return false;

        Contacter other = (Contacter) obj;

        if(!(this.userID == other.userID))
        {
            return false;
        }

        return true;
    }
    
    public boolean isGNetAccount(){
        // True only when the account is non-null and ends with the fixed domain suffix.
        return userAccount != null && userAccount.endsWith("company.example");
    }
}
