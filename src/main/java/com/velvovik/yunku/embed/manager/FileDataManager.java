/*
 * Serves file data to embedding callers as JSON strings, and every method returns an empty string
 * when there is no result. getFileList fetches a folder listing, sorts it and reduces each entry
 * to six fields. getFileInfo builds details that include the creator's out id, from the network
 * when it is available and from local databases when it is not. getFileUrls wraps the link lookup.
 * Codes 40402 and 40311 return the server's own message, and other non-200 codes get error JSON
 * with ErrorString text. The three comparators share the static isListDesc flag, which
 * sorFiletList sets before each sort.
 */
package com.velvovik.yunku.embed.manager;

import android.text.TextUtils;

import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.data.MemberAndOutIdData;
import com.velvovik.cloud.data.MemberAndOutIdListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.yunku.embed.internal.ErrorString;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FileDataManager
{

    private static final String LOG_TAG = FileDataManager.class.getSimpleName();
    public static final String FILE_LIST_SORT_TYPE_DESC = "desc";
    public static final String FILE_LIST_SORT_TYPE_ASC = "asc";

    /**
     * Static, so it is shared by all calls. It changes only when a non-empty order is given, so an
     * empty order reuses the last direction, which starts as descending.
     */
    private static boolean isListDesc = true;

    private FileDataManager()
    {
    }

    public static FileDataManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder
    {
        private static final FileDataManager INSTANCE = new FileDataManager();
    }

    /**
     * 获取文件列表
     *
     * @param mountId    当前库ID
     * @param dir        文件或者文件夹的fullpath
     * @param sort       排序字段
     * @param order      排序方式 asc或者desc
     * @return json串
     */
    public String getFileList(final int mountId,
                              final String dir, final String sort, final String order)
    {
        String json = "";

        // A null dir or an unavailable network returns "" before any request is made.
        if (dir == null || !Util.isNetworkAvailableEx())
        {
            return json;
        }

        FileListData fileListData = YKHttpEngine.getInstance().getFileListSync(mountId, dir);
        if (fileListData != null)
        {
            if (fileListData.getCode() == 200)
            {
                ArrayList<FileData> files = fileListData.getFileList();

                // An empty folder leaves json as "" rather than "[]".
                if (files.size() > 0)
                {
                    // Sorts in place before the projection, so the JSON array keeps the sorted
                    // order.
                    sorFiletList(sort, order, files);
                    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                    for (FileData file : files)
                    {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("mount_id", file.getMountId());
                        map.put("dir", file.getDir());
                        map.put("fullpath", file.getFullpath());
                        map.put("filename", file.getFilename());
                        map.put("filehash", file.getFilehash());
                        map.put("filesize", file.getFilesize());
                        list.add(map);
                    }
                    // Gson writes the list of maps as a JSON array of objects, one object per
                    // file.
                    json = new Gson().toJson(list);
                }
            }
            else if (fileListData.getCode() == 40402 || fileListData.getCode() == 40311)
            {
                json = fileListData.getErrorJsonMsg();
            }
            else
            {
                // For example, 40310 yields error JSON with the no-permission text.
                json = fileListData.getErrorJsonWithCode(ErrorString.getErrorString(fileListData.getCode()));
            }

        }

        return json;
    }

    /**
     * 获取文件详情
     *
     * @param hash    文件hash
     * @param mountId 当前库ID
     * @return json串
     */
    public String getFileInfo(final String hash, final int mountId)
    {
        String json = "";
        if (Util.isNetworkAvailableEx())
        {
            FileData file = YKHttpEngine.getInstance().getFileInfoByHash(hash, mountId);
            if (file != null)
            {
                if (file.getCode() == 200)
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("last_dateline", file.getDateline());
                    map.put("create_member_name",file.getCreateMemberName());
                    int createId = file.getCreateId();
                    // Checks the local mount table first. A mount id of 0 means the mount was not
                    // found there, so the server is asked instead.
                    CompareMount compareMount = MountDataBaseManager.getInstance().getMountByMountId(mountId);
                    if (compareMount.getMountId() == 0){//如果compareMount为空，再通过网络请求一次
                        compareMount = YKHttpEngine.getInstance().getLibInfo(mountId, 0);
                        if (compareMount == null){
                            // 40000 has no case in ErrorString, so the text is the request-error
                            // string plus ":40000".
                            return file.getErrorJsonWithCode(ErrorString.getErrorString(40000));
                        }else if(compareMount.getCode() != 200){
                            return file.getErrorJsonWithCode(ErrorString.getErrorString(compareMount.getCode()));
                        }
                    }
                    // The enterprise id is needed to look up the creator's member record.
                    int entId = compareMount.getEntId();
                    MemberData memberData = MemberDataManager.getInstance().getMemberDataById(entId,mountId,createId,true);
                    int outId = 0;
                    // Any exception in this block, including one from a null member or a
                    // non-numeric id, leaves outId at 0, and the JSON is still returned.
                    try{
                        if (TextUtils.isEmpty(memberData.getOutId()))
                        {
                            // When the cached member has no out id, the server maps the creator id
                            // (for example [57]) to one. The first list item is used, and an empty
                            // list ends in the catch.
                            MemberAndOutIdListData memberAndOutIdListData = YKHttpEngine.getInstance().getOutIdFromMemberIdSync(new int[]{createId},entId);//通过同步接口获取outId
                            if (memberAndOutIdListData == null)
                            {
                                return file.getErrorJsonWithCode(ErrorString.getErrorString(40000));
                            }
                            else if(memberAndOutIdListData.getCode() != 200){
                                return file.getErrorJsonWithCode(ErrorString.getErrorString(memberAndOutIdListData.getCode()));
                            }
                            else
                            {
                                outId = Integer.parseInt(memberAndOutIdListData.getList().get(0).getOutId());
                            }
                        }
                        else
                        {
                            outId = Integer.parseInt(memberData.getOutId());
                        }
                    }catch (Exception e){
                        DebugFlag.logException(LOG_TAG,"exception:"+e.getMessage());
                    }

                    map.put("member_id", outId);

                    // The extra map of date, creator name and member_id is passed to
                    // getUcJsonData.
                    json = file.getUcJsonData(map);
                }
                else if (file.getCode() == 40402 || file.getCode() == 40311)
                {
                    json = file.getErrorJsonMsg();
                }
                else
                {
                    json = file.getErrorJsonWithCode(ErrorString.getErrorString(file.getCode()));
                }

            }
        }
        else
        {
            // Offline path: uses only local tables, with no server fallback. A file that is not
            // cached gives "".
            FileData file = FileDataBaseManager.getInstance().getFileByHash(mountId, hash);
            if (file != null)
            {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("last_dateline", file.getDateline());
                map.put("create_member_name",file.getCreateMemberName());
                int createId = file.getCreateId();

                CompareMount compareMount = MountDataBaseManager.getInstance().getMountByMountId(mountId);
                int entId = compareMount.getEntId();
                MemberData memberData = MemberDataManager.getInstance().getMemberDataById(entId,mountId,createId,true);
                int outId = 0;
                try{
                    // A missing out id offline simply leaves member_id at 0.
                    if (!TextUtils.isEmpty(memberData.getOutId()))
                    {
                        outId = Integer.parseInt(memberData.getOutId());
                    }
                }catch (Exception e){
                    DebugFlag.logException(LOG_TAG,"exception:"+e.getMessage());
                }
                map.put("member_id", outId);
                json = file.getUcJsonData(map);
            }
        }

        return json;
    }

    /**
     * 获取文件链接信息
     *
     * @param hash     文件hash
     * @param filehash 文件filehash
     * @param mount_id 当前库ID
     * @return json串
     */
    public String getFileUrls(final String hash, String filehash, final int mount_id)
    {
        String json = "";

        // Unlike the other two methods, no network check comes before this request; a null result
        // gives "".
        FileData file = YKHttpEngine.getInstance().getFileUrl(hash, filehash, mount_id);
        if (file != null)
        {
            if (file.getCode() == 200)
            {
                json = file.getUcJsonData();
            }
            else
            {
                json = file.getErrorJsonWithCode(ErrorString.getErrorString(file.getCode()));
            }
        }

        return json;
    }

    /**
     * Chooses the comparator by sort key, and any unknown key falls back to the filename
     * comparator. For example, sort "size" gives type 0. The order is lowercased, so "DESC" means
     * descending, and any other non-empty value, such as "asc", means ascending.
     */
    public void sorFiletList(String sort, String order, ArrayList<FileData> files)
    {
        if (!TextUtils.isEmpty(order))
        {
            isListDesc = order.toLowerCase().equals(FILE_LIST_SORT_TYPE_DESC);
        }

        int type = 0;
        if (sort.equals("filename"))
            type = 0;
        else if (sort.equals("dateline"))
            type = 1;
        else if (sort.equals("filesize"))
            type = 2;

        switch (type)
        {
            case 0:
                FileNameComparator fileNameComparator = new FileNameComparator();
                Collections.sort(files, fileNameComparator);
                break;
            case 1:
                DatelineComparator datelineComparator = new DatelineComparator();
                Collections.sort(files, datelineComparator);
                break;
            case 2:
                FileSizeComparator fileSizeComparator = new FileSizeComparator();
                Collections.sort(files, fileSizeComparator);
                break;
        }
    }

    /**
     * Entries with the larger getDir value always come first, whatever the direction. Ties are
     * ordered by first-character type in the chosen direction, then by getFirstLetters ascending.
     */
    private class FileNameComparator implements Comparator
    {
        public int compare(Object object1, Object object2)
        {

            //文件夹推荐按文件名排序
            FileData fileEntry1 = (FileData) object1;
            FileData fileEntry2 = (FileData) object2;

            int compare = 0;
            // Uses < and > rather than subtraction, so the result is always -1, 0 or 1.
            if (fileEntry1.getDir() > fileEntry2.getDir())
                compare = -1;
            else if (fileEntry1.getDir() < fileEntry2.getDir())
                compare = 1;
            else
            {
                if (fileEntry1.getFirstCharacterType() < fileEntry2.getFirstCharacterType())
                {
                    if (isListDesc)
                    {
                        compare = 1;
                    }
                    else
                    {
                        compare = -1;
                    }
                }
                else if (fileEntry1.getFirstCharacterType() > fileEntry2.getFirstCharacterType())
                {
                    if (isListDesc)
                    {
                        compare = -1;
                    }
                    else
                    {
                        compare = 1;
                    }
                }
                else
                {
                    // The final tie-break ignores isListDesc and always sorts ascending.
                    compare = fileEntry1.getFirstLetters().compareTo(fileEntry2.getFirstLetters());
                }
            }

            return compare;
        }
    }

    /**
     * Here the smaller getDir value comes first. Size follows the chosen direction, and ties go to
     * first-character type, then letters, both ascending.
     */
    private class FileSizeComparator implements Comparator
    {
        public int compare(Object object1, Object object2)
        {

            FileData fileEntry1 = (FileData) object1;
            FileData fileEntry2 = (FileData) object2;

            int compare = 0;
            if (fileEntry1.getDir() < fileEntry2.getDir())
                compare = -1;
            else if (fileEntry1.getDir() > fileEntry2.getDir())
                compare = 1;
            else
            {
                // Example with the same getDir and descending order: sizes 10 and 20 give 1, so
                // the 20 entry is sorted before the 10 entry.
                if (fileEntry1.getFilesize() < fileEntry2.getFilesize())
                {
                    if (isListDesc)
                    {
                        compare = 1;
                    }
                    else
                    {
                        compare = -1;
                    }
                }
                else if (fileEntry1.getFilesize() > fileEntry2.getFilesize())
                {
                    if (isListDesc)
                    {
                        compare = -1;
                    }
                    else
                    {
                        compare = 1;
                    }
                }
                else
                {
                    if (fileEntry1.getFirstCharacterType() < fileEntry2.getFirstCharacterType())
                        compare = -1;
                    else if (fileEntry1.getFirstCharacterType() > fileEntry2.getFirstCharacterType())
                        compare = 1;
                    else
                    {
                        compare = fileEntry1.getFirstLetters().compareTo(fileEntry2.getFirstLetters());
                    }

                }
            }

            return compare;
        }
    }

    /**
     * Does no getDir grouping. Dateline follows the chosen direction, and ties fall back to
     * first-character type, then letters, both ascending.
     */
    private class DatelineComparator implements Comparator
    {
        public int compare(Object object1, Object object2)
        {

            FileData fileEntry1 = (FileData) object1;
            FileData fileEntry2 = (FileData) object2;

            int compare = 0;
            // Example in descending order: datelines 200 and 100 give -1, so the newer entry comes
            // first.
            if (fileEntry1.getDateline() > fileEntry2.getDateline())
            {
                if (isListDesc)
                {
                    compare = -1;
                }
                else
                {
                    compare = 1;
                }
            }
            else if (fileEntry1.getDateline() < fileEntry2.getDateline())
            {
                if (isListDesc)
                {
                    compare = 1;
                }
                else
                {
                    compare = -1;
                }
            }
            else
            {
                if (fileEntry1.getFirstCharacterType() < fileEntry2.getFirstCharacterType())
                    compare = -1;
                else if (fileEntry1.getFirstCharacterType() > fileEntry2.getFirstCharacterType())
                    compare = 1;
                else
                {
                    compare = fileEntry1.getFirstLetters().compareTo(fileEntry2.getFirstLetters());
                }

            }

            return compare;
        }
    }

}
