// Part of the backend stand-in (see backend.BackendServer): the commands that the start sends:
// splash info, SMS code, login, register (and WeChat binding), WeChat login, token refresh, user info.
// Tables: "users" (custId -> user), "sms" (usrMp -> last code sent, the phone's SMS inbox),
// "splashInfos" (seq -> splash entry, put in by whoever runs the server), "staff" (usrMp -> company
// directory entry, put in the same way), "sessions" (see BackendStore), "concernLabels" (labelId ->
// {labelId, lableName}, put in by whoever runs the server), "friendApplies" (custId>friendCustId ->
// friend request, stat "W" while waiting). A user's followed labels are kept in its "concerns" array.
package backend.commands;

import backend.BackendException;
import backend.BackendServer;
import backend.BackendStore;
import backend.Command;
import backend.CommandGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

public class StartCommands implements CommandGroup {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** SMS purposes: 01 register, 02 log in, 03 change to a new phone number, 04 bind WeChat. */
    private static final String PURPOSE_REGISTER = "01";
    private static final String PURPOSE_LOGIN = "02";
    private static final String PURPOSE_CHANGE_PHONE = "03";
    private static final String PURPOSE_BIND_WECHAT = "04";

    private static final String[] USER_FIELDS = {"custId", "usrName", "usrMp", "areaCode", "headUrl",
            "comName", "deptName", "comDuty", "chkStat", "usrStat", "usrEmail", "isSuportPush", "yunPwd"};

