/*
 * Models one calendar conference, or one occurrence of a recurring series, with its participants,
 * recurrence rules and an address packed as JSON in extrasInfo. The participant helpers split
 * partList by partType: 1 is an internal user ID, 2 an email and 3 a phone number. Identity rests
 * on eventID, with startTime added for recurring occurrences in equals and getConfKey, while
 * ordering goes by startTime then eventID. Time values are UTC seconds, and getConfState compares
 * them against the clock. getConfAddrFromExtraInfo fills addressInfoEntity, which canGotoBaiDuMap
 * and getExtrasInfoJson read, so it has to run first.
 */
package com.sellelor.calendarsdk.entity;

import android.text.TextUtils;

import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.biz.recurrent.ParseRecurrentTime;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfExclude;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfTime;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议实体类
 *
 */
public class Conference implements Serializable, Comparable<Conference>, Cloneable
{
    private static final long serialVersionUID = 4693981652476538833L;
    public static final String TAG = Conference.class.getSimpleName();
    public int confID; // 会议ID
    public String confName; // 会议主题
    public long confDate; // 会议日期 (每天0点的UTC时间)
    /**
     * In seconds, not milliseconds: getConfState compares it with System.currentTimeMillis() /
     * 1000.
     */
    public long startTime; // 会议开始时间 (UTC时间)
    public long endTime; // 会议结束时间 (UTC时间)
    public long oriStartTime; // 会议原始开始时间 (UTC时间)
    public int hosterID; // 召集人
    public String hosterName; // 召集人姓名
    public String hosterPwd; // 主持人密码
    public String confPwd; // 与会者密码
    public String confAddress; // 会议地址
    public String confDesc; // 会议描述
    public String timezone; // 召集人时区
    /**
     * Read as a bit mask; isChangedCycleRole tests the 4 bit.
     */
    public int updFlag; // 修改标识  1 - confName, 2 - time, 4 - timezone|recurrentlr, 8 - partList
    public int confState; // 会议状态 (5 - 已经取消)
    public int inviteState; // 当前用户的邀请状态（从参会关系表读出）
    public int relateDiscussionID; // 讨论组ID
    public boolean isGnetConf;
    public int categories;
    public int language; // 会议使用的语言
    public boolean isEffective = true; // 添加时默认有效
    public int userOption; // 会议选项
    public boolean isWholeDayConf;
    public boolean isRecurrent;
    public int speakerUserID; // 用于同步主讲人（临时主讲人）
    public boolean isInstantConf;// 是否为及时会议
    /**
     * Entries are read by partType, and the participant helpers treat a null list like an empty
     * one.
     */
    public List<ConferencePart> partList;
    public List<RecurrentConfTime> recurrentTimeList;
    public List<RecurrentConfExclude> reConfExcludeList;
    public long lastUpdateTime;
    public long localUpdateTime; // 本地更新时间
    public long eventID; // 唯一ID
    public int eventSource = 0; // 会议消息的来源（默认为0）
    public long parentEventId;
    public String extrasInfo; // 会议地址扩展信息(存放会议地址的经纬度和类型等信息)
    public String devices; // 上报的设备标识集合，JSON格式
    public String equips; // 上报的设备及硬件信息列表，JSON格式
    public ConfAddress addressInfoEntity; // 会议地址实体类解析
    public String externalId;    // 第三方会议ID(用于网络会议与第三方系统的会议的关联)
    public long lastSyncDate; // 上次同步日期

    public String roomId; // 视频会议的虚拟会议室ID
    public boolean importance; // 是否设置重要标记
    public boolean allow_ext_attend = true; // 是否允许邀请外部参会人，缺省为true
    public int billingCode; // 计费码
    public boolean isLocked; // 会议是否被锁定
    public boolean isVirtual = false; // 是否为虚拟的日历会议
    public RecurrentConfProperty recurrentprop;// 重复会议属性

    /**
     * 打印简单的会议信息
     *
     * @return 简单的会议信息
     */
    public String printSimpleConfInfo()
    {
        return " eventId=" + eventID + " eventSource=" + eventSource + ",externalId=" + externalId + ",confName=" + confName + "\n";
    }

