/*
 * Describes one bookable conference room or piece of equipment and keeps a process-wide cache of
 * all of them. Each object carries two parallel sets of fields: room fields (deviceID,
 * deviceBFStatus) and equipment fields (equipId, equipBFStatus), and bEquipment chooses which id
 * equals compares. The static cache is filled by setAllDevice and read by getAllDevice. It is
 * treated as missing when empty or older than five minutes, so callers must refetch and store
 * again. Two helpers turn a comma-separated id string into a list of ids or into a
 * semicolon-separated request string.
 */
package com.sellelor.calendarsdk.entity;

import com.sellelor.calendarsdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConferenceDeviceInfo {
    public static final int DEVICE_STATUS_COMMON   = 0x01;       //可用设备状态：0.已删除 1.有效 2.无效
    public static final int DEVICE_STATUS_DELETED  = 0x00;       //设备已删除
    public static final int DEVICE_STATUS_DISABLE  = 0x02;       //设备被禁用

    public static final int DEVICE_BF_STATUS_FREE = 0;           //设备可用（忙闲）状态
    public static final int DEVICE_BF_STATUS_BUSY = 1;           //设备忙闲占用状态

    /**
     * Room id; equals compares it only when both objects have bEquipment false.
     */
    public long deviceID;         //设备id
    public String deviceName;     //设备名称
    public String deviceDes;      //设备描述信息(容纳人数，地点)
    public int deviceStatus;      //可用设备状态标记,（0.已删除 1.有效 2.无效）
    public int deviceBFStatus;  // 0 表示设备会议室忙闲状态空，1表示该设备会议室已被预定

    /**
     * Chooses which id equals compares: true means equipId, false means deviceID.
     */
    public boolean bEquipment = false;  //标记是否是设备(包含可用设备)
    public long equipId;            //设备id
    public String equipName;        //设备名称
    public int    roomCapacity;        //容纳人数
    public String equipNote;        //设备描述信息(地点等)
    public int    equipStatus;      // 设备本身的状态（0.已删除 1.有效 2.无效）
    public int    equipBFStatus;  // 0 表示设备忙闲状态空，1表示该设备已被预定

    /**
     * Shared by every instance; setAllDevice replaces the reference, and clearAllDevice empties
     * whichever list is stored.
     */
    private static List<ConferenceDeviceInfo> allDeviceInfos = new ArrayList<ConferenceDeviceInfo>();
    private static Lock lock=new ReentrantLock();
    /**
     * Time in milliseconds of the last setAllDevice call. getAllDevice compares it with the
     * current time to decide if the cache has expired.
     */
    private static long lastAllDeviceTimeStamp = 0;

    /**
     * 缓存所有设备，并记录缓存时间
     */
    public static void setAllDevice(List<ConferenceDeviceInfo> dvs){
        // The timestamp and the list are written under one lock, so a reader never pairs a new
        // list with an old time.
        lock.lock();
        lastAllDeviceTimeStamp = System.currentTimeMillis();
        allDeviceInfos = dvs;
        lock.unlock();
    }
    /**
     * 清空所有设备的缓存
     */
    public static void clearAllDevice(){
        lock.lock();
        // Empties the list object given to setAllDevice in place, so a caller still holding that
        // list sees it emptied. The timestamp is left as it was.
        allDeviceInfos.clear();
        lock.unlock();
    }

    /**
     * 若获取超出设备缓存有效时间（5分钟），则缓存失效，需要重新获取
     */
    public static List<ConferenceDeviceInfo> getAllDevice() {
        List<ConferenceDeviceInfo> list = null;
        lock.lock();
        long tm = System.currentTimeMillis();
        // Returning null is the signal for the caller to refetch. This happens when the cache is
        // empty or when its age reaches 300000 ms. For example, a list stored at time T is
        // returned at T+299999 but not at T+300000.
        if (allDeviceInfos == null || allDeviceInfos.size() <= 0) {
            lock.unlock();
            return null;
        } else if (tm - lastAllDeviceTimeStamp >= 300000L) {
            lock.unlock();
            return null;
        }

        // Returns the stored list itself, not a copy. Each branch releases the lock before it
        // returns.
        list = allDeviceInfos;
        lock.unlock();
        return list;
    }

    /**
     * 重置所有设备忙闲状态
     */
    public static List<ConferenceDeviceInfo> resetBFStatus(List<ConferenceDeviceInfo> resInfo) {
        // Changes the given objects in place and returns the same list. Both busy/free fields
        // become DEVICE_BF_STATUS_FREE (0).
        for(int i = 0; i < resInfo.size(); i++) {

            ConferenceDeviceInfo info = resInfo.get(i);
            info.equipBFStatus = ConferenceDeviceInfo.DEVICE_BF_STATUS_FREE;
            info.deviceBFStatus = ConferenceDeviceInfo.DEVICE_BF_STATUS_FREE;
        }
        return resInfo;
    }
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || (getClass() != obj.getClass()) ) {
            return false;
        }
        ConferenceDeviceInfo other = (ConferenceDeviceInfo)obj;

        // A room and an equipment item never compare equal, even if their ids match.
        if (bEquipment && other.bEquipment) {
            if (equipId == other.equipId) {
                return true;
            }
        }else if (!bEquipment && !other.bEquipment) {

            if (deviceID == other.deviceID) {
                return true;
            }
        }
        return false;
    }

    public static List<Long> getDeviceIdList(String deviceStr){
        List<Long> deviceIds = null;
        // Always returns a non-null list, which is empty for empty input.
        if (StringUtil.isEmpty(deviceStr)) {
            deviceIds = new ArrayList<Long>();
            return deviceIds;
        }else{
            deviceIds = new ArrayList<Long>();
            String[] dstrs = deviceStr.split(",");
            if (dstrs != null && dstrs.length > 0) {
                for(int i=0; i<dstrs.length; i++){
                    Long id = StringUtil.parseStringToLong(dstrs[i],-1);
                    // Only ids of zero or more are kept, so any entry parsed as the -1 passed in
                    // is left out.
                    if(id >= 0){
                        deviceIds.add(id);
                    }
                }
            }
        }
        return deviceIds;
    }

    public static String getDeviceRequestString(String deviceStr){
        if (StringUtil.isEmpty(deviceStr)) {
            return "";
        }else {
            // Swaps every comma for a semicolon; for example, "3,5,8" becomes "3;5;8".
            return deviceStr.replaceAll(",", ";");
        }
    }
}
