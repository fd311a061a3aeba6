// Part of the backend stand-in (see backend.BackendServer): the commands that the personal screens
// send: personal center, user info, phone and email changes (with their codes), friends and friend
// requests, common friends, friends by company, search of users, the company address list, phone
// contacts that are users, my comments and collects, the cloud password, feedback, version update.
// Tables read and written: "users", "friends" ({custId, friendCustId}), "friendApplies" (see
// StartCommands; stat W waiting, S agreed, F refused), "themes", "circles", "comments", "collects"
// (see CommunityCommands), "staff" (usrMp -> company directory entry), "emailCodes" (email -> last
// code sent, the mailbox), "feedbacks" (id -> feedback), "versions" (appPlatform -> {versionNo,
// downloadUrl, updateDesc}, put in by whoever runs the server).
package backend.commands;

import backend.BackendException;
import backend.BackendServer;
import backend.BackendStore;
import backend.Command;
import backend.CommandGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonalCommands implements CommandGroup {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAGE = 10;

    @Override
    public void register(BackendServer server) {
        registerUser(server);
        registerFriends(server);
        registerRecords(server);
    }

    // ---- the user's own data

    private static void registerUser(BackendServer server) {
        server.command("personalCenterIHP", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                String custId = me.optString("custId");
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject t : store.table("themes").values()) {
                    if (custId.equals(t.optString("postCustId"))) {
                        mine.add(t);
                    }
                }
                Collections.reverse(mine);
                JSONArray list = new JSONArray();
                for (JSONObject t : after(mine, "themeId", req.optString("themeId", "-1"))) {
                    JSONObject circle = store.table("circles").get(t.optString("circleId"));
                    JSONObject item = new JSONObject();
                    item.put("themeId", t.optString("themeId"));
                    item.put("themeStat", t.optString("themeStat", "N"));
                    item.put("themeContent", t.optString("themeContent"));
                    item.put("circleName", circle == null ? "" : circle.optString("circleName"));
                    item.put("postTimeDesc", dayDesc(t.optString("postTime")));
                    item.put("commNum", String.valueOf(count(store.table("comments"), "commentObj", t.optString("themeId"))));
                    item.put("collectNum", String.valueOf(count(store.table("collects"), "collectObj", t.optString("themeId"))));
                    item.put("picList", t.optJSONArray("picList") == null ? new JSONArray() : t.optJSONArray("picList"));
                    item.put("fileList", t.optJSONArray("fileList") == null ? new JSONArray() : t.optJSONArray("fileList"));
                    attachments(store, t, item);
                    list.put(item);
                }
                JSONObject reply = brief(me, "usrName", "comName", "deptName", "comDuty", "headUrl", "usrStat");
                return reply.put("themeInfoList", list);
            }
        });
        server.command("modifyUsrInfo", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                // only the fields that are sent non-empty change
                setIfGiven(me, "usrName", req.optString("usrName"));
                setIfGiven(me, "headUrl", req.optString("headUrl"));
                setIfGiven(me, "usrEmail", req.optString("usrEmail"));
                setIfGiven(me, "isSuportPush", req.optString("isSupportPush"));
                return new JSONObject();
            }
        });
        server.command("modifyUsrMp", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                String newMp = req.optString("newUsrMp");
                for (JSONObject u : store.table("users").values()) {
                    if (newMp.equals(u.optString("usrMp"))) {
                        throw new BackendException(BackendServer.FAIL, "该手机号已注册");
                    }
                }
                JSONObject sent = store.table("sms").get(newMp);
                if (sent == null || !sent.optString("code").equals(req.optString("authCode"))) {
                    throw new BackendException(BackendServer.FAIL, "验证码错误");
                }
                store.table("sms").remove(newMp);
                me.put("usrMp", newMp);
                me.put("areaCode", req.optString("newAreaCode", me.optString("areaCode")));
                return new JSONObject();
            }
        });
        server.command("sendEmailCode", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                String email = req.optString("usrEmail");
                if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                    throw new BackendException(BackendServer.FAIL, "邮箱格式不正确");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                store.table("emailCodes").put(email, new JSONObject().put("code", code));
                return new JSONObject();
            }
        });
        server.command("modifyUsrEmail", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                String email = req.optString("newUsrEmail");
                JSONObject sent = store.table("emailCodes").get(email);
                if (sent == null || !sent.optString("code").equals(req.optString("authCode"))) {
                    throw new BackendException(BackendServer.FAIL, "验证码错误");
                }
                store.table("emailCodes").remove(email);
                me.put("usrEmail", email);
                return new JSONObject();
            }
        });
        server.command("addYunPwd", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                if (req.optString("yunpwd").isEmpty()) {
                    throw new BackendException(BackendServer.FAIL, "密码不能为空");
                }
                me.put("yunPwd", req.optString("yunpwd"));
                return new JSONObject();
            }
        });
        server.command("addFeedBackInfo", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                if (req.optString("feedbackContent").trim().isEmpty()) {
                    throw new BackendException(BackendServer.FAIL, "反馈内容不能为空");
                }
                String id = store.nextId();
                store.table("feedbacks").put(id, new JSONObject().put("custId", me.optString("custId"))
                        .put("feedbackContent", req.optString("feedbackContent"))
                        .put("feedbackUrl", req.opt("feedbackUrl") == null ? "" : req.opt("feedbackUrl")));
                return new JSONObject();
            }
        });
        server.command("queryVersion", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject latest = store.table("versions").get(req.optString("appPlatform"));
                if (latest == null || compareVersions(latest.optString("versionNo"), req.optString("appVersion")) <= 0) {
                    return new JSONObject().put("isUpdate", "N");
                }
                return brief(latest, "versionNo", "downloadUrl", "updateDesc").put("isUpdate", "Y");
            }
        });
    }

    // ---- friends

    private static void registerFriends(BackendServer server) {
        server.command("queryAddMeAsFriendLog", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject apply : store.table("friendApplies").values()) {
                    if (custId.equals(apply.optString("friendCustId"))) {
                        JSONObject from = store.table("users").get(apply.optString("custId"));
                        JSONObject item = brief(from, "custId", "usrName", "headUrl");
                        item.put("applyContent", apply.optString("applyContent"));
                        item.put("applyStat", applyStat(apply));
                        item.put("applyDate", apply.optString("applyDate"));
                        item.put("applyTime", apply.optString("applyTime"));
                        list.add(item);
                    }
                }
                Collections.reverse(list);
                return new JSONObject().put("addFriendLogList", new JSONArray(page(list, req.optInt("pageNum", 1))));
            }
        });
        server.command("verifyForAddFriend", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                String from = req.optString("friendCustId");
                String result = req.optString("verifyResult");
                JSONObject apply = store.table("friendApplies").get(from + ">" + custId);
                if (apply == null || !"W".equals(apply.optString("stat"))) {
                    throw new BackendException(BackendServer.FAIL, "没有待处理的好友申请");
                }
                if (!"S".equals(result) && !"F".equals(result)) {
                    throw new BackendException(BackendServer.FAIL, "审核结果错误");
                }
                apply.put("stat", result);
                if ("S".equals(result) && !friendIds(store, custId).contains(from)) {
                    store.table("friends").put(from + "&" + custId, new JSONObject().put("custId", from).put("friendCustId", custId));
                }
                return new JSONObject();
            }
        });
        server.command("queryIsFriends", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                JSONObject other = store.table("users").get(req.optString("friendCustId"));
                if (other == null && req.has("friendUsrMp")) {
                    other = userByMp(store, req.optString("friendUsrMp"));
                }
                if (other == null) {
                    throw new BackendException(BackendServer.FAIL, "用户不存在");
                }
                boolean friend = friendIds(store, custId).contains(other.optString("custId"));
                JSONObject info = brief(other, "custId", "usrName", "usrMp", "headUrl", "comName", "deptName", "comDuty", "usrEmail");
                return new JSONObject().put("isFriend", friend ? "Y" : "N").put("usrInfo", info);
            }
        });
        server.command("queryCommonFriends", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                String myId = me.optString("custId");
                Set<String> mine = friendIds(store, myId);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject other : store.table("users").values()) {
                    String id = other.optString("custId");
                    if (id.equals(myId) || mine.contains(id)) {
                        continue;
                    }
                    JSONArray names = new JSONArray();
                    for (String f : friendIds(store, id)) {
                        if (mine.contains(f)) {
                            names.put(store.table("users").get(f).optString("usrName"));
                        }
                    }
                    if (names.length() > 0) {
                        JSONObject item = brief(other, "custId", "usrName", "headUrl", "comName", "deptName", "comDuty");
                        list.add(item.put("count", names.length()).put("friendName", names));
                    }
                }
                Collections.sort(list, new java.util.Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optInt("count") - a.optInt("count");
                    }
                });
                // scope 01: the first few (the new-friends page), otherwise all
                if ("01".equals(req.optString("scope")) && list.size() > 3) {
                    list = list.subList(0, 3);
                }
                return new JSONObject().put("commonFriendList", new JSONArray(list));
            }
        });
        server.command("queryMyFriendsInGrp", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                Map<String, JSONArray> byCompany = new LinkedHashMap<String, JSONArray>();
                int total = 0;
                for (String id : friendIds(store, custId)) {
                    JSONObject f = store.table("users").get(id);
                    if (f == null) {
                        continue;
                    }
                    String com = f.optString("comName");
                    if (!byCompany.containsKey(com)) {
                        byCompany.put(com, new JSONArray());
                    }
                    JSONObject item = brief(f, "custId", "usrName", "usrMp", "headUrl", "comName", "deptName", "comDuty");
                    byCompany.get(com).put(item.put("initial", initial(f.optString("usrName"))));
                    total++;
                }
                JSONArray companies = new JSONArray();
                for (Map.Entry<String, JSONArray> e : byCompany.entrySet()) {
                    companies.put(new JSONObject().put("comName", e.getKey()).put("list", e.getValue()));
                }
                int waiting = 0;
                for (JSONObject apply : store.table("friendApplies").values()) {
                    if (custId.equals(apply.optString("friendCustId")) && "W".equals(apply.optString("stat"))) {
                        waiting++;
                    }
                }
                return new JSONObject().put("totalNum", total).put("nonVerifiedNum", waiting).put("companyList", companies);
            }
        });
        server.command("queryUsrByFuzzyName", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                String name = req.optString("name").trim();
                if (name.isEmpty()) {
                    throw new BackendException(BackendServer.FAIL, "请输入搜索内容");
                }
                Set<String> mine = friendIds(store, custId);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject u : store.table("users").values()) {
                    String id = u.optString("custId");
                    if (id.equals(custId) || !(u.optString("usrName").contains(name) || u.optString("usrMp").equals(name))) {
                        continue;
                    }
                    // scope 01: only my friends (the connections page), 02: everyone (the new-friends page)
                    if ("01".equals(req.optString("scope")) && !mine.contains(id)) {
                        continue;
                    }
                    JSONObject item = brief(u, "custId", "usrName", "headUrl", "comName", "deptName", "comDuty");
                    item.put("initial", initial(u.optString("usrName")));
                    item.put("isFriend", mine.contains(id) ? "Y" : "N");
                    JSONObject toMe = store.table("friendApplies").get(id + ">" + custId);
                    JSONObject fromMe = store.table("friendApplies").get(custId + ">" + id);
                    item.put("applyStat", toMe != null ? applyStat(toMe) : fromMe != null ? "A" : "");
                    list.add(item);
                }
                return new JSONObject().put("usrInfoList", new JSONArray(page(list, req.optInt("pageNum", 1))));
            }
        });
        server.command("queryContactUsr", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                Set<String> mine = friendIds(store, custId);
                JSONArray list = new JSONArray();
                Set<String> seen = new LinkedHashSet<String>();
                for (String mp : req.optString("mpData").split(",")) {
                    JSONObject u = userByMp(store, mp.trim());
                    if (u == null || u.optString("custId").equals(custId) || !seen.add(mp.trim())) {
                        continue;
                    }
                    JSONObject item = brief(u, "custId", "usrName", "usrMp", "headUrl");
                    item.put("contactName", u.optString("usrName"));
                    item.put("initial", initial(u.optString("usrName")));
                    item.put("isFriend", mine.contains(u.optString("custId")) ? "Y" : "N");
                    list.put(item);
                }
                return new JSONObject().put("contactUsrList", list);
            }
        });
        server.command("queryAdressList", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                String deptId = req.optString("deptId");
                Set<String> depts = new LinkedHashSet<String>();
                JSONArray custs = new JSONArray();
                for (JSONObject staff : colleagues(store, me)) {
                    String dept = staff.optString("deptName");
                    if (deptId.isEmpty() && !dept.isEmpty()) {
                        depts.add(dept);
                    } else if (deptId.equals(dept)) {
                        custs.put(directoryEntry(store, me, staff));
                    }
                }
                JSONArray deptList = new JSONArray();
                for (String d : depts) {
                    deptList.put(new JSONObject().put("detpId", d).put("deptName", d));
                }
                JSONObject info = new JSONObject().put("companyName", me.optString("comName"))
                        .put("deptList", deptList).put("custList", custs);
                return new JSONObject().put("adressLIstInfo", info);
            }
        });
        server.command("searchAddress", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject me = store.checkToken(req);
                String terms = req.optString("queryTerms").trim();
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject staff : colleagues(store, me)) {
                    if (!terms.isEmpty() && (staff.optString("usrName").contains(terms) || staff.optString("usrMp").contains(terms))) {
                        list.add(directoryEntry(store, me, staff));
                    }
                }
                return new JSONObject().put("custList", new JSONArray(page(list, req.optInt("pageNum", 1))));
            }
        });
    }

    // ---- what the user wrote and kept

    private static void registerRecords(BackendServer server) {
        // dates of a day range (beginDate..endDate, yyyyMMdd): queryType 01 a circle's, 02 mine with my phone conferences
        server.command("queryScheduleList", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                String begin = req.optString("beginDate");
                String end = req.optString("endDate");
                boolean circle = "01".equals(req.optString("queryType"));
                JSONArray list = new JSONArray();
                for (JSONObject s : store.table("schedules").values()) {
                    String day = s.optString("startDt") + "00000000000000";
                    boolean mine = s.optJSONArray("members") != null && s.optJSONArray("members").toString().contains("\"" + custId + "\"");
                    if ((circle ? s.optString("circleId").equals(req.optString("circleId")) : mine)
                            && day.substring(0, 8).compareTo(begin) >= 0 && day.substring(0, 8).compareTo(end) <= 0) {
                        JSONObject c = store.table("circles").get(s.optString("circleId"));
                        list.put(dateEntry(s.optString("scheduleId"), "", "01", s.optString("name"), day)
                                .put("circleName", c == null ? "" : c.optString("circleName")));
                    }
                }
                for (JSONObject t : circle ? new ArrayList<JSONObject>() : store.table("teleLogs").values()) {
                    String day = t.optString("startTime") + "00000000000000";
                    if (custId.equals(t.optString("custId")) && day.substring(0, 8).compareTo(begin) >= 0 && day.substring(0, 8).compareTo(end) <= 0) {
                        list.put(dateEntry("", t.optString("eventId"), "02", t.optString("title"), day));
                    }
                }
                return new JSONObject().put("infoLIst", list);
            }
        });
        server.command("queryMyComments", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject c : store.table("comments").values()) {
                    if (custId.equals(c.optString("custId"))) {
                        mine.add(c);
                    }
                }
                Collections.reverse(mine);
                JSONArray list = new JSONArray();
                for (JSONObject c : after(mine, "commentId", req.optString("commentId", "-1"))) {
                    JSONObject theme = store.table("themes").get(c.optString("commentObj"));
                    JSONObject item = new JSONObject();
                    item.put("commentId", c.optString("commentId"));
                    item.put("objId", c.optString("commentObj"));
                    item.put("commentType", c.optString("commentType"));
                    item.put("commentTimeDesc", dayDesc(c.optString("time")));
                    item.put("content", c.optString("content"));
                    item.put("commentTitle", theme == null ? c.optString("remark") : theme.optString("themeContent"));
                    item.put("topTitle", circleName(store, theme));
                    item.put("summary", theme == null ? "" : theme.optString("themeContent"));
                    item.put("stat", "01".equals(c.optString("commentType")) && theme == null ? "D" : "N");
                    item.put("type", "");
                    item.put("url", "");
                    item.put("forwardId", "");
                    item.put("image", "");
                    list.put(item);
                }
                return new JSONObject().put("commentLogList", list);
            }
        });
        server.command("queryMyCollects", new Command() {
            @Override
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = store.checkToken(req).optString("custId");
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (Map.Entry<String, JSONObject> e : store.table("collects").entrySet()) {
                    if (custId.equals(e.getValue().optString("custId"))) {
                        // the record's key is its id
                        mine.add(new JSONObject(e.getValue().toString()).put("collectId", e.getKey()));
                    }
                }
                Collections.reverse(mine);
                JSONArray list = new JSONArray();
                for (JSONObject c : after(mine, "collectId", req.optString("collectId", "-1"))) {
                    JSONObject theme = "01".equals(c.optString("collectType")) ? store.table("themes").get(c.optString("collectObj")) : null;
                    JSONObject item = new JSONObject();
                    item.put("collectId", c.optString("collectId"));
                    item.put("objId", c.optString("collectObj"));
                    item.put("collectType", c.optString("collectType"));
                    item.put("collectTimeDesc", dayDesc(c.optString("time")));
                    item.put("remark", c.optString("remark"));
                    item.put("lowerLeft", circleName(store, theme));
                    JSONObject author = theme == null ? null : store.table("users").get(theme.optString("postCustId"));
                    item.put("lowerLeftRight", author == null ? "" : author.optString("usrName"));
                    item.put("summary", theme == null ? c.optString("summary", c.optString("remark")) : theme.optString("themeContent"));
                    // a topic shows its text, an article (collectType 02) its title
                    item.put("content", theme == null ? c.optString("remark") : theme.optString("themeContent"));
                    // C: the collected topic was deleted
                    item.put("stat", "01".equals(c.optString("collectType")) && theme == null ? "C" : "N");
                    // an article's kind (01 album, 03 shared link), address and picture, as collected
                    item.put("type", c.optString("type"));
                    item.put("url", c.optString("url"));
                    item.put("forwardId", "");
                    item.put("image", c.optString("image"));
                    item.put("picList", theme == null || theme.optJSONArray("picList") == null ? new JSONArray() : theme.optJSONArray("picList"));
                    item.put("fileList", theme == null || theme.optJSONArray("fileList") == null ? new JSONArray() : theme.optJSONArray("fileList"));
                    attachments(store, theme, item);
                    list.put(item);
                }
                return new JSONObject().put("collectLogList", list);
            }
        });
    }

    // ---- helpers

    /** The first page when cursor is "-1" (or empty), else the page after the record whose idKey is cursor. */
    private static List<JSONObject> after(List<JSONObject> newestFirst, String idKey, String cursor) {
        int start = 0;
        if (!cursor.isEmpty() && !"-1".equals(cursor)) {
            start = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) {
                if (cursor.equals(newestFirst.get(i).optString(idKey))) {
                    start = i + 1;
                    break;
                }
            }
        }
        return newestFirst.subList(start, Math.min(newestFirst.size(), start + PAGE));
    }

    /** One date of the list; day is yyyyMMddHHmmss. */
    private static JSONObject dateEntry(String scheduleId, String eventId, String type, String title, String day) throws Exception {
        return new JSONObject().put("scheduleId", scheduleId).put("eventId", eventId).put("scheduleType", type)
                .put("scheduleTitle", title).put("circleName", "")
                .put("scheduleDateDesc", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8))
                .put("scheduleTimeDesc", day.substring(8, 10) + ":" + day.substring(10, 12) + ":" + day.substring(12, 14));
    }

    private static List<JSONObject> page(List<JSONObject> list, int pageNum) {
        int from = Math.max(0, (Math.max(1, pageNum) - 1) * PAGE);
        return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private static int count(Map<String, JSONObject> table, String key, String value) {
        int n = 0;
        for (JSONObject o : table.values()) {
            if (value.equals(o.optString(key))) {
                n++;
            }
        }
        return n;
    }

    private static String circleName(BackendStore store, JSONObject theme) {
        if (theme == null) {
            return "";
        }
        JSONObject circle = store.table("circles").get(theme.optString("circleId"));
        return circle == null ? "" : circle.optString("circleName");
    }

    /** Friend request state as the screens show it: I waiting, S agreed, F refused. */
    private static String applyStat(JSONObject apply) {
        String stat = apply.optString("stat");
        return "W".equals(stat) ? "I" : stat;
    }

    static Set<String> friendIds(BackendStore store, String custId) {
        Set<String> ids = new LinkedHashSet<String>();
        for (JSONObject f : store.table("friends").values()) {
            if (f.optString("custId").equals(custId)) {
                ids.add(f.optString("friendCustId"));
            } else if (f.optString("friendCustId").equals(custId)) {
                ids.add(f.optString("custId"));
            }
        }
        return ids;
    }

    private static JSONObject userByMp(BackendStore store, String usrMp) {
        for (JSONObject u : store.table("users").values()) {
            if (usrMp.equals(u.optString("usrMp"))) {
                return u;
            }
        }
        return null;
    }

    /** The company directory entries of the user's company. */
    private static List<JSONObject> colleagues(BackendStore store, JSONObject me) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String com = me.optString("comName");
        if (com.isEmpty()) {
            throw new BackendException(BackendServer.FAIL, "您还没有认领企业身份");
        }
        for (Map.Entry<String, JSONObject> e : store.table("staff").entrySet()) {
            if (com.equals(e.getValue().optString("comName"))) {
                list.add(new JSONObject(e.getValue().toString()).put("usrMp", e.getKey()));
            }
        }
        return list;
    }

    private static JSONObject directoryEntry(BackendStore store, JSONObject me, JSONObject staff) throws Exception {
        JSONObject u = userByMp(store, staff.optString("usrMp"));
        JSONObject item = new JSONObject();
        item.put("custId", u == null ? "" : u.optString("custId"));
        item.put("custName", staff.optString("usrName"));
        item.put("headUrl", u == null ? "" : u.optString("headUrl"));
        item.put("isRegisted", u == null ? "N" : "Y");
        item.put("isFriend", u != null && friendIds(store, me.optString("custId")).contains(u.optString("custId")) ? "Y" : "N");
        return item;
    }

    /** The first letter of a name for the list's index; "#" when it is not a Latin letter. */
    private static String initial(String name) {
        if (name.isEmpty() || !Character.isLetter(name.charAt(0)) || name.charAt(0) > 'z') {
            return "#";
        }
        return String.valueOf(Character.toUpperCase(name.charAt(0)));
    }

    /** A theme's votes, todos, dates, places and links (see CommunityCommands' releaseTheme), as the lists show them. */
    private static void attachments(BackendStore store, JSONObject theme, JSONObject item) throws Exception {
        JSONArray votes = new JSONArray();
        JSONArray todos = new JSONArray();
        JSONArray schedules = new JSONArray();
        String themeId = theme == null ? null : theme.optString("themeId");
        for (JSONObject v : store.table("votes").values()) {
            if (v.optString("themeId").equals(themeId)) {
                votes.put(brief(v, "voteTitle", "voteStat").put("voteNum", String.valueOf(CommunityCommands.voterCount(v))));
            }
        }
        for (JSONObject t : store.table("todos").values()) {
            if (t.optString("themeId").equals(themeId)) {
                JSONArray opts = t.optJSONArray("options") == null ? new JSONArray() : t.optJSONArray("options");
                todos.put(brief(t, "todoTitle").put("todoNum", String.valueOf(CommunityCommands.doneCount(opts))).put("totalNum", String.valueOf(opts.length())));
            }
        }
        for (JSONObject d : store.table("schedules").values()) {
            if (d.optString("themeId").equals(themeId)) {
                schedules.put(brief(d, "scheduleId", "scheduleType", "scheduleCotent").put("scheduleName", d.optString("name")).put("scheduleTime", CommunityCommands.startTime(d))
                        .put("isMemeber", "Y"));
            }
        }
        item.put("voteList", votes).put("todoList", todos).put("scheduleList", schedules);
        item.put("locationList", theme == null || theme.optJSONArray("locationList") == null ? new JSONArray() : theme.optJSONArray("locationList"));
        item.put("urlList", theme == null || theme.optJSONArray("urlList") == null ? new JSONArray() : theme.optJSONArray("urlList"));
    }

    /** "2026-12-01 10:00:00" as the lists show a day: "12月1日" (the text itself when it is not such a time). */
    private static String dayDesc(String time) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{4}-(\\d{2})-(\\d{2}).*").matcher(time);
        return m.matches() ? Integer.parseInt(m.group(1)) + "月" + Integer.parseInt(m.group(2)) + "日" : time;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p - q;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void setIfGiven(JSONObject o, String key, String value) throws Exception {
        if (value != null && !value.isEmpty() && !"null".equals(value)) {
            o.put(key, value);
        }
    }

    private static JSONObject brief(JSONObject from, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, from == null ? "" : from.optString(k, ""));
        }
        return o;
    }
}