    @Override
    public String toString()
    {
        return "Conference [confID=" + confID
                + ", parentEventID=" + parentEventId
                + ", eventID=" + eventID
                + ", externalId=" + externalId
                + ", eventSource=" + eventSource
                + ", lastSyncDate=" + lastSyncDate
                + ", confName=" + confName
                + ", confDate=" + confDate
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", hosterID=" + hosterID
                + ", hosterName=" + hosterName
                + ", hosterPwd=" + hosterPwd
                + ", confPwd=" + confPwd
                + ", confAddress=" + confAddress
                + ", confDesc=" + confDesc
                + ", timezone=" + timezone
                + ", confState=" + confState
                + ", relateDiscussionID=" + relateDiscussionID
                + ", isGnetConf=" + isGnetConf
                + ", isWholeDayConf=" + isWholeDayConf
                + ", isRecurrent=" + isRecurrent
                + ", isInstantConf=" + isInstantConf
                + ", isLocked=" + isLocked
                + ", speakerUserID=" + speakerUserID
                + ", recurrentprop=" + recurrentprop
                + ",billingCode=" + billingCode
                + ",localUpdateTime=" + localUpdateTime
                + ", partList=" + (partList != null ? Arrays.toString(partList.toArray()) : null)
                + ", reConfExcludeList=" + (reConfExcludeList != null ? Arrays.toString(reConfExcludeList.toArray()) : null) + "]\n";
    }

    /**
     * 是否设置了会议地址信息
     * 会议地址信息在会议的ExtrasInfo字段中
     *
     * @return 会议地址
     */
    public boolean canGotoBaiDuMap()
    {
        // True only after addressInfoEntity has been parsed, e.g. by getConfAddrFromExtraInfo.
        // extrasInfo must still be non-empty and the parsed address must be of the outside type.
        return !TextUtils.isEmpty(extrasInfo) && addressInfoEntity != null && addressInfoEntity.isOutsideType();
    }

    /**
     * 按照会议的开始时间-->会议ID的顺序将数据比较大小
     *
     * @param conference 会议实体
     * @return 比较结果
     */
    @Override
    public int compareTo(Conference conference)
    {
        // A null argument returns -1, so this conference sorts before it. Ties on startTime fall
        // back to eventID: both starting at 1000 with eventIDs 5 and 7 gives -1, and equal
        // startTime and eventID gives 0.
        int result = 0;
        if (conference == null) {
            result = -1;
        } else if (startTime < conference.startTime) {
            result = -1;
        } else if (startTime > conference.startTime) {
            result = 1;
        } else if (eventID < conference.eventID) {
            result = -1;
        } else if (eventID > conference.eventID) {
            result = 1;
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Uses eventID only, so recurring occurrences that equals tells apart by startTime still
        // share a hash, which hash-based collections allow. Example: eventID 2^32 + 3 gives (3 +
        // 31) * 31 + 1 = 1055.
        return ((int) getIdentify() + 31) * 31 + (int) (getIdentify() >> 32);
    }

    /**
     * 根据周期会议和eventid判断是否为同一场会议对比
     *
     * @param obj 会议实体
     * @return 对比结果
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && getClass() == obj.getClass()) {
            if (this == obj) {
                result = true;
            } else {
                Conference that = (Conference) obj;
                // The whole condition holds exactly when both isRecurrent flags are the same, so a
                // recurring and a non-recurring conference never match.
                if (that.isRecurrent == isRecurrent || (!(that.isRecurrent && !isRecurrent) && !(!that.isRecurrent && isRecurrent))) {

                    // Single conferences match on eventID alone. Occurrences of one series share
                    // an eventID, so recurring ones must also have the same startTime.
                    if (!that.isRecurrent) {
                        if (that.eventID == eventID)
                            result = true;
                    } else {
                        if (that.eventID == eventID && that.startTime == startTime) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取会议选择的参会人的信息字符串，多个参会人通过分号连接
     * 其中，内部人员是用户ID，外部人员是用户邮箱，电话参会人是电话号码
     *
     * @return
     */
    public String getConferencePartString()
    {
        // Each part adds its value and then ";". Types other than 1 to 3 leave an empty segment,
        // and the trailing separator is cut at the end. Example: user 12 and email a@b give
        // "12;a@b". A null or empty list returns "".
        String confPartString = "";
        if (partList != null && partList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ConferencePart conferencePart : partList) {
                switch (conferencePart.partType) {
                    case 1:
                        stringBuilder.append(conferencePart.userID);
                        break;
                    case 2:
                        stringBuilder.append(conferencePart.email);
                        break;
                    case 3:
                        stringBuilder.append(conferencePart.phoneNumber);
                        break;
                    default:
                        break;
                }
                stringBuilder.append(";");
            }
            confPartString = stringBuilder.substring(0, stringBuilder.length() - 1);
            LogUtil.i(TAG, String.format("ConferencePart : %s", confPartString));
        } else {
            LogUtil.w(TAG, "getConferencePartString -> partList is empty !!!");
        }
        return confPartString;
    }

