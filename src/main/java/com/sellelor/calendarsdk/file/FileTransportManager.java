/*
 * Keeps a process-wide registry of file-server transfers that are running, keyed by the task id
 * that FileTransportFS returns, and starts, looks up and cancels those transfers. fsUpload,
 * fsUpload_Ex and fsDownload start a transfer with the logged-in user's id and session from
 * MyApplication. They register a callback only when the returned error_code parses to 0. Lookups
 * by a caller-side local key scan the maps and match only DefaultFSUploadCallBack or
 * DefaultFSDownloadCallBack entries. Cancel methods find that entry, cancel its own task, then
 * stop the transfer by task id and drop it. Both maps are plain HashMaps that this class reads and
 * writes without locks.
 */
package com.sellelor.calendarsdk.file;

import android.content.ContentValues;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.uc.base.file.FileTransportFS;
import com.sellelor.uc.base.file.FileTransportFS.FSDownloadCallBack;
import com.sellelor.uc.base.file.FileTransportFS.FSUploadCallBack;
import com.sellelor.uc.base.file.FileTransportFS.FSUploadCallBack_Ex;
import com.sellelor.uc.base.file.FileTransportP2P;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FileTransportManager
{
    private static final String TAG = FileTransportManager.class.getSimpleName();
    /**
     * Created lazily by instance(). clear() empties the maps but keeps this object.
     */
    private static FileTransportManager instance;
    
    /**
     * Maps each task id to the upload callback passed in. An entry is added only after a start
     * call reports error code 0.
     */
    private Map<Long, FileTransportFS.FSUploadCallBack> fsUploadTaskList = new HashMap<Long, FileTransportFS.FSUploadCallBack>(0);
    /**
     * Maps each download task id to the DefaultFSDownloadCallBack wrapper that fsDownload builds,
     * not to the caller's listener, so lookups by local key can find it.
     */
    private Map<Long, FileTransportFS.FSDownloadCallBack> fsDownloadTaskList = new HashMap<Long, FileTransportFS.FSDownloadCallBack>(0);
    
    private FileTransportManager()
    {
    
    }
    
    /**
     * The null check is repeated inside the lock on TAG, so a thread that waited for the lock
     * while another created the instance does not build a second one.
     */
    public static FileTransportManager instance()
    {
        if (instance == null)
        {
            synchronized (TAG)
            {
                if (instance == null)
                {
                    instance = new FileTransportManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * A second put with the same task id replaces the earlier callback.
     */
    public void put(long taskId, FSUploadCallBack callback)
    {
        fsUploadTaskList.put(taskId, callback);
    }
    
    public void put(long taskId, FSDownloadCallBack callback)
    {
        fsDownloadTaskList.put(taskId, callback);
    }
    
    public FSUploadCallBack getFsUploadTask(long taskId)
    {
        return fsUploadTaskList.get(taskId);
    }
    
    public FSDownloadCallBack getFsDownloadTask(long taskId)
    {
        return fsDownloadTaskList.get(taskId);
    }
    
    public FSUploadCallBack removeFsUploadTask(long taskId)
    {
        return fsUploadTaskList.remove(taskId);
    }
    
    /**
     * First scans for a DefaultFSUploadCallBack whose local key matches, then removes it by its
     * task id. It returns null and logs when nothing matches. The log splits the key into high and
     * low 32 bits: key 0x0000000500000007 logs from 5, id 7.
     */
    public FSUploadCallBack removeFsUploadTaskByLocalKey(long localKey)
    {
        DefaultFSUploadCallBack callBack = getFsUploadCallByLocalKey(localKey);
        FSUploadCallBack back = null;
        if (callBack != null)
        {
            back = fsUploadTaskList.remove(callBack.getTaskId());
        }
        else
        {
            LogUtil.w(TAG, "removeFsUploadTask-> remove localKey failed, from: %d, id: %d", localKey >> 32, (int)localKey);
        }
        return back;
    }
    
    /**
     * Takes a local key, not a task id, and follows the same scan-then-remove path as
     * removeFsUploadTaskByLocalKey.
     */
    public FSDownloadCallBack removeFsDownloadTask(long localKey)
    {
        DefaultFSDownloadCallBack callBack = getFsDownloadCallByLocalKey(localKey);
        FSDownloadCallBack back = null;
        if (callBack != null)
        {
            back = fsDownloadTaskList.remove(callBack.getTaskId());
        }
        else
        {
            LogUtil.w(TAG, "removeFsDownloadTask-> remove localKey failed, from: %d, id: %d", localKey >> 32, (int)localKey);
        }
        return back;
    }
    
    /**
     * Linear scan that returns the first match. Callbacks of any other type are skipped, so a
     * plain listener stored by fsUpload never matches here.
     */
    public DefaultFSUploadCallBack getFsUploadCallByLocalKey(long localKey)
    {
        DefaultFSUploadCallBack back;
        Collection<FSUploadCallBack> callList = fsUploadTaskList.values();
        for (FSUploadCallBack call : callList)
        {
            if (!(call instanceof DefaultFSUploadCallBack))
            {
                continue;
            }
            
            back = (DefaultFSUploadCallBack)call;
            if (back.getLocalKey() == localKey)
            {
                return back;
            }
        }
        return null;
    }
    
    public DefaultFSDownloadCallBack getFsDownloadCallByLocalKey(long localKey)
    {
        DefaultFSDownloadCallBack back;
        Collection<FSDownloadCallBack> callList = fsDownloadTaskList.values();
        for (FSDownloadCallBack call : callList)
        {
            if (!(call instanceof DefaultFSDownloadCallBack))
            {
                continue;
            }
            
            back = (DefaultFSDownloadCallBack)call;
            if (back.getLocalKey() == localKey)
            {
                return back;
            }
        }
        return null;
    }
    
    /**
     * 提交文件到FS
     *
     * @param localFilePath   本地文件路径
     * @param uploadKey       local生成的上传key
     * @param listener        上传监听
     */
    public ReturnMessage fsUpload(String localFilePath, long uploadKey, FSUploadCallBack listener)
    {
        // The initial errorCode of rm is both the result when FileTransportFS returns null and the
        // fallback when error_code does not parse.
        ReturnMessage rm = new ReturnMessage(1);
        
        String serverUrl = Constants.getFSServerUrl("", false);
        int userId = MyApplication.getInstance().getLoginUserId();
        String loginSessionID = MyApplication.getInstance().getLoginSessionID();

        ContentValues values = FileTransportFS.fsUpload(serverUrl,
                localFilePath,
                userId,
                loginSessionID,
                0,
                1);
        
        if (values != null)
        {
            int errorCode = StringUtil.parseStringToInt(values.getAsString("error_code"), rm.errorCode);
            // A missing or unparsable task_id becomes 0. body carries the task id even when
            // errorCode is not 0.
            long taskId = StringUtil.parseStringToLong(values.getAsString("task_id"), 0L);
            LogUtil.i(TAG, "fsUpload->errorCode = %d, taskId = %d", errorCode, taskId);
            // Failed starts are not registered, so they leave no entry to cancel or remove later.
            if (errorCode == 0)
            {
                put(taskId, listener);
            }
            rm.errorCode = errorCode;
            rm.body = taskId;
        }
        else
        {
            LogUtil.w(TAG, "fsUpload->values is null");
        }
        
        return rm;
    }
    
    /**
     * 下载文件
     *
     * @param downURL       下载url
     * @param fileMD5       文件md5
     * @param localSavePath 本地路径
     * @param downloadKey   local下载的唯一标识
     * @param listener      下载回调
     */
    public ReturnMessage fsDownload(String downURL, String fileMD5, String localSavePath, long downloadKey, FSDownloadCallBack listener)
    {
        LogUtil.i(TAG, "fsDownload->downUrl = %s\n fileMD5 = %s,\n localSavePath= %s", downURL, fileMD5, localSavePath);

        UserInfo user = MyApplication.getInstance().getUser();
        // For a public file server, the path and query of downURL are kept (URL.getFile returns
        // both) and its protocol, host and port are replaced with those of fsAddress. A port of -1
        // in fsAddress leaves the port out of the result.
        if (user != null && user.isPublicFs)
        {
            //需要转换一下地址
            try
            {
                URL uriSrc = new URL(downURL);
                URL uriDest = new URL(user.fsAddress);
                URL uriNew = new URL(uriDest.getProtocol(), uriDest.getHost(), uriDest.getPort(), uriSrc.getFile());
                downURL = uriNew.toString();
            }
            catch (Exception e)
            {
                // If either URL fails to parse, the download goes ahead with downURL unchanged.
                LogUtil.e(TAG, "fsDownload parse execption: ", e);
            }
            LogUtil.i(TAG, "fsDownload->downUrl = %s\n fileMD5 = %s,\n localSavePath= %s", downURL, fileMD5, localSavePath);
        }

        ReturnMessage rm = new ReturnMessage(1);
        // The caller's listener goes to FileTransportFS directly. The map instead stores a wrapper
        // that also carries the task id and downloadKey.
        ContentValues values = FileTransportFS.fsDownload(downURL, fileMD5, localSavePath, listener);
        if (values != null)
        {
            int errorCode = StringUtil.parseStringToInt(values.getAsString("error_code"), rm.errorCode);
            long taskId = StringUtil.parseStringToLong(values.getAsString("task_id"), 0L);
            LogUtil.i(TAG, "fsDownload->errorCode = %d, taskId = %d", errorCode, taskId);
            if (errorCode == 0)
            {
                // This wrapper is what lets cancelFSDownload and removeFsDownloadTask find the
                // task by downloadKey.
                DefaultFSDownloadCallBack callBack = new DefaultFSDownloadCallBack(taskId, downloadKey, listener);
                put(taskId, callBack);
            }
            rm.errorCode = errorCode;
            rm.body = taskId;
        }
        else
        {
            LogUtil.w(TAG, "fsDownload->values is null");
        }
        
        return rm;
    }
    
    /**
     * An unknown local key does nothing. Otherwise the callback's own task is cancelled with
     * interruption allowed, and only a positive task id is passed on to FileTransportFS and
     * removed from the map.
     */
    public void cancelFSUpload(long localKey)
    {
        DefaultFSUploadCallBack callBack = getFsUploadCallByLocalKey(localKey);
        if (callBack != null)
        {
            if (callBack.getTask() != null)
            {
                callBack.getTask().cancel(true);
            }
            long taskId = callBack.getTaskId();
            if (taskId > 0)
            {
                cancelFSUploadByTaskId(taskId);
            }
        }
    }
    
    public void cancelFSDownload(long localKey)
    {
        DefaultFSDownloadCallBack callBack = getFsDownloadCallByLocalKey(localKey);
        if (callBack != null)
        {
            if (callBack.getTask() != null)
            {
                callBack.getTask().cancel(true);
            }
            long taskId = callBack.getTaskId();
            if (taskId > 0)
            {
                cancelFSDownloadByTaskId(taskId);
            }
        }
    }
    
    public void cancelFSUploadByTaskId(long taskId)
    {
        // The cast keeps only the low 32 bits, so a task id above Integer.MAX_VALUE reaches
        // FileTransportFS as a different int. The map entry is still removed by the full long id.
        int nTaskId = (int)taskId;
        FileTransportFS.cancelUpload(nTaskId);
        fsUploadTaskList.remove(taskId);
        LogUtil.i(TAG, "cancelFSUploadByTaskId->taskId = %d", taskId);
    }
    
    public void cancelFSDownloadByTaskId(long taskId)
    {
        int nTaskId = (int)taskId;
        FileTransportFS.cancelDownload(nTaskId);
        fsDownloadTaskList.remove(taskId);
        LogUtil.i(TAG, "cancelFSDownloadByTaskId->taskId = %d", taskId);
    }
    
    /**
     * Static, so it can run before any instance exists. P2P is uninitialised even when instance is
     * null.
     */
    public static void clear()
    {
        LogUtil.i(TAG, "clear->");
        if (instance != null)
        {
            instance.fsUploadTaskList.clear();
            instance.fsDownloadTaskList.clear();
        }
        FileTransportP2P.p2pUnInit();
    }
    
    /**
     * 通过fileID 从FSserver上取出下载地址
     *
     * @param fid 文件ID
     */
    public ReturnMessage fsGetUrlByFid(String fid)
    {
        // Body becomes the download_url string, which is null when the key is absent, and it is
        // set whatever errorCode is.
        ReturnMessage rm = new ReturnMessage(1);
        
        String serverUrl = Constants.getFSServerUrl("", false);
        int userId = MyApplication.getInstance().getLoginUserId();
        
        // A null fid throws NullPointerException at trim().
        ContentValues values = FileTransportFS.fsGetDownloadUrl(serverUrl, fid.trim(), userId);
        
        if (values != null)
        {
            int errorCode = StringUtil.parseStringToInt(values.getAsString("error_code"), rm.errorCode);
            String url = values.getAsString("download_url");
            
            rm.errorCode = errorCode;
            rm.body = url;
        }
        else
        {
            LogUtil.w(TAG, "fsGetUrlByFid->values is null");
        }
        
        return rm;
    }

    /**
     * Same flow as fsUpload but through fsUploadEx with an FSUploadCallBack_Ex listener. Its log
     * lines use the fsUpload prefix.
     */
    public ReturnMessage fsUpload_Ex(String localFilePath, long uploadKey, FSUploadCallBack_Ex listener)
    {
        ReturnMessage rm = new ReturnMessage(1);

        String serverUrl = Constants.getFSServerUrl("", false);
        int userId = MyApplication.getInstance().getLoginUserId();
        String loginSessionID = MyApplication.getInstance().getLoginSessionID();

        ContentValues values = FileTransportFS.fsUploadEx(serverUrl,
                localFilePath,
                userId,
                loginSessionID,
                0,
                1);

        if (values != null)
        {
            int errorCode = StringUtil.parseStringToInt(values.getAsString("error_code"), rm.errorCode);
            long taskId = StringUtil.parseStringToLong(values.getAsString("task_id"), 0L);
            LogUtil.i(TAG, "fsUpload->errorCode = %d, taskId = %d", errorCode, taskId);
            if (errorCode == 0)
            {
                put(taskId, listener);
            }
            rm.errorCode = errorCode;
            rm.body = taskId;
        }
        else
        {
            LogUtil.w(TAG, "fsUpload->values is null");
        }

        return rm;
    }
}
