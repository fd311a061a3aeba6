/*
 * Wraps every user-centre HTTP call the app makes (login, password recovery, presence, profile and
 * settings updates, group and file operations, message queries, tokens, audio conferences and
 * search) behind one shared client. Each method builds form pairs (UCFormRequest) or a JSON body
 * (UCJSONRequest), picks a base URL from Constants, sends it through the shared UCConnection and
 * turns the reply into a ReturnMessage. The server's "code" becomes errorCode, a null reply
 * becomes UCC_SERVER_RESPONSE_ERRORCODE and a JSON failure becomes UCC_JSON_PARSE_ERRORCODE.
 * Parsed data goes into body, usually only on success, via ResponseParser, while RequestPacker
 * builds the more complex parameter lists. The calls block on the network, and loginUC can change
 * the process-wide cluster URL that later calls read through Constants.
 */
package com.sellelor.calendarsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sellelor.calendarsdk.activity.search.SearchScope;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.ErrorHandler;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.UserStatusManager;
import com.sellelor.calendarsdk.entity.AudioCallConference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.HistoryAccount;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.msgmgr.DocumentInfo;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is uc server client
 */
public class UCClient {

	private static final String TAG = UCClient.class.getSimpleName();
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static UCClient instance = null;
	
	/**
	 * Shared transport singleton; every request in this class goes through its sendCommonRequest,
	 * except downloadFile, which uses its downloadFile.
	 */
	private UCConnection httpMgr;
	/**
	 * Parser and packer belong to this client instance. The methods keep no per-call state in
	 * fields, so the only shared mutable state they touch is the global cluster URL held by
	 * Constants.
	 */
	private ResponseParser respParser;
	private RequestPacker	reqPacker;
	
	/**
	 * Protected rather than private, so a subclass can build its own instance outside getInstance;
	 * normal callers should use the singleton.
	 */
	protected UCClient(){
		httpMgr = UCConnection.getInstance();
		respParser = new ResponseParser();
		reqPacker = new RequestPacker();
	}

	public static UCClient getInstance(){
		// Checks once without the lock and again inside the class lock, so two threads racing on
		// first use still create only one instance.
		if(instance == null)
			synchronized(UCClient.class){
				if(instance == null)
					instance = new UCClient();
			}
		return instance;
	}
	