    /**
     * 从会议记录中取得外部参会人信息
     *
     * @return 外部参会人列表
     */
    public List<ExternalContact> getExternalContactList()
    {
        // Returns null when partList is null or empty, and a possibly empty list otherwise; only
        // type 2 parts are kept, as email contacts.
        List<ExternalContact> externalConventionerList = null;
        if (partList != null && partList.size() > 0) {
            externalConventionerList = new ArrayList<ExternalContact>();
            for (ConferencePart conferencePart : partList) {
                if (conferencePart.partType == 2) {
                    ExternalContact externalContact = new ExternalContact((byte) 2,
                            conferencePart.email);
                    externalConventionerList.add(externalContact);
                }
            }
        }
        return externalConventionerList;
    }


    /**
     * 获取会议的内部与会者列表
     *
     * @return 内部与会者列表
     */
    public List<Contacter> getConventionerList()
    {
        List<Contacter> conventionerList = new ArrayList<Contacter>();
        if (partList != null && partList.size() > 0) {
            for (ConferencePart conferencePart : partList) {
                if (conferencePart.partType == 1) {
                    // Each internal participant is resolved by userID through the ContacterMgr
                    // singleton and added as returned.
                    Contacter contacter = ContacterMgr.getInstance().getContacter(conferencePart.userID);
                    conventionerList.add(contacter);
                }
            }
        }
        return conventionerList;
    }

    /**
     * 获取自定义参会人列表
     *
     * @return
     */
    public List<ExternalContact> getCustomConventionerList()
    {
        // Never returns null. It collects both email (type 2) and phone (type 3) participants and
        // passes partType through as the contact type.
        List<ExternalContact> customConventionerList = new ArrayList<ExternalContact>(0);

        if (partList != null && partList.size() > 0) {
            for (ConferencePart part : partList) {
                if (part.partType == 2) {
                    ExternalContact externalConventioner = new ExternalContact(part.partType, part.email);
                    customConventionerList.add(externalConventioner);
                } else if (part.partType == 3) {
                    ExternalContact externalConventioner = new ExternalContact(part.partType, part.phoneNumber);
                    customConventionerList.add(externalConventioner);
                }
            }
        }
        return customConventionerList;
    }

    /**
     * 生成会议日期
     */
    public void createConfDate()
    {
        // Truncates startTime to a whole multiple of 86400 seconds, i.e. UTC midnight, so 90000
        // becomes 86400.
        confDate = startTime - startTime % (24 * 60 * 60);
    }

    /**
     * 判断是不是自己的会议
     *
     * @param userId 用户ID
     * @return 判断结果
     */
    public boolean isOwenConf(int userId)
    {
        boolean result = false;
        if (userId == hosterID) {
            result = true;
        }
        return result;
    }

