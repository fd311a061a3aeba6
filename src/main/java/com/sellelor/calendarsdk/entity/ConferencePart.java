/*
 * Models one meeting participant, whose identity is chosen by partType: 1 is an internal user
 * keyed by userID, 2 is an email address and 3 is a phone number. The static factories build a
 * part from a Contacter, an ExternalContact, a bare phone number or a bare userID, and each sets
 * partType together with the matching identity field. getKey, toString, equals and hashCode all
 * switch on partType to pick that identity field, so role, names and join state never affect
 * identity. compareTo ranks parts by getSortValue, which puts the logged-in user first, then role
 * 2, then role 3, then joined parts, then parts that have not joined.
 */
package com.sellelor.calendarsdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.Serializable;

/**
 * 一个会议参与者的基本信息,包括类型，名称，邮箱等。 ConferencePart与Contacter部分信息是重合的，但对于dao层的操作，最好是
 * 各自收取掌控
 */
public class ConferencePart implements Serializable, Comparable<ConferencePart>
{
    private static final long serialVersionUID = -396795572150438297L;

    public static final String TAG = ConferencePart.class.getSimpleName();

    /**
     * Read only by getSortValue, where role 2 ranks ahead of role 3 and both rank ahead of
     * ordinary joined or unjoined parts.
     */
    public byte role;

    public int userID; // 如果是内部联系人，则会有userId信息，如果是外部邮箱，则没有userId 即0

    public String email;// 联系人邮箱

    public String avatarUrl; //头像的链接
    
    public String realName;
    
    public String deptName;
    
    public String position;

    public byte partType; // 参与者的类型：1 内部联系人，2 邮箱，3 电话

    public boolean joinState; //参与者的加入状态:true表示为加入

    public int inviteState; // 会议邀请的状态:等待应答、接受邀请、拒绝邀请

    public String phoneNumber; //存储外部客户的手机号码或者虚拟号码的第一个手机号码
    public int phoneId;  //存储外部联系人虚拟号码ID
    
    public String workphone;   //内部联系人工作号码   

    // key:partType_userId|email|number
    public String getKey()
    {
        // The key is partType, an underscore, then the identity value, and append(byte) writes
        // partType as a number. For example, partType 1 with userID 42 gives "1_42". A type-3 part
        // uses phoneId when it is non-zero, so phoneId 7 gives "3_7", and phoneId 0 with number
        // "555" gives "3_555". Any other partType gives only the prefix, such as "0_".
        StringBuilder sb = new StringBuilder();
        sb.append(partType);
        sb.append("_");
        if(1 == partType)
        {
            sb.append(userID);
        }
        else if(2 == partType)
        {
            sb.append(email);
        }
        else if(3 == partType)
        {
            if(phoneId == 0)
            {
                sb.append(phoneNumber);
            }
            else
            {
                sb.append(phoneId);
            }
        }
        return sb.toString();
    }
    
    @Override
	public String toString()
	{
    	String value;
    	// Returns only the identity value, not a full description; a null email or phone becomes
    	// the text "null", and unknown types fall back to userID.
    	switch(this.partType)
    	{
    		case 1:
    			value = String.valueOf(this.userID);
    			break;
    		case 2:
    			value = String.valueOf(email);
    			break;
    		case 3:
    			value = String.valueOf(this.phoneNumber);
    			break;
    		default:
    			value = String.valueOf(this.userID);
    			break;
    	}
	    return value;
	}
    
    /**
     * 参会人排序值：当前登录用户、角色2、角色3、已加入会议参会人、未加入参会人依次排序
     */
	public long getSortValue() {
		// Lower values sort first, and the checks run in priority order, so the logged-in user
		// gets 1 even when its role is 2 or 3. An external part has userID 0, so it takes this
		// branch only if the login user id is also 0.
		if(userID == MyApplication.getInstance().getLoginUserId()) {
			return 1;
		}
		if(2 == role) {
			return 2;
		}
		if(3 == role) {
			return 3;
		}
		if(joinState) {
			return 4;
		}
		if(!joinState) {
			return 5;
		}
		return Long.MAX_VALUE;
	}
    
