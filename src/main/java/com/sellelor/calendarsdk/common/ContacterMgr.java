/*
 * Manages contacters as a lazily created singleton that sits between the server client, the local
 * database DAO and two in-memory caches: a sorted list of the user's own contacters and a
 * SparseArray of every cached contacter keyed by user ID. Most lookups read the database first and
 * fall back to a server request. Server results are written back to the database and, on several
 * paths, into the memory caches. The caches are loaded in bulk by getAllContactersFromLocal,
 * filled one entry at a time by cacheContacterByUserId and emptied by clearContacterCache.
 * Incremental sync, relationship and card-version messages, and lookups by extension, PBX or phone
 * number all feed the same save-then-cache path, and list changes are announced by broadcast.
 */
package com.sellelor.calendarsdk.common;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.sellelor.calendarsdk.activity.select.task.ContacterTask;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.MemberInfo;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.rest.contacter.UCContacterClient;
import com.sellelor.calendarsdk.thrift.CardUpdateContent;
import com.sellelor.calendarsdk.thrift.ContacterRelationUpdateMessageId;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * 联系人操作管理类，提供从服务器获取联系人、本地联系人查询、保存、删除，联系人内存缓存等功能
 * 
 */
public class ContacterMgr {
    
    /**
     * Used as the log tag and also as the lock object for contacterFirstSyncState.
     */
    private static final String TAG = ContacterMgr.class.getSimpleName();
    
    /**
     * Created on first use by getInstance and then reused for every later call.
     */
    private static ContacterMgr instance = null;

    /**
     * 联系人列表缓存
     */
    private List<Contacter> mContacters;
    
    /**
     * 联系人字典缓存
     */
    private SparseArray<Contacter> mContacterArray;
    
    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private ContacterMgr() {
    }
    