    /**
     * 获取与会者在会议中的邀请状态
     *
     * @param userId 用户ID
     * @return 邀请状态
     */
    public int getPartInviteState(int userId)
    {
        // -1 means the user is not in the list, including when the list is null or empty; the
        // first matching part wins.
        int inviteState = -1;
        if (!VerifyUtil.isNullOrEmpty(partList)) {

            for (ConferencePart part : partList) {
                if (part.userID == userId) {
                    inviteState = part.inviteState;
                    break;
                }
            }

        } else {
            LogUtil.w(TAG, " eventId :  " + eventID + " partList is null");
        }
        return inviteState;
    }

    /**
     * 判断与会者在参加之列表中的状态
     *
     * @param userId 用户ID
     * @return 判断结果
     */
    public boolean containsPart(int userId)
    {
        boolean result = false;
        // Relies on the -1 sentinel, so a part listed with a negative inviteState counts as
        // absent.
        if (getPartInviteState(userId) >= 0) {
            result = true;
        }
        return result;
    }

    /**
     * 判断会议是否被召集人取消或被用户自己取消
     *
     * @param userId 用户ID
     * @return 判断是否被召集人取消或被用户自己取消
     */
    public boolean isCanceled(int userId)
    {
        // 如果此会议被召集人取消，则直接判定为取消
        boolean result = true;
        // State 5 means canceled by the host and overrides everything else. Otherwise only the
        // host or a listed participant sees the conference as not canceled, and any other user
        // gets true.
        if (5 != confState) {
            // 1.是不是自己创建的，如果是，那么就直接判定于未取消
            if (hosterID == userId) {
                result = false;
            } else if (containsPart(userId)) {
               // 2.如果不是自己创建的，那就要进一步判断此会议是否被自己取消了
                // result为未取消
                result = false;
            }
        }
        return result;
    }

    /***
     * 获取身份标志，完全一样的日历，不会出现两个，因为唯一标志必须相同
     */
    public long getIdentify()
    {
        return eventID;
    }

    public long getConfKey()
    {
        // Puts eventID in the high 32 bits and startTime in the low ones, e.g. eventID 3 and
        // startTime 1000 give 12884902888. Keys stay distinct only while startTime is non-negative
        // and below 2^32, and only the low 32 bits of eventID survive the shift.
        return (eventID << 32) | startTime;
    }

    @Override
    public Object clone()
    {
        Conference conference = null;
        try {
            // Object.clone gives a shallow copy, so partList, the recurrence lists, recurrentprop
            // and addressInfoEntity are shared with the original. Changing a list through the
            // clone changes it here too.
            conference = (Conference) super.clone();
        } catch (CloneNotSupportedException ex) {
            LogUtil.w(TAG, "clone failed", ex);
            conference = new Conference();
            conference.categories = categories;
            conference.confAddress = confAddress;
            conference.confDate = confDate;
            conference.confDesc = confDesc;
            conference.confID = confID;
            conference.confName = confName;
            conference.confPwd = confPwd;
            conference.confState = confState;
            conference.endTime = endTime;
            conference.eventID = eventID;
            conference.hosterID = hosterID;
            conference.hosterName = hosterName;
            conference.hosterPwd = hosterPwd;
            conference.isGnetConf = isGnetConf;
            conference.isInstantConf = isInstantConf;
            conference.isLocked = isLocked;
            conference.isRecurrent = isRecurrent;
            conference.isWholeDayConf = isWholeDayConf;
            conference.language = language;
            conference.lastUpdateTime = lastUpdateTime;
            conference.partList = partList;
            conference.reConfExcludeList = reConfExcludeList;
            conference.recurrentprop = recurrentprop;
            conference.relateDiscussionID = relateDiscussionID;
            conference.speakerUserID = speakerUserID;
            conference.startTime = startTime;
            conference.timezone = timezone;
            conference.userOption = userOption;
            conference.localUpdateTime = localUpdateTime;
            conference.roomId = roomId;
            conference.importance = importance;
            conference.allow_ext_attend = allow_ext_attend;
            conference.devices = devices;
            conference.equips = equips;
        }
        return conference;
    }

