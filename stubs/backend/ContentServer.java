// Stand-in for the information content service that the app reads through fixed addresses
// (bizspace/read/* JSON posts, the pages/*.html lists and viewcontent.html pages): a small HTTP server
// on loopback answering from the articles kept in a BackendStore (table "articles", records with
// id, pageId, title, summary, text, thumbnail, editmodelId, lunbo, createTime, ...). The app's
// global setting _DDCLOUD_GLOBAL_CONFIG_content_prefix points it at url().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {

    public static final String ARTICLES = "articles";
    static final int PAGE_SIZE = 10;

    private final BackendStore store;
    private final List<String> received = new ArrayList<String>();
    private HttpServer server;

    private ContentServer(BackendStore store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one), reading articles from store. */
    public static ContentServer start(BackendStore store, int port) throws IOException {
        ContentServer s = new ContentServer(store);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.setExecutor(Executors.newCachedThreadPool());
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.server.start();
        return s;
    }

    /** Origin (scheme://host:port) that replaces the fixed one. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Paths requested so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (received) {
            received.add(path);
        }
        Map<String, String> form = BackendServer.parseForm(ex.getRequestURI().getRawQuery());
        form.putAll(BackendServer.parseForm(BackendServer.readAll(ex.getRequestBody())));
        String body;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        try {
            synchronized (store) {
                if (path.endsWith("/bizspace/read/pageInfo") || path.endsWith("/bizspace/read/getDepHotContents")) {
                    // a page of a channel: its list, and the same split into carousel (lunbo)
                    // and news (zixun) as the channel screens read it
                    List<JSONObject> all = articles(form.get("pageId"), null);
                    List<JSONObject> lunbo = new ArrayList<JSONObject>();
                    for (JSONObject a : all) {
                        if ("Y".equals(a.optString("lunbo"))) {
                            lunbo.add(a);
                        }
                    }
                    Map<String, String> first = new HashMap<String, String>();
                    first.put("pageNum", "1");
                    JSONObject data = page(all, form).put("lunboList", page(lunbo, first)).put("zixunList", page(all, form));
                    body = ok(data).toString();
                } else if (path.endsWith("/bizspace/read/queryKeyWord")) {
                    body = ok(page(articles(null, form.get("keyword")), form)).toString();
                } else if (path.endsWith("/bizspace/read/content")) {
                    JSONObject a = store.table(ARTICLES).get(form.get("id"));
                    body = a == null ? new JSONObject().put("httpCode", 404).put("msg", "文章不存在").toString()
                            : ok(withDefaults(a)).put("dicts", new JSONObject()).toString();
                } else if (path.contains("/pages/") && path.endsWith(".html")) {
                    type = "text/html; charset=UTF-8";
                    StringBuilder html = new StringBuilder("<html><body><ul>");
                    for (JSONObject a : articles(form.get("pageId"), null)) {
                        html.append("<li id=\"").append(escape(a.optString("id"))).append("\">")
                                .append(escape(a.optString("title"))).append("</li>");
                    }
                    body = html.append("</ul></body></html>").toString();
                } else if (path.endsWith("/viewcontent.html")) {
                    type = "text/html; charset=UTF-8";
                    JSONObject a = store.table(ARTICLES).get(form.get("id"));
                    if (a == null) {
                        code = 404;
                        body = "<html><body>not found</body></html>";
                    } else {
                        body = "<html><head><title>" + escape(a.optString("title")) + "</title></head><body><h1>"
                                + escape(a.optString("title")) + "</h1><div>" + escape(a.optString("text")) + "</div></body></html>";
                    }
                } else {
                    code = 404;
                    body = new JSONObject().put("httpCode", 404).put("msg", "no such path").toString();
                }
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"httpCode\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
        ex.close();
    }

    /** Articles of a page (pageId) or matching a keyword in title or summary, newest first. */
    private List<JSONObject> articles(String pageId, String keyword) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : store.table(ARTICLES).values()) {
            if (pageId != null && !pageId.equals(a.optString("pageId"))) {
                continue;
            }
            if (keyword != null && !(a.optString("title").contains(keyword) || a.optString("summary").contains(keyword))) {
                continue;
            }
            list.add(0, withDefaults(a));
        }
        return list;
    }

    /** The fields that the app's lists read without a null check get empty values when absent. */
    private static JSONObject withDefaults(JSONObject a) throws Exception {
        JSONObject o = new JSONObject(a.toString());
        String[] keys = {"id", "title", "summary", "text", "thumbnail", "createTime", "subjectTitle", "cateTitle", "remarks", "userName"};
        for (String k : keys) {
            if (!o.has(k)) {
                o.put(k, "");
            }
        }
        if (!o.has("editmodelId")) {
            o.put("editmodelId", "0");
        }
        if (!o.has("subjectId")) {
            o.put("subjectId", "0");
        }
        if (!o.has("viewCount")) {
            o.put("viewCount", 0);
        }
        if (!o.has("voteUp")) {
            o.put("voteUp", 0);
        }
        return o;
    }

    private static JSONObject page(List<JSONObject> list, Map<String, String> form) throws Exception {
        int pageNum = 1;
        try {
            pageNum = Math.max(1, Integer.parseInt(form.containsKey("pageNum") ? form.get("pageNum") : "1"));
        } catch (NumberFormatException e) {
            pageNum = 1;
        }
        int pages = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JSONArray items = new JSONArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(list.size(), pageNum * PAGE_SIZE); i++) {
            items.put(list.get(i));
        }
        return new JSONObject().put("pageNum", pageNum).put("pageSize", PAGE_SIZE).put("pages", pages)
                .put("total", list.size()).put("size", items.length()).put("list", items)
                .put("isFirstPage", pageNum == 1).put("isLastPage", pageNum >= pages)
                .put("hasPreviousPage", pageNum > 1).put("hasNextPage", pageNum < pages)
                .put("nextPage", pageNum < pages ? pageNum + 1 : 0).put("prePage", pageNum - 1);
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("httpCode", 200).put("msg", "success")
                .put("timestamp", System.currentTimeMillis()).put("data", data);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
