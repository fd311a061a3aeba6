/*
 * Describes a group chat, identified only by ID in equals and hashCode and sorted by realPinyin.
 * is_display selects the group kind: 0 hidden, 1 open, 2 normal, 3 cloud document. state is a set
 * of bit flags, where bit 1 means ended, bit 2 means in a call and bit 4 means a big group.
 * getChatSessionID turns the group kind into a session type and passes it with ID to Message to
 * build a session id. getValueFromStatusInfo reads one key from the JSON held in statusInfo.
 */
package com.sellelor.calendarsdk.entity;

import android.text.TextUtils;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组的基本信息及状态，以ID唯一
 */
public class Discussion implements Serializable, Comparable<Discussion>
{
    private static final long serialVersionUID = -8298886757844542358L;

    public int ID;                  /// ID

    public int siteID;              /// 站点ID

    public int mountId;

    public String name;              /// 名称(创建时也可由client指定内容)

    public byte nameFlag;            /// 名称标志：0,默认；1，用户修改自动策略(${DG_NAME_FLAG.*})
    
    public String namePinyin;        /// 名称拼音

    public String realPinyin;
    
    public int count;

    public int rule;                 /// 群组类型(适用信令，自定义群组类型：与客户端约定，看配置数据)

    public int ownerId;

    public long createTime;         /// 创建时间, 此字段为不可靠的，不建议使用。

    public String statusInfo;       /// 扩展信息（json格式）

    public int state;               /// 群组状态:${DISC_STATE.*}

    public boolean isOwnerQuit;

    public int updateVersion;

    public String tag_info;

    public int is_display;          /// 群组类型: 0, 不使用 ; 1, 开放群 ; 2, 普通群 ; 3, 云文档群

    public int alert_switch;        /// 对应移动版本是否免打扰信息    
    
    public boolean joinState;

    public int inviteStatus;
    
    public List<MemberInfo> memberList;
    
    public int[] memberIds;
    
    public int isTop;
    
    public int onlyAdminInvite;
    public int reachCountLimit;
    public String avatarUrl;
    // avoid disturb patterns 0:not set; 1: all notifications； 2: mentioned me in some contents; 3: don't disturb
    public int msgNotDisturb;
    public int remindTime;
    // 0:默认值，1：网页
    public int external_type;   // 外部类型
    
    @Override
    public int compareTo(Discussion another)
    {
        // Starts at -1, so a null argument sorts this group first. The rest follows the Contacter
        // rules: an empty pinyin goes last and "#" goes after every other non-empty pinyin.
        int result = -1;
        if (another != null)
        {
            // Two discussions with empty pinyin compare as equal to each other.
            if(TextUtils.isEmpty(realPinyin))
            {
                result = TextUtils.isEmpty(another.realPinyin) ? 0 : 1;
            }
            else if(TextUtils.isEmpty(another.realPinyin))
            {
                result = -1;
            }
            else
            {
                if(realPinyin.equals(another.realPinyin)) // 拼音一样的情况下
                {
                    result =  0;
                }
                else if (realPinyin.equals("#"))
                {
                    result =  1;
                }
                else if (another.realPinyin.equals("#"))
                {
                    result =  -1;
                }
                else
                {
                    result = realPinyin.compareToIgnoreCase(another.realPinyin);
                }
            }
        }

        return result;
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ID="+ID).append(",name ="+name).append(",count ="+count).append(",namePinyin = "+namePinyin)
        .append(",createTime ="+createTime).append(",avatarUrl = "+avatarUrl).append(",joinState ="+joinState).append(",siteId = "+siteID);
        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        // ID plus 31, consistent with equals comparing only ID.
        return this.ID + 31;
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

        Discussion other = (Discussion) obj;

        if(this.ID != other.ID)
        {
            return false;
        }

        return true;
    }

    // 是否是大群
    public boolean isBigGroup()
    {
        // Tests only bit 4; for example, state 6 is a big group that is in a call and has not
        // ended.
        return 4 == (state & 4);
    }
    
    // 判断是否为"不使用"的群组
    public boolean isHiddenGroup()
    {
        return 0 == this.is_display;
    }
    
    //开放群
    public boolean isProjectGroup()
    {
        return 1 == this.is_display;
    }
    
    //云文档群
    public boolean isCloudFileGroup()
    {
        return 3 == this.is_display;
    }
    
    //普通群
    public boolean isMultiChatGroup()
    {
        return 2 == this.is_display;
    }
    public boolean isTempName()
    {
        // Only a normal group (is_display 2) whose nameFlag is still 0 counts as having a
        // temporary name.
        if(isMultiChatGroup() && nameFlag == 0)
        {
            return true;
        }        
        return false;
    }
    
    public boolean isAlertSwitchOpen()
    {
        // Only the value 1 means open; any other value returns false.
        if (1 == this.alert_switch)
        {
            return true;
        }
        return false;
    }

    public long getChatSessionID()
    {
        int convType;
        // Hidden groups (is_display 0) and unknown kinds log a warning and return 0 instead of a
        // session id.
        if(isMultiChatGroup())
        {
            convType = Constants.SESSION_TYPE_CLUCHAT;
        }
        else if(isProjectGroup())
        {
            convType = Constants.SESSION_TYPE_GRPCHAT;
        }
        else if(isCloudFileGroup())
        {
            convType = Constants.SESSION_TYPE_CLOUDCHAT;
        }
        else
        {
            LogUtil.w("Discussion", "getChatSessionID->Invalid type [%d] of gId[%d]", is_display, ID);
            return 0;
        }
        
        return Message.getChatSessionID(convType, ID);
    }

    
    // 判断是否为已结束的群组
    public boolean isEnd()
    {
        // Tests only bit 1, independent of the in-call and big-group bits.
        return 1 == (state & 1);
    }

    // 是否在通话
    public boolean isInCall()
    {
        return 2 == (state & 2);
    }
    
    /**
     * 从 statusInfo 的json中按key取值，解析失败时返回null
     */
    public static String getValueFromStatusInfo(String statusInfo, String key){
        try
        {
            String jsonStr = statusInfo;
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString returns an empty string when the key is absent. Null is returned only when
            // statusInfo cannot be parsed as a JSON object.
            String value = jsonObj.optString(key);
            return value;
        }
        catch(JSONException e)
        {
            LogUtil.e("Discussion", "getValueFromStatusInfo->json exception: %s", e.getMessage());
            return null;
        }
    }
    
}