    /**
     * 计算会议的状态
     *
     * @return 1 - 开始前15分钟以上；2 - 15分钟内即将开始；3 - 进行中；4 - 已经结束
     */
    public int getConfState()
    {
        // 3 (in progress) is the default and covers startTime <= now <= endTime. Example with now
        // 1000: startTime 1600 is 600 seconds away, within 900, so the result is 2; startTime 2000
        // is 1000 away, so the result is 1. The value comes from the clock and is separate from
        // the confState field.
        int state = 3;
        long localTime = System.currentTimeMillis() / 1000;
        LogUtil.i(TAG, "localCalculateConfstate->startTime:" + startTime + ", endTime: " + endTime);
        if (localTime > endTime) {
            state = 4;
        } else if (localTime < startTime) {
            if (startTime - localTime <= 900) {
                state = 2;
            } else if (startTime - localTime > 900) {
                state = 1;
            }
        }
        return state;
    }

    /***
     * 重复会议查询时需要传的参数
     */
    public long getRecurrentTimestamp()
    {
        // Window length in seconds: 30 days (2592000) by default, 360 days for monthly rules and
        // 3600 days (311040000) for yearly ones. Every intermediate product fits in an int, and
        // the trailing L makes the result long.
        long length = 30 * 24 * 3600L;
        if (recurrentprop != null) {
            switch (recurrentprop.recurrentType) {
                case ConferenceConstants.RECURRENT_TYPE_MONTHLY:
                case ConferenceConstants.RECURRENT_TYPE_MONTH_NTH:
                    length = 30 * 24 * 3600 * 12L;
                    break;
                case ConferenceConstants.RECURRENT_TYPE_YEARLY_MONTH:
                case ConferenceConstants.RECURRENT_TYPE_YEARLY_MONTH_NTH:
                    length = 30 * 24 * 3600 * 12 * 10L;
                    break;
                default:
                    break;
            }
        }
        return length;
    }

    /**
     * 获取参会人数量
     *
     * @return 参会人数量
     */
    public int getConfPartSize()
    {
        int size = 0;
        if (partList != null) {
            size = partList.size();
        }
        return size;
    }

    /***
     * 比较这个会议与etConference的地址、描述、主题、起止时间、时区和参会人是否都相同
     */
    public boolean equalsByContent(Conference etConference)
    {
        // Compares address, description, name, start, end and timezone, then participants. The
        // counts must match, and each part here needs an equal part in etConference according to
        // ConferencePart.equals.
        if (etConference != null) {
            boolean isEqualAttr = StringUtil.equal(confAddress, etConference.confAddress)
                    && StringUtil.equal(confDesc, etConference.confDesc) && StringUtil.equal(confName, etConference.confName)
                    && endTime == etConference.endTime && startTime == etConference.startTime && StringUtil.equal(timezone, etConference.timezone);

            if (getConfPartSize() == 0 && etConference.getConfPartSize() == 0) {
                return isEqualAttr;
            } else if (getConfPartSize() == etConference.getConfPartSize()) {
                // Equal non-zero counts mean both lists are non-null. Matching is one-way and does
                // not use up matched parts, so [A, A] against [A, B] passes this loop.
                for (ConferencePart part : partList) {
                    boolean isEqualPart = false;
                    for (ConferencePart compareTo : etConference.partList) {
                        if (part.equals(compareTo)) {
                            isEqualPart = true;
                            break;
                        }
                    }
                    if (!isEqualPart) {
                        return false;
                    }
                }
            } else {
                isEqualAttr = false;
            }
            return isEqualAttr;
        }
        return false;
    }

    /***
     * 判断externalId是否为空
     */
    public boolean isEmptyExternalId()
    {
        // Also treats the literal text "null", in any letter case, as an empty externalId.
        return (VerifyUtil.isNull(externalId) || "null".equalsIgnoreCase(externalId));
    }

