/*
 * Handles sync notifications, choosing a branch first by content type and then by protocol id.
 * Contact relation changes update ContacterMgr's cache and the contact store and send a
 * newContacter broadcast. Login notices and trip reminders become broadcasts, and trip reminders
 * also update TripRemindMgr. A broadcast info notice clears SessionMgr's sync flag. processMsg
 * returns null for every message, handled or not, and several ids are accepted with no action.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import android.content.Intent;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.TripRemindInfo;
import com.sellelor.calendarsdk.entity.TripRemindMgr;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.msgmgr.SessionMgr;
import com.sellelor.calendarsdk.thrift.ContactsRelationNotifyContent;
import com.sellelor.calendarsdk.thrift.GroupScopeNotifyContent;
import com.sellelor.calendarsdk.thrift.SessionTopContent;
import com.sellelor.calendarsdk.thrift.SyncMessageId;
import com.sellelor.calendarsdk.thrift.TripRemindContent;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;

public class SyncMsgProcessor extends AbsMessageProcessor
{
    
    private final static String TAG = "SyncMsgProcessor";
    
    /**
     * Built on the first getInstance call and reused afterward.
     */
    private static SyncMsgProcessor instance;
    
    public static SyncMsgProcessor getInstance()
    {
        if (instance == null)
        {
            instance = new SyncMsgProcessor();
        }
        
        return instance;
    }
    
    private SyncMsgProcessor()
    {
    }
    
    /**
     * 处理同步消息，按协议id分发
     */
    @Override
    protected Message processMsg(Message msg)
    {
        
        // 置顶会话消息不做处理
        if (msg.content instanceof SessionTopContent)
        {
            // The content type check comes before every protocol id check, so session-top content
            // returns here whatever its id.
            return null;
        }
        
        // 处理@消息已读更新消息
        else if (msg.protocolid == SyncMessageId.AtMessageReaded.getValue())
        {
            
            processAtMessageReaded(msg);
            return null;
        }
        
        else if (msg.protocolid == SyncMessageId.UserLoginNotify.getValue())
        {
            processLoginNotify(msg.seq);
            return null;
        }
        
        else if (msg.protocolid == SyncMessageId.GroupScopeNotify.getValue())
        {
            
            // The cast requires GroupScopeNotifyContent; other content under this id throws
            // ClassCastException before the call.
            processGroupNotifyScope((GroupScopeNotifyContent)msg.content);
            
            return null;
        }
        else if (msg.protocolid == SyncMessageId.ContactsRelationNotify.getValue())
        {
            ContactsRelationNotifyContent content = (ContactsRelationNotifyContent)msg.content;
            
            // Looked up once from content.contacts before the operation is checked, and null when
            // ContacterMgr returns no entry.
            Contacter info = ContacterMgr.getInstance().getContacter(content.contacts);
            // Operation 1 sets isMyContacter and operation 2 clears it; any other value falls
            // through with no action.
            if (content.operation == 1)
            {
                if (info != null)
                {
                    info.isMyContacter = true;
                    // The cache is updated before the broadcast and the store write. None of the
                    // three happen when the contact is unknown; that case is only logged.
                    ContacterMgr.getInstance().cacheContacterByUserId(info.userID, info);
                    Intent intent = new Intent("com.sellelor.uc.action.newContacter");
                    intent.putExtra("extra_data", content);
                    BroadcastUtil.sendBroadcast(intent);
                    AppFactory.getContacterDAO().saveOrUpdateContacter(info);
                }
                else
                {
                    LogUtil.i(TAG, "add info is null");
                }
                
            }
            else if (content.operation == 2)
            {
                // Unlike operation 1, the cache removal and the broadcast run even when the
                // contact is unknown; only the store write needs info.
                ContacterMgr.getInstance().removeMyContacterCache(content.contacts);
                Intent intent = new Intent("com.sellelor.uc.action.newContacter");
                intent.putExtra("extra_data", content);
                BroadcastUtil.sendBroadcast(intent);
                if (info != null)
                {
                    info.isMyContacter = false;
                    AppFactory.getContacterDAO().saveOrUpdateContacter(info);
                }
                else
                {
                    LogUtil.i(TAG, "del info is null");
                }
            }
        }
        else if (msg.protocolid == SyncMessageId.MeetingAlertSettingNotify.getValue())
        {
            // 暂不处理
        }
        else if (msg.protocolid == SyncMessageId.TripRemindNotify.getValue())
        {
            processTripRemindMsg(msg);
        }
        else if (msg.protocolid == SyncMessageId.GroupTagInfoUpdateNotify.getValue())
        {
            // 暂不处理
        }
        else if (msg.protocolid == SyncMessageId.GroupPropertiesNotify.getValue())
        {
            // 暂不处理
        }
        else if (msg.protocolid == SyncMessageId.BroadcastInfoNotify.getValue())
        {
            SessionMgr.getInstance().clearSyncFlag();
        }
        
        // Reached by the branches that do not return early, including unmatched ids, so the result
        // is null in every case.
        return null;
    }
    
    private void processAtMessageReaded(Message msg)
    {
    }
    
    /**
     * Called with the message's seq, which is sent as the long extra_data of the loginnotify
     * broadcast.
     */
    private void processLoginNotify(long time)
    {
        Intent intent = new Intent("com.sellelor.uc.action.loginnotify");
        intent.putExtra("extra_data", time);
        BroadcastUtil.sendBroadcast(intent);
    }
    
    private void processGroupNotifyScope(GroupScopeNotifyContent content)
    {
    }
    
    private void processTripRemindMsg(Message msg)
    {
        TripRemindContent content = (TripRemindContent)msg.content;
        long eventId = content.getEventId();
        // An event id of zero or below is ignored, with no update and no broadcast.
        if (eventId <= 0)
        {
            return;
        }
        
        // Only types 1 to 4 have a case; any other type does nothing.
        switch (content.type)
        {
            case 3:
            {
                // Stores null as the event's remind info before broadcasting tripRemindChanged
                // with the event id.
                TripRemindMgr.getInstance().pushRemindInfo(eventId, null);
                Intent intent = new Intent("com.sellelor.uc.action.tripRemindChanged");
                intent.putExtra("extra_event_id", eventId);
                BroadcastUtil.sendBroadcast(intent);
                break;
            }
            
            case 4:
            {
                // Broadcasts tripRemindNotify only, leaving TripRemindMgr untouched; the duration
                // goes under the extra_datetime key.
                Intent intent = new Intent("com.sellelor.uc.action.tripRemindNotify");
                intent.putExtra("extra_event_id", eventId);
                intent.putExtra("extra_current_datetime", content.getCurrentTime());
                intent.putExtra("extra_datetime", content.getDuration());
                intent.putExtra("extra_eventname", content.getEventName());
                BroadcastUtil.sendBroadcast(intent);
                
                break;
            }
            case 1:
            case 2:
            {
                // Types 1 and 2 take the same path. Origin and destination description, latitude
                // and longitude plus the duration are copied into a new TripRemindInfo, which is
                // pushed before tripRemindChanged is broadcast. content.origin and content.dest
                // are read without null checks.
                TripRemindInfo info = new TripRemindInfo();
                info.originDesc = content.origin.getDesc();
                info.originLat = content.origin.getLat();
                info.originLng = content.origin.getLng();
                info.destDesc = content.dest.getDesc();
                info.destLat = content.dest.getLat();
                info.destLng = content.dest.getLng();
                info.duration = content.getDuration();
                TripRemindMgr.getInstance().pushRemindInfo(eventId, info);
                
                Intent intent = new Intent("com.sellelor.uc.action.tripRemindChanged");
                intent.putExtra("extra_event_id", eventId);
                BroadcastUtil.sendBroadcast(intent);
                break;
            }
        }
    }
}
