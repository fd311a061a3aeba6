/*
 * Represents the logged-in user: it extends Contacter with session, password-policy,
 * server-address and configuration data. The constructors always create detail, config and a JID,
 * so these start non-null. updateInfoFromContacter merges contact fields only for a matching or
 * not-yet-known user ID. Per-user storage names derive from generateUserKey, whose MD5 of the
 * account plus the cluster host feeds getUserDBName and getUserPrefName. Login state depends
 * solely on loginSessionID being non-empty. The password, session and token fields are transient,
 * so serialization drops them, and toString masks them.
 */
package com.sellelor.calendarsdk.entity;

import android.text.TextUtils;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.http.AuthTokenInfo;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.UniqueKeyUtil;

import java.io.Serializable;
import java.util.Collection;

/**
 * 
 * 用户信息
 */
public class UserInfo extends Contacter implements Serializable {

	private static final long serialVersionUID = -3495784754310536221L;
	
	/**
	 * A single JID instance is reused. getJID overwrites its fields on every call, so an earlier
	 * result held by a caller changes with it.
	 */
	private JID curJID;
	/**
	 * Transient, so this value is not serialized with the object; toString masks it.
	 */
	public transient String password;// 临时存放登录密码
	/**
	 * A null or empty value means not logged in; isLogined and isOffline both rely on this.
	 */
	public transient String loginSessionID;
	
	public int accountStatus; ///< 帐号状态
	public String customCode;// 定制代号
	public String userKey;
	// 多终端相关域
	public int resourceId;
	public int pwdExpiredDays = 99; // 密码过期时间(默认为最长)
	public boolean firstLoginApp = false;// 首次登录app
	public boolean needInitialPwdModify = false; // 是否需要强制修改初始密码
	public boolean needConfirmPhoneNumber; // 是否需要确认手机号
	public String countryCode;// 对应手机号的国家码
	public int confIdInMeeting;// 所在会议的会议id
	public int statusBeforeMeeting;// 开会前的状态
	public long lastLogoutTime; //用户上次退出登录时间
	public String accessNumber; //个人的独立接入号
	public boolean isInRoom;//是否在房间内
	public boolean isLdap = false; //是否ldap帐号
	
	public boolean isAllowChangePwd;//修改密码权限

	public String ucasAddress, ucasHttpsAddress, token, channelName, fsAddress, relayAddress;
    public boolean isPublicFs = false; // 是否公网文件服务
	public transient CustomURLInfo urlInfo;	//定制URL信息
	public transient AuthTokenInfo authToken; //认证Token信息
    public UserConfig config; // 用户配置信息
    /**
     * volatile makes a newly assigned collection visible to other threads, such as one calling
     * needCompleteInfo.
     */
    public transient volatile Collection<CustomTag> toCompleteTagList;

	public String emojiAddress; // 表情地址
    public String tudouServerUrl; // 待办地址
    public String cluster_url;

	public UserInfo() {
		super();

		detail = new ContacterDetail();
		config = new UserConfig();
		this.curJID = new JID();
		this.statusBeforeMeeting = PresenceType.Online.getValue();
	}

	/**
	 * Runs the default constructor first so that detail and config exist, then overlays the
	 * contacter's fields. With a null contacter the result is a default, empty user.
	 */
	public UserInfo(Contacter contacter) {
		this();
		updateInfoFromContacter(contacter);
	}
	
	public void updateInfoFromContacter(Contacter contacter) {
	    if (contacter == null){
	        return;
	    }
	    
	    // Once this object has a positive userID, data from a different user is ignored. With a
	    // userID of 0 or below, any contacter is accepted and its ID is adopted.
	    if (userID > 0 && userID != contacter.userID){
	        return;
	    }
	    
		this.userID = contacter.userID;
		this.userAccount = contacter.userAccount;
		this.realName = contacter.realName;
		this.realNameEn = contacter.realNameEn;
		this.deptName = contacter.deptName;
		this.cardVersion = contacter.cardVersion;
		this.avatarLocalPath = contacter.avatarLocalPath;
		this.avatarUrl = contacter.avatarUrl;
		this.isMyContacter = contacter.isMyContacter;
		this.position = contacter.position;
		this.addTime = contacter.addTime;
		this.deptID = contacter.deptID;
		
		this.contacterStatus = contacter.contacterStatus;
		this.personal_sign = contacter.personal_sign;
		this.description = contacter.description;
		
	    this.isAdmin = contacter.isAdmin;
        this.siteID = contacter.siteID;
        // The reference is assigned, not copied, so this user and the contacter share one
        // ContacterDetail, which may be null if the contacter's detail is.
        this.detail = contacter.detail;
	}
	