    public static final ConferencePart fromContacter(Context context, Contacter contacter)
    {
        ConferencePart part = new ConferencePart();

        // partType is fixed to 1 further down, so the part is keyed by this userID whichever
        // contact fields are filled in.
        part.userID = contacter.userID;
        
        LogUtil.i(TAG, "fromContacter ===>"+contacter.userID+":"+contacter.realName);
        
        //如果存在详细信息，则直接取值，否则查询数据库
        if(null == contacter.detail)
        {
            ReturnMessage rm = new ContacterDAO(context).queryContacterDetail(contacter.userID);
            if(rm.isSuccessFul())
            {
                // On a successful lookup an empty mobile, workPhone or email is skipped, so that
                // field stays null instead of becoming "" as it does in the other two branches.
                ContacterDetail cd = (ContacterDetail) rm.body;
                if(!TextUtils.isEmpty(cd.mobile))
                {
                    part.phoneNumber = cd.mobile;
                }
                if(!TextUtils.isEmpty(cd.workPhone))
                {
                    part.workphone = cd.workPhone;
                }
                if(!TextUtils.isEmpty(cd.email))
                {
                    part.email = cd.email;
                }
                
                LogUtil.i(TAG, "fromContacter ==null  contacter.detail=>"+part.phoneNumber+":"+part.workphone);
            }
            else
            {
                part.email = "";
                part.phoneNumber = "";
                part.workphone = "";
            }
        }
        else
        {
            part.email = null == contacter.detail.email?"":contacter.detail.email;
            part.phoneNumber = null == contacter.detail.mobile?"":contacter.detail.mobile;
            part.workphone = null == contacter.detail.workPhone?"":contacter.detail.workPhone;
            LogUtil.i(TAG, "fromContacter ===>"+part.phoneNumber+":"+part.workphone);
        }
        
        // Null avatar and name are turned into empty strings, so readers of this part need no null
        // check for them.
        part.avatarUrl = null == contacter.avatarUrl?"":contacter.avatarUrl;
        part.realName = null == contacter.realName?"":contacter.realName;
        
        part.partType = 1;

        return part;
    }

    public static final ConferencePart fromEmailOrPhone(ExternalContact contact)
    { 
        ConferencePart part = new ConferencePart();

        // The content is stored in email whatever type the contact reports; a type-3 part made
        // here also keeps it in phoneNumber, which getKey and equals use.
        part.partType = contact.getType();
        // An ExternalContact of any type gets its content copied here, even when it reports a
        // phone type.
        part.email = contact.getContent();
        if(3 == part.partType)
        {
            part.phoneNumber = contact.getContent();
        }

        return part;
    }
    
    public static final ConferencePart fromPhoneNumber(String phoneNumber){
    	// Leaves phoneId at 0, so getKey falls back to the number; "123" gives the key "3_123".
    	ConferencePart part = new ConferencePart();
        part.partType = 3;
        part.phoneNumber = phoneNumber;
        return part;
    }

    public static final ConferencePart fromSimpleInfo(int userID)
    {
        // Only partType and userID are set; the names and contact fields stay null, which is
        // enough for getKey and equals.
        ConferencePart part = new ConferencePart();

        part.partType = 1;
        part.userID = userID;
        
        return part;
    }

    @Override
    public int compareTo(ConferencePart another)
    {
    	// Compares the two longs directly instead of subtracting them. Equal tiers return 0, so a
    	// stable sort such as Collections.sort keeps parts within a tier in their existing order.
    	long sortValue = this.getSortValue();
    	long anotherValue = another.getSortValue();
    	if(sortValue < anotherValue) {
    		return -1;
    	}
    	else if(sortValue == anotherValue) {
    		return 0;
    	}
    	return 1;
    }

    @Override
    public int hashCode()
    {
        // For example, partType 1 with userID 5 gives 31 * 1 + 5 = 36. An unknown type returns
        // partType alone, which matches equals treating all such parts with the same type as
        // equal.
        int h = partType;
        switch(this.partType)
        {
            case 1:
                return 31 * h + userID;
            case 2:
                return 31 * h + (email == null ? 0 : email.hashCode());
            case 3:
                return 31 * h + (phoneNumber == null ? 0 : phoneNumber.hashCode());
            default:
                return h;
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;

        if(obj == null)
            return false;

        if(this.getClass() != obj.getClass())
            return false;

        ConferencePart other = (ConferencePart) obj;
        // Equality uses only the identity field for the partType; role, names and states are
        // ignored. hashCode uses the same fields, so equal parts land in the same hash bucket.
        if(this.partType != other.partType)
            return false;

        switch(this.partType)
        {
            case 1:
                if(this.userID != other.userID)
                {
                    return false;
                }
                break;

            case 2:
                // Two null emails count as equal here, and null.equals is never called.
                if(this.email == null)
                {
                    if(other.email != null)
                        return false;
                }
                else if(!this.email.equals(other.email))
                    return false;
                break;

            case 3:
                if(this.phoneNumber == null)
                {
                    if(other.phoneNumber != null)
                        return false;
                }
                else if(!this.phoneNumber.equals(other.phoneNumber))
                    return false;
                break;

            // For any other partType, two parts with the same type are equal whatever their other
            // fields hold.
            default:
                break;
        }

        return true;
    }
}
