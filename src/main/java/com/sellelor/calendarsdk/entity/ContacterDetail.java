/*
 * Holds a contact's extended profile: phones, email, supervisor, PBX state and a list of custom
 * tags. getPBXExtNumber and getCustomTag both scan user_tags in list order, skip null entries and
 * stop at the first tag whose tag_code matches.
 */
package com.sellelor.calendarsdk.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人详细信息类
 */

public class ContacterDetail implements Serializable
{
    private static final long serialVersionUID = -5628055323552403524L;

    public String mobile; // 电话

    public String email; // 邮箱地址

    public int sex; // 用性别，0：女，1：男

    public long birthday; // 生日

    public String superiorName; // 上级领导

    public String workPhone; // 工作电话

    public int superiorID; // 上级ID

    public String pbxNumber; // pbx号码
    public int pbxStatus; //该用户的pbx开通状态，0表示未开通，1表示开通，2表示冻结（不可拨打）
    
    public int fellowNum; // 同事人数

    public int role; // 在部门里的角色，1：普通成员，2：部门管理员，3：虚拟管理员，4：经理

    public long employedDate; // 入职时间

    public String namePinyinFull; // 拼音的全称

    public boolean isLDAP; // 是否为ldap的联系人

    /**
     * transient, so Java serialization drops the tags; a deserialized copy has null user_tags, and
     * both tag lookups then return null.
     */
    public transient List<CustomTag> user_tags; //扩展属性
    
    public String superiorAvatarUrl;
    
    public int todoTaskStatus; //0:代表用户可被添加进群代办,1:代表用户可被添加进群代办,展示“待办任务"入口 2:代表用户不可被添加进群代办,不展示"待办任务“入口

    public boolean canUsePBX(){
        // Any non-zero status counts, so status 2, described as frozen, also returns true.
        return 0 != this.pbxStatus;
    }
    
    public String getPBXExtNumber()
    {
        String extNum = null;
        // Returns the tagValue of the first extension tag; the result is null when the list is
        // null, empty or has no such tag.
        if(null != user_tags && user_tags.size() > 0)
        {
            for(CustomTag tag: user_tags)
            {
                if(null == tag)
                {
                    continue;
                }
                if("tag_u_pbx_extension".equals(tag.tag_code))
                {
                    extNum = tag.tagValue;
                    break;
                }
            }
        }
        return extNum;
    }
    
    public CustomTag getCustomTag(String tagCode)
    {
        CustomTag customTag = null;
        // A null or empty tagCode returns null without scanning the list.
        if(!TextUtils.isEmpty(tagCode))
        {
            if(null != user_tags && user_tags.size() > 0)
            {
                for(CustomTag tag: user_tags)
                {
                    if(null == tag)
                    {
                        continue;
                    }
                    if(tagCode.equals(tag.tag_code))
                    {
                        customTag = tag;
                        break;
                    }
                }
            }
        }
        
        return customTag;
    }
}
