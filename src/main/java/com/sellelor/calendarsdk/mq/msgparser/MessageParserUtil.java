package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.mq.MessageAck;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.GroupMemberInfo;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.MemberRoleType;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.StructMetaData;

/**
 * Common helpers for message parsing.
 */
public class MessageParserUtil
{
    private static final String TAG = MessageParserUtil.class.getSimpleName();

    /**
     * Whether the ack belongs to an app whose acks need processing.
     */
    public static boolean needProcessAck(MessageAck ack)
    {
        if (ack == null)
        {
            return false;
        }

        if (ack.appId != AppId.AppHeartbeat.getValue() && ack.appId != AppId.AppPresence.getValue() && ack.appId != AppId.AppSleep.getValue() && ack.appId != AppId.AppAck.getValue() && ack.appId != AppId.AppAudio.getValue())
        {
            return true;
        }

        return false;
    }

    /**
     * Creates a new instance of the body struct type for the given thrift field id.
     * @return the instance, or null if none can be created
     */
    @SuppressWarnings("unchecked")
    public static TBase findClassByContentFieldId(int thriftId)
    {
        UcMessageBody._Fields fields = UcMessageBody._Fields.findByThriftId(thriftId);

        if (fields == null)
        {
            LogUtil.w(TAG, "findClassByThriftId->not found field by thriftId = %d", thriftId);
            return null;
        }

        FieldMetaData fieldMetaData = UcMessageBody.metaDataMap.get(fields);
        if (fieldMetaData == null)
        {
            LogUtil.w(TAG, "findClassByThriftId->not found metadata by field[id = %d, name = %s]",
                    fields.getThriftFieldId(), fields.getFieldName());
            return null;
        }

        if (!(fieldMetaData.valueMetaData instanceof StructMetaData))
        {
            LogUtil.w(TAG, "findClassByThriftId->the type of metadata.valueMetaData invalid: %s", fieldMetaData.valueMetaData);
            return null;
        }

        StructMetaData structMetaData = (StructMetaData) fieldMetaData.valueMetaData;

        Class tBaseClass = structMetaData.structClass;

        try
        {
            // The struct class must have a public no-argument constructor; any reflection failure
            // is logged and gives null.
            Object obj = tBaseClass.newInstance();
            if (obj instanceof TBase)
            {
                return (TBase) obj;
            }
            else
            {
                LogUtil.e(TAG, "findClassByThriftId->invalid object type: %s", tBaseClass.getName());
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "findClassByThriftId->structClass new instance exception: %s", e.getMessage());
        }

        return null;
    }

    /**
     * Collects the member ids of the given members.
     */
    public static int[] getMemberInfoIds(List<GroupMemberInfo> memberList)
    {
        if (memberList == null)
        {
            return new int[0];
        }

        int i = 0;
        int[] memberInfoIdList = new int[memberList.size()];
        for (GroupMemberInfo member : memberList)
        {
            memberInfoIdList[i++] = member.memberId;
        }
        return memberInfoIdList;
    }

    /**
     * Collects the member ids of the given members into a list.
     */
    public static List<Integer> getMemberInfoIdList(List<GroupMemberInfo> memberList)
    {
        if (memberList == null)
        {
            return new ArrayList<Integer>(0);
        }

        List<Integer> memberInfoIdList = new ArrayList<Integer>(memberList.size());
        for (GroupMemberInfo member : memberList)
        {
            memberInfoIdList.add(member.memberId);
        }
        return memberInfoIdList;
    }

    /**
     * Converts the ids to an array, skipping null entries.
     */
    public static int[] getMemberIds(Collection<Integer> memberList)
    {
        if (memberList == null)
        {
            return new int[0];
        }

        int i = 0;
        int[] members = new int[memberList.size()];
        for (Integer memberId : memberList)
        {
            if (memberId != null)
            {
                members[i++] = memberId;
            }
        }
        return members;
    }

    /**
     * Returns the JID of the current user, or a default JID if there is no user.
     */
    public static JID getCurrentUserJID()
    {
        UserInfo vsUserInfo = MyApplication.getInstance().getUser();
        JID jid = null;
        if (vsUserInfo != null)
        {
            jid = vsUserInfo.getJID();
        }
        else
        {
            LogUtil.w(TAG, "getCurrentUserJID->user object is null, return default jid");
            jid = new JID(0, 0, 0);
        }

        return jid;
    }

    /**
     * Returns the server JID for the current site.
     */
    public static JID getUccServerJID()
    {

        JID uccServerJID = new JID();
        uccServerJID.userID = 0;
        uccServerJID.resID = 0;
        uccServerJID.siteID = MyApplication.getInstance().getCurSiteId();

        return uccServerJID;
    }

    /**
     * Returns the role of the first entry in the map, or -1.
     */
    public static byte parseMemberRoleFromRoleMap(Map<Integer, Byte> roleMap)
    {
        Byte role = null;
        for (Integer key : roleMap.keySet())
        {
            role = roleMap.get(key);
            break;
        }
        return role != null ? role.byteValue() : (byte) -1;
    }

    /**
     * Returns the role of the first member that is not the owner.
     */
    public static byte parseMemberRoleFromMemberList(int ownerID,List<GroupMemberInfo> memberList)
    {
        byte role=(byte)MemberRoleType.Member.getValue();
        if(memberList!=null)
        {
           for(GroupMemberInfo info:memberList)
           {
               if(info!=null&&info.memberId!=ownerID)
               {
                  role=info.getRole();
                  break;
               }
           }
        }
        return role;
    }

}
