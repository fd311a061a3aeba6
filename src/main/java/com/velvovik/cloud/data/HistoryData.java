/*
 * Holds one entry of a file's change history parsed from JSON: when it happened, who did it, what
 * action it was, and the file's path, hash, size and version. Through the image-loading interfaces
 * it reports a member image type, the member photo URL and the member name. getLogUrl builds an
 * avatar URL from the member id when none has been set and keeps the result.
 */
package com.velvovik.cloud.data;

import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.data.LetterDefaultLoadAble;
import com.velvovik.library.util.Util;

import org.json.JSONObject;

public class HistoryData implements ImageLoadAble, LetterDefaultLoadAble
{
    private static final String KEY_DATELINE = "dateline";
    private static final String KEY_ACT_NAME = "act_name";
    private static final String KEY_MEMBER_NAME = "member_name";
    private static final String KEY_MOUNT_ID = "mount_id";
    private static final String KEY_HID = "hid";
    private static final String KEY_MEMBER_ID = "member_id";
    private static final String KEY_VERSION = "version";
    private static final String KEY_FILEHASH = "filehash";
    private static final String KEY_FILESIZE = "filesize";
    private static final String KEY_MEMBER_PHOTO = "member_photo";
    private static final String KEY_FULLPATH = "fullpath";

    /**
     * Raw "dateline" value as the server sends it.
     */
    private long dateline;
    private String act;
    private String avatar;
    private String memberName;
    private String filename;
    private String fullPath;
    private long fileSize;
    /**
     * 1 when the entry has an empty file hash and 0 otherwise, set by create.
     */
    private int dir;
    private int mountId;
    private String hid;
    private int memberId;
    private int version;
    private String filehash;
    /**
     * Starts empty so that the first getLogUrl call builds it.
     */
    private String logUrl = "";

    @Override
    public int getMemberId()
    {
        return memberId;
    }//end method

    /**
     * History entries carry no outside id, so this returns null.
     */
    @Override
    public String getOutId()
    {
        return null;
    }//end method

    public void setMemberId(int memberId)
    {
        this.memberId = memberId;
    }//end method

    public int getVersion()
    {
        return version;
    }//end method

    public void setVersion(int version)
    {
        this.version = version;
    }//end method

    public String getFilehash()
    {
        return filehash;
    }//end method

    public void setFilehash(String filehash)
    {
        this.filehash = filehash;
    }//end method

    public long getFileSize()
    {
        return fileSize;
    }//end method

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }//end method

    public String getAct()
    {
        return act;
    }//end method

    public void setAct(String act)
    {
        this.act = act;
    }//end method

    public String getAvatar()
    {
        return avatar;
    }//end method

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }//end method

    public long getDateline()
    {
        return dateline;
    }//end method

    public void setDateline(long dateline)
    {
        this.dateline = dateline;
    }//end method

    public String getMemberName()
    {
        return memberName;
    }//end method

    public void setMemberName(String memberName)
    {
        this.memberName = memberName;
    }//end method

    /**
     * Returns null for null input. Missing keys fall back to 0 or "".
     */
    public static HistoryData create(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }//end if

        HistoryData history = new HistoryData();
        history.setDateline(jsonObject.optLong(KEY_DATELINE));
        history.setAvatar(jsonObject.optString(KEY_MEMBER_PHOTO));
        history.setAct(jsonObject.optString(KEY_ACT_NAME));
        history.setMemberName(jsonObject.optString(KEY_MEMBER_NAME));
        history.setFullPath(jsonObject.optString(KEY_FULLPATH));
        // The filename comes from fullPath, so this line must run after setFullPath.
        history.setFilename(Util.getNameFromPath(history.fullPath));
        history.setFilehash(jsonObject.optString(KEY_FILEHASH));
        history.setFileSize(jsonObject.optLong(KEY_FILESIZE));
        // an entry without a file hash is a folder
        history.setDir(TextUtils.isEmpty(history.filehash) ? 1 : 0);
        history.setMountId(jsonObject.optInt(KEY_MOUNT_ID));
        history.setHid(jsonObject.optString(KEY_HID));
        history.setMemberId(jsonObject.optInt(KEY_MEMBER_ID));
        history.setVersion(jsonObject.optInt(KEY_VERSION));
        return history;
    }//end method

    public String getFullPath()
    {
        return fullPath;
    }//end method

    public void setFullPath(String fullPath)
    {
        this.fullPath = fullPath;
    }//end method

    public String getFilename()
    {
        return filename;
    }//end method

    public void setFilename(String filename)
    {
        this.filename = filename;
    }//end method

    public int getDir()
    {
        return dir;
    }//end method

    public void setDir(int dir)
    {
        this.dir = dir;
    }//end method

    public int getMountId()
    {
        return mountId;
    }//end method

    public void setMountId(int mountId)
    {
        this.mountId = mountId;
    }//end method

    public String getHid()
    {
        return hid;
    }//end method

    public void setHid(String hid)
    {
        this.hid = hid;
    }//end method

    public String getLogUrl()
    {
        // An empty or null value (for example after setLogUrl(null)) is built from
        // YKConfig.URL_USER_AVATAR_FORMAT_BY_MEMBERID and memberId, then cached. A later change to
        // memberId does not update it.
        if (TextUtils.isEmpty(logUrl))
        {
            logUrl = String.format(YKConfig.URL_USER_AVATAR_FORMAT_BY_MEMBERID, memberId);
        }//end if

        return logUrl;
    }//end method

    public void setLogUrl(String logUrl)
    {
        this.logUrl = logUrl;
    }//end method

    @Override
    public ImageType getAvatarType()
    {
        return ImageType.MEMBER;
    }//end method

    @Override
    public String getAvatarUrl()
    {
        // Returns the "member_photo" value, not getLogUrl.
        return getAvatar();
    }//end method

    @Override
    public String getName()
    {
        // The name given to the image loader is the member's name, not the file name.
        return getMemberName();
    }//end method
}
