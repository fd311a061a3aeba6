// Part of the backend stand-in (see backend.BackendServer): the commands of the cooperation,
// discovery and information screens. Cooperations, schemes, reports, scores, publications and
// comments, collects (shared with the community screens) and upload tokens are kept as they are sent; clients, corporations, enterprises, company news,
// keywords and micro webs are read from the store's tables (filled by whoever runs the stand-in).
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
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CoopInfoCommands implements CommandGroup {

    static final int PAGE_SIZE = 10;

    static final String COOPS = "coops";
    static final String SCHEMES = "schemes";
    static final String REPORTS = "reports";
    static final String MARKS = "marks";
    static final String PUBLICATIONS = "publications";
    static final String CLIENTS = "clients";
    static final String CORPORATIONS = "corporations";
    static final String ENTERPRISES = "enterprises";
    static final String COMPANY_NEWS = "companyNews";
    static final String KEYWORDS = "discoverKeywords";
    static final String MICROWEBS = "microwebs";
    static final String COMMENTS = "comments";
    static final String COLLECTS = "collects";

    @Override
    public void register(BackendServer server) {
        // 协同（需求）
        server.command("addCoop", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                JSONObject user = store.checkToken(req);
                JSONObject coop = new JSONObject();
                String coopSeq = store.nextId();
                coop.put("coopSeq", coopSeq);
                copy(req, coop, "coopName", "comName", "coopDemand", "coopValidity", "coopPersonName", "coopPersonTel");
                coop.put("publishCustId", user.optString("custId", req.optString("custId")));
                Date now = new Date();
                coop.put("publishDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now));
                coop.put("publishTime", new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now));
                coop.put("publishDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
                // 新建即发布
                coop.put("coopStat", "10");
                store.table(COOPS).put(coopSeq, coop);
                return new JSONObject().put("coopSeq", coopSeq);
            }
        });
        server.command("updateCoop", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject coop = ownCoop(req, store);
                copy(req, coop, "coopName", "comName", "coopDemand", "coopValidity", "coopPersonName", "coopPersonTel");
                coop.put("coopStat", "10");
                coop.put("returnedReason", "");
                return new JSONObject().put("coopSeq", coop.getString("coopSeq"));
            }
        });
        server.command("cancelCoop", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject coop = ownCoop(req, store);
                coop.put("coopStat", "40");
                return null;
            }
        });
        server.command("queryCoopList", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject coop : newestFirst(store.table(COOPS))) {
                    String stat = coop.optString("coopStat");
                    if (stat.equals("10") || stat.equals("20")) {
                        list.add(coop);
                    }
                }
                return new JSONObject().put("cooperations", page(list, req));
            }
        });
        server.command("queryMySubmitCooperations", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject coop : newestFirst(store.table(COOPS))) {
                    if (coop.optString("publishCustId").equals(req.optString("custId"))) {
                        JSONObject item = new JSONObject(coop.toString());
                        item.put("coopStatDesc", coopStatDesc(coop.optString("coopStat")));
                        JSONObject report = reportOfCoop(store, coop.optString("coopSeq"));
                        if (report != null) {
                            item.put("reportSeq", report.optString("reportSeq"));
                            item.put("reportStat", report.optString("reportStat"));
                            item.put("reportReturnReason", report.optString("returnReason"));
                        }
                        list.add(item);
                    }
                }
                return new JSONObject().put("totalNum", list.size()).put("coopBravInfoList", page(list, req));
            }
        });
        server.command("queryCoopSubmitInfo", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject coop = coop(req, store);
                JSONObject out = new JSONObject();
                copy(coop, out, "comName", "coopDemand", "coopValidity", "coopPersonName", "coopPersonTel");
                return out;
            }
        });

        // 约谈（方案）
        server.command("addScheme", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject coop = coop(req, store);
                String stat = coop.optString("coopStat");
                if (!stat.equals("10") && !stat.equals("20")) {
                    throw new BackendException(BackendServer.FAIL, "该协同已不能承接");
                }
                String schemeSeq = store.nextId();
                JSONObject scheme = new JSONObject();
                scheme.put("schemeSeq", schemeSeq);
                scheme.put("coopSeq", coop.getString("coopSeq"));
                copy(req, scheme, "schemeContent", "schemePersonName", "schemePersonTel");
                scheme.put("schemeComment", req.optString("schemeContent"));
                scheme.put("custId", req.optString("custId"));
                scheme.put("schemeStat", "00");
                scheme.put("publishDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                store.table(SCHEMES).put(schemeSeq, scheme);
                coop.put("coopStat", "20");
                return new JSONObject().put("coopSeq", coop.getString("coopSeq")).put("schemeSeq", schemeSeq);
            }
        });
        server.command("cancelScheme", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject scheme = store.table(SCHEMES).get(req.optString("schemeSeq"));
                if (scheme == null || !scheme.optString("custId").equals(req.optString("custId"))) {
                    throw new BackendException(BackendServer.FAIL, "方案不存在");
                }
                scheme.put("schemeStat", "40");
                return null;
            }
        });
        server.command("queryMyPartCooperations", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject scheme : newestFirst(store.table(SCHEMES))) {
                    if (scheme.optString("custId").equals(req.optString("custId"))) {
                        JSONObject item = new JSONObject(scheme.toString());
                        JSONObject coop = store.table(COOPS).get(scheme.optString("coopSeq"));
                        if (coop != null) {
                            copy(coop, item, "coopPersonName", "coopPersonTel", "coopDemand");
                        }
                        item.put("schemeStatDesc", coopStatDesc(scheme.optString("schemeStat")));
                        list.add(item);
                    }
                }
                return new JSONObject().put("totalNum", list.size()).put("schemeInfoList", page(list, req));
            }
        });
        server.command("queryCoopSchemeInfo", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                return new JSONObject().put("coops", page(schemesOf(store, req.optString("coopSeq")), req));
            }
        });
        server.command("querySchemeCoop", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject coop = coop(req, store);
                JSONObject scheme = store.table(SCHEMES).get(req.optString("schemeSeq"));
                if (scheme == null) {
                    throw new BackendException(BackendServer.FAIL, "方案不存在");
                }
                JSONObject out = new JSONObject();
                copy(coop, out, "coopDemand", "comName", "coopPersonName", "coopPersonTel");
                copy(scheme, out, "schemeContent", "schemePersonName", "schemePersonTel");
                return out;
            }
        });
        server.command("queryScheForRrt", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject coop = coop(req, store);
                JSONArray coops = new JSONArray();
                for (JSONObject s : schemesOf(store, coop.getString("coopSeq"))) {
                    JSONObject item = new JSONObject();
                    copy(s, item, "coopSeq", "schemeSeq", "schemeComment", "schemePersonName", "schemePersonTel");
                    coops.put(item);
                }
                return new JSONObject().put("coops", coops);
            }
        });

        // 报备
        server.command("addReport", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                String coopSeq = req.optString("coopSeq", "");
                JSONObject coop = coopSeq.length() == 0 ? null : coop(req, store);
                String reportSeq = store.nextId();
                JSONObject report = new JSONObject(req.toString());
                report.remove("shortToken");
                report.put("reportSeq", reportSeq);
                report.put("coopSeq", coopSeq);
                report.put("reportStat", "00");
                store.table(REPORTS).put(reportSeq, report);
                if (coop != null) {
                    coop.put("coopStat", "30");
                    applySchemeStats(store, report);
                }
                return new JSONObject().put("reportSeq", reportSeq);
            }
        });
        server.command("updateReport", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject report = store.table(REPORTS).get(req.optString("reportId"));
                if (report == null || !report.optString("custId").equals(req.optString("custId"))) {
                    throw new BackendException(BackendServer.FAIL, "报备不存在");
                }
                for (String key : keys(req)) {
                    if (!key.equals("shortToken") && !key.equals("reportId") && !key.equals("updateType")) {
                        report.put(key, req.get(key));
                    }
                }
                report.put("reportStat", "00");
                report.put("returnReason", "");
                applySchemeStats(store, report);
                return new JSONObject().put("reportSeq", report.getString("reportSeq"));
            }
        });
        server.command("queryReport", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject report : newestFirst(store.table(REPORTS))) {
                    // 直接报备：不经协同的成功报备
                    if (report.optString("custId").equals(req.optString("custId"))
                            && report.optString("coopSeq").length() == 0) {
                        JSONObject item = new JSONObject();
                        item.put("coopSeq", "");
                        item.put("reportId", report.optString("reportSeq"));
                        copy(report, item, "reportStat", "contractName", "returnReason");
                        list.add(item);
                    }
                }
                return new JSONObject().put("totalNum", list.size()).put("reportInfoList", page(list, req));
            }
        });
        server.command("queryCoopReportInfo", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject report = store.table(REPORTS).get(req.optString("reportId"));
                if (report == null) {
                    report = reportOfCoop(store, req.optString("coopSeq"));
                }
                if (report == null) {
                    throw new BackendException(BackendServer.FAIL, "报备不存在");
                }
                JSONObject out = new JSONObject();
                copy(report, out, "reportSeq", "coopSeq", "comName", "businessType", "coopType", "businessModel",
                        "reportType", "contractId", "contractName");
                out.put("enterPriseCycle", report.optString("enterpriseCycle"));
                out.put("dividedInfo", report.optString("dividedInfomation"));
                out.put("reportScore", report.optString("score"));
                out.put("reportComment", report.optString("evaluationComment"));
                JSONArray enclosures = new JSONArray();
                for (String e : report.optString("enclosure").split("\\|")) {
                    if (e.length() > 0) {
                        enclosures.put(e);
                    }
                }
                out.put("enclosures", enclosures);
                String subs = report.optString("subsidiaryInfomation", "");
                out.put("subsidiaryInfomation", subs.startsWith("[") ? new JSONArray(subs) : new JSONArray());
                Set<String> checked = strings(report.optJSONArray("chekedList"));
                JSONArray comments = new JSONArray();
                for (JSONObject scheme : schemesOf(store, report.optString("coopSeq"))) {
                    comments.put(new JSONObject().put("schemeSeq", scheme.optString("schemeSeq"))
                            .put("schemeComment", scheme.optString("schemeComment"))
                            .put("isChecked", checked.contains(scheme.optString("schemeSeq")) ? "Y" : "N"));
                }
                out.put("schemeComments", comments);
                return out;
            }
        });
        server.command("giveMark", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject report = store.table(REPORTS).get(req.optString("reportSeq"));
                if (report == null) {
                    throw new BackendException(BackendServer.FAIL, "报备不存在");
                }
                int score = Integer.parseInt(req.optString("score", "0"));
                if (score < 0 || score > 100) {
                    throw new BackendException(BackendServer.FAIL, "评分无效");
                }
                JSONObject mark = new JSONObject(req.toString());
                mark.remove("shortToken");
                store.table(MARKS).put(req.optString("reportSeq") + "/" + req.optString("custId"), mark);
                // 承接人评过分的方案标为已评分
                for (JSONObject scheme : store.table(SCHEMES).values()) {
                    if (scheme.optString("custId").equals(req.optString("custId"))
                            && req.optString("reportSeq").equals(scheme.optString("reportSeq"))) {
                        scheme.put("schemeStat", "33");
                    }
                }
                return new JSONObject().put("respMsg", "评分成功");
            }
        });

        // 客户资源
        server.command("queryClientItem", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                Set<String> coms = new LinkedHashSet<String>();
                Set<String> industries = new LinkedHashSet<String>();
                Set<String> provs = new LinkedHashSet<String>();
                for (JSONObject c : store.table(CLIENTS).values()) {
                    coms.add(c.optString("myComName"));
                    industries.add(c.optString("oneIndustry"));
                    provs.add(c.optString("provName"));
                }
                return new JSONObject().put("myComNameList", new JSONArray(coms))
                        .put("oneIndustryList", new JSONArray(industries)).put("provNameList", new JSONArray(provs));
            }
        });
        server.command("queryClientPage", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject c : store.table(CLIENTS).values()) {
                    if (matches(req, c, "myComName") && matches(req, c, "oneIndustry") && matches(req, c, "provName")
                            && (req.optString("clientName").length() == 0
                            || c.optString("clientName").contains(req.optString("clientName")))) {
                        list.add(c);
                    }
                }
                return new JSONObject().put("clientList", page(list, req));
            }
        });

        // 协同周报（宣传）
        server.command("addPublication", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                String seq = store.nextId();
                JSONObject p = new JSONObject();
                p.put("publicationSeq", seq);
                copy(req, p, "publicationPerson", "publicationCom", "publicationDetail");
                p.put("publicationName", req.optString("publicationCom") + "-" + req.optString("publicationPerson") + "-宣传");
                p.put("publicationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                p.put("custId", req.optString("custId"));
                JSONArray images = new JSONArray();
                for (String e : req.optString("enclosure").split("\\|")) {
                    if (e.length() > 0) {
                        images.put(e);
                    }
                }
                p.put("imageList", images);
                store.table(PUBLICATIONS).put(seq, p);
                return new JSONObject().put("publicationSeq", seq);
            }
        });
        server.command("queryPublication", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject p : newestFirst(store.table(PUBLICATIONS))) {
                    if (p.optString("custId").equals(req.optString("custId"))) {
                        list.add(p);
                    }
                }
                return new JSONObject().put("totalNum", list.size()).put("publicationInfoList", page(list, req));
            }
        });
        server.command("queryPublicationDetail", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject p = store.table(PUBLICATIONS).get(req.optString("publicationSeq"));
                if (p == null) {
                    throw new BackendException(BackendServer.FAIL, "宣传不存在");
                }
                return new JSONObject().put("info", p);
            }
        });

        // 发现：企业
        server.command("queryCorporationByName", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONArray list = new JSONArray();
                for (JSONObject c : store.table(CORPORATIONS).values()) {
                    if (c.optString("name").contains(req.optString("name"))) {
                        list.put(c);
                    }
                }
                return new JSONObject().put("corporationList", list);
            }
        });
        server.command("queryEnterprise", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject e = store.table(ENTERPRISES).get(req.optString("corpName"));
                if (e == null) {
                    throw new BackendException(BackendServer.FAIL, "未查到该企业");
                }
                return new JSONObject(e.toString());
            }
        });
        server.command("enterpriseArticle", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONArray data = new JSONArray();
                for (JSONObject n : store.table(COMPANY_NEWS).values()) {
                    if (n.optString("company").equals(req.optString("keyword"))
                            || n.optString("title").contains(req.optString("keyword"))) {
                        data.put(n);
                    }
                }
                JSONObject result = new JSONObject().put("httpCode", 200).put("msg", "success")
                        .put("timestamp", System.currentTimeMillis()).put("data", data);
                return new JSONObject().put("result", result);
            }
        });
        server.command("queryDiscoverKeywords", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONArray corporations = new JSONArray();
                JSONArray keywords = new JSONArray();
                for (JSONObject k : store.table(KEYWORDS).values()) {
                    ("corporation".equals(k.optString("type")) ? corporations : keywords).put(k.optString("word"));
                }
                return new JSONObject().put("corporationList", corporations).put("keywordList", keywords);
            }
        });
        server.command("queryMicroweb", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                List<JSONObject> list = new ArrayList<JSONObject>(store.table(MICROWEBS).values());
                return new JSONObject().put("totalCount", list.size()).put("queryMicrowebResults", page(list, req));
            }
        });

        // 发现：可能认识的人（与我有共同好友、还不是好友的用户，共同好友多的在前）
        server.command("newQueryCommonFriends", new Command() {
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
                            JSONObject u = store.table("users").get(f);
                            names.put(u == null ? "" : u.optString("usrName"));
                        }
                    }
                    if (names.length() > 0) {
                        JSONObject item = new JSONObject();
                        copy(other, item, "custId", "usrName", "headUrl", "comName", "comDuty", "deptName");
                        list.add(item.put("count", names.length()).put("friendName", names)
                                .put("desc", names.length() + "位共同好友"));
                    }
                }
                Collections.sort(list, new java.util.Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optInt("count") - a.optInt("count");
                    }
                });
                return new JSONObject().put("usrStat", me.optString("usrStat")).put("commonFriendList", new JSONArray(list));
            }
        });

        // 评论、收藏（资讯与社区主题共用；社区的命令从 comments、collects 表里读）
        server.command("comment", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                if (req.optString("publishContent").trim().length() == 0) {
                    throw new BackendException(BackendServer.FAIL, "评论内容不能为空");
                }
                String id = store.nextId();
                JSONObject c = new JSONObject(req.toString());
                c.remove("shortToken");
                c.put("commentId", id);
                c.put("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                store.table(COMMENTS).put(id, c);
                return new JSONObject().put("commentId", id);
            }
        });
        server.command("collect", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                JSONObject c = new JSONObject(req.toString());
                c.remove("shortToken");
                c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                store.table(COLLECTS).put(req.optString("custId") + "/" + req.optString("collectObj"), c);
                return null;
            }
        });
        server.command("cancelCollect", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                if (store.table(COLLECTS).remove(req.optString("custId") + "/" + req.optString("collectObj")) == null) {
                    throw new BackendException(BackendServer.FAIL, "未收藏");
                }
                return null;
            }
        });
        // 七牛上传凭证：应用取凭证时不带用户信息
        server.command("getUploadToken", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                return new JSONObject().put("uploadToken", store.qiniuToken("ddcloud"));
            }
        });

        // 资讯：文章的评论（评论、收藏由社区的命令 comment、collect 记下）
        server.command("queryArticleComment", new Command() {
            public JSONObject handle(JSONObject req, BackendStore store) throws Exception {
                store.checkToken(req);
                String articleId = req.optString("articleId");
                JSONArray list = new JSONArray();
                for (JSONObject c : newestFirst(store.table(COMMENTS))) {
                    if (articleId.equals(c.optString("commentObj"))) {
                        JSONObject user = store.table("users").get(c.optString("custId"));
                        list.put(new JSONObject().put("postCustId", c.optString("custId"))
                                .put("postCustName", user == null ? "" : user.optString("usrName", user.optString("userName")))
                                .put("postHeadUrl", user == null ? "" : user.optString("headUrl"))
                                .put("postTime", c.optString("postTime"))
                                .put("content", c.optString("publishContent")));
                    }
                }
                boolean collected = store.table(COLLECTS).containsKey(req.optString("custId") + "/" + articleId);
                return new JSONObject().put("isCollect", collected ? "Y" : "N")
                        .put("commentCount", String.valueOf(list.length())).put("articleCommentList", list);
            }
        });
    }

    static void copy(JSONObject from, JSONObject to, String... keys) throws Exception {
        for (String k : keys) {
            if (from.has(k)) {
                to.put(k, from.get(k));
            }
        }
    }

    static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<String>();
        java.util.Iterator<String> it = o.keys();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    static Set<String> strings(JSONArray a) {
        Set<String> set = new LinkedHashSet<String>();
        for (int i = 0; a != null && i < a.length(); i++) {
            set.add(a.optString(i));
        }
        return set;
    }

    static boolean matches(JSONObject req, JSONObject row, String key) {
        // 筛选项“全部”不限
        String want = req.optString(key, "");
        return want.length() == 0 || want.equals("全部") || want.equals(row.optString(key));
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

    static List<JSONObject> newestFirst(Map<String, JSONObject> table) {
        List<JSONObject> list = new ArrayList<JSONObject>(table.values());
        Collections.reverse(list);
        return list;
    }

    /** pageNum (from 1) of PAGE_SIZE rows. */
    static JSONArray page(List<JSONObject> list, JSONObject req) {
        int pageNum = 1;
        try {
            pageNum = Math.max(1, Integer.parseInt(req.optString("pageNum", "1")));
        } catch (NumberFormatException ignored) {
            pageNum = 1;
        }
        JSONArray out = new JSONArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(list.size(), pageNum * PAGE_SIZE); i++) {
            out.put(list.get(i));
        }
        return out;
    }

    static JSONObject coop(JSONObject req, BackendStore store) throws BackendException {
        JSONObject coop = store.table(COOPS).get(req.optString("coopSeq"));
        if (coop == null) {
            throw new BackendException(BackendServer.FAIL, "协同不存在");
        }
        return coop;
    }

    static JSONObject ownCoop(JSONObject req, BackendStore store) throws BackendException {
        JSONObject coop = coop(req, store);
        if (!coop.optString("publishCustId").equals(req.optString("custId"))) {
            throw new BackendException(BackendServer.FAIL, "只能操作自己发起的协同");
        }
        return coop;
    }

    static List<JSONObject> schemesOf(BackendStore store, String coopSeq) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : store.table(SCHEMES).values()) {
            if (s.optString("coopSeq").equals(coopSeq) && !s.optString("schemeStat").equals("40")) {
                list.add(s);
            }
        }
        return list;
    }

    static JSONObject reportOfCoop(BackendStore store, String coopSeq) {
        if (coopSeq == null || coopSeq.length() == 0) {
            return null;
        }
        JSONObject found = null;
        for (JSONObject r : store.table(REPORTS).values()) {
            if (coopSeq.equals(r.optString("coopSeq"))) {
                found = r;
            }
        }
        return found;
    }

    /** 成功报备：勾选的方案协同成功（可评分），未勾选的关闭；关闭报备：全部关闭。 */
    static void applySchemeStats(BackendStore store, JSONObject report) throws Exception {
        Set<String> checked = strings(report.optJSONArray("chekedList"));
        boolean success = "S".equals(report.optString("reportType"));
        for (JSONObject s : schemesOf(store, report.optString("coopSeq"))) {
            boolean ok = success && checked.contains(s.optString("schemeSeq"));
            s.put("schemeStat", ok ? "31" : "32");
            s.put("reportSeq", report.optString("reportSeq"));
        }
    }

    static String coopStatDesc(String stat) {
        if (stat.equals("00")) return "待审核";
        if (stat.equals("01")) return "退回修改";
        if (stat.equals("10")) return "已发布";
        if (stat.equals("20")) return "协同中";
        if (stat.equals("25")) return "撤销发布";
        if (stat.equals("30")) return "报备中";
        if (stat.equals("31")) return "协同成功";
        if (stat.equals("32")) return "协同关闭";
        if (stat.equals("33")) return "已评分";
        if (stat.equals("40")) return "已取消";
        if (stat.equals("50")) return "已过期";
        return "";
    }
}