	public ReturnMessage forgotPassword(String userAccount, int verifyType){
		// Starts password recovery for an account. When the code is 0 and "data" holds at least
		// one object, body becomes a two-slot Object array; otherwise body is left unset.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

		// Unlike the other auth calls, which hard-code client type 2, this one reads the client
		// type from the application's global parameters.
		reqParams.add(new BasicNameValuePair("client_type", String.valueOf(MyApplication.getInstance().getGlobalParams().getAsInteger("global_client_type"))));
		reqParams.add(new BasicNameValuePair("user_account", userAccount));
		reqParams.add(new BasicNameValuePair("verify_type", String.valueOf(verifyType)));
		
		String requestUrl = Constants.getNginxServerUrl("/auth/accountVerify", true);
		UCRequest request = new UCFormRequest(requestUrl, reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.errorCode == 0) {
					// Only the first element of the "data" array is read; any further entries are
					// ignored.
					JSONArray array = jsonObj.optJSONArray("data");
					if (array != null && array.length() > 0) {
						JSONObject data = array.optJSONObject(0);
						// Slot 0 holds the mobile and slot 1 the email. A key missing from the
						// reply leaves its slot null, so {"email":"a@b"} yields [null, "a@b"].
						Object[] accountInfo = new Object[2];
						if (data != null) {
							if (data.has("mobile")) {
								accountInfo[0] = data.optString("mobile");
							}
							if (data.has("email")) {
								accountInfo[1] = data.optString("email");
							}
							rm.body = accountInfo;
						}
					}
				}
			} catch(JSONException e){
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "forgotPassword->json exception", e);
			}
		} else {
			// A null reply means the transport produced no JSON at all, so no server code is
			// available and the generic response error is reported.
			LogUtil.e(TAG, "forgotPassword->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	/**
	 * verify mobile code
	 * @param userAccount
	 * @param captcha
	 * @param resend		是否是重发验证码
	 * @param verifyType
	 * @return
	 */
	public ReturnMessage verifyCaptcha(String userAccount, String captcha, boolean resend, int verifyType){
		// Checks a verification code against the account. Only the server code comes back, with no
		// body. The resend flag is sent as "1" for true and "0" for false.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		
		reqParams.add(new BasicNameValuePair("mobile_code", captcha));
		reqParams.add(new BasicNameValuePair("user_account", userAccount));
		
		// Client type is fixed at 2 here rather than read from the global parameters.
		reqParams.add(new BasicNameValuePair("client_type", String.valueOf(2)));
		reqParams.add(new BasicNameValuePair("resend", String.valueOf(resend ? 1 : 0)));
		reqParams.add(new BasicNameValuePair("verify_type", String.valueOf(verifyType)));
		
		String requestUrl = Constants.getNginxServerUrl("/auth/codeVerify", true);
		UCRequest request = new UCFormRequest(requestUrl, reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch(JSONException e){
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "forgotPassword->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "forgotPassword->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage requestForgetPwdModify(String userAccount, String newPwd, String pwdAgain, String captcha) {
		// Sets a new password during recovery. Both password fields are sent exactly as given (not
		// through encryptUcPassword), together with the captcha checked earlier.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("new_password", newPwd));
		reqParams.add(new BasicNameValuePair("confirm_password", pwdAgain));
		reqParams.add(new BasicNameValuePair("user_account", userAccount));
		reqParams.add(new BasicNameValuePair("client_type", String.valueOf(2)));
		reqParams.add(new BasicNameValuePair("mobile_code", captcha));

		UCRequest request = new UCFormRequest(Constants.getNginxServerUrl("/auth/forgetPassword", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "modifyInitialPassword->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "modifyInitialPassword->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public String encryptUcPassword(String userAccount, String password){
		// Encrypts the password with a key derived from the account name and returns Base64 text,
		// or null on any failure. Callers treat null as "send the plain password" and flag it as
		// unencrypted.
		String encrptedPassword=null;
		try{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// SHA-256 always yields 32 bytes, so the key is a 256-bit AES key for every account.
			// getBytes uses the platform default charset, so the same account must produce the
			// same bytes on both ends.
			byte[] keycodes = md.digest(userAccount.getBytes());
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keycodes, "AES"));

			// PKCS7 pads to whole 16-byte blocks. A 5-byte password therefore becomes 16 cipher
			// bytes and 24 Base64 characters; Base64.DEFAULT also appends a newline and wraps long
			// output.
			byte[] data=Base64.encode(cipher.doFinal(password.getBytes("utf-8")), Base64.DEFAULT);    
			encrptedPassword=new String(data);
		}catch(Exception e){
			// Any exception, including an unavailable cipher or a null argument, is logged, and
			// null is returned instead of being thrown.
			LogUtil.e(TAG, "encryptUcPassword->error.", e);
		}
		return encrptedPassword;
	}
	
	public ReturnMessage queryUserstatus(int[] getusers, int[] subusers, int[] unsubusers, boolean unsuball){
		
		// Queries and changes presence subscriptions in one request. Each non-empty id array is
		// sent as its own form field, and on success body becomes a list of
		// UserStatusManager.UserStatus.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(4);
		// Null or empty arrays are skipped entirely. A non-empty array is sent as JSON text, so
		// {3, 7} becomes the value "[3,7]".
		if (null != getusers && getusers.length > 0){
			JSONArray array = new JSONArray();
			for (int userID : getusers){
				array.put(userID);
			}
			reqParams.add(new BasicNameValuePair("getusers", array.toString()));
		}
		
		if (null != subusers && subusers.length > 0){
			JSONArray array = new JSONArray();
			for (int userID : subusers){
				array.put(userID);
			}
			reqParams.add(new BasicNameValuePair("subusers", array.toString()));
		}
		
		if (null != unsubusers && unsubusers.length > 0){
			JSONArray array = new JSONArray();
			for (int userID : unsubusers){
				array.put(userID);
			}
			reqParams.add(new BasicNameValuePair("unsubusers", array.toString()));
		}
		
		// The flag is sent only when true, as the string "true"; false sends nothing.
		if (unsuball){
			reqParams.add(new BasicNameValuePair("unsuball", "" + unsuball));
		}
		
		// Built from the cluster server URL (the one loginUC may redirect), not from
		// getUccServerUrl.
		UCRequest request = new UCFormRequest(Constants.getClusterServerUrl() + "/presenceserver/presenceapi/presence/status", reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				// A server error code is passed through ErrorHandler.mergeNetError before it
				// reaches the caller; the success branch keeps the raw code.
				if (!rm.isSuccessFul()){
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
				else {
					JSONArray array = jsonObj.getJSONArray("data");
					List<UserStatusManager.UserStatus> data = new ArrayList<UserStatusManager.UserStatus>(array.length());
					for (int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						// Every entry must have integer "user_id" and "status". If either is
						// missing, getInt throws, the whole result becomes the parse error and no
						// partial list is returned.
						UserStatusManager.UserStatus status = new UserStatusManager.UserStatus(obj.getInt("user_id"), PresenceType.findByValue(obj.getInt("status")));
						data.add(status);
					}
					
					rm.body = data;
					jsonObj.optString("request_id");
				}
				
			} 
			catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "queryUserstatus->json exception", e);
			}
		} 
		else {
			LogUtil.e(TAG, "queryUserstatus->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	/**
	 * @param context
	 * @param userAccount
	 * @param password
	 * @param notify
	 * @param deviceName
	 * @param siteUrl 租用站点
	 * @return
	 */
	public ReturnMessage loginUC(Context context, String userAccount, String password, int notify, String deviceName, String siteUrl){
		// Logs in to the user centre and follows a 301/302 redirect to another cluster once. The
		// password is encrypted when possible; otherwise it is sent plainly and the packer is told
		// so through bEncrpted.
		boolean bEncrpted = true;
		String encrptedPassword = encryptUcPassword(userAccount, password);
		if(encrptedPassword == null){
			encrptedPassword = password;
			bEncrpted = false;
		}
		ReturnMessage rm = new ReturnMessage();
		// 构造请求参数
		List<NameValuePair> reqParams = reqPacker.packLoginRequestParam(context, userAccount, encrptedPassword, notify, deviceName,
				siteUrl, bEncrpted);
		// 发送HTTP请求
		String loginURL = Constants.getUccServerUrl(userAccount, "/user/login", true);
		// The first attempt builds its URL from the account name, while the redirected attempt
		// uses the overload without it.
		UCRequest request = new UCFormRequest(loginURL, reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		// No reply at all ends the login here with the response error; the cluster URL is left
		// untouched.
		if (jsonObj == null) {
			LogUtil.e(TAG, "loginUC->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			return rm;
		}
		// 处理HTTP响应
		try {
			// On success body is whatever parseLoginResponse returns. Codes other than success,
			// 301 and 302 are returned raw, without mergeNetError.
			rm.errorCode = jsonObj.getInt("code");
			if (rm.isSuccessFul()){
				rm.body = respParser.parseLoginResponse(jsonObj);
			}
			else if(rm.errorCode == 302 || rm.errorCode == 301) {
				// getString throws when "uc_cluster_url" is missing, so a redirect without a
				// target ends in the parse error code through the catch below.
				String forwardUrl = jsonObj.getString("uc_cluster_url");
				if (forwardUrl != null) {
					// normalize the forward URL
					String serverUrl = Constants.correctURLNotContainPath(forwardUrl);
					// The old URL is saved before the swap so it can be put back if the redirected
					// attempt fails.
					String oldServerUrl = Constants.getClusterServerUrl();
					// The global cluster URL must be changed before the URL is rebuilt below,
					// because getUccServerUrl reads it. It also changes the base for every later
					// call made by any thread.
					Constants.setClusterServerUrl(serverUrl);
					
					// resend login request
					loginURL = Constants.getUccServerUrl("/user/login", false);
					
					// Sends the same packed parameters, encrypted password included, to the new
					// cluster.
					UCRequest forwardRequest = new UCFormRequest(loginURL, reqParams, "POST");
					jsonObj = httpMgr.sendCommonRequest(forwardRequest);
					if (jsonObj == null) {
						LogUtil.e(TAG, "loginUC->forward response of jsonObj is null!");
						// A failed forward must not leave later requests pointing at the
						// unreachable cluster, so the old URL is restored before returning.
						Constants.setClusterServerUrl(oldServerUrl);
						rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
						return rm;
					}
					rm.errorCode = jsonObj.getInt("code");
					// On success the new cluster URL stays in place as the base for all later
					// requests; on failure it is rolled back.
					if(rm.isSuccessFul()){
						rm.body = respParser.parseLoginResponse(jsonObj);
					}else{
						LogUtil.i(TAG, "loginUC->forward login failure,restore old serverUrl: %s", oldServerUrl);
						Constants.setClusterServerUrl(oldServerUrl);
					}
				}
				else{
					LogUtil.w(TAG, "loginUC->forward url is null");
					// Reported as code 178 when the forward URL is null.
					rm.errorCode = 178;
				}
			}
		} catch (JSONException e) {
			// A malformed reply in either attempt lands here. If the forward attempt had already
			// switched the cluster URL, it is not restored on this path.
			LogUtil.d(TAG, "loginUC->exception.", e);
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
		}

		return rm;
	}
	
	/**
	 * update user complete info
	 * @param data
	 * @return
	 */
	public ReturnMessage completeUserInfo(Collection<CustomTag> data){
		// Sends the custom tag values packed by RequestPacker to the tag update endpoint. Only the
		// server code comes back.
		ReturnMessage rm = new ReturnMessage();
		// 构造请求参数
		List<NameValuePair> reqParams = reqPacker.packCompleteInfoParam(data);
		// 发送HTTP请求
		String loginURL = Constants.getUccServerUrl("/user/tagUpdate", true);
		UCRequest request = new UCFormRequest(loginURL, reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		// 处理HTTP响应
		if(jsonObj != null){
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				LogUtil.d(TAG, "loginUC->exception.", e);
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			}
		}
		else{
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}

		return rm;
	}
	
	public ReturnMessage confirmPhoneNumber(String countryCode, String phoneNumber){
		ReturnMessage rm = new ReturnMessage();

		// Assumes a logged-in user is present. The email sent alongside the phone is taken from
		// the user's detail when loaded, otherwise the account name is used in its place.
		UserInfo user = MyApplication.getInstance().getUser();
		String email=null;
		if(user.detail != null)
			email = user.detail.email;
		else
			email = user.userAccount;
		
		// Country code and number are joined with no separator, so "86" and "123" are sent as
		// "86123".
		List<NameValuePair> reqParams = reqPacker.packUpdUserInfoParam(email, countryCode + phoneNumber);
		String requestUrl = Constants.getUccServerUrl("/user/update", true);
		
		UCRequest request = new UCFormRequest(requestUrl, reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch(JSONException e){
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "forgotPassword->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "forgotPassword->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage loginout(int userID, String rabbitMQAccount) {
		// Logs the given user out. Only user_id is sent; the second argument does not appear in
		// the request.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("user_id", String.valueOf(userID)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/user/logout", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "loginout->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "loginout->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage requestSettingsMap() {
		// GET with no parameters. On success the settings are parsed by parseSettingInfoResponse
		// into body.
		ReturnMessage rm = new ReturnMessage();

		String requestURL = Constants.getUccServerUrl("/user/setting", true);
		UCRequest request = new UCFormRequest(requestURL, null, "GET");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseSettingInfoResponse(jsonObj);
				}
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestSettingsMap ----> json exception! ", e);
			}
		} else {
			LogUtil.e(TAG, "requestSettingsMap->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}

		return rm;
	}

	public ReturnMessage updateHeadPortrait(String avatarUrl) {
		// Sends a new avatar URL through the same /user/update endpoint used for other profile
		// fields.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packUpdAvatarParam(avatarUrl);
		String requestUrl = Constants.getUccServerUrl("/user/update", true);
		
		UCRequest request = new UCFormRequest(requestUrl, reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch(JSONException e){
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "updateHeadPortrait->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "updateHeadPortrait->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage updatePersonSign(String pSignConttent) {
		// Updates one profile field, "personal_sign", through the generic single-field packer.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packUserUpdateParam("personal_sign", pSignConttent);
		String requestUrl = Constants.getUccServerUrl("/user/update", true);
		
		UCRequest request = new UCFormRequest(requestUrl, reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch(JSONException e){
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "updatePersonSign->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "updatePersonSign->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	
	/**
	 * modify password
	 * @param oldPwd
	 * @param newPwd
	 * @param pwdAgain
	 * @return
	 */
	public ReturnMessage modifyPassword(String oldPwd, String newPwd, String pwdAgain){
		// Changes the password of the logged-in user. All three values are sent as given, without
		// encryptUcPassword.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("old_password", oldPwd));
		reqParams.add(new BasicNameValuePair("new_password", newPwd));
		reqParams.add(new BasicNameValuePair("confirm_password", pwdAgain));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/user/resetPassword", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "updateUserState->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "updateUserState->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage updateLoginNotify(boolean isLoginNotify){
		// Writes the login notification switch through /user/settingUpdate, the same endpoint used
		// by updateConfAlertTime and updateAllowConfPartInviteState.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packUpdSettingLoginNotifyRequestParam(isLoginNotify);
		String url = Constants.getUccServerUrl("/user/settingUpdate", true);
		
		UCRequest request = new UCFormRequest(url, reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch(JSONException e){
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "updateLoginNotify->json exception", e);
			}
		} 
		else {
			LogUtil.e(TAG, "updateLoginNotify->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage updateConfAlertTime(int time){
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		
		// The setting is nested under "conf", so time 15 is sent as
		// data={"conf":{"alert_interval_time":15}}.
		JSONObject json = new JSONObject();
		try {
			JSONObject childjson = new JSONObject();
			childjson.put("alert_interval_time", time);
			json.put("conf", childjson);
		} catch (JSONException e) {
			// A put failure is only printed; the request still goes out with whatever the object
			// held by then.
			e.printStackTrace();
		}
		reqParams.add(new BasicNameValuePair("data", json.toString()));
		String url = Constants.getUccServerUrl("/user/settingUpdate", true);
		
		UCRequest request = new UCFormRequest(url, reqParams, "POST");
		
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch(JSONException e){
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "updateConfAlertTime->json exception", e);
			}
		} 
		else {
			LogUtil.e(TAG, "updateConfAlertTime->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage updateUserInfo(String email, String str4upd){
		// Sends a caller-built update string with the given email through the packer, to the
		// shared /user/update endpoint.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = reqPacker.packUpdUserInfoParam(email, str4upd);
		String UpdUserInfoURL = Constants.getUccServerUrl("/user/update", true);
		UCRequest request = new UCFormRequest(UpdUserInfoURL, reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.d(TAG, "updateUserInfo->json exception ", e);
			}
		} else {
			LogUtil.e(TAG, "updateUserInfo-->response of  json is null!!!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage updateAllowConfPartInviteState(boolean allow){
		// Writes whether conference participants may invite others, packed by
		// packUpdCallRequestParam into a settings update.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = reqPacker.packUpdCallRequestParam(allow);
		String UpdCallURL = Constants.getUccServerUrl("/user/settingUpdate", true);
		UCRequest request = new UCFormRequest(UpdCallURL, reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "updateCallForwardState->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "updateCallForwardState->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage updateConfPromptState(int role, boolean open) {
		return null;
	}

	public ReturnMessage requestOfflineMsg(int pageNum, int pageCount, long startTime, long endTime) {
		// Fetches offline messages by time window. "status" is always 0, and pageNum is not part
		// of the request; paging is driven by count and the time bounds.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(5);
		reqParams.add(new BasicNameValuePair("count", String.valueOf(pageCount)));
		reqParams.add(new BasicNameValuePair("status", String.valueOf(0)));
		reqParams.add(new BasicNameValuePair("start_time", String.valueOf(startTime)));
		// An end time of 0 or less leaves the window open-ended, and no end_time field is sent.
		if(endTime > 0){
			reqParams.add(new BasicNameValuePair("end_time", String.valueOf(endTime)));
		}
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/message/offline", true), reqParams,
				"GET");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				// Success is parsed by parseMsgListResponse. Failure codes go through
				// mergeNetError. Catching Exception means any parser failure, not only JSON,
				// becomes the parse error.
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseMsgListResponse(jsonObj);
				}else{
					LogUtil.e(TAG, "requestOfflineMsg->error status code = %d", rm.errorCode);
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestOfflineMsg->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestOfflineMsg->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage handleApplyMsg(String msgID, int handleState) {
		return null;

	}

	public ReturnMessage requestDiscussionInfo(int grpID, int mountId) {
		// Loads one group's details. mount_id is added only when positive.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(4);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));
		if(mountId > 0)
			reqParams.add(new BasicNameValuePair("mount_id", String.valueOf(mountId)));
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/info", true), reqParams, "GET");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				// Compared directly with 0 instead of isSuccessFul; non-zero codes are logged and
				// merged.
				if (rm.errorCode == 0) {
					rm.body = respParser.parseDiscussionInfoResponse(jsonObj);
				}else{
					LogUtil.e(TAG, "requestMsgList->error status code = %d", rm.errorCode);
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage setGroupDisplayScope(int grpID, int display_scope) {
		// Sets a group's display scope; the value is passed through unchanged and only the code
		// comes back.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(2);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));
		reqParams.add(new BasicNameValuePair("display_scope", String.valueOf(display_scope)));
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/setScope", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage transferGroup(int group_id, int transfereeId, int type) {
		// Transfers a group to another member; "type" is forwarded as given.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(3);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
		reqParams.add(new BasicNameValuePair("transferee", String.valueOf(transfereeId)));
		reqParams.add(new BasicNameValuePair("type", String.valueOf(type)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/transfer", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage isMyStarContacter(int userId) {
		// Asks whether a user is a star contact. On success body holds the parseRelaCheckResponse
		// result.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
		reqParams.add(new BasicNameValuePair("contact_id", String.valueOf(userId)));
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/contact/relaCheck", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseRelaCheckResponse(jsonObj);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage requestSetDiscussionTop(int grpID, int is_top) {
		// Pins or unpins a group using the given is_top value. Failure codes go through
		// mergeNetError.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(5);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));
		reqParams.add(new BasicNameValuePair("is_top", String.valueOf(is_top)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/setTop", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(!rm.isSuccessFul())
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage requestSetDiscussionNotDisturb(int grpID, int type) {
		// Sets the group's do-not-disturb mode from "type"; failures are merged like setTop.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(5);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));
		reqParams.add(new BasicNameValuePair("type", String.valueOf(type)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/nodisturb", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(!rm.isSuccessFul())
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage unBindDiscussion(int grpID) {
		// Unbinds a group; failures go through mergeNetError.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(4);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/unbind", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(!rm.isSuccessFul())
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage requestUpdateGroupLogo(int groupId , String avatarUrl) {
		// Sends the new group logo URL. There is no null check on the reply: a null reply makes
		// getInt throw, and the catch reports code 10450 for that case as well as for a missing
		// "code".
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(5);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
		reqParams.add(new BasicNameValuePair("logo_url", avatarUrl));

		String serverUrl = Constants.getUccServerUrl("/group/logoUpdate", true);
		UCFormRequest request = new UCFormRequest(serverUrl, reqParams, "POST");

		JSONObject json = httpMgr.sendCommonRequest(request);
		
		ReturnMessage rm = new ReturnMessage();
		try {
			rm.errorCode = json.getInt("code");
		} catch (Exception e) {
			LogUtil.e(TAG, "requestUpdateGroupLogo->exception: %s", e.getMessage());
			rm.errorCode = 10450;
		}
		return rm;
	}
	
	
	public ReturnMessage requestMsgListById(int fromUserId, int toUserId, int type, long startTime, long endTime, int page, int count) {
		// Same query with reserve fixed at 0.
		return requestMsgListById(fromUserId, toUserId, type, startTime, endTime, page, count,0);
	}

	public ReturnMessage requestMsgListById(int fromUserId, int toUserId, int type, long startTime, long endTime, int page, int count, int reserve) {
		// Fetches message content for a conversation, with parameters packed by RequestPacker. On
		// success body is the parsed message list; failure codes go through mergeNetError.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = reqPacker.packRequestMsgListByIdParam(fromUserId, toUserId, type, startTime, endTime, page, count,reserve);
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/message/contentbyid", true), reqParams, "GET");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseMsgListResponse(jsonObj);
				}else{
					LogUtil.e(TAG, "requestMsgListById->error status code = %d", rm.errorCode);
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgListById->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgListById->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage requestMsgUnreadCount(int session_type, long toUserId, long[] seqs){
		// Asks for unread counts of specific message sequence numbers. A null array still sends an
		// empty "[]", and {10, 11} sends data="[10,11]".
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(3);
		reqParams.add(new BasicNameValuePair("type", String.valueOf(session_type)));
		reqParams.add(new BasicNameValuePair("to_user_id", String.valueOf(toUserId)));
		
		JSONArray data = new JSONArray();
		try {
			if(seqs != null){
				for(int i = 0; i < seqs.length; i ++){
						data.put(seqs[i]);
				}
			}
			reqParams.add(new BasicNameValuePair("data", data.toString()));
		} catch (Exception e) {
			LogUtil.e(TAG, "requestMsgUnreadCount->packMSeqs->exception", e);
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			return rm;
		}
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/message/unreadusercount", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					// Parsed by parseUnreadCountsResponse; the sibling requestMsgUnreadUsers uses
					// parseUnreadUsersResponse on the same input shape.
					rm.body = respParser.parseUnreadCountsResponse(jsonObj);
				}else{
					LogUtil.e(TAG, "requestMsgUnreadCount->error status code = %d", rm.errorCode);
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgUnreadCount->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgUnreadCount->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage requestMsgUnreadUsers(int session_type, long toUserId, long[] seqs){
		// Same request shape as requestMsgUnreadCount, but it asks for the list of users who have
		// not read each sequence.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(3);
		reqParams.add(new BasicNameValuePair("type", String.valueOf(session_type)));
		reqParams.add(new BasicNameValuePair("to_user_id", String.valueOf(toUserId)));
		
		JSONArray data = new JSONArray();
		try {
			if(seqs != null){
				for(int i = 0; i < seqs.length; i ++){
					data.put(seqs[i]);
					
				}
			}
			reqParams.add(new BasicNameValuePair("data", data.toString()));
		} catch (Exception e) {
			LogUtil.e(TAG, "requestMsgUnreadUsers->packMSeqs->exception", e);
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			return rm;
		}
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/message/unreaduserlist", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseUnreadUsersResponse(jsonObj);
				}else{
					LogUtil.e(TAG, "requestMsgUnreadUsers->error status code = %d", rm.errorCode);
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMsgUnreadUsers->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMsgUnreadUsers->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	/**
	 * @param memberList
	 * @param groupName
	 * @param nameFlag
	 * @param isDisplay
	 * @param avatar
	 * @param mountId
	 * @param isBigGroup
	 * @param tag_data
	 * @return
	 */
	public ReturnMessage requestCreateDiscussion(List<Contacter> memberList, String groupName, int nameFlag, int isDisplay, String avatar,int mountId, boolean isBigGroup,String tag_data){
		// Creates a group. When the packer returns null, code 176 is returned at once and nothing
		// is sent.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = reqPacker.packCreateGroupParam(groupName, memberList, nameFlag, isDisplay, avatar,mountId, isBigGroup,tag_data);
		if(reqParams == null){
			rm.errorCode = 176;
			return rm;
		}
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/create", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.errorCode == 0) {
					// Only JSONException is caught here, so an unchecked exception from the parser
					// would reach the caller.
					rm.body = respParser.parseCreateGroupResponse(jsonObj);
				}
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestCreateDiscussion->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestCreateDiscussion->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage requestAddMembersToDiscussion(int grpID, List<Contacter> memberList){
		// Adds members; a null packed list gives 176 without a request. On success body holds the
		// group update, and failures go through mergeNetError.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packGroupMemberAddParam(grpID, memberList);
		if(reqParams == null){
			rm.errorCode = 176;
			return rm;
		}
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/addMember", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseGroupUpdateResponse(jsonObj);
				}else {
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
				}
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestAddMember->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestAddMember->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage requestDeleteMembersFromDiscussion(int groupId, List<Integer> deleteMemberList, int shareUserId){
		// Removes members by id. shareUserId is passed to the packer with them, and a null packed
		// list gives 176.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packDeleteMembersParam(groupId, deleteMemberList, shareUserId);
		if(reqParams == null){
			rm.errorCode = 176;
			return rm;
		}
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/kick", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(!rm.isSuccessFul())
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestAddMember->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestAddMember->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage updateDiscussionName(int grpID, String grpName){
		// Renames a group; a null packed list gives 176. On success body is the parsed group
		// update.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packGroupNameUpdateParam(grpID, grpName);
		if(reqParams == null){
			rm.errorCode = 176;
			return rm;
		}
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/nameUpdate", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseGroupUpdateResponse(jsonObj);
				}
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "updateDiscussionName->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "updateDiscussionName->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	
	public ReturnMessage requestScanConfig(int userId, String sessionId, int siteId) {
		// Uses a JSON body, not form fields, sent to the extension API server with userId,
		// sessionId and siteId.
		ReturnMessage rm = new ReturnMessage();
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("sessionId", sessionId);
			obj.put("siteId", siteId);
		} catch (JSONException e1) {
			// A put failure is only printed, and the request is still sent with the partial
			// object.
			e1.printStackTrace();
		}

		UCRequest request = new UCJSONRequest(Constants.getExtApiServerUrl("/sweep/get", true), obj, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.errorCode == 0) {
					// Body is set only for code 0, from parseScanConfigResponse.
					rm.body = respParser.parseScanConfigResponse(jsonObj);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestScanConfig->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestScanConfig->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		
		return rm;
	}
	/**
	 * request a ticket for an app
	 * 
	 * @param userId
	 * @param sessionId
	 * @param appId
	 * @param siteId
	 * @return
	 */
	public ReturnMessage requestAppTicket(int userId, String sessionId, int appId, int siteId) {
		// Requests a ticket for an app. The body nests siteId, appId and build "no" under "data",
		// beside userId and sessionId at the top level.
		ReturnMessage rm = new ReturnMessage();
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("sessionId", sessionId);
			JSONObject data = new JSONObject();
			data.put("siteId", siteId);
			data.put("appId", appId);
			data.put("build", "no");
			obj.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
	
		UCRequest request = new UCJSONRequest(Constants.getExtApiServerUrl("/ticket/getticket", true), obj, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.errorCode == 0) {
					// On code 0, body holds the result of parseAppTicketResponse.
					rm.body = respParser.parseAppTicketResponse(jsonObj);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestScanConfig->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestScanConfig->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage requestAppEventCnt(String url){
		// Posts an empty JSON request to a full URL supplied by the caller, with no Constants base
		// involved.
		ReturnMessage rm = new ReturnMessage();
		
		UCRequest request = new UCJSONRequest(url, null, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.errorCode == 0) {
					// Body is the whole reply object, not a parsed entity, so callers read their
					// own fields from it.
					rm.body = jsonObj;
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestAppList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestAppList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	
	public ReturnMessage requestUpdateMsgState(int type, long toUserID){
		// Changes the state of messages in one conversation, identified by type and to_user_id.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(); 
		reqParams.add(new BasicNameValuePair("type", String.valueOf(type)));
		reqParams.add(new BasicNameValuePair("to_user_id", String.valueOf(toUserID)));
		
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/message/statuschangebyid", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestUserInfo->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestUserInfo->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	/**
	 * 申请上传，上传和分享操作引起的文件的服务器操作，均由此接口调用。
	 * @param groupId	群组ID
	 * @param operation	操作类型
	 * @param document	文件实体类
	 * @param sendMsgFlag
	 * @return
	 */
	public ReturnMessage requestSendDocument(int groupId, int operation, DocumentInfo document, int sendMsgFlag) {		
		// Registers an upload or share of a group document. The URL is built outside the try, so a
		// failure there reaches the caller.
		ReturnMessage rm = new ReturnMessage();
		// 构造请求参数
		String url = Constants.getUccServerUrl("/group/meetingSave", true);
		try{
			List<NameValuePair> params = reqPacker.packDocumentSendParams(groupId, operation, document, sendMsgFlag);
			UCRequest request = new UCFormRequest(url, params, "POST");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if(jsonObj != null){
				// optInt yields 0 when "code" is missing or not numeric, so no exception is raised
				// here.
				rm.errorCode = jsonObj.optInt("code");
				if(rm.isSuccessFul()){
					rm.body = respParser.parseSendDocumentResponse(jsonObj);
				}else{
					LogUtil.e(TAG, "requestSendDocument->send failure, erroCode %d", rm.errorCode);
				}
			}else{
				LogUtil.e(TAG, "requestSendDocument->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		}catch(JSONException e){
			// JSONException from the packer or parser maps to the parse error; any other exception
			// maps to the response error.
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			LogUtil.e(TAG, "requestSendDocument->json exception", e);
		}catch(Exception e){
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "requestSendDocument->exception", e);
		}
		return rm;
	}
	
	public ReturnMessage requestMeetingSummaryList(int grpID, int page, int count){
		// Pages through a group's meeting summaries; page and count are forwarded unchanged.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(6);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));
		reqParams.add(new BasicNameValuePair("page", String.valueOf(page)));
		reqParams.add(new BasicNameValuePair("count", String.valueOf(count)));
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/meeting", true), reqParams, "GET");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(rm.isSuccessFul()){
					rm.body = respParser.parseSummaryListResponse(jsonObj);
				}
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestMeetingSummaryList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestMeetingSummaryList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage requestCommentsList(long fileId, long startTime, long endTime, int count){
		// Lists comments on a file within a time window, limited to count entries.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(0);
		reqParams.add(new BasicNameValuePair("file_id", String.valueOf(fileId)));
		reqParams.add(new BasicNameValuePair("start_time", String.valueOf(startTime)));
		reqParams.add(new BasicNameValuePair("end_time", String.valueOf(endTime)));
		reqParams.add(new BasicNameValuePair("count", String.valueOf(count)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/comments/list", true), reqParams, "GET");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					rm.body = respParser.parseCommentsListResponse(jsonObj);
				}
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestCommentsList->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestCommentsList->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	
	public ReturnMessage requestDocumentInfo(long fileId, int mountId, String hash, int groupId){
		// Looks up one group file by id, mount, hash and group. Any exception, including one from
		// the parser, becomes the parse error.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packFileInfoParams(fileId,mountId,hash,groupId);
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/fileInfo", true), reqParams, "GET");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(rm.isSuccessFul()){
					rm.body = respParser.parseDocumentInfoResponse(jsonObj);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestDocumentInfo->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestDocumentInfo->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage requestDelDocument(int groupId, long fileId){
		// Deletes a file from a group; only the code comes back.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(5);
		reqParams.add(new BasicNameValuePair("file_id", String.valueOf(fileId)));
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/fileDel", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestDocumentInfo->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestDocumentInfo->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage requestCommentsSubmit(int grpId, long fileId, int fileType, String content, String title){
		// Posts a comment on a file. On success body holds the parseCommentsSubmitResponse result.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packSubmitCommentParam(grpId, fileId, fileType, content, title);
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/comments/submit", true), reqParams, "POST");

		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(rm.isSuccessFul()){
					rm.body = respParser.parseCommentsSubmitResponse(jsonObj);
				}
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestCommentsSubmit->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestCommentsSubmit->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	/**
	 * 单聊 保存一个收发的文件
	 * @param to_user_id
	 * @param op_type
	 * @param document
	 * @return
	 */
	public ReturnMessage requestSendDocumentP2P(int to_user_id, int op_type, DocumentInfo document){
		// Saves a file sent or received in a one-to-one chat. Only the code is returned, and
		// failures are just logged.
		ReturnMessage rm = new ReturnMessage();
		String url = Constants.getUccServerUrl("/p2p/file/save", true);
		try{
			List<NameValuePair> params = reqPacker.packDocumentSendParamsP2P(to_user_id, op_type, document);
			UCRequest request = new UCFormRequest(url, params, "POST");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			
			if(jsonObj != null){
				rm.errorCode = jsonObj.optInt("code");
				if(!rm.isSuccessFul())
					LogUtil.e(TAG, "requestSendDocumentP2P->send failure, erroCode %d", rm.errorCode);
			}else{
				LogUtil.e(TAG, "requestSendDocumentP2P->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
			
		}catch(JSONException e){
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			LogUtil.e(TAG, "requestSendDocumentP2P->json exception", e);
		}catch(Exception e){
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "requestSendDocumentP2P->exception", e);
		}
		return rm;
	}
	
	/**
	 * 取得文档列表
	 * @param to_user_id
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public ReturnMessage getDocumentListP2P(int to_user_id, int page, int pageSize){
		// Pages through a one-to-one chat's files. On success body is the parsed list.
		ReturnMessage rm = new ReturnMessage();
		String url = Constants.getUccServerUrl("/p2p/file/list", true);
		try{
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>(3);
			reqParams.add(new BasicNameValuePair("to_user_id", String.valueOf(to_user_id)));
			reqParams.add(new BasicNameValuePair("page", String.valueOf(page)));
			reqParams.add(new BasicNameValuePair("count", String.valueOf(pageSize)));

			UCRequest request = new UCFormRequest(url, reqParams, "GET");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			
			if(jsonObj != null){
				// optInt means a missing code does not throw; a non-success code is logged but
				// kept in errorCode.
				rm.errorCode = jsonObj.optInt("code");
				if(rm.isSuccessFul()){
					rm.body = respParser.parseDocumentListP2PResponse(jsonObj);
				}else{
					LogUtil.e(TAG, "getDocumentListP2P->send failure, erroCode %d", rm.errorCode);
				}
			}else{
				LogUtil.e(TAG, "getDocumentListP2P->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
			
		}catch(JSONException e){
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			LogUtil.e(TAG, "getDocumentListP2P->json exception", e);
		}catch(Exception e){
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "getDocumentListP2P->exception", e);
		}
		return rm;
	}
	/**
	 * 删除一个单聊中的文件
	 * @param content_id
	 * @return
	 */
	public ReturnMessage deleteDocumentP2P(long content_id){
		// Deletes one chat file by content id. Every exception maps to the response error, since
		// there is no separate JSON catch.
		ReturnMessage rm = new ReturnMessage();
		String url = Constants.getUccServerUrl("/p2p/file/delete", true);
		try{
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
			reqParams.add(new BasicNameValuePair("content_id", String.valueOf(content_id)));
			UCRequest request = new UCFormRequest(url, reqParams, "POST");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			
			if(jsonObj != null){
				rm.errorCode = jsonObj.optInt("code");
				if(!rm.isSuccessFul())
					LogUtil.e(TAG, "getDocumentListP2P->send failure, erroCode %d", rm.errorCode);
			}else{
				LogUtil.e(TAG, "getDocumentListP2P->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
			
		}catch(Exception e){
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "getDocumentListP2P->exception", e);
		}
		return rm;
	}
	
	/**
	 * 查询单聊中一个文件的信息
	 * @param content_id
	 * @return
	 */
	public ReturnMessage queryDocumentInfoP2P(long content_id){
		// Asks for one chat file's information. Only errorCode is filled; body is never set by
		// this method.
		ReturnMessage rm = new ReturnMessage();
		String url = Constants.getUccServerUrl("/p2p/file/info", true);
		try{
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
			reqParams.add(new BasicNameValuePair("content_id", String.valueOf(content_id)));
			UCRequest request = new UCFormRequest(url, reqParams, "GET");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			
			if(jsonObj != null){
				rm.errorCode = jsonObj.optInt("code");
				if(rm.isSuccessFul()){
				}
			}else{
				LogUtil.e(TAG, "getDocumentListP2P->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		}catch(Exception e){
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "getDocumentListP2P->exception", e);
		}
		return rm;
	}
	
	public ReturnMessage quitDiscussion(int grpID) {
		// Leaves a group as the current user.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(4);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/quit", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "quitDiscussion->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "quitDiscussion->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage endDiscussion(int grpID) {
		// Ends a group. It shares the response handling of quitDiscussion, and only the code comes
		// back.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(4);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/end", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "quitDiscussion->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "quitDiscussion->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage setDiscussionRemind(int grpID, int rule, String remindtime, int type){
		// Sets a group reminder. remindtime is passed as the caller's string, and rule and type as
		// numbers.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(0);
		reqParams.add(new BasicNameValuePair("group_id", String.valueOf(grpID)));
		reqParams.add(new BasicNameValuePair("rule", String.valueOf(rule)));
		reqParams.add(new BasicNameValuePair("remindtime", remindtime));
		reqParams.add(new BasicNameValuePair("type", String.valueOf(type)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/group/remind", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "setDiscussionRemind->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "setDiscussionRemind->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage feedbackInstantConfInvitation(String msgID, int handleState) {
		return null;
	}

	public ReturnMessage requestLookupClusterUrl(String userAccount, String password, String siteUrl) {
		// Finds which cluster serves an account, before login. On success body is a HistoryAccount
		// built from the first entry of "data".
		ReturnMessage rm = new ReturnMessage();
		String url = Constants.getNginxServerUrl("/auth/lookUp", true);
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(5);
		reqParams.add(new BasicNameValuePair("user_account", userAccount));
		// site_url is sent only when non-empty.
		if(!TextUtils.isEmpty(siteUrl))
			reqParams.add(new BasicNameValuePair("site_url", siteUrl));
		
		try{
			UCRequest request = new UCFormRequest(url, reqParams, "POST");

			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if (jsonObj != null) {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					HistoryAccount account = new HistoryAccount();
					account.userAccount = userAccount;
					// The password is only copied into the result for the caller's records; it is
					// not sent in this request.
					account.password = password;
					// Missing "data", an empty array, "uc_cluster_url" or "site_id" all throw
					// JSONException and give the parse error; customer_code and site_url fall back
					// to empty strings.
					JSONObject item = jsonObj.getJSONArray("data").getJSONObject(0);
					account.customCode = item.optString("customer_code");
					String serverUrl = item.getString("uc_cluster_url");
					// Stored after correctURLNotContainPath, so the account carries a base URL
					// that loginUC can also use.
					account.serverUrl = Constants.correctURLNotContainPath(serverUrl);
					account.siteId = item.getInt("site_id");
					account.siteUrl = item.optString("site_url", "");
					rm.body = account;
				}
			} else {
				LogUtil.e(TAG, "lookup->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		}catch(JSONException e){
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			LogUtil.e(TAG, "lookup->json exception", e);
		}catch(Exception e){
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "lookup->exception", e);
		}

		return rm;
	}
	
	/**
	 * 下载文件到本地
	 * @param downUrl
	 * @param localSavePath  ReturnMessage::body = localSavePath
	 * @return
	 */
	public ReturnMessage downloadFile(String downUrl, String localSavePath){
		// Downloads without progress reporting.
		return downloadFile(downUrl, localSavePath, null);
	}
	
	public ReturnMessage downloadFile(String downUrl, String localSavePath, OnTaskFinishListener<Float> listener){
		ReturnMessage rm = new ReturnMessage();
		// Empty URL or path gives code 101 without any network work.
		if(!TextUtils.isEmpty(downUrl) && !TextUtils.isEmpty(localSavePath)){
			File localFile = new File(localSavePath);
			// The path must name a parent directory. If that directory does not exist, code 104 is
			// returned and the target directory is not created here.
			if(!localFile.getParentFile().exists())
				rm.errorCode = 104;
			else{
				JSONObject jsonObj = httpMgr.downloadFile(downUrl, localSavePath, listener);
				if (jsonObj != null) {
					try {
						rm.errorCode = jsonObj.getInt("code");
						// The path becomes body whenever a code was read, even a non-zero one, so
						// callers must check errorCode before trusting the file.
						rm.body = localSavePath;
					} catch (JSONException e) {
						rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
						LogUtil.e(TAG, "downloadFile->json exception", e);
					}
				} else {
					LogUtil.e(TAG, "downloadFile->response of jsonObj is null!");
					rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
				}
			}
		}
		else
			rm.errorCode = 101;
		
		return rm;
	}
	
	
	public ReturnMessage statusSubscribe(int orgID){
		// Subscribes to status changes for an organisation; failures go through mergeNetError.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(4);
		reqParams.add(new BasicNameValuePair("org_id", String.valueOf(orgID)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/org/statusSubscribe", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(!rm.isSuccessFul())
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "statusSubscribe->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "statusSubscribe->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}

	public ReturnMessage abortStatusSubscribe(int orgID){
		// Reverses statusSubscribe for the same org id, with the same error merging.
		ReturnMessage rm = new ReturnMessage();
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(4);
		reqParams.add(new BasicNameValuePair("org_id", String.valueOf(orgID)));

		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/org/statusUnsubscribe", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if(!rm.isSuccessFul())
					rm.errorCode = ErrorHandler.mergeNetError(rm.errorCode);
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "abortStatusSubscribe->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "abortStatusSubscribe->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	public ReturnMessage sendHeartbeat(){
		// Posts an empty parameter list, so only the session carried by the transport identifies
		// the caller.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		
		UCRequest request = new UCFormRequest(Constants.getUccServerUrl("/message/heartbeat", true), reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
			} catch (JSONException e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "loginout->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "sendHeartbeat->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	/**
	 * @param userAccount
	 * @param password
	 * @param grantType
	 * @param siteId
	 * @return ReturnMessage.body = AuthTokenInfo
	 * @see AuthTokenInfo
	 */
	public ReturnMessage requestGetToken(String userAccount, String password, String grantType,
			int siteId) {
		ReturnMessage rm = new ReturnMessage();
		// Same encryption fallback as loginUC. When encryption fails, the plain password is packed
		// with bEncrpted set to false.
		boolean bEncrpted = true;
		String encrptedPassword = encryptUcPassword(userAccount, password);
		if(encrptedPassword == null){
			encrptedPassword = password;
			bEncrpted = false;
		}
		
		List<NameValuePair> reqParams = reqPacker.packGetTokenParam(userAccount, 
				encrptedPassword, grantType, siteId, bEncrpted);
		
		String requestUrl = Constants.getUccServerUrl("/user/authorize", true);
		UCRequest request = new UCFormRequest(requestUrl, reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					AuthTokenInfo result = respParser.parseGetTokenResponse(jsonObj);
					if (result != null){
						rm.body = result;
					}
					else{
						// A success code with an unparseable token is turned into -1, so callers
						// never see success with a null body.
						rm.errorCode = -1;
						LogUtil.w(TAG, "requestGetToken->Invalid token null");
					}
				}
				else{
					LogUtil.w(TAG, "requestGetToken->invalid response Code: %d", rm.errorCode);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestGetToken->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestGetToken->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	
	/**
	 * @param refreshToken
	 * @param grantType
	 * @return ReturnMessage.body = AuthTokenInfo
	 * @see AuthTokenInfo
	 */
	public ReturnMessage requestRefreshToken(String refreshToken, String grantType) {
		// Exchanges a refresh token for a new AuthTokenInfo, following the same success-but-null
		// rule that gives -1.
		ReturnMessage rm = new ReturnMessage();
		
		List<NameValuePair> reqParams = reqPacker.packRefreshTokenParam(refreshToken, grantType);
		String requestUrl = Constants.getUccServerUrl("/user/token", true);
		UCRequest request = new UCFormRequest(requestUrl, reqParams, "POST");
		JSONObject jsonObj = httpMgr.sendCommonRequest(request);
		if (jsonObj != null) {
			try {
				rm.errorCode = jsonObj.getInt("code");
				if (rm.isSuccessFul()) {
					AuthTokenInfo result = respParser.parseRefreshTokenResponse(jsonObj);
					if (result != null){
						rm.body = result;
					}
					else{
						rm.errorCode = -1;
						LogUtil.w(TAG, "requestRefreshToken->Invalid token null");
					}
				}
				else{
					LogUtil.w(TAG, "requestRefreshToken->invalid response Code: %d", rm.errorCode);
				}
			} catch (Exception e) {
				rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				LogUtil.e(TAG, "requestRefreshToken->json exception", e);
			}
		} else {
			LogUtil.e(TAG, "requestRefreshToken->response of jsonObj is null!");
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
		}
		return rm;
	}
	/*#################################for conference####################*/
	/**
	 * 呼叫方改变呼叫方式
	 */
	public ReturnMessage requestChangeCallType(AudioCallConference conf) {
		// Conference calls use Constants.getUniformUrl and JSON bodies built by
		// AudioCallConference itself.
		String url = Constants.getUniformUrl("/call/changeCallType", false);
		JSONObject json = conf.changeCallTypeJson();
		ReturnMessage rm = new ReturnMessage(); 
		try {
			UCRequest request = new UCJSONRequest(url, json, "POST");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if (jsonObj != null) {
				rm.errorCode = jsonObj.optInt("code");
				if (rm.isSuccessFul()) {
					// The result is discarded, but a success reply without a "data" object throws
					// here and is reported as the parse error. On success body is the same conf
					// passed in.
					jsonObj.getJSONObject("data");
					rm.body = conf;
				} else
					LogUtil.e(TAG, "requestChangeCallType back valus-->" + jsonObj);
			} else {
				LogUtil.e(TAG, "requestChangeCallType->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		} catch (JSONException e) {
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			LogUtil.e(TAG, "requestChangeCallType->json exception", e);
		} catch (Exception e) {
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "requestChangeCallType->exception", e);
		}
		return rm;
	}
	
	/**
	 * query call status of users
	 * @return
	 */
	public ReturnMessage requestUserCallStatus(AudioCallConference conf, int[] userList) {
		
		// Builds the body from the conference and the user ids; on success body is the parsed call
		// status list.
		String url = Constants.getUniformUrl("/call/getUserCallStatus", false);
		JSONObject json = conf.queryUserCallStatusJson(userList);
		ReturnMessage rm = new ReturnMessage(); 
		try {
			UCRequest request = new UCJSONRequest(url, json, "POST");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if (jsonObj != null) {
				rm.errorCode = jsonObj.optInt("code");
				if (rm.isSuccessFul()) {
						rm.body = respParser.parseUserCallStatusResponse(jsonObj);

				} else
					LogUtil.e(TAG, "requestUserCallStatus back valus-->" + jsonObj);
			} else {
				LogUtil.e(TAG, "requestUserCallStatus->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		} catch (JSONException e) {
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			LogUtil.e(TAG, "requestUserCallStatus->json exception", e);
		} catch (Exception e) {
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "requestUserCallStatus->exception", e);
		}
		return rm;
	}
	
	/**
	 * check whether the conference id is invalid
	 * @return
	 */
	public ReturnMessage requestCheckConfIsInvalid(AudioCallConference conf) {
		String url = Constants.getUniformUrl("/call/checkConferenceId", false);
		// Checks the conference's current tempConferenceId, so that field must be set before
		// calling.
		JSONObject jsonObject = conf.checkConferenceIDJson(conf.tempConferenceId);
		ReturnMessage rm = new ReturnMessage(); 
		try {
			UCRequest request = new UCJSONRequest(url, jsonObject, "POST");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if (jsonObj != null) {
				rm.errorCode = jsonObj.optInt("code");
				if (rm.isSuccessFul()) {
					// "data" must be an integer; it is boxed into body for the caller.
					int data = jsonObj.getInt("data");
					rm.body = data;
				} else
					LogUtil.e(TAG, "requestCheckConfisInvalid valus-->" + jsonObj);
			} else {
				LogUtil.e(TAG, "requestCheckConfisInvalid->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		} catch (JSONException e) {
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			LogUtil.e(TAG, "requestCheckConfisInvalid->json exception", e);
		} catch (Exception e) {
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "requestCheckConfisInvalid->exception", e);
		}
		return rm;
	}
	
	/**
	 * create, join or quit conference request
	 * @return
	 */
	public ReturnMessage requestAudioCallConf(AudioCallConference.AudioCallRequestType type, AudioCallConference conf) {
		
		// Creates, joins or leaves an audio conference, and on success updates the given
		// conference in place.
		ReturnMessage rm = new ReturnMessage(); 
		if (conf == null) {
			// A null conference gives code 101 before any URL or body is built.
			rm.errorCode = 101;
			return rm;
		}
		
		String url = "";
		JSONObject json = null;
		// Each case picks both the endpoint and the JSON builder, so the two always belong to the
		// same operation.
		switch(type){
		case CREATE:
			url = Constants.getUniformUrl("/call/createCallConference", false);
			json = conf.getCreateConfJson();
			break;
		case JOIN:
			url = Constants.getUniformUrl("/call/joinCallConference", false);
			json = conf.getJoinConfJson();
			break;
		case QUIT:
			url = Constants.getUniformUrl("/call/leaveCallConference", false);
			json = conf.getQuitConfJson();
			break;
		default:
			break;
		}

		// Code 102 covers both a type with no case and a builder that returned null; no request is
		// sent.
		if (json == null) {
			rm.errorCode = 102;
			return rm;
		}
		
		try {
			UCRequest request = new UCJSONRequest(url, json, "POST");
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if (jsonObj != null) {
				rm.errorCode = jsonObj.optInt("code");
				if (rm.errorCode == 0) {
					JSONObject data = jsonObj.getJSONObject("data");
					// Each optInt and optString uses the current value as its fallback. A reply
					// data {"tempConferenceId":88} updates only that id and keeps the old
					// tempUserId, reserveCode and token.
					conf.tempConferenceId = data.optInt("tempConferenceId", conf.tempConferenceId);
					conf.tempUserId= data.optInt("tempUserId", conf.tempUserId);
					conf.reserveCode= data.optString("reserveCode", conf.reserveCode);
					conf.token= data.optString("token", conf.token);
					rm.body = conf;
				} else
					LogUtil.e(TAG, "requestCreateConf back valus-->" + jsonObj);
			} else {
				LogUtil.e(TAG, "requestCreateConf->response of jsonObj is null!");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		} catch (JSONException e) {
			rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
			// Only the message is logged here, not the stack trace; conf may already be partly
			// updated if a later line failed.
			LogUtil.e(TAG, "requestCreateConf->json exception, data invalid: " + e.getMessage());
		} catch (Exception e) {
			rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			LogUtil.e(TAG, "requestCreateConf->exception", e);
		}
		return rm;
	}
	/*#################################for conference####################*/
	/**
	 * 搜索关键字请求
	 * @param keyword
	 * @param scope
	 * @param page
	 * @param count
	 * @return
	 */
	public ReturnMessage requestSearch(String keyword, SearchScope scope, int page, int count) {
		// Searches by keyword in the given scope. An empty or null keyword returns code 101 at
		// once, without a request.
		ReturnMessage rm = null;
		if(TextUtils.isEmpty(keyword)){
			LogUtil.d(TAG, "requestSearch->param of keyword is null");
			rm = new ReturnMessage(101);
		}
		else{
			rm = new ReturnMessage();
			List<NameValuePair> reqParams = reqPacker.packSearchParam(keyword, scope, page, count);
			String url = Constants.getUccServerUrl("/search/list", true);
			UCRequest request = new UCFormRequest(url, reqParams, "GET");
			
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);

			if(jsonObj != null)	{
				try{
					rm.errorCode = jsonObj.getInt("code");
					// Body is set only on success, from parseSearchResponse; other codes are
					// returned raw.
					if(rm.isSuccessFul())
						rm.body = respParser.parseSearchResponse(jsonObj);
				}catch(JSONException e){
					LogUtil.e(TAG, "requestSearch->json exception", e);
					rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				}
			}
			else{
				LogUtil.w(TAG, "requestSearch->jsonObj is null");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		}
		return rm;
	}
	
	/**
	 * @param keyword
	 * @param scope
	 * @param page
	 * @param count
	 * @param to_user_id
	 * @param group_type
	 * @return
	 */
	public ReturnMessage requestSearch(String keyword, SearchScope scope, int page, int count, int to_user_id,int group_type) {
		// Same search narrowed to one conversation: to_user_id and group_type are packed with the
		// keyword. An empty keyword again gives 101 without a request.
		ReturnMessage rm;
		if(TextUtils.isEmpty(keyword)){
			rm = new ReturnMessage(101);
		}
		else{
			rm = new ReturnMessage();
			List<NameValuePair> reqParams = reqPacker.packSearchParam(keyword, scope, page, count, to_user_id,group_type);
			String url = Constants.getUccServerUrl("/search/list", true);
			UCRequest request = new UCFormRequest(url, reqParams, "GET");
			
			JSONObject jsonObj = httpMgr.sendCommonRequest(request);
			if(jsonObj != null)	{
				try{
					rm.errorCode = jsonObj.getInt("code");
					if(rm.isSuccessFul())
						rm.body = respParser.parseSearchResponse(jsonObj);
				}catch(JSONException e){
					LogUtil.e(TAG, "requestSearch->json exception", e);
					rm.errorCode = ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE;
				}
			}
			else{
				LogUtil.w(TAG, "requestSearch->jsonObj is null");
				rm.errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
			}
		}
		return rm;
	}
	
	
}
