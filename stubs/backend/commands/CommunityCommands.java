// Part of the backend stand-in (see backend.BackendServer): the commands of the communities and topics
// screens (circles, members and pending members, labels, black board, themes and topics, comments,
// thumbs-up, collects, votes, todos, schedules, files, pictures, reports, top settings, the home view's
// banner, messages and apps). Each keeps what it is sent in the store and answers from it.
package backend.commands;

import backend.BackendException;
import backend.BackendServer;
import backend.BackendStore;
import backend.Command;
import backend.CommandGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommunityCommands implements CommandGroup {

    /** Page size of the paged lists. */
    static final int PAGE = 10;

    @Override
    public void register(final BackendServer server) {
        // ---- circles
        server.command("addCircle", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                String name = req.optString("circleName").trim();
                if (name.isEmpty()) {
                    throw new BackendException(BackendServer.FAIL, "圈子名称不能为空");
                }
                for (JSONObject c : store.table("circles").values()) {
                    if (c.optString("circleName").equals(name)) {
                        throw new BackendException(BackendServer.FAIL, "圈子名称已存在");
                    }
                }
                JSONObject c = new JSONObject();
                String id = store.nextId();
                c.put("circleId", id);
                c.put("circleName", name);
                c.put("imageUrl", req.optString("imageUrl"));
                c.put("circleType", req.optString("circleType", "02"));
                c.put("fieldLabel", req.optString("fieldLabel"));
                c.put("labelName", req.optString("labelName"));
                c.put("circleSort", req.optString("circleSort"));
                c.put("circleTerm", req.optString("circleSort"));
                c.put("creatorId", custId);
                c.put("isAdminCheck", "N");
                c.put("isCheckIssue", "N");
                c.put("checkContent", "");
                c.put("checkStat", "0");
                c.put("circleStat", "S");
                c.put("creatTime", now());
                store.table("circles").put(id, c);
                addMember(store, id, custId, "C");
                if (!req.optString("labelName").isEmpty()) {
                    JSONObject l = new JSONObject();
                    l.put("labelId", req.optString("fieldLabel", req.optString("labelName")));
                    l.put("labelName", req.optString("labelName"));
                    store.table("labels").put(l.getString("labelId"), l);
                }
                return new JSONObject().put("cricleId", id).put("circleId", id);
            }
        });
        server.command("setCircleService", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                requireManager(store, c, custId);
                for (String k : new String[]{"circleType", "isAdminCheck", "isCheckIssue", "checkContent", "circleName", "imageUrl"}) {
                    if (req.has(k) && !req.isNull(k)) {
                        c.put(k, req.optString(k));
                    }
                }
                return null;
            }
        });
        server.command("sendApply", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                requireManager(store, c, custId);
                JSONObject a = new JSONObject();
                a.put("circleId", c.getString("circleId"));
                a.put("custId", custId);
                a.put("applyReason", req.optString("applyReason"));
                a.put("applyTime", now());
                store.table("authentications").put(c.getString("circleId"), a);
                c.put("checkStat", "0");
                c.put("authApplied", "Y");
                return null;
            }
        });
        server.command("queryMyCircleInfo", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                String name = req.optString("circleName");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject m : store.table("circleMembers").values()) {
                    if (!m.optString("custId").equals(custId)) {
                        continue;
                    }
                    JSONObject c = store.table("circles").get(m.optString("circleId"));
                    if (c == null || (!name.isEmpty() && !c.optString("circleName").contains(name))) {
                        continue;
                    }
                    JSONObject o = pick(c, "circleId", "circleName", "imageUrl", "circleType", "checkStat", "circleSort", "circleTerm", "circleStat");
                    o.put("firstWord", c.optString("circleName").isEmpty() ? "" : c.optString("circleName").substring(0, 1));
                    o.put("isTop", m.optString("isTop", "N"));
                    o.put("topTime", m.optLong("topTime"));
                    o.put("isNewTheme", hasNewTheme(store, c.optString("circleId"), m) ? "Y" : "N");
                    o.put("joinSeq", m.optLong("seq"));
                    list.add(o);
                }
                final boolean byName = "01".equals(req.optString("sortOrder"));
                Collections.sort(list, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        int top = b.optString("isTop").compareTo(a.optString("isTop"));
                        if (top != 0) {
                            return top;
                        }
                        if ("Y".equals(a.optString("isTop"))) {
                            return Long.compare(b.optLong("topTime"), a.optLong("topTime"));
                        }
                        return byName ? a.optString("circleName").compareTo(b.optString("circleName"))
                                : Long.compare(b.optLong("joinSeq"), a.optLong("joinSeq"));
                    }
                });
                return new JSONObject().put("circleInfoList", new JSONArray(list));
            }
        });
        server.command("topManager", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONArray tops = req.optJSONArray("circleTops");
                List<JSONObject> items = new ArrayList<JSONObject>();
                if (tops != null) {
                    for (int i = 0; i < tops.length(); i++) {
                        items.add(tops.getJSONObject(i));
                    }
                } else {
                    items.add(req);
                }
                long t = System.currentTimeMillis();
                for (JSONObject item : items) {
                    JSONObject m = store.table("circleMembers").get(memberKey(item.optString("circleId"), custId));
                    if (m == null) {
                        throw new BackendException(BackendServer.FAIL, "不是圈子成员");
                    }
                    m.put("isTop", item.optString("isTop", "N"));
                    m.put("topTime", t++);
                }
                return null;
            }
        });
        server.command("queryCircleDetail", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                String circleId = c.getString("circleId");
                JSONObject m = store.table("circleMembers").get(memberKey(circleId, custId));
                JSONObject o = pick(c, "circleId", "circleName", "imageUrl", "circleType", "isAdminCheck", "isCheckIssue",
                        "checkContent", "creatTime", "checkStat");
                o.put("totalMember", String.valueOf(members(store, circleId).size()));
                List<JSONObject> themes = themes(store, circleId);
                o.put("totalTheme", String.valueOf(themes.size()));
                o.put("totalNews", String.valueOf(themes.size()));
                o.put("isMember", m == null ? "N" : "Y");
                o.put("isAdmin", m != null && !"M".equals(m.optString("role")) ? "Y" : "N");
                o.put("isCreator", m != null && "C".equals(m.optString("role")) ? "Y" : "N");
                JSONObject creator = store.table("users").get(c.optString("creatorId"));
                o.put("creatorName", creator == null ? "" : creator.optString("usrName"));
                o.put("verifyMemberFlag", pending(store, circleId).isEmpty() ? "N" : "Y");
                o.put("quitCircleFlag", m != null && !"C".equals(m.optString("role")) ? "Y" : "N");
                if (m != null) {
                    m.put("readSeq", maxSeq(themes));
                }
                if ("H".equals(req.optString("sortOrder"))) {
                    final BackendStore s = store;
                    Collections.sort(themes, new Comparator<JSONObject>() {
                        public int compare(JSONObject a, JSONObject b) {
                            return Integer.compare(heat(s, b), heat(s, a));
                        }
                    });
                }
                o.put("infoList", themeList(store, page(themes, req.optString("pageNum")), custId));
                return o;
            }
        });
        server.command("serchCircle", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                String name = req.optString("circleName");
                String after = req.optString("circleId");
                JSONArray out = new JSONArray();
                boolean started = after.isEmpty() || "-1".equals(after);
                for (JSONObject c : store.table("circles").values()) {
                    if (!started) {
                        started = c.optString("circleId").equals(after);
                        continue;
                    }
                    if (!c.optString("circleName").contains(name) || !"S".equals(c.optString("circleStat"))) {
                        continue;
                    }
                    JSONObject o = pick(c, "circleId", "circleName", "imageUrl", "circleType", "checkStat", "circleStat");
                    o.put("isJoin", store.table("circleMembers").containsKey(memberKey(c.optString("circleId"), custId)) ? "Y" : "N");
                    out.put(o);
                    if (out.length() == PAGE) {
                        break;
                    }
                }
                if (!name.isEmpty()) {
                    JSONObject k = store.table("hotKeys").get(name);
                    if (k == null) {
                        k = new JSONObject().put("hotSearchId", store.nextId()).put("hotSearchName", name).put("count", 0);
                        store.table("hotKeys").put(name, k);
                    }
                    k.put("count", k.optInt("count") + 1);
                }
                return new JSONObject().put("circleInfoList", out);
            }
        });
        Command hotCircles = new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                List<JSONObject> circles = new ArrayList<JSONObject>();
                for (JSONObject c : store.table("circles").values()) {
                    if ("S".equals(c.optString("circleStat")) && !"01".equals(c.optString("circleType"))) {
                        circles.add(c);
                    }
                }
                final BackendStore s = store;
                Collections.sort(circles, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return Integer.compare(members(s, b.optString("circleId")).size(), members(s, a.optString("circleId")).size());
                    }
                });
                JSONArray out = new JSONArray();
                for (JSONObject c : page(circles, req.optString("pageNum", "1"))) {
                    out.put(pick(c, "circleId", "circleName", "imageUrl", "circleType", "checkStat", "circleStat"));
                }
                return new JSONObject().put("hotCircleInfoList", out).put("hotSearchInfoList", hotKeys(store));
            }
        };
        server.command("queryHotCircle", hotCircles);
        server.command("findCircleInfo", hotCircles);
        server.command("findHotKey", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                return new JSONObject().put("hotSearchInfoList", hotKeys(store));
            }
        });
        server.command("joinCycle", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                String circleId = c.getString("circleId");
                if (store.table("circleMembers").containsKey(memberKey(circleId, custId))) {
                    throw new BackendException(BackendServer.FAIL, "已是圈子成员");
                }
                if ("Y".equals(c.optString("isAdminCheck"))) {
                    JSONObject p = new JSONObject();
                    p.put("circleId", circleId);
                    p.put("custId", custId);
                    p.put("verifyContent", req.optString("applyContent"));
                    p.put("id", store.nextId());
                    store.table("pendingMembers").put(memberKey(circleId, custId), p);
                    return new JSONObject().put("joinStat", "P");
                }
                addMember(store, circleId, custId, "M");
                return new JSONObject().put("joinStat", "S");
            }
        });
        server.command("quitCircle", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                JSONObject m = store.table("circleMembers").get(memberKey(c.getString("circleId"), custId));
                if (m == null) {
                    throw new BackendException(BackendServer.FAIL, "不是圈子成员");
                }
                if ("C".equals(m.optString("role"))) {
                    throw new BackendException(BackendServer.FAIL, "圈主不能退出圈子");
                }
                store.table("circleMembers").remove(memberKey(c.getString("circleId"), custId));
                return null;
            }
        });
        server.command("queryCircleLabel", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                JSONArray out = new JSONArray();
                for (JSONObject l : store.table("labels").values()) {
                    out.put(l);
                }
                return new JSONObject().put("labelInfoList", out);
            }
        });
        server.command("queryDefaultImage", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                JSONArray out = new JSONArray();
                for (JSONObject i : store.table("defaultImages").values()) {
                    out.put(i);
                }
                return new JSONObject().put("defaultImageList", out);
            }
        });

        // ---- members
        server.command("queryCircleMember", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                String circleId = c.getString("circleId");
                String terms = "Q".equals(req.optString("queryType")) ? req.optString("queryTerms") : "";
                JSONObject me = store.table("circleMembers").get(memberKey(circleId, custId));
                JSONArray out = new JSONArray();
                for (JSONObject m : members(store, circleId)) {
                    JSONObject u = store.table("users").get(m.optString("custId"));
                    String name = u == null ? "" : u.optString("usrName");
                    if (!terms.isEmpty() && !name.contains(terms)) {
                        continue;
                    }
                    JSONObject o = new JSONObject();
                    o.put("memberCustId", m.optString("custId"));
                    o.put("memberCustName", name);
                    o.put("memberHeadUrl", u == null ? "" : u.optString("headUrl"));
                    o.put("isCreator", "C".equals(m.optString("role")) ? "Y" : "N");
                    o.put("isAdmin", "A".equals(m.optString("role")) ? "Y" : "N");
                    o.put("isFriend", isFriend(store, custId, m.optString("custId")) ? "Y" : "N");
                    out.put(o);
                }
                JSONObject o = new JSONObject();
                o.put("totalToVerifyMember", String.valueOf(pending(store, circleId).size()));
                o.put("creatorFlag", me != null && "C".equals(me.optString("role")) ? "Y" : "N");
                o.put("adminFlag", me != null && "A".equals(me.optString("role")) ? "Y" : "N");
                o.put("infoList", out);
                return o;
            }
        });
        server.command("manageMember", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                String circleId = c.getString("circleId");
                String type = req.optString("manageType");
                JSONObject target = store.table("circleMembers").get(memberKey(circleId, req.optString("targetCustId")));
                if (target == null) {
                    throw new BackendException(BackendServer.FAIL, "不是圈子成员");
                }
                if ("U".equals(type) || "R".equals(type)) {
                    requireCreator(store, c, custId);
                    if ("C".equals(target.optString("role"))) {
                        throw new BackendException(BackendServer.FAIL, "不能设置圈主");
                    }
                    target.put("role", "U".equals(type) ? "A" : "M");
                } else if ("D".equals(type)) {
                    requireManager(store, c, custId);
                    if ("C".equals(target.optString("role"))) {
                        throw new BackendException(BackendServer.FAIL, "不能移出圈主");
                    }
                    store.table("circleMembers").remove(memberKey(circleId, req.optString("targetCustId")));
                } else {
                    throw new BackendException(BackendServer.FAIL, "未知的管理类型 " + type);
                }
                return null;
            }
        });
        server.command("queryPendingMember", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                requireManager(store, c, custId);
                JSONArray out = new JSONArray();
                for (JSONObject p : pending(store, c.getString("circleId"))) {
                    JSONObject u = store.table("users").get(p.optString("custId"));
                    JSONObject o = pick(p, "id", "custId", "verifyContent");
                    o.put("custName", u == null ? "" : u.optString("usrName"));
                    o.put("headUrl", u == null ? "" : u.optString("headUrl"));
                    out.put(o);
                }
                return new JSONObject().put("infoList", out);
            }
        });
        server.command("verifyPendingMember", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                requireManager(store, c, custId);
                String key = memberKey(c.getString("circleId"), req.optString("applyCustId"));
                if (store.table("pendingMembers").remove(key) == null) {
                    throw new BackendException(BackendServer.FAIL, "没有该入圈申请");
                }
                if ("S".equals(req.optString("verifyMethod"))) {
                    addMember(store, c.getString("circleId"), req.optString("applyCustId"), "M");
                }
                return null;
            }
        });
        server.command("queryInviteMembersNew", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                String circleId = req.optString("circleId");
                JSONArray friends = new JSONArray();
                for (String f : friendIds(store, custId)) {
                    if (store.table("circleMembers").containsKey(memberKey(circleId, f))) {
                        continue;
                    }
                    JSONObject u = store.table("users").get(f);
                    String name = u == null ? "" : u.optString("usrName");
                    friends.put(new JSONObject().put("comId", "").put("friendCustId", f).put("friendCustName", name)
                            .put("headUrl", u == null ? "" : u.optString("headUrl"))
                            .put("nameFirstCharater", name.isEmpty() ? "#" : name.substring(0, 1)));
                }
                JSONArray coms = new JSONArray();
                if (friends.length() > 0) {
                    coms.put(new JSONObject().put("comName", "我的好友").put("usrNum", String.valueOf(friends.length()))
                            .put("friendInfos", friends));
                }
                return new JSONObject().put("comList", coms);
            }
        });
        server.command("inviteMembers", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject r = new JSONObject(req.toString());
                r.put("custId", req.optString("inviteCustId"));
                String custId = user(r, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                if (!store.table("circleMembers").containsKey(memberKey(c.getString("circleId"), custId))) {
                    throw new BackendException(BackendServer.FAIL, "不是圈子成员");
                }
                JSONArray list = req.optJSONArray("custIdList");
                if (list == null) {
                    list = new JSONArray(req.optString("custIdList", "[]"));
                }
                for (int i = 0; i < list.length(); i++) {
                    Object o = list.get(i);
                    String id = o instanceof JSONObject ? ((JSONObject) o).optString("custId") : o.toString();
                    if (!store.table("circleMembers").containsKey(memberKey(c.getString("circleId"), id))) {
                        addMember(store, c.getString("circleId"), id, "M");
                    }
                }
                return null;
            }
        });

        // ---- themes
        server.command("releaseTheme", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject c = circle(store, req.optString("circleId"));
                if (!store.table("circleMembers").containsKey(memberKey(c.getString("circleId"), custId))) {
                    throw new BackendException(BackendServer.FAIL, "不是圈子成员");
                }
                String id = store.nextId();
                JSONObject t = new JSONObject();
                t.put("themeId", id);
                t.put("circleId", c.getString("circleId"));
                t.put("postCustId", custId);
                t.put("themeContent", req.optString("themeContent"));
                t.put("postTime", now());
                t.put("seq", Long.parseLong(id));
                t.put("isBlackBoard", "N");
                JSONArray pics = new JSONArray();
                JSONArray picIn = array(req, "picList");
                for (int i = 0; i < picIn.length(); i++) {
                    pics.put(server.fileUrl(picIn.getJSONObject(i).optString("picName")));
                }
                t.put("picList", pics);
                JSONArray files = new JSONArray();
                JSONArray fileIn = array(req, "fileList");
                for (int i = 0; i < fileIn.length(); i++) {
                    JSONObject f = fileIn.getJSONObject(i);
                    files.put(new JSONObject().put("fileId", store.nextId()).put("fileName", f.optString("oriFileName"))
                            .put("fileUrl", server.fileUrl(f.optString("filename"))).put("fileSize", f.optString("fileSize")));
                }
                t.put("fileList", files);
                JSONArray votes = new JSONArray();
                JSONArray voteIn = array(req, "voteList");
                for (int i = 0; i < voteIn.length(); i++) {
                    JSONObject v = voteIn.getJSONObject(i);
                    JSONObject vote = new JSONObject();
                    String voteId = store.nextId();
                    vote.put("voteId", voteId);
                    vote.put("themeId", id);
                    vote.put("voteTitle", v.optString("voteTitle"));
                    vote.put("voteType", v.optString("voteType"));
                    vote.put("startDate", v.optString("startDate"));
                    vote.put("startTime", v.optString("startTime"));
                    vote.put("voteStat", "O");
                    vote.put("options", options(v.optString("voteOption")));
                    store.table("votes").put(voteId, vote);
                    votes.put(voteId);
                }
                t.put("votes", votes);
                JSONArray todos = new JSONArray();
                JSONArray todoIn = array(req, "todoList");
                for (int i = 0; i < todoIn.length(); i++) {
                    JSONObject v = todoIn.getJSONObject(i);
                    JSONObject todo = new JSONObject();
                    String todoId = store.nextId();
                    todo.put("todoId", todoId);
                    todo.put("themeId", id);
                    todo.put("todoTitle", v.optString("todoTitle"));
                    JSONArray opts = options(v.optString("todoOption"));
                    String[] stats = v.optString("optionStat").split("\\|");
                    for (int k = 0; k < opts.length(); k++) {
                        opts.getJSONObject(k).put("optionStat", k < stats.length && "S".equals(stats[k].trim()) ? "S" : "N");
                    }
                    todo.put("options", opts);
                    store.table("todos").put(todoId, todo);
                    todos.put(todoId);
                }
                t.put("todos", todos);
                t.put("locationList", array(req, "locationList"));
                t.put("urlList", array(req, "urlList"));
                JSONArray schedules = new JSONArray();
                JSONArray dateIn = array(req, "scheduleList");
                for (int i = 0; i < dateIn.length(); i++) {
                    JSONObject v = dateIn.getJSONObject(i);
                    String scheduleId = store.nextId();
                    JSONObject s = new JSONObject(v.toString());
                    s.put("scheduleId", scheduleId);
                    s.put("themeId", id);
                    s.put("circleId", c.getString("circleId"));
                    s.put("members", new JSONArray().put(custId));
                    store.table("schedules").put(scheduleId, s);
                    schedules.put(scheduleId);
                }
                t.put("schedules", schedules);
                store.table("themes").put(id, t);
                return new JSONObject().put("themeId", id);
            }
        });
        server.command("queryTheme", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                String circleId = req.optString("circleId");
                String term = req.optString("queryTerm");
                String after = req.optString("themeId");
                boolean hot = "Y".equals(req.optString("isHot"));
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject t : store.table("themes").values()) {
                    if (!circleId.isEmpty() && !t.optString("circleId").equals(circleId)) {
                        continue;
                    }
                    if (circleId.isEmpty() && !hot && !store.table("circleMembers").containsKey(memberKey(t.optString("circleId"), custId))) {
                        continue;
                    }
                    if (!term.isEmpty() && !t.optString("themeContent").contains(term)) {
                        continue;
                    }
                    if (hot) {
                        JSONObject c = store.table("circles").get(t.optString("circleId"));
                        if (c == null || "01".equals(c.optString("circleType"))) {
                            continue;
                        }
                    }
                    list.add(t);
                }
                final BackendStore s = store;
                final boolean byHeat = hot;
                Collections.sort(list, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        if (byHeat) {
                            int d = Integer.compare(heat(s, b), heat(s, a));
                            if (d != 0) {
                                return d;
                            }
                        }
                        return Long.compare(b.optLong("seq"), a.optLong("seq"));
                    }
                });
                List<JSONObject> rest = new ArrayList<JSONObject>();
                boolean started = after.isEmpty() || "-1".equals(after);
                for (JSONObject t : list) {
                    if (!started) {
                        started = t.optString("themeId").equals(after);
                        continue;
                    }
                    rest.add(t);
                }
                return new JSONObject().put("infoList", themeList(store, rest.subList(0, Math.min(PAGE, rest.size())), custId));
            }
        });
        server.command("queryBlackBoard", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject t : themes(store, req.optString("circleId"))) {
                    if ("Y".equals(t.optString("isBlackBoard"))) {
                        list.add(t);
                    }
                }
                return new JSONObject().put("infoList", themeList(store, page(list, req.optString("pageNum")), custId));
            }
        });
        server.command("joinBlackBoard", blackBoard("Y"));
        server.command("cancelBlackBoard", blackBoard("N"));
        server.command("deleteTheme", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject t = theme(store, req.optString("themeId"));
                if (!t.optString("postCustId").equals(custId)) {
                    requireManager(store, circle(store, t.optString("circleId")), custId);
                }
                store.table("themes").remove(t.getString("themeId"));
                return null;
            }
        });
        server.command("queryThemeDetail", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject t = theme(store, req.optString("themeId"));
                JSONObject o = themeInfo(store, t, custId);
                JSONObject c = store.table("circles").get(t.optString("circleId"));
                JSONObject m = store.table("circleMembers").get(memberKey(t.optString("circleId"), custId));
                o.put("circleName", c == null ? "" : c.optString("circleName"));
                o.put("isMember", m == null ? "N" : "Y");
                o.put("isAdmin", m != null && !"M".equals(m.optString("role")) ? "Y" : "N");
                o.put("collectCount", String.valueOf(count(store, "collects", "01", t.getString("themeId"))));
                o.put("thumbCount", o.optString("totalThumb"));
                o.put("postHeadUrl", o.optString("headUrl"));
                JSONArray thumbs = new JSONArray();
                for (JSONObject th : store.table("thumbs").values()) {
                    if (th.optString("thumbObj").equals(t.getString("themeId")) && "01".equals(th.optString("thumbType"))) {
                        JSONObject u = store.table("users").get(th.optString("custId"));
                        thumbs.put(new JSONObject().put("custId", th.optString("custId")).put("headUrl", u == null ? "" : u.optString("headUrl")));
                    }
                }
                o.put("thumbInfoList", thumbs);
                JSONArray comments = new JSONArray();
                for (JSONObject cm : store.table("comments").values()) {
                    if (cm.optString("commentObj").equals(t.getString("themeId")) && "01".equals(cm.optString("commentType"))) {
                        JSONObject u = store.table("users").get(cm.optString("custId"));
                        comments.put(new JSONObject().put("postCustId", cm.optString("custId"))
                                .put("postCustName", u == null ? "" : u.optString("usrName"))
                                .put("postHeadUrl", u == null ? "" : u.optString("headUrl"))
                                .put("postTime", cm.optString("postTime")).put("content", cm.optString("publishContent")));
                    }
                }
                o.put("commentList", comments);
                o.put("voteList", voteDetails(store, t, custId));
                o.put("todoList", todoDetails(store, t));
                return o;
            }
        });
        server.command("queryCirclePic", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                JSONArray out = new JSONArray();
                int total = 0;
                for (JSONObject t : themes(store, req.optString("circleId"))) {
                    JSONArray pics = t.optJSONArray("picList");
                    if (pics == null || pics.length() == 0) {
                        continue;
                    }
                    total += pics.length();
                    JSONObject u = store.table("users").get(t.optString("postCustId"));
                    out.put(new JSONObject().put("themeId", t.getString("themeId")).put("themeContent", t.optString("themeContent"))
                            .put("postCustName", u == null ? "" : u.optString("usrName")).put("headUrl", u == null ? "" : u.optString("headUrl"))
                            .put("postTime", t.optString("postTime")).put("imageUrlList", pics).put("totalImage", String.valueOf(pics.length())));
                }
                return new JSONObject().put("totalIamge", String.valueOf(total)).put("infoList", out);
            }
        });
        server.command("queryDocument", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                String themeId = req.optString("themeId");
                String terms = req.optString("queryTerms");
                JSONArray out = new JSONArray();
                for (JSONObject t : themes(store, req.optString("circleId"))) {
                    if (!themeId.isEmpty() && !t.optString("themeId").equals(themeId)) {
                        continue;
                    }
                    JSONArray files = t.optJSONArray("fileList");
                    JSONObject u = store.table("users").get(t.optString("postCustId"));
                    for (int i = 0; files != null && i < files.length(); i++) {
                        JSONObject f = new JSONObject(files.getJSONObject(i).toString());
                        if (!terms.isEmpty() && !f.optString("fileName").contains(terms)) {
                            continue;
                        }
                        f.put("themeId", t.getString("themeId"));
                        f.put("postCustName", u == null ? "" : u.optString("usrName"));
                        f.put("headUrl", u == null ? "" : u.optString("headUrl"));
                        f.put("postTime", t.optString("postTime"));
                        out.put(f);
                    }
                }
                return new JSONObject().put("infoList", out);
            }
        });

        // ---- on a theme: thumbs-up, votes, todos, schedules, reports (comments, collects and the
        // upload token are CoopInfoCommands', shared with the information screens: tables
        // "comments" and "collects", read here)
        server.command("thumbsUp", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(as(req, "thumbCustId"), store).optString("custId");
                String key = req.optString("thumbType") + "/" + req.optString("thumbObj") + "/" + custId;
                store.table("thumbs").put(key, new JSONObject().put("custId", custId).put("thumbType", req.optString("thumbType"))
                        .put("thumbObj", req.optString("thumbObj")).put("time", now()));
                return null;
            }
        });
        server.command("cancelThumb", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(as(req, "thumbCustId"), store).optString("custId");
                store.table("thumbs").remove(req.optString("thumbType") + "/" + req.optString("thumbObj") + "/" + custId);
                return null;
            }
        });
        server.command("queryThumbLogPage", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject th : store.table("thumbs").values()) {
                    if (th.optString("thumbObj").equals(req.optString("thumbObj")) && th.optString("thumbType").equals(req.optString("thumbType"))) {
                        JSONObject u = store.table("users").get(th.optString("custId"));
                        list.add(new JSONObject().put("custId", th.optString("custId")).put("usrName", u == null ? "" : u.optString("usrName"))
                                .put("headUrl", u == null ? "" : u.optString("headUrl"))
                                .put("isFriend", isFriend(store, custId, th.optString("custId")) ? "Y" : "N"));
                    }
                }
                return new JSONObject().put("count", String.valueOf(list.size())).put("thumbLogList", new JSONArray(page(list, req.optString("pageNum"))));
            }
        });
        server.command("castVote", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject vote = store.table("votes").get(req.optString("voteId"));
                if (vote == null) {
                    throw new BackendException(BackendServer.FAIL, "投票不存在");
                }
                if ("C".equals(vote.optString("voteStat"))) {
                    throw new BackendException(BackendServer.FAIL, "投票已结束");
                }
                if ("N".equals(req.optString("manageType"))) {
                    // 结束投票：只有发起人可以
                    JSONObject t = store.table("themes").get(vote.optString("themeId"));
                    if (t == null || !t.optString("postCustId").equals(custId)) {
                        throw new BackendException(BackendServer.FAIL, "只有发起人可以结束投票");
                    }
                    vote.put("voteStat", "C");
                    return null;
                }
                // option: one flag per option in list order, "1" chosen, "0" not ("1|0|1")
                String[] flags = req.optString("option").split("\\|");
                JSONArray opts = vote.getJSONArray("options");
                int chosen = 0;
                for (int i = 0; i < opts.length(); i++) {
                    chosen += i < flags.length && "1".equals(flags[i].trim()) ? 1 : 0;
                }
                if (chosen == 0) {
                    throw new BackendException(BackendServer.FAIL, "请选择投票选项");
                }
                if (!"02".equals(vote.optString("voteType")) && chosen > 1) {
                    throw new BackendException(BackendServer.FAIL, "单选投票只能选一项");
                }
                for (int i = 0; i < opts.length(); i++) {
                    JSONObject o = opts.getJSONObject(i);
                    JSONArray voters = o.optJSONArray("voters");
                    JSONArray kept = new JSONArray();
                    for (int k = 0; voters != null && k < voters.length(); k++) {
                        if (!voters.getString(k).equals(custId)) {
                            kept.put(voters.getString(k));
                        }
                    }
                    if (i < flags.length && "1".equals(flags[i].trim())) {
                        kept.put(custId);
                    }
                    o.put("voters", kept);
                }
                return null;
            }
        });
        server.command("completeTodo", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                JSONObject todo = store.table("todos").get(req.optString("todoId"));
                if (todo == null) {
                    throw new BackendException(BackendServer.FAIL, "待办不存在");
                }
                // option: one state per item in list order, "S" done, "N" not ("S|N|S")
                String[] stats = req.optString("option").split("\\|");
                JSONArray opts = todo.getJSONArray("options");
                for (int i = 0; i < opts.length(); i++) {
                    opts.getJSONObject(i).put("optionStat", i < stats.length && "S".equals(stats[i].trim()) ? "S" : "N");
                }
                return null;
            }
        });
        server.command("queryScheduleDetail", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject s = store.table("schedules").get(req.optString("scheduleId"));
                if (s == null) {
                    throw new BackendException(BackendServer.FAIL, "日程不存在");
                }
                JSONObject c = store.table("circles").get(s.optString("circleId"));
                JSONObject o = new JSONObject();
                o.put("scheduleId", s.optString("scheduleId"));
                o.put("scheduleTitle", s.optString("name"));
                o.put("scheduleContent", s.optString("content"));
                o.put("startDate", startTime(s));
                o.put("locationName", s.optString("locationName"));
                o.put("longitude", s.optString("longitude"));
                o.put("latitude", s.optString("latitude"));
                o.put("circleName", c == null ? "" : c.optString("circleName"));
                o.put("isMember", contains(s.optJSONArray("members"), custId) ? "Y" : "N");
                o.put("memberNum", String.valueOf(s.optJSONArray("members") == null ? 0 : s.optJSONArray("members").length()));
                return new JSONObject().put("info", o);
            }
        });
        server.command("joinSchedule", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject s = store.table("schedules").get(req.optString("scheduleId"));
                if (s == null) {
                    throw new BackendException(BackendServer.FAIL, "日程不存在");
                }
                JSONArray members = s.optJSONArray("members");
                JSONArray kept = new JSONArray();
                for (int i = 0; members != null && i < members.length(); i++) {
                    if (!members.getString(i).equals(custId)) {
                        kept.put(members.getString(i));
                    }
                }
                if ("A".equals(req.optString("manageType"))) {
                    kept.put(custId);
                }
                s.put("members", kept);
                return null;
            }
        });
        server.command("report", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                if (req.optString("reportReason").trim().isEmpty()) {
                    throw new BackendException(BackendServer.FAIL, "举报理由不能为空");
                }
                String id = store.nextId();
                store.table("circleReports").put(id, new JSONObject().put("reportId", id).put("custId", custId)
                        .put("reportType", req.optString("reportType")).put("reportObj", req.optString("reportObj"))
                        .put("reportReason", req.optString("reportReason")).put("time", now()));
                return null;
            }
        });

        // ---- the home view: banner, messages, my apps, message modules, phone log
        server.command("queryBanner", listOf("banners", "queryBannerResults"));
        server.command("queryMainBody", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                List<JSONObject> list = new ArrayList<JSONObject>(store.table("mainBodies").values());
                Collections.reverse(list);
                return new JSONObject().put("queryMainbodyResults", new JSONArray(page(list, req.optString("pageNum"))));
            }
        });
        server.command("queryApp", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject u = user(req, store);
                JSONArray apps = new JSONArray();
                for (JSONObject a : store.table("apps").values()) {
                    if (a.optString("comId").isEmpty() || a.optString("comId").equals(u.optString("comId"))) {
                        apps.put(a);
                    }
                }
                return new JSONObject().put("circleId", u.optString("comCircleId")).put("isNew", "N").put("queryAppResults", apps);
            }
        });
        server.command("queryInforModule", listOf("modules", "moduleInfoList"));
        server.command("queryMyTele", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject t : store.table("teleLogs").values()) {
                    if (t.optString("custId").equals(custId)
                            && (req.optString("queryType").isEmpty() || req.optString("queryType").equals(t.optString("queryType", req.optString("queryType"))))) {
                        list.add(t);
                    }
                }
                return new JSONObject().put("list", new JSONArray(page(list, req.optString("pageNum"))));
            }
        });
    }

    // ---- helpers

    private static Command listOf(final String table, final String field) {
        return new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                user(req, store);
                return new JSONObject().put(field, new JSONArray(new ArrayList<JSONObject>(store.table(table).values())));
            }
        };
    }

    private static Command blackBoard(final String flag) {
        return new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                String custId = user(req, store).optString("custId");
                JSONObject t = theme(store, req.optString("themeId"));
                requireManager(store, circle(store, t.optString("circleId")), custId);
                t.put("isBlackBoard", flag);
                return null;
            }
        };
    }

    /** The user of a request with a live session (custId + shortToken). */
    static JSONObject user(JSONObject req, BackendStore store) throws BackendException {
        JSONObject u = store.checkToken(req);
        try {
            if (!u.has("custId")) {
                u.put("custId", req.optString("custId"));
            }
        } catch (Exception e) {
            throw new BackendException(BackendServer.FAIL, e.toString());
        }
        return u;
    }

    /** The request with custId taken from another field, for commands that name the user otherwise. */
    private static JSONObject as(JSONObject req, String field) throws Exception {
        JSONObject r = new JSONObject(req.toString());
        r.put("custId", req.optString(field));
        return r;
    }

    static JSONObject circle(BackendStore store, String circleId) throws BackendException {
        JSONObject c = store.table("circles").get(circleId);
        if (c == null) {
            throw new BackendException(BackendServer.FAIL, "圈子不存在");
        }
        return c;
    }

    static JSONObject theme(BackendStore store, String themeId) throws BackendException {
        JSONObject t = store.table("themes").get(themeId);
        if (t == null) {
            throw new BackendException(BackendServer.FAIL, "话题不存在");
        }
        return t;
    }

    static String memberKey(String circleId, String custId) {
        return circleId + "/" + custId;
    }

    static void addMember(BackendStore store, String circleId, String custId, String role) throws Exception {
        JSONObject m = new JSONObject();
        m.put("circleId", circleId);
        m.put("custId", custId);
        m.put("role", role);
        m.put("isTop", "N");
        m.put("seq", Long.parseLong(store.nextId()));
        m.put("readSeq", 0);
        store.table("circleMembers").put(memberKey(circleId, custId), m);
    }

    private static void requireManager(BackendStore store, JSONObject c, String custId) throws BackendException {
        JSONObject m = store.table("circleMembers").get(memberKey(c.optString("circleId"), custId));
        if (m == null || "M".equals(m.optString("role"))) {
            throw new BackendException(BackendServer.FAIL, "没有管理权限");
        }
    }

    private static void requireCreator(BackendStore store, JSONObject c, String custId) throws BackendException {
        JSONObject m = store.table("circleMembers").get(memberKey(c.optString("circleId"), custId));
        if (m == null || !"C".equals(m.optString("role"))) {
            throw new BackendException(BackendServer.FAIL, "只有圈主可以设置管理员");
        }
    }

    static List<JSONObject> members(BackendStore store, String circleId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : store.table("circleMembers").values()) {
            if (m.optString("circleId").equals(circleId)) {
                list.add(m);
            }
        }
        return list;
    }

    private static List<JSONObject> pending(BackendStore store, String circleId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : store.table("pendingMembers").values()) {
            if (p.optString("circleId").equals(circleId)) {
                list.add(p);
            }
        }
        return list;
    }

    /** Themes of a circle, newest first. */
    static List<JSONObject> themes(BackendStore store, String circleId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : store.table("themes").values()) {
            if (t.optString("circleId").equals(circleId)) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("seq"), a.optLong("seq"));
            }
        });
        return list;
    }

    private static long maxSeq(List<JSONObject> themes) {
        long max = 0;
        for (JSONObject t : themes) {
            max = Math.max(max, t.optLong("seq"));
        }
        return max;
    }

    private static boolean hasNewTheme(BackendStore store, String circleId, JSONObject member) {
        return maxSeq(themes(store, circleId)) > Math.max(member.optLong("readSeq"), member.optLong("seq"));
    }

    /** Page n (1-based, empty = 1) of a list. */
    static List<JSONObject> page(List<JSONObject> list, String pageNum) {
        int n = 1;
        try {
            n = Math.max(1, Integer.parseInt(pageNum.trim()));
        } catch (Exception ignored) {
            // an empty or missing page number is the first page
        }
        int from = Math.min(list.size(), (n - 1) * PAGE);
        return new ArrayList<JSONObject>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    private static int heat(BackendStore store, JSONObject t) {
        return count(store, "thumbs", "01", t.optString("themeId")) + count(store, "comments", "01", t.optString("themeId"));
    }

    private static int count(BackendStore store, String table, String type, String obj) {
        int n = 0;
        for (JSONObject o : store.table(table).values()) {
            String ty = o.has("thumbType") ? o.optString("thumbType") : o.has("collectType") ? o.optString("collectType") : o.optString("commentType");
            String ob = o.has("thumbObj") ? o.optString("thumbObj") : o.has("collectObj") ? o.optString("collectObj") : o.optString("commentObj");
            if (ty.equals(type) && ob.equals(obj)) {
                n++;
            }
        }
        return n;
    }

    private static JSONArray themeList(BackendStore store, List<JSONObject> themes, String custId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : themes) {
            out.put(themeInfo(store, t, custId));
        }
        return out;
    }

    /** A theme as the lists show it (ThemeInfoVO). */
    private static JSONObject themeInfo(BackendStore store, JSONObject t, String custId) throws Exception {
        String id = t.getString("themeId");
        JSONObject u = store.table("users").get(t.optString("postCustId"));
        JSONObject o = pick(t, "themeId", "circleId", "themeContent", "postCustId", "postTime", "isBlackBoard", "picList", "fileList",
                "locationList", "urlList");
        o.put("postCustName", u == null ? "" : u.optString("usrName"));
        o.put("headUrl", u == null ? "" : u.optString("headUrl"));
        o.put("isMemeber", store.table("circleMembers").containsKey(memberKey(t.optString("circleId"), custId)) ? "Y" : "N");
        o.put("isThumb", store.table("thumbs").containsKey("01/" + id + "/" + custId) ? "Y" : "N");
        o.put("isCollect", store.table("collects").containsKey(custId + "/" + id) ? "Y" : "N");
        o.put("totalThumb", String.valueOf(count(store, "thumbs", "01", id)));
        o.put("totalComment", String.valueOf(count(store, "comments", "01", id)));
        o.put("totalConcern", String.valueOf(count(store, "collects", "01", id)));
        JSONArray votes = new JSONArray();
        for (JSONObject v : each(store, "votes", t.optJSONArray("votes"))) {
            votes.put(new JSONObject().put("voteTitle", v.optString("voteTitle")).put("voteStat", v.optString("voteStat", "O")).put("voteNum", String.valueOf(voterCount(v))));
        }
        o.put("voteList", votes);
        JSONArray todos = new JSONArray();
        for (JSONObject v : each(store, "todos", t.optJSONArray("todos"))) {
            JSONArray opts = v.getJSONArray("options");
            todos.put(new JSONObject().put("todoTitle", v.optString("todoTitle")).put("todoNum", String.valueOf(doneCount(opts)))
                    .put("totalNum", String.valueOf(opts.length())));
        }
        o.put("todoList", todos);
        JSONArray schedules = new JSONArray();
        for (JSONObject s : each(store, "schedules", t.optJSONArray("schedules"))) {
            schedules.put(new JSONObject().put("scheduleId", s.optString("scheduleId")).put("scheduleName", s.optString("name"))
                    .put("scheduleTime", startTime(s)).put("locationName", s.optString("locationName")));
        }
        o.put("scheduleList", schedules);
        return o;
    }

    private static JSONArray voteDetails(BackendStore store, JSONObject t, String custId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject v : each(store, "votes", t.optJSONArray("votes"))) {
            JSONArray opts = new JSONArray();
            JSONArray in = v.getJSONArray("options");
            boolean voted = false;
            for (int i = 0; i < in.length(); i++) {
                JSONObject o = in.getJSONObject(i);
                JSONArray voters = o.optJSONArray("voters");
                boolean mine = contains(voters, custId);
                voted |= mine;
                opts.put(new JSONObject().put("option", o.optString("option")).put("optionName", o.optString("optionName"))
                        .put("optionNum", String.valueOf(voters == null ? 0 : voters.length())).put("isChoose", mine ? "Y" : "N"));
            }
            out.put(new JSONObject().put("voteId", v.optString("voteId")).put("themeId", t.getString("themeId"))
                    .put("postCustId", t.optString("postCustId")).put("voteTitle", v.optString("voteTitle"))
                    .put("voteType", v.optString("voteType")).put("voteStat", v.optString("voteStat", "O")).put("isVoted", voted ? "Y" : "N")
                    .put("optionList", opts));
        }
        return out;
    }

    private static JSONArray todoDetails(BackendStore store, JSONObject t) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject v : each(store, "todos", t.optJSONArray("todos"))) {
            out.put(new JSONObject().put("todoId", v.optString("todoId")).put("themeId", t.getString("themeId"))
                    .put("postCustId", t.optString("postCustId")).put("todoTitle", v.optString("todoTitle"))
                    .put("optionList", todoOptions(v.getJSONArray("options"))));
        }
        return out;
    }

    private static JSONArray todoOptions(JSONArray options) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            out.put(new JSONObject().put("optionName", o.optString("optionName")).put("optionStat", o.optString("optionStat", "N")));
        }
        return out;
    }

    private static List<JSONObject> each(BackendStore store, String table, JSONArray ids) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject o = store.table(table).get(ids.getString(i));
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    /** Options sent as "a|b|c" (or a JSON array of names), numbered from 1. */
    private static JSONArray options(String text) throws Exception {
        JSONArray out = new JSONArray();
        List<String> names = new ArrayList<String>();
        String s = text == null ? "" : text.trim();
        if (s.startsWith("[")) {
            JSONArray a = new JSONArray(s);
            for (int i = 0; i < a.length(); i++) {
                names.add(a.get(i) instanceof JSONObject ? a.getJSONObject(i).optString("optionName", a.getJSONObject(i).optString("option")) : a.getString(i));
            }
        } else {
            for (String n : s.split("\\|")) {
                if (!n.trim().isEmpty()) {
                    names.add(n.trim());
                }
            }
        }
        for (int i = 0; i < names.size(); i++) {
            out.put(new JSONObject().put("option", String.valueOf(i + 1)).put("optionName", names.get(i)).put("voters", new JSONArray()));
        }
        return out;
    }

    private static JSONArray array(JSONObject req, String field) throws Exception {
        Object o = req.opt(field);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        if (o instanceof String && ((String) o).trim().startsWith("[")) {
            return new JSONArray((String) o);
        }
        return new JSONArray();
    }

    private static JSONArray hotKeys(BackendStore store) throws Exception {
        List<JSONObject> keys = new ArrayList<JSONObject>(store.table("hotKeys").values());
        Collections.sort(keys, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.optInt("count"), a.optInt("count"));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject k : keys.subList(0, Math.min(PAGE, keys.size()))) {
            out.put(pick(k, "hotSearchId", "hotSearchName"));
        }
        return out;
    }

    private static List<String> friendIds(BackendStore store, String custId) {
        List<String> ids = new ArrayList<String>();
        for (JSONObject f : store.table("friends").values()) {
            if (f.optString("custId").equals(custId)) {
                ids.add(f.optString("friendCustId"));
            } else if (f.optString("friendCustId").equals(custId)) {
                ids.add(f.optString("custId"));
            }
        }
        return ids;
    }

    private static boolean isFriend(BackendStore store, String custId, String other) {
        return friendIds(store, custId).contains(other);
    }

    private static boolean contains(JSONArray a, String s) throws Exception {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.getString(i).equals(s)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            Object v = from.opt(k);
            o.put(k, v == null ? "" : v);
        }
        return o;
    }

    /** The members who voted, each counted once however many options they chose. */
    static int voterCount(JSONObject vote) throws Exception {
        java.util.Set<String> voters = new java.util.HashSet<String>();
        JSONArray opts = vote.getJSONArray("options");
        for (int i = 0; i < opts.length(); i++) {
            JSONArray chosen = opts.getJSONObject(i).optJSONArray("voters");
            for (int k = 0; chosen != null && k < chosen.length(); k++) {
                voters.add(chosen.getString(k));
            }
        }
        return voters.size();
    }

    /** The to-do's options that are done. */
    static int doneCount(JSONArray opts) throws Exception {
        int done = 0;
        for (int i = 0; i < opts.length(); i++) {
            done += "S".equals(opts.getJSONObject(i).optString("optionStat")) ? 1 : 0;
        }
        return done;
    }

    /** A date's start as the screens show it ("2026-12-13 21:00"); the app sends it as "20261213210000". */
    static String startTime(JSONObject schedule) {
        String d = schedule.optString("startDt") + "000000000000";
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " " + d.substring(8, 10) + ":" + d.substring(10, 12);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