    @Override
    public void register(BackendServer server) {
        server.command("querySplashInfo", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject info : store.table("splashInfos").values()) {
                    list.put(info);
                }
                return new JSONObject().put("splashInfos", list);
            }
        });
        server.command("sendSmsCode", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String usrMp = req.optString("usrMp");
                String purpose = req.optString("purpose");
                checkPhone(usrMp, req.optString("areaCode", "0086"));
                JSONObject user = userByMp(store, usrMp);
                if ((PURPOSE_REGISTER.equals(purpose) || PURPOSE_CHANGE_PHONE.equals(purpose)) && user != null) {
                    throw new BackendException(BackendServer.FAIL, "该手机号已注册");
                }
                if (PURPOSE_LOGIN.equals(purpose) && user == null) {
                    throw new BackendException(BackendServer.FAIL, "该手机号未注册");
                }
                if (!PURPOSE_REGISTER.equals(purpose) && !PURPOSE_LOGIN.equals(purpose)
                        && !PURPOSE_CHANGE_PHONE.equals(purpose) && !PURPOSE_BIND_WECHAT.equals(purpose)) {
                    throw new BackendException(BackendServer.FAIL, "短信类型错误");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                store.table("sms").put(usrMp, new JSONObject().put("code", code).put("purpose", purpose));
                return new JSONObject();
            }
        });
        server.command("usrLogin", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String usrMp = req.optString("usrMp");
                useCode(store, usrMp, req.optString("authCode"), PURPOSE_LOGIN);
                JSONObject user = userByMp(store, usrMp);
                if (user == null) {
                    throw new BackendException(BackendServer.FAIL, "该手机号未注册");
                }
                return loginReply(store, user);
            }
        });
        server.command("usrRegist", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String usrMp = req.optString("usrMp");
                String areaCode = req.optString("areaCode", "0086");
                String wechatId = req.optString("wechatId", "");
                checkPhone(usrMp, areaCode);
                boolean bind = !wechatId.isEmpty();
                useCode(store, usrMp, req.optString("authCode"), bind ? PURPOSE_BIND_WECHAT : PURPOSE_REGISTER);
                JSONObject user = userByMp(store, usrMp);
                if (user != null && !bind) {
                    throw new BackendException(BackendServer.FAIL, "该手机号已注册");
                }
                if (user == null) {
                    user = new JSONObject();
                    user.put("custId", store.nextId());
                    user.put("usrMp", usrMp);
                    user.put("areaCode", areaCode);
                    JSONObject staff = store.table("staff").get(usrMp);
                    user.put("usrName", staff == null ? "" : staff.optString("usrName"));
                    user.put("comName", staff == null ? "" : staff.optString("comName"));
                    user.put("deptName", staff == null ? "" : staff.optString("deptName"));
                    user.put("comDuty", staff == null ? "" : staff.optString("comDuty"));
                    user.put("isStaff", staff == null ? "N" : "Y");
                    user.put("chkStat", "N");
                    user.put("usrStat", "N");
                    user.put("headUrl", "");
                    user.put("usrEmail", "");
                    user.put("isSuportPush", "Y");
                    store.table("users").put(user.getString("custId"), user);
                }
                if (bind) {
                    user.put("wechatId", wechatId);
                }
                JSONObject reply = loginReply(store, user);
                reply.put("IsStaff", user.optString("isStaff", "N"));
                return reply;
            }
        });
        server.command("usrWcLogin", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String wechatId = req.optString("wechatId", "");
                if (wechatId.isEmpty()) {
                    throw new BackendException(BackendServer.FAIL, "微信授权失败");
                }
                for (JSONObject user : store.table("users").values()) {
                    if (wechatId.equals(user.optString("wechatId"))) {
                        return loginReply(store, user).put("isBind", "Y");
                    }
                }
                return new JSONObject().put("isBind", "N");
            }
        });
        server.command("createNewShortToken", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = req.optString("custId");
                JSONObject session = store.table("sessions").get(custId);
                if (session == null || !session.optString("longToken").equals(req.optString("loginLongToken"))) {
                    throw new BackendException(BackendServer.LONG_TOKEN_TIMEOUT, "登录已失效，请重新登录");
                }
                JSONObject s = store.openSession(custId);
                return new JSONObject().put("shortToken", s.getString("shortToken"))
                        .put("longToken", s.getString("longToken"));
            }
        });
        server.command("queryUsrInfo", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                JSONObject info = new JSONObject();
                for (String f : USER_FIELDS) {
                    info.put(f, user.optString(f, ""));
                }
                return new JSONObject().put("usrInfo", info);
            }
        });
        // the main container's "mine" tab: is there a friend request waiting for this user
        server.command("queryHasNotification", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                boolean waiting = false;
                for (JSONObject apply : store.table("friendApplies").values()) {
                    waiting |= custId.equals(apply.optString("friendCustId")) && "W".equals(apply.optString("stat"));
                }
                return new JSONObject().put("hasNotification", waiting ? "Y" : "N");
            }
        });
        registerOnboarding(server);
    }

    /** The commands of the steps after registering: identity claim, followed labels, friends to add. */
    private static void registerOnboarding(BackendServer server) {
        server.command("identityClaim", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                String claimStat = req.optString("claimStat");
                if (!"S".equals(claimStat) && !"F".equals(claimStat)) {
                    throw new BackendException(BackendServer.FAIL, "认领状态错误");
                }
                // "F": the company entry is not this user's
                user.put("chkStat", "S".equals(claimStat) ? "S" : "U");
                if ("F".equals(claimStat)) {
                    user.put("comName", "").put("deptName", "").put("comDuty", "");
                }
                return new JSONObject();
            }
        });
        server.command("queryConcern", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                JSONArray concerns = user.optJSONArray("concerns");
                JSONArray list = new JSONArray();
                for (JSONObject label : store.table("concernLabels").values()) {
                    boolean followed = false;
                    for (int i = 0; concerns != null && i < concerns.length(); i++) {
                        followed |= label.optString("labelId").equals(concerns.optString(i));
                    }
                    list.put(new JSONObject().put("labelId", label.optString("labelId"))
                            .put("lableName", label.optString("lableName"))
                            .put("isConcern", followed ? "S" : "F"));
                }
                return new JSONObject().put("queryConcerResults", list);
            }
        });
        server.command("doFollow", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                JSONArray concerns = new JSONArray();
                for (String id : req.optString("lableString").split("\\|")) {
                    if (!store.table("concernLabels").containsKey(id)) {
                        throw new BackendException(BackendServer.FAIL, "没有这个领域：" + id);
                    }
                    concerns.put(id);
                }
                user.put("concerns", concerns);
                return new JSONObject();
            }
        });
        server.command("queryMyColleagues", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                String comName = user.optString("comName");
                JSONArray all = new JSONArray();
                for (JSONObject other : store.table("users").values()) {
                    if (!comName.isEmpty() && comName.equals(other.optString("comName")) && other != user) {
                        all.put(brief(other, "custId", "usrName", "headUrl", "comName", "deptName", "comDuty"));
                    }
                }
                int page = Math.max(1, req.optInt("pageNum", 1));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * 10; i < Math.min(all.length(), page * 10); i++) {
                    list.put(all.get(i));
                }
                return new JSONObject().put("count", String.valueOf(all.length())).put("myColleagueList", list);
            }
        });
        server.command("queryRecommendFriends", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                JSONArray list = new JSONArray();
                for (JSONObject other : store.table("users").values()) {
                    if (other != user && !store.table("friendApplies").containsKey(
                            user.optString("custId") + ">" + other.optString("custId")) && list.length() < 10) {
                        list.put(brief(other, "custId", "usrName", "headUrl", "comDuty"));
                    }
                }
                return new JSONObject().put("recommendFriendList", list);
            }
        });
        server.command("applyForAddFriend", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                String custId = user.optString("custId");
                for (String friendId : req.optString("friendCustId").split("\\|")) {
                    if (!store.table("users").containsKey(friendId) || friendId.equals(custId)) {
                        throw new BackendException(BackendServer.FAIL, "用户不存在");
                    }
                    store.table("friendApplies").put(custId + ">" + friendId, new JSONObject()
                            .put("custId", custId).put("friendCustId", friendId)
                            .put("applyContent", req.optString("applyContent")).put("stat", "W"));
                }
                return new JSONObject();
            }
        });
    }

    private static JSONObject brief(JSONObject user, String... fields) throws Exception {
        JSONObject o = new JSONObject();
        for (String f : fields) {
            o.put(f, user.optString(f, ""));
        }
        return o;
    }

    private static void checkPhone(String usrMp, String areaCode) throws BackendException {
        boolean ok = "00852".equals(areaCode) ? usrMp.matches("[569]\\d{7}") : usrMp.matches("1\\d{10}");
        if (!ok) {
            throw new BackendException(BackendServer.FAIL, "手机号格式不正确");
        }
    }

    /** Checks the code last sent to usrMp for purpose, and uses it up. */
    private static void useCode(BackendStore store, String usrMp, String code, String purpose) throws BackendException {
        Map<String, JSONObject> sms = store.table("sms");
        JSONObject sent = sms.get(usrMp);
        if (sent == null || !purpose.equals(sent.optString("purpose")) || !sent.optString("code").equals(code)) {
            throw new BackendException(BackendServer.FAIL, "验证码错误");
        }
        sms.remove(usrMp);
    }

    private static JSONObject userByMp(BackendStore store, String usrMp) {
        for (JSONObject user : store.table("users").values()) {
            if (usrMp.equals(user.optString("usrMp"))) {
                return user;
            }
        }
        return null;
    }

    /** The user's fields with a new session's tokens. */
    private static JSONObject loginReply(BackendStore store, JSONObject user) throws Exception {
        JSONObject reply = new JSONObject();
        for (String f : USER_FIELDS) {
            reply.put(f, user.optString(f, ""));
        }
        JSONObject s = store.openSession(user.getString("custId"));
        reply.put("shortToken", s.getString("shortToken"));
        reply.put("longToken", s.getString("longToken"));
        reply.put("cydelixUserId", user.optString("cydelixUserId", ""));
        reply.put("cydelixToken", user.optString("cydelixToken", ""));
        reply.put("usrMp", user.optString("usrMp"));
        return reply;
    }
}