    /**
     * 获取联系人操作管理类实例，如果没有初始化则调用该方法启动初始化流程
     * 
     * @return ContacterMgr 联系人操作管理类实例
     */
    public static ContacterMgr getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both passed the outer check from each creating an instance.
        if (null == instance) {
            synchronized (ContacterMgr.class) {
                if (null == instance) {
                    instance = new ContacterMgr();
                }
            }
        }
        return instance;
    }
    
    /**
     * Starts at 0 and clearCache resets it to 0. Other values come only from
     * setContacterFirstSyncState callers and are not interpreted in this class. The accessors lock
     * on TAG, while clearCache writes it under the instance lock.
     */
    private volatile int contacterFirstSyncState = 0;

    public int getContacterFirstSyncState() {
        synchronized (TAG) {
            return contacterFirstSyncState;
        }
    }

    public void setContacterFirstSyncState(int contacterFirstSyncState) {
        synchronized (TAG) {
            this.contacterFirstSyncState = contacterFirstSyncState;
        }
    }
    
    /**
     * 清空联系人内存缓存
     */
    public synchronized void clearContacterCache() {
        // Leaves both caches null. Until a reload, getContacterFromCache returns null without
        // starting any fetch, and getContacters reloads from the database.
        if (null != mContacters) {
            mContacters = null;
        }
        if (null != mContacterArray) {
            mContacterArray.clear();
            mContacterArray = null;
        }
        // Only a request for garbage collection after the cache objects are released; the runtime
        // may ignore it.
        System.gc();
    }
    
    /**
     * 程序终止时清空缓存
     */
    public synchronized void clearCache() {
        // Resets the first-sync state together with the caches, so a later session starts from 0.
        clearContacterCache();
        contacterFirstSyncState = 0;
    }
    
    /**
     * 根据联系人ID，获取联系人头像和姓名字段值
     * @param contacterID 联系人ID
     * @return 联系人头像和姓名字段值字符串数组，如果内存缓存未命中，则异步请求网络并填充进内存缓存，下次查询才能命中
     */
    public synchronized String[] getNameAndAvatar(int contacterID) {
        // Uses the lookup without notification. A miss therefore returns null here and only starts
        // a background fetch.
        Contacter con = getContacterFromCache(contacterID);
        return con == null ? null : createNameAvatarArray(con);
    }
    
    /**
     * 根据联系人ID，获取联系人头像
     * @param contacterID 联系人ID
     * @return 联系人头像，如果内存缓存未命中，则异步请求网络并填充进内存缓存，下次查询才能命中
     */
    public synchronized String getAvatar(int contacterID) {
        Contacter con = getContacterFromCache(contacterID);
        return con == null ? null : con.avatarUrl;
    }
    
    /**
     * 根据联系人ID，获取联系人名称
     * @param contacterID 联系人ID
     * @return 联系人名称，如果内存缓存未命中，则异步请求网络并填充进内存缓存，下次查询才能命中
     */
    public synchronized String getName(int contacterID) {
        return getName(contacterID, false);
    }
    
    /**
     * 根据联系人ID，获取联系人名称
     * @param contacterID 联系人ID
     * @param needNotify 通知标致
     * @return 联系人名称，如果内存缓存未命中，则异步请求网络并填充进内存缓存，下次查询才能命中，
     *     如果needNotify 为true,本地数据包不包含此人，且网络请求成功，将会发出联系人更新广播
     */
    public synchronized String getName(int contacterID, boolean needNotify) {
        // needNotify is passed through to the ContacterTask that starts on a cache miss.
        Contacter con = getContacterFromCache(contacterID, needNotify);
        return con == null ? null : con.realName;
    }
    
    /**
     * 创建联系人头像和姓名数组
     * @param con 联系人实例
     * @return 第一个元素为头像地址，第二个元素为姓名,如果con为null，则返回null
     */
    public String[] createNameAvatarArray(Contacter con) {
        // The order is fixed: avatar URL at index 0 and real name at index 1.
        return con == null ? null : new String[]{ con.avatarUrl, con.realName };
    }
    
    /**
     * 从内存缓存获取联系人
     * @param contacterID 联系人ID
     * @return 联系人，对于未命中的联系人，立即返回并异步请求网络获取该联系人，下次查询将有可能命中
     */
    public synchronized Contacter getContacterFromCache(int contacterID) {
        return getContacterFromCache(contacterID, false);
    }
    
    /**
     * 从内存缓存获取联系人
     * @param contacterID 联系人ID
     * @param needNotify 通知标致
     * @return 联系人，对于未命中的联系人，立即返回并异步请求网络获取该联系人，下次查询将有可能命中
     * 
     * 如果needNotify 为true,本地数据包不包含此人，且网络请求成功，将会发出联系人更新广播
     */
    public synchronized Contacter getContacterFromCache(int contacterID, boolean needNotify) {
        Contacter con = null;
        // IDs of 0 or below, and a cache that has not been loaded, both return null without
        // starting a task. Only a miss in a loaded cache starts one. For example, with the cache
        // loaded and ID 42 absent, a ContacterTask for 42 runs on the common pool and null is
        // returned. Every call that misses starts its own task.
        if (contacterID > 0 && mContacterArray != null) {
            con = mContacterArray.get(contacterID);
            if (con == null) {
                ContacterTask task = new ContacterTask(null, contacterID, null);
                task.needNotify = needNotify;
                task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
            }
        }
        return con;
    }
    
    /**
     * 初始化内存缓存，不关注返回结果
     */
    public void initMemoryCache() {
        // Goes through getInstance and discards the returned message; only the side effect of
        // loading the caches matters.
        getInstance().getAllContactersFromLocal();
    }
    
    /**
     * 直接根据联系人ID获取Contacter对象,如果是当前登录用户会返回UserInfo对象
     * @param contacterID 联系人ID
     * @return 联系人
     */
    public Contacter getContacter(int contacterID) {
        Contacter result = null;
        // For the login user, the app's UserInfo object is returned and cached instead of a
        // database row. Because its userID is read right away, getUser must be non-null at this
        // point.
        int uid = MyApplication.getInstance().getLoginUserId();
        if (uid == contacterID) {
            result = MyApplication.getInstance().getUser();
            cacheContacterByUserId(result.userID, result);
        } else {
            // For anyone else, the method checks the memory cache first and then the database. The
            // server is never asked here, so null means neither source had the contacter.
            if (mContacterArray != null) {
                result = mContacterArray.get(contacterID);
                if (result != null) {
                    return result;
                }
            }
            
            ReturnMessage msg = AppFactory.getContacterDAO().queryUserInfo(contacterID);
            if (msg.isSuccessFul()) {
                result = (Contacter)msg.body;
                // A database hit is cached under its own userID, so the next call for it is served
                // from memory.
                cacheContacterByUserId(result.userID, result);
            }
        }
        return result;
    }
    
    /**
     * 根据联系人ID从本地获取联系人信息
     * @param contacterID 联系人ID
     * @return 联系人
     */
    public Contacter getContacterDetailInfo(int contacterID) {
        // Reads the database only. It neither consults nor fills the memory cache; on failure it
        // logs and returns null.
        ReturnMessage dbMsg = AppFactory.getContacterDAO().queryUserInfo(contacterID);
        Contacter result = null;

        if (dbMsg.isSuccessFul()) {
            result = (Contacter) dbMsg.body;
        } else {
            LogUtil.e(TAG, "getContacterDetailInfo failed");
        }
        
        return result;
    }
    
    /**
     * 根据联系人ID获取联系人信息，先从数据库查询
     * 
     * @param contacterID 联系人ID
     * @param cardVersion 本地联系人信息的版本
     * @return 联系人信息
     */
    public ReturnMessage getContacterCard(int contacterID, long cardVersion) {
        // Delegates to the boolean overload with syncfromServer false, so the database is tried
        // before the server.
        return getContacterCard(contacterID, false);
    }
    
    /**
     * 获取联系人信息，先从数据库查询,如果当前登录用户本是本身并且为详细信息则必定会到网络请求
     * 
     * @param contacterID 联系人ID
     * @param syncfromServer 是否强制从服务器获取，如果是，则从服务器请求详细信息
     * @return 联系人信息
     */
    public ReturnMessage getContacterCard(int contacterID, boolean syncfromServer) {
        ReturnMessage result = null;
        // Non-positive IDs are rejected with error code 101 before any database or network access.
        if (contacterID <= 0) {
            result = new ReturnMessage(101);
        } else {
            result = new ReturnMessage();
            boolean requestHttp = false;
            if (!syncfromServer) {
                result = AppFactory.getContacterDAO().queryUserInfo(contacterID);
                if (result.isSuccessFul()) {
                    Contacter contacter = (Contacter) result.body;
                    int loginId = MyApplication.getInstance().getLoginUserId();
                    // For the login user, a database row whose detail.fellowNum is 0 still forces
                    // a server request. Other users' rows are returned as stored. Either way the
                    // row is cached in memory before any request is made.
                    if (loginId == contacterID && contacter != null && contacter.detail.fellowNum == 0) {
                        requestHttp = true;
                    }
                    
                    cacheContacterByUserId(contacterID, contacter);
                } else {
                    requestHttp = true;
                }
            } else {
                requestHttp = true;
            }
            
            if (requestHttp) {
                LogUtil.d(TAG, "get this contacter info from server");
                // The local isMyContacter flag is read before the request because the server's
                // copy has its flag overwritten with this value below, which keeps the stored
                // relationship intact.
                Contacter c = getContacter(contacterID);
                boolean isMycontacter = false;
                if (c != null) {
                	isMycontacter = c.isMyContacter;
                }
                
                // This replaces any database result. If the request fails, the caller receives the
                // server failure even when a database row existed.
                result = UCContacterClient.getInstance().requestContacterInfo(new int[] { contacterID }, 1);
                if (result.isSuccessFul()) {
                    
                    // 缓存联系人
                    @SuppressWarnings("unchecked")
                    List<Contacter> contacterList = (List<Contacter>) result.body;
                    int len = contacterList.size();
                    // On success, the first element is saved, its tags are stored and it is
                    // cached. The body is then narrowed from a list to that single Contacter. An
                    // empty list becomes errorCode -1 with a null body.
                    if (len > 0) {
                        Contacter contacter = contacterList.get(0);
                        contacter.isMyContacter = isMycontacter;
                        AppFactory.getContacterDAO().saveOrUpdateContacter(contacter);
                        
                        //保存tag列表
                        AppFactory.getContacterDAO().saveTags(contacterID, contacter.detail.user_tags);
                        cacheContacterByUserId(contacterID, contacter);
                        result.body = contacter;
                        // other is set to true only on this server path; the database path never
                        // sets it.
                        result.other = true;
                    } else {
                        result.errorCode = -1;
                        result.body = null;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 获取联系人信息，始终从服务器获取
     * 
     * @param context 上下文
     * @param contacterIDs 联系人ID列表
     * @return 联系人列表，开发者可根据正确的updatetime判断传入的联系人ID是否有效
     */
    public ReturnMessage getContacterList(Context context, int[] contacterIDs) {
        // Uses 0 for both the basic-info and the visibility-check arguments.
        return getContacterList(context, contacterIDs, 0);
    }

    public ReturnMessage getContacterList(Context context, int[] contacterIDs,
            int detail_info) {
        return getContacterList(context, contacterIDs, detail_info, 0);
    }
    
    /**
     *  获取联系人信息，始终从服务器获取
     *  
     * @param context 上下文
     * @param contacterIDs 联系人ID列表
     * @param basic_infom 是否获取员工基本详细信息，0：不获取，1：获取
     * @param need_check_visable 是否需要检查userid的有效性，0：不检查，1：检查
     * @return 联系人列表，开发者可根据正确的updatetime判断传入的联系人ID是否有效
     */
    public ReturnMessage getContacterList(Context context,
            int[] contacterIDs, int basic_infom, int need_check_visable) {
        ReturnMessage result = null;
        // A null or empty ID array returns null rather than a ReturnMessage, so callers that may
        // pass empty arrays must check for null.
        if (contacterIDs != null && contacterIDs.length > 0) {
            UCContacterClient contacterClient = UCContacterClient
                    .getInstance();

            result = contacterClient.requestContacterInfo(contacterIDs,
                    basic_infom, need_check_visable);

            if (result.isSuccessFul()) {
                @SuppressWarnings("unchecked")
                List<Contacter> contacters = (List<Contacter>) result.body;
                // 缓存联系人
                saveContacterList(context, contacters, true);
            }
        }
        return result;
    }
    
    /**
     * 获取联系人信息，优先从本地数据库获取，不足从服务器获取
     * 
     * @param depid
     *            部门Id
     * @param ids
     *            联系人ID列表
     */
    public ReturnMessage getStaffList(int depid, int[] ids) {
        ReturnMessage result = null;
        // Starts from errorCode -1 and switches to 0 once either the database or the server
        // supplies rows. The database rows come first in the combined list.
        if (ids != null && ids.length > 0) {
            result = new ReturnMessage(-1);
            ArrayList<Contacter> list = new ArrayList<Contacter>(0);
            ReturnMessage dbret = AppFactory.getContacterDAO()
                    .queryStaffListByIds(ids);
            if (dbret.isSuccessFul()) {
                @SuppressWarnings("unchecked")
                ArrayList<Contacter> templist = (ArrayList<Contacter>) dbret.body;
                list.addAll(templist);
                result.errorCode = 0;
                result.body = list;
                if (!VerifyUtil.isNullOrEmpty(templist)) {
                    for (Contacter contacter : templist) {
                        // Each ID found in the database is removed so that only missing IDs go to
                        // the server. removeElement drops only the first occurrence and returns a
                        // new array. For example, with {5,7,9} and database rows for 5 and 9, only
                        // {7} is requested.
                        ids = ArrayUtils.removeElement(ids,
                                contacter.userID);
                    }
                }
            }
            // If the database query failed, ids is unchanged and every ID is requested from the
            // server.
            int[] notExistIds = ids;
            if (notExistIds != null && notExistIds.length > 0) {
                ReturnMessage ret = getStaffListByIds(notExistIds);
                // A server failure leaves the database rows as the result, with errorCode 0 if the
                // database succeeded and -1 otherwise.
                if (ret.isSuccessFul()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Contacter> templist = (ArrayList<Contacter>) ret.body;
                    list.addAll(templist);
                    result.errorCode = 0;
                    result.body = list;
                }
            }
        } else {
            result = new ReturnMessage(-1);
        }
        return result;
    }
    
    /**
     * 获取联系人信息，始终从服务器获取
     * 
     * @param ids
     *            联系人ID列表
     * @return 联系人列表，开发者可根据正确的updatetime判断传入的联系人ID是否有效
     */
    public ReturnMessage getStaffListByIds(int[] ids) {
        ReturnMessage result = null;
        if (ids != null && ids.length > 0) {
            UCContacterClient contacterClient = UCContacterClient
                    .getInstance();
            // Requests go out in chunks of at most 100 IDs. For example, 250 IDs give loop 2 and
            // remain 50: IDs 0–99, then 100–199, then the remaining 50.
            int limit = 100;//一次查询成员上限为100个
            int len = ids.length;
            int loop = len / limit;
            int remain = len % limit;
            if (loop > 0) {
                List<Contacter> list = new ArrayList<Contacter>(len);
                int i = 0;
                for (i = 0; i < loop; i++) {
                    int[] tempids = new int[limit];
                    System.arraycopy(ids, i * limit, tempids, 0, limit);
                    ReturnMessage temp = contacterClient
                            .requestContacterInfo(tempids);
                    if (temp.isSuccessFul()) {
                        @SuppressWarnings("unchecked")
                        List<Contacter> contacters = (List<Contacter>) temp.body;
                        AppFactory.getContacterDAO().saveOrUpdateStaffList(contacters);
                        list.addAll(contacters);
                    } else {
                        // A failing batch is returned at once. Batches that already succeeded stay
                        // saved in the database, but their rows are not part of the returned
                        // message.
                        return temp;
                    }
                }

                if (remain > 0) {
                    int[] tempids = new int[remain];
                    // After the loop, i equals loop, so i * limit is the first index that has not
                    // been sent yet.
                    System.arraycopy(ids, i * limit, tempids, 0, remain);
                    ReturnMessage temp = contacterClient
                            .requestContacterInfo(tempids);
                    if (temp.isSuccessFul()) {
                        @SuppressWarnings("unchecked")
                        List<Contacter> contacters = (List<Contacter>) temp.body;
                        AppFactory.getContacterDAO().saveOrUpdateStaffList(contacters);
                        list.addAll(contacters);
                    } else {
                        return temp;
                    }
                }
                
                // Builds a new success message whose body holds the rows of all batches in the
                // order they were requested.
                ReturnMessage re = new ReturnMessage();
                re.errorCode = 0;
                re.body = list;
                result = re;
            } else {
                // Fewer than 100 IDs go out as one request, and the client's result is returned as
                // is. Exactly 100 IDs take the batch path with one batch and no remainder.
                result = contacterClient.requestContacterInfo(ids);
                if (result.isSuccessFul()) {
                    @SuppressWarnings("unchecked")
                    List<Contacter> contacters = (List<Contacter>) result.body;
                    // 缓存联系人
                    AppFactory.getContacterDAO().saveOrUpdateStaffList(contacters);
                }
            }
        } else {
            // Null or empty input returns errorCode -1 here, whereas getContacterList returns null
            // for the same input.
            result = new ReturnMessage(-1);
        }
        return result;
    }
    
    /**
     * 根据联系人ID，从网络获取联系人
     * 
     * @param context 上下文
     * @param contacterId 联系人ID
     * @param basic_infom 是否获取员工基本详细，0：不获取，1：获取
     * @param need_check_visable 是否需要检查员工的有效性，0：不检查，1：检查,visiable为1的员工才能查看，否则不能查看
     * @return 联系人
     */
    public ReturnMessage getContacterByIdFromServer(Context context,
            int contacterId, int basic_infom, int need_check_visable) {
        // Wraps the single ID in an array, so getContacterList never returns null here. On success
        // the body is narrowed to the first Contacter, or to null if the list is empty, and the
        // success code stays.
        ReturnMessage result = getContacterList(context,
                new int[] { contacterId }, basic_infom, need_check_visable);

        if (result.isSuccessFul()) {
            @SuppressWarnings("unchecked")
            List<Contacter> contacters = (List<Contacter>) result.body;
            result.body = (contacters != null && contacters.size() > 0) ? contacters
                    .get(0) : null;
        }

        return result;
    }
    
    /**
     * 从本地数据库一次加载所有联系人到内存缓存，可以调用getContacters获取
     * 
     * 该方法最好是在联系人同步成功之后立即调用，以便应用其他地方直接使用getContacterFromCache方法从内存缓存中命中联系人
     * 
     * @return 保存有联系人列表的返回消息，调用isSuccessFul方法判断请求是否成功，body字段为包装在ReturnMessage中的List<Contacter>
     */
    public ReturnMessage getAllContactersFromLocal() {
        // The database is read outside the lock, and the caches are swapped inside it, so
        // synchronized readers never see a cache that is only half rebuilt.
        ReturnMessage rm = AppFactory.getContacterDAO().queryContacterList();
        synchronized (this) {
            clearContacterCache();
            // A null body becomes an empty list. The cache then counts as loaded even after a
            // failed query, so getContacters will not retry the load.
            mContacters = (rm.body == null ? new ArrayList<Contacter>(0) : (List<Contacter>)rm.body);
            if (mContacters != null) {
                // The array is indexed before sorting. The sort uses Contacter's natural ordering,
                // and the array does not depend on list order.
                mContacterArray = new SparseArray<Contacter>(mContacters.size());
                for (Contacter contacter : mContacters) {
                    mContacterArray.put(contacter.userID, contacter);
                }
                Collections.sort(mContacters);
            }
        }
        return rm;
    }
    
    /**
     * Creates the caches on demand. Calling this before a bulk load leaves a partial list that
     * getContacters then returns without reading the database. Every call stores con in the array,
     * and con must be non-null because its flag is read.
     */
    public synchronized void cacheContacterByUserId(int userId, final Contacter con) {
        if (null == mContacters) {
            mContacters = new ArrayList<Contacter>(0);
        }
        if (null == mContacterArray) {
            mContacterArray = new SparseArray<Contacter>();
        }
        
        mContacterArray.put(userId, con);
        // Only contacters flagged isMyContacter who are not the login user enter the sorted list.
        // The others are kept in the array only, for ID lookups.
        if (con.isMyContacter && con.userID != MyApplication.getInstance().getLoginUserId()) {
            // indexOf relies on Contacter's equals. A match is replaced in place with no re-sort,
            // and a new entry is appended and the list re-sorted. Entries no longer flagged are
            // not removed here; that is done by removeMyContacterCache.
            int index = mContacters.indexOf(con);
            if (index >= 0) {
                mContacters.set(index, con);
            } else {
                mContacters.add(con);
                Collections.sort(mContacters);
            }
            // The broadcast is sent only when the list was changed, not for array-only updates.
            BroadcastUtil.sendBroadcast(new Intent(
                    "com.sellelor.uc.action.newContacter"));
        }
    }
    
    /**
     * Removes the entry from both caches. An unknown ID or unloaded caches make this a no-op with
     * no broadcast.
     */
    public synchronized void removeContacterCacheByUserId(final int userId) {
        if (null == mContacterArray || null == mContacters) {
            return;
        }
        
        Contacter c = mContacterArray.get(userId);
        if (null == c) {
            return;
        }
        
        mContacterArray.remove(userId);
        mContacters.remove(c);
        Collections.sort(mContacters);
        BroadcastUtil.sendBroadcast(new Intent("com.sellelor.uc.action.newContacter"));
    }
    
    /**
     * Removes the entry from the list only and keeps it in the array, so name and avatar lookups
     * for a former contacter still hit memory.
     */
    public synchronized void removeMyContacterCache(final int userId) {
        if (null == mContacters || null == mContacterArray) {
            return;
        }
        
        Contacter c = mContacterArray.get(userId);
        if (null == c) {
            return;
        }
        mContacters.remove(c);
        Collections.sort(mContacters);
        BroadcastUtil.sendBroadcast(new Intent("com.sellelor.uc.action.newContacter"));
    }
    
    /**
     * 获取所有联系人，该方法是调用getAllContactersFromLocal方法之后程序其他地方直接获取联系人的一种方式
     * 
     * @return 联系人列表，如果内存缓存为空，则先从本地数据库加载
     */
    public List<Contacter> getContacters() {
        // Loads on first use and returns the cached list object itself. Callers therefore see
        // later cache updates, and any change they make alters the cache.
        if (mContacters == null) {
            getAllContactersFromLocal();
        }
        return mContacters;
    }

    /**
     * 查询伙伴列表
     * 
     * @param contacterID --用户ID
     * @param page --页码
     * @param count --最大条数
     */
    public ReturnMessage getFellowsFromServer(int contacterID, int page, int count) {
        ReturnMessage rm = null;
        // A non-positive ID returns code 101 without any request. page and count are passed
        // through unchecked.
        if (contacterID <= 0) {
            LogUtil.e(TAG, "getOrganizationList->param of orgID less than 0");
            rm = new ReturnMessage(101);
        } else {
            rm = UCContacterClient.getInstance().requestWorkmateList(contacterID, page, count);
        }

        return rm;
    }

    /**
     *  查询云用户列表
     */
    public ReturnMessage getCloudUserFromServer() {
        // Asks for the first page of 1000 with a since-time of 0. The last argument is 1 here and
        // 2 in getTaskUserFromServer, which is the only difference between the two calls.
        return UCContacterClient.getInstance().requestContacterList(1, 1000, 0L, 1);
    }

    public ReturnMessage getTaskUserFromServer() {
        return UCContacterClient.getInstance().requestContacterList(1, 1000, 0L, 2);
    }
    
    /**
     * 同步联系人
     * @return @ReturnMessage
     */
    public ReturnMessage getContactersFromServer(Context context) {
        ReturnMessage rm = null;

        // page starts at 0 and is pre-incremented, so the first request is page 1. lastRequestTime
        // is the saved time of the last completed sync and bounds what the server returns.
        int page = 0, pageSize = 200;
        long lastRequestTime = PreferenceMgr.getUserInstance(context).getLongConfigValue(context,
                "last_contactersync_time");
        long nowSyncTime = 0;
        int count = 0;
        
        do {
            rm = UCContacterClient.getInstance().requestContacterList(++page, pageSize, lastRequestTime);
            if (rm.isSuccessFul()) {
                @SuppressWarnings("unchecked")
				List<Contacter> contacterlist = (List<Contacter>) rm.body;
                count = contacterlist == null ? 0 : contacterlist.size();
                // Every page is saved to the database before its entries are split by isDelete.
                AppFactory.getContacterDAO().saveOrUpdateContacterList(contacterlist);
                
                if (count > 0) {
                    List<Integer> addList = new ArrayList<Integer>(count / 2);
                    List<Integer> deleteList = new ArrayList<Integer>(count / 2);
                    for (Contacter c : contacterlist) {
                        // Entries with isDelete 1 get their contacter flag cleared in the
                        // database, and all others get it set. The memory caches are untouched
                        // until the reload below.
                        if (c.isDelete == 1) {
                            deleteList.add(c.userID);
                        } else {
                            addList.add(c.userID);
                        }
                    }
                    
                    if (!addList.isEmpty()) {
                        int[] add = new int[addList.size()];
                        int c = 0;
                        for (Integer i : addList) {
                            add[c++] = i;
                        }
                        AppFactory.getContacterDAO().setMyContacter(add, true);
                    }
                    
                    if (!deleteList.isEmpty()) {
                        int[] delete = new int[deleteList.size()];
                        int c = 0;
                        for (Integer i : deleteList) {
                            delete[c++] = i;
                        }
                        AppFactory.getContacterDAO().setMyContacter(delete, false);
                    }
                }
                
                // The new sync time is taken only from the first page's errorMessage field. If
                // that text does not parse, the current device time is used instead.
                if (page == 1) {
                    nowSyncTime = StringUtil.parseStringToLong(rm.errorMessage,
                            System.currentTimeMillis());
                }
            } else {
                LogUtil.e(TAG, "getContactersFromServer->error code:%d", rm.errorCode);
                // A failed page ends the loop with rm holding the failure, which skips the tag
                // sync and leaves the saved time unchanged.
                break;
            }
        } while (count >= pageSize);

        if (rm.isSuccessFul()) {
            // 同步标签列表
            ReturnMessage rm2 = AppFactory.getContacterDAO().queryContacterUserIds();

            if (rm2.isSuccessFul()) {
                int[] userIds = (int[]) rm2.body;
                rm = UCContacterClient.getInstance().requestSyncTagList(userIds, lastRequestTime);

                if (rm.isSuccessFul()) {
                    AppFactory.getContacterDAO().saveOrUpdateCustomTags((List<CustomTag>) rm.body);
                    
                    // The saved time advances only after the tag sync succeeds. A failure at
                    // either step makes the next call repeat the sync from the old time.
                    if (nowSyncTime > 0) {
                        PreferenceMgr.getUserInstance(context).setLongConfigValue(
                                "last_contactersync_time", nowSyncTime);
                    }
                }
            }

            // count is the size of the last page fetched. The memory cache is rebuilt from the
            // database only when that page was non-empty.
            if (count > 0) {
                getAllContactersFromLocal();
            }
        }
        
        // Returns the tag-sync response when the local ID query succeeded, and otherwise the
        // response for the final contacter page.
        return rm;
    }
    
    /**
     * 添加联系人到"我的联系人列表"
     * @param userID 联系人ID
     * @return 是否添加成功,错误码错误描述在ReturnMessage中
     */
    public ReturnMessage addStarContacter(int userID) {
        ReturnMessage re = null;
        
        // A non-positive ID returns code 101 without a request. The server result is returned as
        // is, and neither the database nor the memory cache is updated here.
        if (userID <= 0) {
            LogUtil.e(TAG, "addConcern->request param is invalid, userID = %d", userID);
            re = new ReturnMessage(101);
            return re;
        }
        
        UCContacterClient client = UCContacterClient.getInstance();
        re = client.addStarContacter(userID);
        
        return re;
    }
    
    /**
     * 保存联系人列表到DB，并缓存到内存
     * @param context 上下文
     * @param contacters 联系人列表
     * @param updateWhenConflict 冲突时是否更新
     */
    public void saveContacterList(Context context, List<Contacter> contacters, boolean updateWhenConflict) {
        // A null list is ignored. updateWhenConflict chooses between save-or-update and plain
        // save. Either way each entry's tags are stored and the entry is cached, so every element
        // needs a non-null detail.
        if (null != contacters) {
            ContacterDAO dao = new ContacterDAO(context);
            if (updateWhenConflict) {
                dao.saveOrUpdateContacterList(contacters);
            } else {
                dao.saveContacterList(contacters);
            }
            
            for (Contacter contacter : contacters) { 
                dao.saveTags(contacter.userID, contacter.detail.user_tags);
                cacheContacterByUserId(contacter.userID, contacter);
            }
        }
    }

    /**
     * 删除联系人，服务端发错误码0之后再删除本地数据库
     * @param userID 联系人ID
     * @return 是否删除成功
     */
    public ReturnMessage requestDelContacter(Context context, int userID) {
        // The server call comes first. The database flag and the list cache change only after it
        // succeeds; on failure nothing local changes.
        ReturnMessage ret = UCContacterClient.getInstance().requestDelContacter(userID);
        if (ret.isSuccessFul()) {
            ContacterDAO dao = new ContacterDAO(context);
            dao.setMyContacter(userID, false);
            removeMyContacterCache(userID);
        }
        
        return ret;
    }

    /**
     * 从本地读取部门及员工列表数据
     * 
     * @param context 上下文
     * @param orgID 部门ID
     * @return 包括本部门信息以及联系人列表
     */
    public ReturnMessage getOrgListFromLocal(Context context, int orgID) {
        ReturnMessage re = null;

        // Only negative IDs are rejected, so orgID 0 is accepted and queried.
        if (orgID < 0) {
            LogUtil.e(TAG, "getOrgListFromLocal->param of orgID less than 0");
            re = new ReturnMessage(101);
        } else {
            re = new ReturnMessage();
            Map<String, Object> dataMap = new HashMap<String, Object>();
            ContacterDAO dao = new ContacterDAO(context);
            ReturnMessage tmpRe;

            tmpRe = dao.queryDepartmentInfo(orgID);
            if (tmpRe.isSuccessFul()) {
                Department organization = (Department) tmpRe.body;
                dataMap.put("org_current_info", organization);
            }

            // The child list holds staff first and then sub-departments, as mixed objects.
            List<Object> orgList = new ArrayList<Object>();
            tmpRe = dao.querySonStaffList(orgID);
            if (tmpRe.isSuccessFul()) {
                orgList.addAll((List<Contacter>) tmpRe.body);
            }

            // re is replaced by the sub-department query and its body is then overwritten with the
            // map. errorCode is 0 when there is at least one child staff member or department, and
            // -1 otherwise even if the department's own info was found. org_current_info is absent
            // from the map when that lookup fails.
            re = dao.querySonDepartmentList(orgID);
            if (re.isSuccessFul()) {
                orgList.addAll((List<Department>) re.body);
            }
            dataMap.put("org_child_list", orgList);

            re.body = dataMap;
            re.errorCode = orgList.size() > 0 ? 0 : -1;
        }

        return re;
    }

    /**
     * 从本地读取某个部门下的部门列表
     * 
     * @param context 上下文
     * @param orgID 部门ID
     * @return 子部门列表
     */
    public List<Department> getChildOrgListFromLocal(Context context, int orgID) {
        // Returns null, not an empty list, when the query fails.
        List<Department> deptList = null;
        ContacterDAO dao = new ContacterDAO(context);

        ReturnMessage re = dao.querySonDepartmentList(orgID);
        if (re.isSuccessFul()) {
            deptList = (List<Department>) re.body;
        }

        return deptList;
    }
    
    /**
     * 从服务器拉取部门及员工列表数据，部门员工合并
     * @param orgID 部门ID
     * @param filter_type 查询的id类型
     */
    public ReturnMessage getOrgListFromServer(int orgID, int filter_type) {
        // Always merges departments and staff.
        return getOrgListFromServer(orgID, true, filter_type);
    }

    /**
     * 从服务器拉取部门及员工列表数据（并将拉取到的联系人列表缓存到本地数据库）
     * 
     * @param orgID 部门ID
     * @param mergeDepandStaff 部门员工是否合并
     */
    public ReturnMessage getOrgListFromServer(int orgID, boolean mergeDepandStaff) {
        // Uses filter type 0.
        return getOrgListFromServer(orgID, mergeDepandStaff, 0);
    }

    public ReturnMessage getOrgListFromServer(int orgID, boolean mergeDepandStaff, int filter_type) {
        ReturnMessage rm = null;

        if (orgID < 0) {
            LogUtil.e(TAG, "getOrgListFromServer->param of orgID less than 0");
            rm = new ReturnMessage(101);
        } else {
            rm = UCContacterClient.getInstance().requestOrganizationList(orgID, mergeDepandStaff, filter_type);

            // The body map is returned as is. Its need_cache_stafflist and need_cache_deptlist
            // entries are written to the database, and the memory cache is not touched.
            if (rm.isSuccessFul()) {
                Map<String, Object> data = (Map<String, Object>) rm.body;
                List<Contacter> cacheStafflist = (List) data.get("need_cache_stafflist");
                AppFactory.getContacterDAO().saveOrUpdateStaffList(cacheStafflist);
                List<Department> cacheDeplist = (List) data.get("need_cache_deptlist");
                AppFactory.getContacterDAO().saveOrUpdateDeptList(cacheDeplist);
            }
        }

        return rm;
    }

    /**
     * 获取部门下面的员工id列表并记录数据库
     * @param deptId 部门id
     * @param count 人数
     * @param filter_type 查询的id类型
     * @return 员工id列表
     */
    public ReturnMessage getStaffIdsFromServer(int deptId, int count, int filter_type) {
        ReturnMessage rm;

        if (deptId < 0) {
            LogUtil.e(TAG, "getStaffIdsFromServer->param of orgID less than 0");
            rm = new ReturnMessage(101);
        } else {
            rm = UCContacterClient.getInstance().requestStaffUserIds(deptId, count, filter_type);
            // Stores the relation between the department and the returned user IDs in the
            // database.
            if (rm.isSuccessFul()) {
                int[] userIds = (int[]) rm.body;
                AppFactory.getContacterDAO().saveDeptStaffRelation(deptId, userIds);
            }
        }
        return rm;
    }

    /**
     * 处理联系人关系更新消息（如:添加联系人、删除联系人）
     * @param msg 消息实例
     * @return 执行动作是否成功
     */
    public ReturnMessage processContacterUpdateMsg(Message msg) {
        ReturnMessage rm = null;

        if (msg == null) {
            LogUtil.e(TAG, "processContacterUpdateMsg->param of msg is null");
            rm = new ReturnMessage(101);
        } else {
            rm = new ReturnMessage();

            // Direction decides the target. If the login user sent the message, the target is the
            // recipient; if the login user received it, the target is the sender. A message that
            // involves neither changes nothing but is still broadcast.
            int curLoginId = MyApplication.getInstance().getLoginUserId();
            int fromID = msg.from.userID;
            int toID = msg.to.userID;
            if (fromID == curLoginId) {
                // 如果是我的操作
                Contacter targetUser = getContacter(toID);

                // For an add, getContacter has already checked memory and then the database. The
                // server is asked only when both missed.
                if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterAdd.getValue()) {
                    // 如果是通讯录添加
                    if (targetUser == null) {
                        // 联系人不存在,则请求服务器同步通讯录数据
                        ReturnMessage getUserInfoRe = UCContacterClient.getInstance()
                                .requestContacterInfo(new int[] { toID });
                        // Requires a successful response whose body is a non-empty List. Anything
                        // else sets code 176 and stores nothing.
                        if (getUserInfoRe.isSuccessFul() && getUserInfoRe.body instanceof List
                                && !((List<?>) getUserInfoRe.body).isEmpty()) {
                            @SuppressWarnings("unchecked")
                            List<Contacter> contacters = (List<Contacter>) getUserInfoRe.body;
                            // The first element is used once the list is known to be non-empty.
                            Contacter con = contacters.get(0);
                            AppFactory.getContacterDAO().saveOrUpdateContacter(con);
                            AppFactory.getContacterDAO().setMyContacter(con.userID, true);
                            // The flag is set both in the database and on the object before
                            // caching, so cacheContacterByUserId puts the contacter into the
                            // sorted list and broadcasts.
                            con.isMyContacter = true;
                            cacheContacterByUserId(con.userID, con);
                        } else {
                            rm.errorCode = 176;
                        }
                    } else {
                        // 联系人已存在,则更新本地联系人关系
                        targetUser.isMyContacter = true;
                        AppFactory.getContacterDAO().setMyContacter(
                                targetUser.userID, true);
                        cacheContacterByUserId(toID, targetUser);
                        rm.errorCode = 0;
                    }
                } else if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterDel.getValue()) {
                    // 如果是通讯录删除,则更新本地联系人关系
                    if (targetUser != null) {
                        targetUser.isMyContacter = false;
                        AppFactory.getContacterDAO().setMyContacter(
                                targetUser.userID, false);
                        // Only the sorted list entry is removed; the array entry remains for name
                        // lookups.
                        removeMyContacterCache(targetUser.userID);
                        rm.errorCode = 0;
                    }
                }
            } else if (toID == curLoginId) {
                // 如果是他人的操作
                Contacter operateUser = getContacter(fromID);
                // Mirrors the branch above with the roles swapped: the sender is the contacter
                // whose relation changes.
                if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterAdd.getValue()) {
                    // 如果是通讯录添加
                    if (operateUser == null) {
                        // 联系人不存在,则请求服务器同步通讯录数据
                        ReturnMessage getUserInfoRe = UCContacterClient.getInstance()
                                .requestContacterInfo(new int[] { fromID });
                        if (getUserInfoRe.isSuccessFul() && getUserInfoRe.body instanceof List
                                && !((List<?>) getUserInfoRe.body).isEmpty()) {
                            @SuppressWarnings("unchecked")
                            List<Contacter> contacters = (List<Contacter>) getUserInfoRe.body;
                            Contacter con = contacters.get(0);
                            AppFactory.getContacterDAO().saveOrUpdateContacter(con);
                            AppFactory.getContacterDAO().setMyContacter(con.userID, true);
                            con.isMyContacter = true;
                            cacheContacterByUserId(con.userID, con);
                        } else {
                            rm.errorCode = 176;
                        }
                    } else {
                        // 联系人已存在,则更新本地联系人关系
                        operateUser.isMyContacter = true;
                        AppFactory.getContacterDAO().setMyContacter(
                                operateUser.userID, true);
                        cacheContacterByUserId(operateUser.userID, operateUser);
                        rm.errorCode = 0;
                    }
                } else if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterDel.getValue()) {
                    // 如果是通讯录删除,则更新本地联系人关系
                    if (operateUser != null) {
                        operateUser.isMyContacter = false;
                        AppFactory.getContacterDAO().setMyContacter(
                                operateUser.userID, false);
                        removeMyContacterCache(operateUser.userID);
                        rm.errorCode = 0;
                    }
                }
            }
            
            // Sent for every non-null message whatever branch ran, in addition to any broadcast
            // from cacheContacterByUserId or removeMyContacterCache.
            BroadcastUtil.sendBroadcast(new Intent(
                    "com.sellelor.uc.action.newContacter"));
        }

        return rm;
    }
    
    /**
     * 处理名片版本更新消息
     * @param context 上下文
     * @param msg 消息实例
     * @return 操作结果
     */
    public ReturnMessage processCardVersionUpdateMsg(Context context,
            Message msg) {
        ReturnMessage rm = null;
        if (msg == null) {
            LogUtil.e(TAG, "processContacterUpdateMsg->param of msg is null");
            rm = new ReturnMessage(101);
        } else {
            // msg.content must be a CardUpdateContent, or this cast throws.
            CardUpdateContent content = (CardUpdateContent) msg.content;
            int userid = content.userId;
            int cardVersion = content.cardVersion;
            
            Contacter contacter = getContacter(userid);
            // Skips the fetch when the incoming version is positive and the local copy is not
            // older. With a local version of 5, an incoming 4 or 5 returns code 0, while 6
            // triggers a fetch. An incoming 0, or a contacter unknown locally, always fetches.
            if (cardVersion > 0 && contacter != null
                    && contacter.cardVersion >= cardVersion) {
                rm = new ReturnMessage(0);//名片版本一致或更新，不需要再请求
            } else {
                // getContacterList already saves and caches the result. The cache call below
                // stores the same object again before the card broadcast.
                rm = getContacterList(context, new int[] { userid });
                if (rm.isSuccessFul()) {
                    int curId = MyApplication.getInstance().getLoginUserId();
                    @SuppressWarnings("unchecked")
                    List<Contacter> users = (List<Contacter>) rm.body;
                    if (users.size() > 0) {
                        Contacter user = users.get(0);
                        // When the card belongs to the login user, the app's UserInfo object is
                        // refreshed from the fetched contacter.
                        if (userid == curId) {
                            UserInfo curUser = MyApplication.getInstance()
                                    .getUser();
                            curUser.updateInfoFromContacter(user);
                        }
                        cacheContacterByUserId(userid, user);
                        BroadcastUtil.sendCardUpdateBroadcast(user);
                    }
                }
            }
        }
        return rm;
    }
    
    /**
     * Concatenates, with no separator, the names of up to four members. Null names and names of 25
     * or more characters are skipped and do not count toward the four. For example, "A", null, a
     * 30-character name, "B", "C", "D", "E" gives "ABCD". A null list gives "".
     */
    public static String getContacterNameStr(List<Contacter> memberList) {
        if (memberList != null) {
            StringBuilder builder = new StringBuilder();

            int count = 0, maxCountMember = 4;
            for (int i = 0; i < memberList.size(); i++) {
                Contacter member = memberList.get(i);
                if (member.realName == null || member.realName.length() >= 25) {
                    continue;
                }

                if (count < maxCountMember) {
                    builder.append(member.realName);
                    count++;
                } else {
                    break;
                }
            }
            return builder.toString();
        }
        return "";
    }
    
    /**
     * Joins up to four names with "、". i counts separators appended; the loop stops right after a
     * name once four names are in (i reaches 3) or the last member is reached. Two members give
     * "x、y", six give only the first four, and an empty list gives "".
     */
    public static String getGroupNameStr(List<MemberInfo> memberList) {
        if (memberList != null) {
            StringBuilder builder = new StringBuilder();

            int len = memberList.size();
            LogUtil.d(TAG, "contactContacterByName->member length = %d", len);
            int i = 0;
            for (MemberInfo member : memberList) {
                builder.append(member.realName);
                if (i >= 3 || i >= len - 1) {
                    break;
                }
                builder.append("、");
                i++;
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * 从服务器拉取生态链列表信息
     * @param orgId 部门ID
     * @param page 页码
     * @return 生态链列表
     */
    public ReturnMessage getEcosystemList(int orgId, int page) {
        ReturnMessage rm;
        // A negative orgId returns code 101. page is passed through unchecked.
        if (orgId < 0) {
            LogUtil.e(TAG, "getEcosystemList->param of orgId less than 0");
            rm = new ReturnMessage(101);
        } else {
            rm = UCContacterClient.getInstance().requestEcoSystemList(
                    orgId, page);
        }
        return rm;
    }
    
    /**
     * 根据分机号获取联系人信息
     * @param context 上下文
     * @param pbxExtNumber 联系人的分机号
     * @return 联系人实例
     */
    public ReturnMessage getContacterByPbxExtNumber(final Context context, final String pbxExtNumber) {
        ReturnMessage rm = null;
        
        // 先查询自定义标签，判断缓存是否存在
        rm = AppFactory.getContacterDAO().queryTagByTagValue("tag_u_pbx_extension", pbxExtNumber);
        if (rm.isSuccessFul()) {
            final CustomTag tag = (CustomTag) rm.body;
            rm = AppFactory.getContacterDAO().queryUserInfo(tag.userId);
            if (rm.isSuccessFul()) {
                return rm;
            }
        }
        
        // 根据分机号查询联系人
        rm = UCContacterClient.getInstance().requestContacterByNumber(pbxExtNumber);
        // The server body is a single Contacter. Its details are fetched on the thread pool with
        // basic info 1, which saves and caches them. This method returns the server result without
        // waiting for that fetch.
        if (rm.isSuccessFul()) {
            final int contacterId = ((Contacter) rm.body).userID;
            // 查询联系人详细信息, 并缓存
            ThreadPool.executeAsyncTask(new Runnable() {
                @Override
                public void run() {
                    ContacterMgr.getInstance().getContacterList(context, new int[] { contacterId }, 1);
                }
            });
        }
        
        return rm;
    }
    
    /**
     * 根据PBX分机号查询联系人
     * @param pbxNumber PBX号码，用于发送查询消息
     * @return 联系人
     */
    public ReturnMessage getContacterByPbxNumber(String pbxNumber) {
        // Tries the database by PBX number, and on a miss asks the server and saves the result. A
        // failed save is only logged, and the server result is still returned. The memory cache is
        // not updated on this path.
        ReturnMessage rm = AppFactory.getContacterDAO().queryContacterByPBXNumber(pbxNumber);
        if (!rm.isSuccessFul()) {
            rm = UCContacterClient.getInstance().requestContacterByNumber(pbxNumber);
            if (rm.isSuccessFul()) {
                ReturnMessage tmpRe = AppFactory.getContacterDAO().saveOrUpdateContacter((Contacter)rm.body);
                if (!tmpRe.isSuccessFul()) {
                    LogUtil.w(TAG, "getContacterByPbxNumber->save failure, errorCode: %d", tmpRe.errorCode);
                }
            }
        }
        return rm;
    }
    
    /**
     * 根据手机号码查询联系人
     * @param context 上下文环境
     * @param phoneNumber 手机号码
     * @return 联系人
     */
    public ReturnMessage getContacterByPhoneNumber(final Context context, final String phoneNumber) {
        // Works like the extension lookup but by mobile number and without the tag step. The
        // background detail fetch runs only after a server hit.
        ReturnMessage rm = AppFactory.getContacterDAO().queryContacterByMobileNumber(phoneNumber);
        if (!rm.isSuccessFul()) {
            rm = UCContacterClient.getInstance().requestContacterByNumber(phoneNumber);
            if (rm.isSuccessFul()) {
                final int contacterId = ((Contacter) rm.body).userID;
                ThreadPool.executeAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        ContacterMgr.getInstance().getContacterList(context, new int[] { contacterId }, 1);
                    }
                });
            }
        }
        
        return rm;
    }
    
    /**
     * 根据联系人ID列表获取联系人，本地数据不全时从服务器获取
     * @param context 上下文
     * @param contacterIds 联系人ID列表
     * @return 联系人列表
     */
    public ReturnMessage getContacterByIds(Context context, int[] contacterIds) {
        ReturnMessage rm;
        if (contacterIds != null && contacterIds.length > 0) {
            rm = AppFactory.getContacterDAO().queryContactersByUserIds(contacterIds);
            if (rm.isSuccessFul()) {
                @SuppressWarnings("unchecked")
                List<Contacter> contacterList = (List<Contacter>)rm.body;
                // Only counts are compared: if the database returns at least as many rows as IDs
                // requested, the result counts as complete. Otherwise, or when the database fails,
                // every ID is refetched from the server, not just the missing ones, and that fetch
                // saves and caches them.
                if (contacterList.size() >= contacterIds.length) {
                    return rm;
                }
            } 
            rm = getContacterList(context, contacterIds);
        } else {
            // A null or empty ID array returns code 101 without any lookup.
            rm = new ReturnMessage(101);
        }
        return rm;
    }
}