	public boolean needModifyInitialPwd() {
		LogUtil.i("UserInfo", "needModifyInitialPwd->isAllowChangePwd = %b, firstLoginApp = %b, forceModify = %b, expiredDays = %d",
				isAllowChangePwd, firstLoginApp, needInitialPwdModify, pwdExpiredDays);
		// A user without change-password rights never gets true. With the right, a first login, a
		// forced change or pwdExpiredDays of 0 or less gives true; the defaults of 99 days and
		// both flags false give false.
		return isAllowChangePwd && (firstLoginApp || needInitialPwdModify || pwdExpiredDays <= 0);
	}

	public boolean needCompleteInfo(){
        // Both a null collection and an empty one mean there is nothing to complete.
        boolean value = toCompleteTagList != null && toCompleteTagList.size() > 0;
        if (value) {
            LogUtil.i("UserInfo", "needCompleteInfo->value = true");
        } else {
            LogUtil.i("UserInfo", "needCompleteInfo->value = false");
        }
        return value;
    }
    /**
     * Refreshes the shared JID from the current userID, siteID and resourceId before returning it.
     */
    public JID getJID() {
        curJID.userID = this.userID;
        curJID.siteID = this.siteID;
        curJID.resID = this.resourceId;
        return curJID;
    }
    
    public String generateUserKey(){
		String key = UserInfo.generateUserKey(this.userAccount);
		return key;
	}
	
	public String getUserDBName(){
	    return UserInfo.getUserDBName(this.generateUserKey());
	}
	public String getUserPrefName(){
	    return UserInfo.getUserPrefName(this.generateUserKey());
	}

	/**
	 * The key depends on the account and the current cluster host, so the same account on another
	 * cluster gets a different key. A null account concatenates as the text "null".
	 */
	public static String generateUserKey(String userAccount){
		String key = userAccount + Constants.getNginxClusterHost();
		key = UniqueKeyUtil.generateMD5(key);
		return key;
	}
	/**
	 * A key "abc" gives "abc_uc.db"; getUserPrefName gives "abc.xml" for the same key.
	 */
	public static String getUserDBName(String userKey){
        return userKey + "_uc.db";
    }

    public static String getUserPrefName(String userKey) {
        return userKey + ".xml";
    }

    @Override
	public boolean isOffline() {
		// Without a session ID the user counts as offline whatever the inherited check says.
		return super.isOffline() || TextUtils.isEmpty(loginSessionID);
	}
	
	public boolean isLogined() {
		return !TextUtils.isEmpty(loginSessionID);
	}
	
	/**
	 * A missing token object counts as unavailable, the same as an expired one.
	 */
	public boolean isAuthTokenAvailable() {
		return authToken != null && !authToken.isTokenExpired();		
	}

    /**
     * 获取配置信息, 配置信息为空时, 生成缺省值 避免空指针
     */
    public UserConfig getConfig() {
        // Replaces a null config with defaults, so callers can rely on a non-null result.
        if(config == null) {
            config = new UserConfig();
        }
        return config;
    }
    
    /**
     * Returns the access token text, or null when no token object is set.
     */
    public String getAuthToken() {
        return authToken != null ? authToken.accessToken : null;
    }

	@Override
    public String toString() {
        return "UserInfo{" + "curJID=" + curJID +
                ", password='" + mask(password) + '\'' +
                ", loginSessionID='" + mask(loginSessionID) + '\'' +
                ", accountStatus=" + accountStatus +
                ", customCode='" + customCode + '\'' +
                ", userKey='" + userKey + '\'' +
                ", resourceId=" + resourceId +
                ", pwdExpiredDays=" + pwdExpiredDays +
                ", firstLoginApp=" + firstLoginApp +
                ", needInitialPwdModify=" + needInitialPwdModify +
                ", needConfirmPhoneNumber=" + needConfirmPhoneNumber +
                ", countryCode='" + countryCode + '\'' +
                ", confIdInMeeting=" + confIdInMeeting +
                ", statusBeforeMeeting=" + statusBeforeMeeting +
                ", lastLogoutTime=" + lastLogoutTime +
                ", accessNumber='" + accessNumber + '\'' +
                ", isInRoom=" + isInRoom +
                ", isLdap=" + isLdap +
                ", isAllowChangePwd=" + isAllowChangePwd +
                ", ucasAddress='" + ucasAddress + '\'' +
                ", ucasHttpsAddress='" + ucasHttpsAddress + '\'' +
                ", token='" + mask(token) + '\'' +
                ", channelName='" + channelName + '\'' +
                ", fsAddress='" + fsAddress + '\'' +
                ", relayAddress='" + relayAddress + '\'' +
                ", urlInfo=" + urlInfo +
                ", authToken=" + (authToken != null ? "***" : null) +
                ", config=" + config +
                ", toCompleteTagList=" + toCompleteTagList +
                ", emojiAddress=" + emojiAddress +
                '}';
    }

    /**
     * Null and empty values pass through unchanged, so the output still shows absence; any other
     * value becomes three asterisks.
     */
    private static String mask(String value) {
        return TextUtils.isEmpty(value) ? value : "***";
    }
}
