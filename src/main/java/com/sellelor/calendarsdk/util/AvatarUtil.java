/*
 * Fills avatar ImageViews and name TextViews for contacts and discussion groups, and builds logo
 * id strings and short name abbreviations. A non-empty URL is handed to ImageUtil.displayImage;
 * otherwise a default portrait is shown, decoded from resources once and then cached under
 * DEFAULT_AVATAR_URL. When only a user id is known, ContacterMgr's lookup is tried first and a
 * ContacterAvatarTask on ThreadPool.AVATAR_THREAD_POOL fetches what is missing. downloadAvatar
 * writes a png into the portrait directory and returns its base name, which
 * isContacterLocalAvatarExist later checks for.
 */
package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.select.task.ContacterAvatarTask;
import com.sellelor.calendarsdk.activity.select.task.ContacterTask;
import com.sellelor.calendarsdk.activity.select.task.Tag;
import com.sellelor.calendarsdk.common.Configuration;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.MemberInfo;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UCClient;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.third.afinal.FinalBitmap;
import com.sellelor.calendarsdk.thrift.PresenceType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class AvatarUtil {
    public static final String TAG = "AvatarUtil";

    /** 通用的头像mipmap资源对应的uri */
    public static String        DEFAULT_AVATAR_URL = "http://com.sellelor.uc/file/" + R.mipmap.im_contacter_default_portrait;

    public static void setContacterAvatar(ImageView avatarIV, String localAvatar, String avatarUri) {
        if (avatarIV == null) {
            LogUtil.w(TAG, "avatarIV is null");
            return;
        }

        // Made visible in both branches, so a previously hidden view shows even when it falls back
        // to the default image.
        avatarIV.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(avatarUri)) {
            ImageUtil.displayImage(avatarIV.getContext(), avatarIV, avatarUri, null, getDefaultBitmap(avatarIV.getContext()));
        } else {
            // Removes FinalBitmap's load-task tag from the view, so the view no longer carries an
            // earlier load's id when the default bitmap is set.
            avatarIV.setTag(FinalBitmap.imageViewLoadAndDisplayTaskId, null);
            avatarIV.setImageBitmap(getDefaultBitmap(avatarIV.getContext()));
        }
    }

    public static <T extends Tag> void setContacter(T tTag, int userId,
                                                    OnAsyncTaskFinishListener<Contacter> listener,
                                                    Executor executor) {
        // Runs on the executor the caller supplies, unlike the avatar methods below that use
        // ThreadPool.AVATAR_THREAD_POOL; the result comes back through listener.
        new ContacterTask<T>(tTag, userId, listener).executeOnExecutor(executor);
    }

    /**
     * @param url 头像下载地址
     * @return 下载图片的本地名字
     */
    public static String downloadAvatar(Context context, String url, String avatarName) {
        // 本地文件名使用avatarName的MD5，没有avatarName时使用随机UUID
        String md5Name = "";
        // An empty url, or a download that does not succeed, returns null. A given avatarName
        // always maps to the same file name, so a repeat download writes over the same file, while
        // the UUID fallback creates a new file each time.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(avatarName)) {
                md5Name = UniqueKeyUtil.generateMD5(avatarName);
            } else {
                md5Name = UniqueKeyUtil.generateRandomUUID();
            }
            String avatarPath = Configuration.getPortraitDirectoryPath(context) + md5Name + ".png";
            // The outcome is only known once downloadFile returns, so this method does not return
            // until the download attempt finishes.
            ReturnMessage ret = UCClient.getInstance().downloadFile(url, avatarPath);
            if (ret.isSuccessFul()) {
                return md5Name;
            }
        }
        return null;
    }

    private static void setCacheAvatar(Context context, ImageView avatarIV, String avatarPath) {
        // Looks the bitmap up by file path; on a miss it builds a thumbnail from the file and
        // stores it under that same path, so the next call for the path hits the cache.
        Bitmap cacheBmp = ImageUtil.getBitmapFromCache(context, avatarPath, false);
        if (cacheBmp == null) {
            Bitmap bitmap = ImageUtil.generateImgThumb(avatarPath);
            avatarIV.setImageBitmap(bitmap);

            ImageUtil.addImageToCache(context, avatarPath, bitmap);
        } else {
            avatarIV.setImageBitmap(cacheBmp);
        }
    }

    public static Bitmap getDefaultBitmap(Context context) {
        // The resource is decoded only when the cache has no entry, so it is decoded again only if
        // the cache has dropped it.
        Bitmap bitmap = ImageUtil.getBitmapFromCache(context, DEFAULT_AVATAR_URL, false);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.im_contacter_default_portrait);
            ImageUtil.addImageToCache(context, DEFAULT_AVATAR_URL, bitmap);
        }
        return bitmap;
    }

    public static void setContacterAvatar(ImageView avatarIV, int userId) {
        if (avatarIV == null) {
            return;
        }

        String avatarUri = ContacterMgr.getInstance().getAvatar(userId);
        // A null uri with a positive id triggers an async fetch. An id of 0 or below also has a
        // null uri, so it falls into the else branch and shows the default image, as does a
        // non-null but empty uri.
        if (avatarUri == null && userId > 0) {
            new ContacterAvatarTask(avatarIV, userId, null).executeOnExecutor(ThreadPool.AVATAR_THREAD_POOL);
        } else {
            setContacterAvatar(avatarIV, null, avatarUri);
        }

    }

    /**
     * 异步获取并设置联系人头像
     * 
     * @param avatarIV 头像控件
     * @param userId 用户id
     * @param listener 返回联系人信息回调
     */
    public static void setContacterAvatar(ImageView avatarIV, int userId, OnTaskFinishListener<Contacter> listener) {
        // Always starts the async task, even when ContacterMgr already holds the avatar, so
        // listener gets the contact only after the task finishes.
        new ContacterAvatarTask(avatarIV, userId, listener).executeOnExecutor(ThreadPool.AVATAR_THREAD_POOL);
    }

    /**
     * 设置头像和名字控件，优先使用缓存
     * 
     * @param avatarIV 头像控件
     * @param nameTV 名字控件
     * @param userId 用户id
     */
    public static void setContacterInfo(ImageView avatarIV, TextView nameTV, int userId) {
        // Index 0 is used as the avatar uri and index 1 as the real name; a null or shorter array
        // counts as a cache miss.
        String[] cacheArr = ContacterMgr.getInstance().getNameAndAvatar(userId);
        if (cacheArr == null || cacheArr.length < 2) {
            LogUtil.i(TAG, "setChatFromInfo->no cache found of userID = %d", userId);
            final TextView fNameTV = nameTV;
            new ContacterAvatarTask(avatarIV, userId, new OnTaskFinishListener<Contacter>() {
                @Override
                public void onFinish(Contacter result) {
                    // Runs when the task finishes; a null contact leaves the name view unchanged
                    // and is only logged.
                    if (result != null && fNameTV != null) {
                        fNameTV.setText(result.realName);
                    } else {
                        LogUtil.i(TAG, "setChatFromInfo->unexpected variable fNameTv = %s, result = %s", fNameTV, result);
                    }
                }
            }).executeOnExecutor(ThreadPool.AVATAR_THREAD_POOL);
        } else {
            setContacterAvatar(avatarIV, null, cacheArr[0]);
            String realName = cacheArr[1];
            // nameTV is null-checked on the cached path, as on the async path above.
            if (nameTV != null) {
                nameTV.setText(realName);
            }
        }
    }

    public static String getStatusStr(Context context, PresenceType status) {
        String userStatusStr;
        // Call and both meeting-control states share the call text; a status with no case here
        // shows the online text and logs a warning.
        switch (status) {
            case Online:
                userStatusStr = context.getString(R.string.common_userstatus_online);
                break;
            case Busy:
                userStatusStr = context.getString(R.string.common_userstatus_busy);
                break;
            case Away:
                userStatusStr = context.getString(R.string.common_userstatus_away);
                break;
            case Meeting:
                userStatusStr = context.getString(R.string.common_userstatus_meeting);
                break;
            case Offline:
                userStatusStr = context.getString(R.string.common_userstatus_offline);
                break;
            case Call:
            case Meeting_Ctrl:
            case Meeting_Phone:
                userStatusStr = context.getString(R.string.common_userstatus_call);
                break;
            default:
                userStatusStr = context.getString(R.string.common_userstatus_online);
                LogUtil.w(TAG, "getStatusStr -> err userStatus :" + status);
        }

        return userStatusStr;
    }

    public static void setAvatar(ImageView avatarIv, String avatarUrl, Bitmap defaultBitmap, int defaultResId) {
        avatarIv.setVisibility(View.VISIBLE);
        // Only a URL that StringUtil accepts as a network URL is loaded; anything else cancels
        // display on the view through ImageUtil and then shows defaultResId.
        if (StringUtil.isValidNetUrl(avatarUrl)) {
            ImageUtil.displayImage(avatarIv.getContext(), avatarIv, avatarUrl, defaultBitmap, defaultBitmap);
        } else {
            ImageUtil.cancleDisplayImage(avatarIv);
            avatarIv.setImageResource(defaultResId);
        }
    }

    /**
     * 根据讨论组成员列表得到头像logo
     *
     * @param discu
     * @return String eg:1,2
     */
    public static String getNewLogoFromMembers(Discussion discu) {
        String avatar = null;
        // Returns null for a null discussion, an empty member list or a negative count; after
        // that, only members with joinState 0 are used.
        if (discu == null || VerifyUtil.isNullOrEmpty(discu.memberList) || discu.count < 0) {
            return null;
        }
        List<MemberInfo> memInfos = new ArrayList<MemberInfo>(0);
        for (MemberInfo memInfo : discu.memberList) {
            if (memInfo.joinState == 0) {
                memInfos.add(memInfo);
            }
        }
        if (VerifyUtil.isNullOrEmpty(memInfos)) {
            return null;
        }
        int actualMemberSize = memInfos.size();
        // With the owner present, firstId is ownerId and secondId is the first joined member with
        // a different id: owner 5 with members 5, 8, 9 gives "5,8". When the owner has quit, the
        // first two joined members are taken, e.g. 3 then 7 gives "3,7".
        if (actualMemberSize >= 2) {
            MemberInfo memberInfo;
            int secondId = 0, firstId = 0;
            for (int i = 0; i < actualMemberSize; i++) {
                memberInfo = memInfos.get(i);
                if (discu.isOwnerQuit) {
                    firstId = memberInfo.userID;
                    if (i < actualMemberSize - 1) {
                        memberInfo = memInfos.get(i + 1);
                        secondId = memberInfo.userID;
                    }
                } else {
                    firstId = discu.ownerId;
                    if (memberInfo.userID != discu.ownerId) {
                        secondId = memberInfo.userID;
                    }
                }
                if (firstId > 0 && secondId > 0) {
                    break;
                }
            }
            // With no positive second id the logo is firstId alone, e.g. owner 5 whose only joined
            // members have id 5 gives "5".
            if (firstId > 0) {
                avatar = "" + (secondId > 0 ? firstId + "," + secondId : firstId);
            } else {
                avatar = "" + (secondId > 0 ? secondId : null);
            }

            LogUtil.i(TAG, "getNewLogoFromMembers -> name:%s,avatar:%s", discu.name, avatar);
        } else {
            // A single joined member's id becomes the whole logo, e.g. "12".
            avatar = "" + memInfos.get(0).userID;
        }
        return avatar;
    }

    public static String getNewLogoFromAvatar(String avatar) {
        // Keeps at most the first two comma-separated ids: "1,2,3" becomes "1,2" and "4" stays
        // "4"; a null avatar throws NullPointerException.
        String[] useridArr = avatar.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        int length = useridArr.length;
        if (length >= 2) {
            stringBuilder.append(useridArr[0]);
            stringBuilder.append(",");
            stringBuilder.append(useridArr[1]);
        } else if (1 == length) {
            stringBuilder.append(useridArr[0]);
        }
        return stringBuilder.toString();
    }

    /**
     * Linear scan over the array; a null array contains nothing.
     */
    public static boolean contain(int[] userIds, int userId) {
        if (userIds == null) {
            return false;
        }
        for (int id : userIds) {
            if (id == userId) {
                return true;
            }
        }
        return false;
    }

    public static void setMultiChatAvatar(ImageView ownerAvatarIV, ImageView firMemAvatarIV, List<String> uriList) {
        ownerAvatarIV.setVisibility(View.VISIBLE);
        firMemAvatarIV.setVisibility(View.VISIBLE);

        // A null or empty list shows the default image in both views; a one-element list shows it
        // only in the second view.
        if (VerifyUtil.isNullOrEmpty(uriList)) {
            AvatarUtil.setContacterAvatar(ownerAvatarIV, null, null);
            AvatarUtil.setContacterAvatar(firMemAvatarIV, null, null);
        } else {
            AvatarUtil.setContacterAvatar(ownerAvatarIV, null, uriList.get(0));

            if (uriList.size() < 2) {
                AvatarUtil.setContacterAvatar(firMemAvatarIV, null, null);
            } else {
                AvatarUtil.setContacterAvatar(firMemAvatarIV, null, uriList.get(1));
            }
        }
    }

    public static boolean isContacterLocalAvatarExist(Context context, String localAvatar) {
        // Uses the same directory and .png suffix that downloadAvatar writes, so localAvatar is
        // expected to be the name downloadAvatar returned.
        String avatarPath = Configuration.getPortraitDirectoryPath(context) + localAvatar + ".png";
        return FileUtil.fileExists(avatarPath);
    }

    /**
     * 截取名字用于头像：中文取最后两位，其他取前两位
     */
    public static String truncateHeadName(String contacterName) {
        /**
         * 如果联系人名字为空,则返回空串
         */
        if (StringUtil.isEmpty(contacterName)) {
            contacterName = "";
        } else {
            final int len = contacterName.length();
            // Names of two characters or fewer pass through unchanged: "abcd" becomes "ab", while
            // "ab" stays "ab"; a null or empty name yields "".
            if (len > 2) {
                if (StringUtil.isChinese(contacterName)) {
                    contacterName = contacterName.substring(len
                            - 2, len);
                } else {
                    contacterName = contacterName.substring(0,
                            2);
                }
            }
        }
        return contacterName;
    }
}