    /***
     * 获取解析额外信息中的位置信息
     */
    public ConfAddress getConfAddrFromExtraInfo()
    {
        // Each call replaces addressInfoEntity, but if extrasInfo is empty the earlier value is
        // kept and returned. extrasInfo is URL-decoded before parsing, and the expected data has
        // type, name, location and optional latitude and longitude under an "address" object.
        if (!TextUtils.isEmpty(extrasInfo)) {
            addressInfoEntity = new ConfAddress();
            try {
                JSONObject jObject = new JSONObject(StringUtil.urlDecode(extrasInfo));
                // A missing "address" key makes optJSONObject return null, so the next line throws
                // and the catch below sets addressInfoEntity to null.
                JSONObject addressInfo = jObject.optJSONObject("address");
                addressInfoEntity .type = addressInfo.optInt("type");
                addressInfoEntity .name = addressInfo.optString("name");
                addressInfoEntity .address = addressInfo.optString("location");
                // Absent coordinates keep the values ConfAddress starts with.
                if (addressInfo.has("latitude"))
                    addressInfoEntity .latitude = addressInfo.optDouble("latitude");
                if (addressInfo.has("longitude"))
                    addressInfoEntity .longitude = addressInfo.optDouble("longitude");

            } catch (JSONException e) {
                LogUtil.w(TAG, " getConfAddrFromExtraInfo->JSONException.%s", e.toString());
                addressInfoEntity = null;
            } catch (Exception e) {
                LogUtil.w(TAG, " getConfAddrFromExtraInfo->Exception.%s", e.toString());
                addressInfoEntity = null;
            }
        }
        return addressInfoEntity;
    }


    /**
     * addressInfoEntity must be set before this call. Latitude and longitude are written whenever
     * they are numbers, negative values included.
     */
    public JSONObject getExtrasInfoJson()
    {
        // Writes the same {"address": {...}} shape that getConfAddrFromExtraInfo reads. If a put
        // throws, e.g. on an infinite coordinate, the exception is caught before "address" is
        // added, and an empty object is returned.
        JSONObject object = new JSONObject();
        try {
            JSONObject addObject = new JSONObject();
            addObject.put("type", addressInfoEntity.type);
            addObject.put("name", addressInfoEntity.name);
            addObject.put("location", addressInfoEntity.address);
            addObject.put("location", addressInfoEntity.address);
            if (!Double.isNaN(addressInfoEntity.latitude))
                addObject.put("latitude", addressInfoEntity.latitude);
            if (!Double.isNaN(addressInfoEntity.longitude))
                addObject.put("longitude", addressInfoEntity.longitude);
            object.put("address", addObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public boolean isVideoRoomConf()
    {
        // An empty roomId, "0" and "null" in any letter case all count as no video room.
        return !TextUtils.isEmpty(roomId) && !"0".equals(roomId) && !"null".equalsIgnoreCase(roomId);
    }

    /**
     * 获取有效的第一次开始时间
     *
     * @return 有效的第一次开始时间
     */
    public long getValidFirstStartTime()
    {
        if (!isRecurrent) {
            return startTime;
        }
        // Recurring conferences delegate to the ParseRecurrentTime singleton instead of returning
        // startTime.
        long validTime = ParseRecurrentTime.getInstance().getRecurrentConfEffectiveTime(this);
        return validTime;
    }

    /***
     * 是否修改了周期规则
     */
    public boolean isChangedCycleRole()
    {
        // Tests bit 4 of updFlag: updFlag 6 (2|4) gives true for a recurring conference and 3
        // gives false. A non-recurring conference always gives false.
        return isRecurrent && (updFlag & 4) != 0;
    }

    /***
     * 是否为相同的周期规则
     */
    public boolean isSameCycleRole(Conference other)
    {
        if (other == null) {
            return false;
        }
        if (isRecurrent && other.isRecurrent) {
            // Every compared field must be non-null and equal on both sides. Two non-recurring
            // conferences, or a null timezone or recurrentprop on either side, give false.
            if ((startTime == other.startTime) && (endTime == other.endTime) && timezone != null && other.timezone != null && timezone.equals
                    (other.timezone) && recurrentprop != null && other.recurrentprop != null && recurrentprop.equals(other.recurrentprop) && recurrentprop
                    .repeatEndTime == other.recurrentprop.repeatEndTime) {
                return true;
            }
        }
        return false;
    }


}
