// Stand-in for the cloud file storage API server (YKHttpEngine's YKConfig.URL_API, the upload
// server it names, the download urls and the chat server's REST side), which cannot be had. An
// HTTP server on loopback that keeps what it is sent in memory: accounts, tokens, companies,
// libraries, folders and files with their contents, versions, locks, remarks, links, favourites,
// shortcuts, departments and members, dialogs and messages. Every answer is made from that state.
// Point the app at it with YKConfig.setCustomHost(context, server.url()) and ConfigHelper.init.
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Unlike the cloud service it imitates, which keeps accounts, files and dialogs from one session
 * to the next, this server holds all of them only in this process's memory, so they are gone once
 * the process ends and each new server starts with no accounts, libraries or tokens.
 */
public class CloudApiServer {

    /** A member's role in a library: 1 owner (all rights), 2 editor, 3 viewer. */
    static final String[][] ROLES = {
            {"1", "owner", "file_read,file_write,file_preview,file_delete,file_link,file_history,file_discuss,org_member,org_delete,org_admin"},
            {"2", "editor", "file_read,file_write,file_preview,file_delete,file_link,file_history,file_discuss,org_quit"},
            {"3", "viewer", "file_read,file_preview,org_quit"}};

    static class Account {
        int id;
        String name;
        String password;
        String email;
        String gkkey;
        final List<Integer> shortcutMounts = new ArrayList<>();
        final List<Integer> shortcutFavorites = new ArrayList<>();
    }

    static class Ent {
        int id;
        String name;
        int owner;
        final Map<Integer, Integer> groupOfMember = new LinkedHashMap<>();
    }

    static class Group {
        int id;
        int entId;
        int parentId;
        String name;
    }

    static class Library {
        int orgId;
        int mountId;
        int entId;
        int owner;
        String name;
        String description = "";
        final Map<Integer, Integer> memberRoles = new LinkedHashMap<>();
        final Map<Integer, Integer> groupRoles = new LinkedHashMap<>();
        final Map<String, Entry> files = new LinkedHashMap<>();
        /** Change log for the compare: version -> path changed (and whether deleted). */
        final List<Object[]> changes = new ArrayList<>();
        int version;
        /** Link sharing in a personal library is paid for (only a run's own call pays). */
        boolean linkSharingPaid;
    }

    static class Entry {
        String fullpath;
        boolean dir;
        String filehash = "";
        long filesize;
        String hash = UUID.randomUUID().toString().replace("-", "");
        long createDateline;
        int creator;
        long dateline;
        int lastMember;
        int lock;
        int lockMember;
        final List<Object[]> history = new ArrayList<>();
        final List<Object[]> remarks = new ArrayList<>();
        final Map<String, String> memberRights = new LinkedHashMap<>();
        final Map<String, String> groupRights = new LinkedHashMap<>();
    }

    static class Favorite {
        int id;
        int owner;
        String name;
        String color;
        int type;
        final List<String[]> files = new ArrayList<>();
    }

    static class Upload {
        int mountId;
        String fullpath;
        String filehash;
        long filesize;
        int member;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    static class Dialog {
        String id;
        int entId;
        String name;
        int creator;
        long createDateline;
        long dateline;
        String file = "[]";
        final List<Integer> members = new ArrayList<>();
        final Map<Integer, Integer> stick = new HashMap<>();
        final Map<Integer, Integer> notDisturb = new HashMap<>();
        final List<JSONObject> messages = new ArrayList<>();
    }

    /** A chat connection (socket.io over Engine.IO 3 long polling) of a member. */
    static class SocketSession {
        int member;
        final java.util.ArrayDeque<String> outbox = new java.util.ArrayDeque<>();
    }

    private final Map<String, SocketSession> sockets = new HashMap<>();
    /** The longer side of a picture's thumbnail. */
    static final int THUMB_SIZE = 128;
    /** The key the preview (document conversion) service signs with. */
    static final String PREVIEW_KEY = "preview-key";
    private final Object lock = new Object();
    private HttpServer server;
    private int nextId = 1;
    private final Map<String, Account> accountsByName = new LinkedHashMap<>();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<Integer, Ent> ents = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<Integer, Library> libraries = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<Integer, Favorite> favorites = new LinkedHashMap<>();
    private final Map<String, Dialog> dialogs = new LinkedHashMap<>();
    private final Map<String, String[]> links = new HashMap<>();
    private final Map<Integer, List<String>> devices = new HashMap<>();
    private final String clientSecret;
    /** Upload parts still to be answered 503 (the upload host down a moment). */
    private int failingParts;
    /** Upload inits still to be answered 503. */
    private int failingInits;
    /** Downloads still to be answered 503. */
    private int failingDownloads;
    private volatile boolean down;

    /** The server checks each request's sign with the app's client secret. */
    public CloudApiServer(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** While down, every request is answered with a server error (503), as by an overloaded server. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ------------------------------------------------------------------ what a test or a run sets up

    /** Registers an account that signs in by name and password; gives its member id. */
    public int addAccount(String name, String password, String email) {
        synchronized (lock) {
            return account(name, password, email).id;
        }
    }

    private Account account(String name, String password, String email) {
        Account account = accountsByName.get(name);
        if (account == null) {
            account = new Account();
            account.id = nextId++;
            account.name = name;
            accountsByName.put(name, account);
            accounts.put(account.id, account);
            // Everyone has a personal space (company 0) with one library.
            Library library = newLibrary(0, account.id, name);
            library.memberRoles.put(account.id, 1);
        }
        if (password != null) {
            account.password = password;
        }
        account.email = email == null ? name + "@" + "example.org" : email;
        return account;
    }

    /** Makes a company owned by the member; gives its id. */
    public int addEnt(String name, int owner) {
        synchronized (lock) {
            Ent ent = new Ent();
            ent.id = nextId++;
            ent.name = name;
            ent.owner = owner;
            ent.groupOfMember.put(owner, 0);
            ents.put(ent.id, ent);
            return ent.id;
        }
    }

    /**
     * The owner lets a member into his personal library with a role (1 owner, 2 editor, 3 viewer), as
     * from his app: the member's chat connections hear of it ("join_org" in his system dialog). Gives
     * the library's org id.
     */
    public int shareLibrary(int owner, int member, int role) {
        synchronized (lock) {
            for (Library library : libraries.values()) {
                if (library.owner == owner && library.entId == 0) {
                    library.memberRoles.put(member, role);
                    try {
                        emit(member, "message", new JSONObject().put("id", UUID.randomUUID().toString())
                                .put("dialog_id", "sys:" + member).put("sender", owner).put("act", "join_org")
                                .put("metadata", new JSONObject().put("org_id", library.orgId)
                                        .put("mount_id", library.mountId).toString())
                                .put("dateline", System.currentTimeMillis()));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    return library.orgId;
                }
            }
            throw new IllegalStateException("no personal library");
        }
    }

    /** Pays for link sharing in the personal library (the purchase is never made otherwise). */
    public void payLinkSharing(int mountId) {
        synchronized (lock) {
            libraryByMount(mountId).linkSharingPaid = true;
        }
    }

    /** The next so many upload parts are answered 503, as when the upload host is down a moment. */
    public void failUploadParts(int count) {
        synchronized (lock) {
            failingParts = count;
        }
    }

    /** The next so many upload inits are answered 503, as when the upload host is down. */
    public void failUploadInits(int count) {
        synchronized (lock) {
            failingInits = count;
        }
    }

    /** The next so many downloads are answered 503, as when the download host is down a moment. */
    public void failDownloads(int count) {
        synchronized (lock) {
            failingDownloads = count;
        }
    }

    /** The content the server holds for a file hash, or null. */
    public byte[] content(String filehash) {
        synchronized (lock) {
            return contents.get(filehash);
        }
    }

    /** The messages of a dialog as JSON, for a run to look at. */
    public int messageCount(String dialogId) {
        synchronized (lock) {
            Dialog dialog = dialogs.get(dialogId);
            return dialog == null ? 0 : dialog.messages.size();
        }
    }

    // ------------------------------------------------------------------ HTTP

    static class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, String body) {
            this(code, body.getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    static Reply ok(JSONObject json) {
        return new Reply(200, json.toString());
    }

    static Reply ok(JSONArray json) {
        return new Reply(200, json.toString());
    }

    static Reply error(int http, int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", code);
            json.put("error_msg", message);
        } catch (Exception ignored) {
        }
        return new Reply(http, json.toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String path = exchange.getRequestURI().getPath();
            if (down) {
                reply = error(503, 50300, "server unavailable");
            } else if (path.startsWith("/upload/")) {
                synchronized (lock) {
                    reply = upload(path.substring("/upload".length()), exchange, body);
                }
            } else if (path.startsWith("/socket.io/")) {
                reply = socketIo(exchange.getRequestMethod(), params, new String(body, "UTF-8"));
            } else {
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(new String(body, "UTF-8"), params);
                }
                synchronized (lock) {
                    reply = route(exchange.getRequestMethod(), path, params);
                }
            }
        } catch (Exception e) {
            reply = error(500, 50000, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The sign the client makes: values ordered by name, joined by newlines, HMAC-SHA1, Base64. */
    private boolean signOk(Map<String, String> params) throws Exception {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String key : keys) {
            if (key.equals("sign")) {
                continue;
            }
            if (!first) {
                builder.append('\n');
            }
            first = false;
            builder.append(params.get(key));
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(clientSecret.getBytes("UTF-8"), "HmacSHA1"));
        String expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal(builder.toString().getBytes("UTF-8")));
        return expected.equals(sign);
    }

    private Reply route(String method, String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/download/")) {
            if (failingDownloads > 0) {
                failingDownloads--;
                return error(503, 50300, "download host unavailable");
            }
            byte[] data = contents.get(path.substring("/download/".length()));
            return data == null ? error(404, 40402, "no such file") : new Reply(200, data, "application/octet-stream");
        }
        if (path.startsWith("/thumb/")) {
            return thumbnail(path.substring("/thumb/".length()).split("/"), intOf(p, "mount_id"));
        }
        if (path.startsWith("/link/")) {
            String[] link = links.get(path.substring("/link/".length()));
            if (link == null) {
                return error(404, 40402, "no such link");
            }
            if (!link[3].isEmpty() && !link[3].equals(p.get("password"))) {
                return error(403, 40301, "wrong password");
            }
            Entry entry = entry(Integer.parseInt(link[0]), link[1]);
            byte[] data = entry == null ? null : contents.get(entry.filehash);
            return data == null ? error(404, 40402, "no such file") : new Reply(200, data, "application/octet-stream");
        }
        if (!signOk(p)) {
            return error(401, 40103, "bad sign");
        }
        if (path.equals("/oauth2/token")) {
            return token(p);
        }
        if (path.equals("/1/account/sso_login")) {
            String proof = p.get("proof");
            if (proof == null || proof.isEmpty()) {
                return error(400, 40003, "no proof");
            }
            Account account = account(proof, null, null);
            if (account.gkkey == null) {
                account.gkkey = UUID.randomUUID().toString();
            }
            return ok(new JSONObject().put("gkkey", account.gkkey));
        }
        Integer me = tokens.get(p.get("token"));
        if (me == null) {
            return error(401, 40101, "invalid token");
        }
        Account account = accounts.get(me);
        if (path.startsWith("/1/")) {
            return api(path.substring(3), p, account);
        }
        return chat(method, path, p, account);
    }

    private Reply token(Map<String, String> p) throws Exception {
        String grant = p.get("grant_type");
        Account account = null;
        if ("password".equals(grant)) {
            Account byName = accountsByName.get(p.get("username"));
            if (byName != null && byName.password != null && byName.password.equals(p.get("password"))) {
                account = byName;
            }
        } else if ("gkkey".equals(grant)) {
            for (Account a : accounts.values()) {
                if (a.gkkey != null && a.gkkey.equals(p.get("gkkey"))) {
                    account = a;
                }
            }
        } else if ("refresh_token".equals(grant)) {
            Integer id = refreshTokens.remove(p.get("refresh_token"));
            account = id == null ? null : accounts.get(id);
        } else if ("exchange_token".equals(grant)) {
            Integer id = tokens.get(p.get("exchange_token"));
            account = id == null ? null : accounts.get(id);
        }
        if (account == null) {
            JSONObject json = new JSONObject();
            json.put("error", "401144");
            json.put("error_description", "invalid grant");
            return new Reply(401, json.toString());
        }
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        refreshTokens.put(refresh, account.id);
        List<String> list = devices.get(account.id);
        if (list == null) {
            list = new ArrayList<>();
            devices.put(account.id, list);
        }
        list.add(p.containsKey("client_id") ? p.get("client_id") : "client");
        return ok(new JSONObject().put("access_token", token).put("refresh_token", refresh).put("expires_in", 3600));
    }

    // ------------------------------------------------------------------ the API

    private Reply api(String path, Map<String, String> p, Account me) throws Exception {
        switch (path) {
            case "account/info":
                return ok(accountJson(me));
            case "account/setting":
                return ok(new JSONObject().put("list", new JSONArray().put(new JSONObject().put("setting", "preview_format")
                        .put("property", new JSONObject().put("doc", new JSONArray(Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"))).toString()))));
            case "account/mount":
                return ok(new JSONObject().put("list", mountsOf(me)));
            case "account/ent": {
                JSONArray list = new JSONArray();
                for (Ent ent : ents.values()) {
                    if (ent.groupOfMember.containsKey(me.id)) {
                        list.put(entJson(ent, me));
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            case "account/roles":
                return ok(new JSONObject().put("list", rolesJson()));
            case "account/device_list": {
                JSONArray list = new JSONArray();
                List<String> mine = devices.get(me.id);
                for (int i = 0; mine != null && i < mine.size(); i++) {
                    list.put(new JSONObject().put("device_id", i + 1).put("device_name", mine.get(i)).put("os_name", "Android")
                            .put("is_current_device", i == mine.size() - 1 ? 1 : 0).put("state", 1).put("allow_delete", 1));
                }
                return ok(new JSONObject().put("devices", list));
            }
            case "account/shortcuts":
                return ok(new JSONObject().put("list", shortcutsJson(me)));
            case "account/shortcut_add":
            case "account/shortcut_del": {
                int value = Integer.parseInt(p.get("value"));
                int type = Integer.parseInt(p.get("type"));
                List<Integer> list = type == 2 ? me.shortcutMounts : me.shortcutFavorites;
                list.remove(Integer.valueOf(value));
                if (path.endsWith("add")) {
                    list.add(value);
                }
                return ok(new JSONObject().put("type", type).put("value", value).put("dateline", now()));
            }
            case "server/site": {
                JSONArray list = new JSONArray();
                list.put(new JSONObject().put("hostname", "127.0.0.1").put("port", String.valueOf(port())).put("https", "0")
                        .put("path", "").put("sign", PREVIEW_KEY));
                return ok(list);
            }
            case "mount/info": {
                Library library = p.containsKey("mount_id") ? libraryByMount(intOf(p, "mount_id")) : libraries.get(intOf(p, "org_id"));
                if (library == null || !canSee(library, me)) {
                    return error(404, 40402, "no such library");
                }
                return ok(mountJson(library, me));
            }
            case "mount/create": {
                int entId = intOf(p, "ent_id");
                if (entId > 0 && (!ents.containsKey(entId) || !ents.get(entId).groupOfMember.containsKey(me.id))) {
                    return error(403, 40310, "not a member of the company");
                }
                Library library = newLibrary(entId, me.id, p.get("org_name"));
                library.description = p.containsKey("org_description") ? p.get("org_description") : "";
                library.memberRoles.put(me.id, 1);
                return ok(mountJson(library, me));
            }
            case "mount/set": {
                Library library = libraries.get(intOf(p, "org_id"));
                if (library == null || role(library, me) != 1) {
                    return error(403, 40310, "no right");
                }
                library.name = p.get("org_name");
                library.description = p.containsKey("org_description") ? p.get("org_description") : "";
                return ok(new JSONObject());
            }
            case "mount/quit": {
                Library library = libraries.get(intOf(p, "org_id"));
                if (library == null || !canSee(library, me)) {
                    return error(404, 40402, "no such library");
                }
                if (library.owner == me.id) {
                    libraries.remove(library.orgId);
                } else {
                    library.memberRoles.remove(me.id);
                }
                return ok(new JSONObject().put("org_id", library.orgId));
            }
            case "org/members":
            case "org/member_add":
            case "org/member_del":
            case "org/member_role": {
                Library library = libraries.get(intOf(p, "org_id"));
                if (library == null || !canSee(library, me)) {
                    return error(404, 40402, "no such library");
                }
                if (!path.equals("org/members")) {
                    if (role(library, me) != 1) {
                        return error(403, 40310, "no right");
                    }
                    for (String id : p.get("member_ids").split(",")) {
                        if (id.isEmpty()) {
                            continue;
                        }
                        int memberId = Integer.parseInt(id.trim());
                        if (path.endsWith("del")) {
                            if (memberId != library.owner) {
                                library.memberRoles.remove(memberId);
                            }
                        } else if (accounts.containsKey(memberId)) {
                            library.memberRoles.put(memberId, Math.max(2, intOf(p, "role_id")));
                        }
                    }
                }
                return ok(new JSONObject().put("list", libraryMembersJson(library)));
            }
            case "org/groups":
            case "org/group_add":
            case "org/group_del": {
                Library library = libraries.get(intOf(p, "org_id"));
                if (library == null || !canSee(library, me)) {
                    return error(404, 40402, "no such library");
                }
                if (!path.equals("org/groups")) {
                    if (role(library, me) != 1) {
                        return error(403, 40310, "no right");
                    }
                    if (path.endsWith("add")) {
                        library.groupRoles.put(intOf(p, "group_id"), Math.max(2, intOf(p, "role_id")));
                    } else {
                        library.groupRoles.remove(intOf(p, "group_id"));
                    }
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, Integer> g : library.groupRoles.entrySet()) {
                    Group group = groups.get(g.getKey());
                    if (group != null) {
                        list.put(new JSONObject().put("org_id", library.orgId).put("mount_id", library.mountId).put("ent_id", library.entId)
                                .put("group_id", group.id).put("role_id", g.getValue()).put("name", group.name)
                                .put("count", membersOfGroup(group.id).size()));
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            case "ent/members": {
                Ent ent = ents.get(intOf(p, "ent_id"));
                if (ent == null || !ent.groupOfMember.containsKey(me.id)) {
                    return error(403, 40310, "not a member of the company");
                }
                String keyword = p.containsKey("keyword") ? p.get("keyword") : "";
                List<String> ids = p.containsKey("ids") && !p.get("ids").isEmpty() ? Arrays.asList(p.get("ids").split(",")) : null;
                JSONArray list = new JSONArray();
                for (Integer memberId : ent.groupOfMember.keySet()) {
                    Account member = accounts.get(memberId);
                    if ((ids == null || ids.contains(String.valueOf(memberId))) && member.name.contains(keyword)) {
                        list.put(memberJson(member, ent.id));
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            case "ent/member_add": {
                Ent ent = ents.get(intOf(p, "ent_id"));
                if (ent == null || ent.owner != me.id) {
                    return error(403, 40310, "no right");
                }
                String email = p.get("email");
                Account member = null;
                for (Account a : accounts.values()) {
                    if (email.equals(a.email)) {
                        member = a;
                    }
                }
                if (member == null) {
                    member = account(p.containsKey("name") && !p.get("name").isEmpty() ? p.get("name") : email, null, email);
                }
                ent.groupOfMember.put(member.id, intOf(p, "group_id"));
                return ok(memberJson(member, ent.id));
            }
            case "ent/member_del": {
                Ent ent = ents.get(intOf(p, "ent_id"));
                if (ent == null || ent.owner != me.id) {
                    return error(403, 40310, "no right");
                }
                int heir = intOf(p, "transfer_member_id");
                for (String id : p.get("member_ids").split(",")) {
                    int memberId = Integer.parseInt(id.trim());
                    ent.groupOfMember.remove(memberId);
                    for (Library library : libraries.values()) {
                        if (library.entId == ent.id && library.owner == memberId) {
                            library.owner = heir;
                            library.memberRoles.put(heir, 1);
                        }
                        if (library.entId == ent.id) {
                            library.memberRoles.remove(memberId);
                        }
                    }
                }
                return ok(new JSONObject());
            }
            case "ent/groups":
            case "ent/group_groups": {
                Ent ent = ents.get(intOf(p, "ent_id"));
                if (ent == null || !ent.groupOfMember.containsKey(me.id)) {
                    return error(403, 40310, "not a member of the company");
                }
                JSONArray list = new JSONArray();
                for (Group group : groups.values()) {
                    if (group.entId == ent.id && (path.equals("ent/groups") || group.parentId == intOf(p, "group_id"))) {
                        list.put(groupJson(group));
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            case "ent/group_add": {
                Ent ent = ents.get(intOf(p, "ent_id"));
                if (ent == null || ent.owner != me.id) {
                    return error(403, 40310, "no right");
                }
                Group group = new Group();
                group.id = nextId++;
                group.entId = ent.id;
                group.parentId = intOf(p, "parent_id");
                group.name = p.get("name");
                groups.put(group.id, group);
                return ok(groupJson(group));
            }
            case "ent/group_members": {
                JSONArray list = new JSONArray();
                for (Integer memberId : membersOfGroup(intOf(p, "group_id"))) {
                    list.put(memberJson(accounts.get(memberId), intOf(p, "ent_id")));
                }
                return ok(new JSONObject().put("list", list));
            }
            case "member/info": {
                Account member = accounts.get(intOf(p, "member_id"));
                return member == null ? error(404, 40402, "no such member") : ok(memberJson(member, intOf(p, "ent_id")));
            }
            case "member/out_id": {
                JSONArray list = new JSONArray();
                for (String id : p.get("member_ids").split(",")) {
                    Account member = accounts.get(Integer.parseInt(id.trim()));
                    if (member != null) {
                        list.put(new JSONObject().put("member_id", member.id).put("out_id", String.valueOf(member.id))
                                .put("ent_id", intOf(p, "ent_id")).put("member_name", member.name));
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            case "contact/common": {
                // The people the member shares libraries or dialogs with.
                LinkedHashMap<Integer, Account> common = new LinkedHashMap<>();
                for (Library library : libraries.values()) {
                    if (canSee(library, me)) {
                        for (Integer id : library.memberRoles.keySet()) {
                            if (id != me.id) {
                                common.put(id, accounts.get(id));
                            }
                        }
                    }
                }
                JSONArray list = new JSONArray();
                for (Account member : common.values()) {
                    list.put(memberJson(member, 0));
                }
                return ok(new JSONObject().put("list", list));
            }
            case "favorites/create": {
                Favorite favorite = new Favorite();
                favorite.id = nextId++;
                favorite.owner = me.id;
                favorite.name = p.get("name");
                favorite.color = p.get("color");
                favorite.type = intOf(p, "type");
                favorites.put(favorite.id, favorite);
                return ok(favoriteJson(favorite));
            }
            case "favorites/set": {
                Favorite favorite = favorites.get(intOf(p, "id"));
                if (favorite == null || favorite.owner != me.id) {
                    return error(404, 40402, "no such list");
                }
                favorite.name = p.get("name");
                favorite.color = p.get("color");
                return ok(favoriteJson(favorite));
            }
            case "favorites/del": {
                Favorite favorite = favorites.get(intOf(p, "id"));
                if (favorite == null || favorite.owner != me.id) {
                    return error(404, 40402, "no such list");
                }
                favorites.remove(favorite.id);
                return ok(new JSONObject());
            }
            case "favorites/files":
            case "favorites/file_add":
            case "favorites/file_del":
                return favoriteFiles(path, p, me);
            default:
                if (path.startsWith("file/")) {
                    return file(path.substring(5), p, me);
                }
                return error(404, 40400, "no such api: " + path);
        }
    }

    // ------------------------------------------------------------------ files

    private Reply file(String action, Map<String, String> p, Account me) throws Exception {
        if (action.equals("search")) {
            String keyword = p.get("keyword");
            JSONArray list = new JSONArray();
            for (Library library : libraries.values()) {
                if (canSee(library, me) && (intOf(p, "mount_id") == 0 || library.mountId == intOf(p, "mount_id"))) {
                    for (Entry entry : library.files.values()) {
                        if (name(entry.fullpath).contains(keyword)) {
                            list.put(fileJson(library, entry, me));
                        }
                    }
                }
            }
            return ok(new JSONObject().put("count", list.length()).put("list", list));
        }
        Library library = libraryByMount(intOf(p, "mount_id"));
        if (library == null || !canSee(library, me)) {
            return error(404, 40402, "no such library");
        }
        String fullpath = normalize(p.get("fullpath"));
        switch (action) {
            case "ls": {
                if (!fullpath.isEmpty() && (entry(library, fullpath) == null || !entry(library, fullpath).dir)) {
                    return error(404, 40402, "no such folder");
                }
                JSONArray list = new JSONArray();
                for (Entry entry : library.files.values()) {
                    if (parent(entry.fullpath).equals(fullpath)) {
                        list.put(fileJson(library, entry, me));
                    }
                }
                return ok(new JSONObject().put("count", list.length()).put("list", list)
                        .put("permisson", new JSONArray(Arrays.asList(rights(library, me).split(",")))));
            }
            case "info": {
                Entry entry = p.containsKey("hash") ? byHash(library, p.get("hash")) : entry(library, fullpath);
                return entry == null ? error(404, 40402, "no such file") : ok(fileJson(library, entry, me));
            }
            case "create": {
                if (!rights(library, me).contains("file_write")) {
                    return error(403, 40310, "no right");
                }
                boolean dir = "1".equals(p.get("dir")) || p.get("filehash") == null || p.get("filehash").isEmpty();
                Entry entry = entry(library, fullpath);
                if (entry != null && dir) {
                    return error(409, 40902, "exists");
                }
                makeParents(library, parent(fullpath), me);
                if (entry == null) {
                    entry = newEntry(library, fullpath, dir, me);
                }
                JSONObject json = new JSONObject().put("fullpath", entry.fullpath).put("hash", entry.hash);
                if (!dir) {
                    String filehash = p.get("filehash");
                    long size = Long.parseLong(p.get("filesize"));
                    if (contents.containsKey(filehash)) {
                        setContent(library, entry, filehash, size, me);
                        json.put("state", 1);
                    } else {
                        json.put("state", 0).put("server", url() + "/upload");
                        entry.filesize = size;
                    }
                }
                return ok(json);
            }
            case "rename": {
                Entry entry = entry(library, fullpath);
                if (entry == null) {
                    return error(404, 40402, "no such file");
                }
                String target = join(parent(fullpath), p.get("newname"));
                if (entry(library, target) != null) {
                    return error(409, 40902, "exists");
                }
                move(library, fullpath, target, me);
                return ok(new JSONObject().put("fullpath", target).put("hash", entry.hash));
            }
            case "del": {
                if (!rights(library, me).contains("file_delete")) {
                    return error(403, 40310, "no right");
                }
                for (String path : p.get("fullpaths").split("\\|")) {
                    String n = normalize(path);
                    Entry entry = entry(library, n);
                    if (entry != null && entry.lock > 0 && entry.lockMember != me.id) {
                        return error(403, 40311, "locked");
                    }
                    for (String key : new ArrayList<>(library.files.keySet())) {
                        if (key.equals(n) || key.startsWith(n + "/")) {
                            library.files.remove(key);
                            changed(library, key, true);
                        }
                    }
                }
                return ok(new JSONObject());
            }
            case "copy":
            case "move": {
                Library target = action.equals("copy") ? libraryByMount(intOf(p, "target_mount_id")) : library;
                if (target == null || !rights(target, me).contains("file_write")) {
                    return error(403, 40310, "no right");
                }
                String folder = normalize(p.get("target_fullpath"));
                for (String path : p.get("fullpaths").split("\\|")) {
                    String n = normalize(path);
                    String dest = join(folder, name(n));
                    if (action.equals("move")) {
                        move(library, n, dest, me);
                    } else {
                        for (Entry entry : new ArrayList<>(library.files.values())) {
                            if (entry.fullpath.equals(n) || entry.fullpath.startsWith(n + "/")) {
                                Entry copy = newEntry(target, dest + entry.fullpath.substring(n.length()), entry.dir, me);
                                if (!entry.dir) {
                                    setContent(target, copy, entry.filehash, entry.filesize, me);
                                }
                            }
                        }
                    }
                }
                return ok(new JSONObject());
            }
            case "lock": {
                Entry entry = entry(library, fullpath);
                if (entry == null) {
                    return error(404, 40402, "no such file");
                }
                if (entry.lock > 0 && entry.lockMember != me.id) {
                    return error(403, 40311, "locked by another member");
                }
                boolean lockIt = "lock".equals(p.get("type"));
                entry.lock = lockIt ? 1 : 0;
                entry.lockMember = lockIt ? me.id : 0;
                changed(library, entry.fullpath, false);
                return ok(new JSONObject());
            }
            case "url": {
                String filehash = p.get("filehash");
                if (filehash == null || filehash.isEmpty()) {
                    Entry entry = entry(library, fullpath);
                    filehash = entry == null ? null : entry.filehash;
                }
                if (filehash == null || !contents.containsKey(filehash) || !rights(library, me).contains("file_read")) {
                    return error(404, 40402, "no such file");
                }
                return ok(new JSONObject().put("urls", new JSONArray().put(url() + "/download/" + filehash)));
            }
            case "log": {
                Entry entry = entry(library, fullpath);
                if (entry == null) {
                    return error(404, 40402, "no such file");
                }
                // The one log the app sends is the preview's (act 21).
                entry.history.add(new Object[]{now(), me.id, "预览", entry.filehash, entry.filesize});
                return ok(new JSONObject());
            }
            case "history": {
                Entry entry = entry(library, fullpath);
                if (entry == null) {
                    return error(404, 40402, "no such file");
                }
                JSONArray list = new JSONArray();
                for (int i = entry.history.size() - 1; i >= 0; i--) {
                    Object[] h = entry.history.get(i);
                    list.put(new JSONObject().put("dateline", h[0]).put("member_id", h[1]).put("member_name", accounts.get((Integer) h[1]).name)
                            .put("member_photo", url() + "/avatar/member/" + h[1]).put("act_name", h[2]).put("filehash", h[3]).put("filesize", h[4]).put("hid", "h" + i)
                            .put("version", i + 1).put("mount_id", library.mountId).put("fullpath", entry.fullpath));
                }
                return ok(new JSONObject().put("list", list));
            }
            case "remark_add": {
                Entry entry = entry(library, fullpath);
                if (entry == null) {
                    return error(404, 40402, "no such file");
                }
                entry.remarks.add(new Object[]{me.id, p.get("text"), System.currentTimeMillis()});
                return ok(new JSONObject());
            }
            case "remark_list": {
                Entry entry = entry(library, fullpath);
                if (entry == null) {
                    return error(404, 40402, "no such file");
                }
                int start = intOf(p, "start");
                int size = p.containsKey("size") ? intOf(p, "size") : 20;
                JSONArray list = new JSONArray();
                for (int i = start; i < entry.remarks.size() && i < start + size; i++) {
                    Object[] r = entry.remarks.get(i);
                    list.put(new JSONObject().put("member_id", r[0]).put("member_name", accounts.get((Integer) r[0]).name)
                            .put("message", r[1]).put("datelinems", r[2]));
                }
                return ok(new JSONObject().put("count", entry.remarks.size()).put("list", list));
            }
            case "link": {
                Entry entry = entry(library, fullpath);
                if (entry == null || !rights(library, me).contains("file_link")) {
                    return error(403, 40310, "no right");
                }
                String code = UUID.randomUUID().toString().substring(0, 8);
                links.put(code, new String[]{String.valueOf(library.mountId), entry.fullpath, p.get("auth"),
                        p.containsKey("password") ? p.get("password") : ""});
                return ok(new JSONObject().put("link", url() + "/link/" + code));
            }
            case "permission": {
                Entry entry = entry(library, fullpath);
                JSONObject json = new JSONObject().put("permisson", new JSONArray(Arrays.asList(rights(library, me).split(","))));
                return ok(json.put("fullpath", entry == null ? fullpath : entry.fullpath));
            }
            case "member_permission":
            case "group_permission": {
                Entry entry = entry(library, fullpath);
                if (entry == null) {
                    return error(404, 40402, "no such folder");
                }
                JSONArray list = new JSONArray();
                boolean members = action.startsWith("member");
                Map<String, String> set = members ? entry.memberRights : entry.groupRights;
                for (Map.Entry<String, String> r : set.entrySet()) {
                    JSONObject item = new JSONObject().put("permissions", new JSONArray(Arrays.asList(r.getValue().split(","))));
                    if (members) {
                        Account member = accounts.get(Integer.parseInt(r.getKey()));
                        item.put("member_id", member.id).put("member_name", member.name).put("member_email", member.email);
                    } else {
                        Group group = groups.get(Integer.parseInt(r.getKey()));
                        item.put("id", group.id).put("group_id", group.id).put("name", group.name);
                    }
                    list.put(item);
                }
                return ok(new JSONObject().put("list", list));
            }
            case "permission_set": {
                Entry entry = entry(library, fullpath);
                if (entry == null || role(library, me) != 1) {
                    return error(403, 40310, "no right");
                }
                if (intOf(p, "group_id") > 0) {
                    entry.groupRights.put(p.get("group_id"), p.get("permissions"));
                } else {
                    entry.memberRights.put(p.get("member_id"), p.get("permissions"));
                }
                return ok(new JSONObject());
            }
            case "compare": {
                int since = "1".equals(p.get("init")) ? 0 : intOf(p, "version");
                JSONArray list = new JSONArray();
                if (since == 0) {
                    for (Entry entry : library.files.values()) {
                        list.put(fileJson(library, entry, me).put("cmd", 1));
                    }
                } else {
                    LinkedHashMap<String, Boolean> seen = new LinkedHashMap<>();
                    for (Object[] change : library.changes) {
                        if ((Integer) change[0] > since) {
                            seen.put((String) change[1], (Boolean) change[2]);
                        }
                    }
                    for (Map.Entry<String, Boolean> change : seen.entrySet()) {
                        Entry entry = library.files.get(change.getKey());
                        if (entry == null) {
                            list.put(new JSONObject().put("fullpath", change.getKey()).put("cmd", 0).put("mount_id", library.mountId));
                        } else {
                            list.put(fileJson(library, entry, me).put("cmd", 1));
                        }
                    }
                }
                return ok(new JSONObject().put("version", library.version).put("dateline", now()).put("list", list));
            }
            default:
                return error(404, 40400, "no such api: file/" + action);
        }
    }

    private Reply upload(String action, HttpExchange exchange, byte[] body) throws Exception {
        String session = exchange.getRequestHeaders().getFirst("x-gk-upload-session");
        switch (action) {
            case "/upload_init": {
                if (failingInits > 0) {
                    failingInits--;
                    return error(503, 50300, "upload host unavailable");
                }
                Integer member = tokens.get(exchange.getRequestHeaders().getFirst("x-gk-token"));
                if (member == null) {
                    return error(401, 40101, "invalid token");
                }
                Upload upload = new Upload();
                upload.mountId = Integer.parseInt(exchange.getRequestHeaders().getFirst("x-gk-upload-mountid"));
                upload.filehash = exchange.getRequestHeaders().getFirst("x-gk-upload-filehash");
                upload.filesize = Long.parseLong(exchange.getRequestHeaders().getFirst("x-gk-upload-filesize"));
                upload.member = member;
                Library library = libraryByMount(upload.mountId);
                Entry entry = library == null ? null : byHash(library, exchange.getRequestHeaders().getFirst("x-gk-upload-pathhash"));
                if (entry == null) {
                    return error(404, 40402, "no such file");
                }
                upload.fullpath = entry.fullpath;
                String id = UUID.randomUUID().toString();
                uploads.put(id, upload);
                return ok(new JSONObject().put("session", id));
            }
            case "/upload_req": {
                Upload upload = uploads.get(session);
                return upload == null ? error(401, 40104, "no session") : new Reply(200, String.valueOf(upload.data.size()));
            }
            case "/upload_part": {
                Upload upload = uploads.get(session);
                if (upload == null) {
                    return error(401, 40104, "no session");
                }
                if (failingParts > 0) {
                    failingParts--;
                    return error(503, 50300, "upload host unavailable");
                }
                String[] range = exchange.getRequestHeaders().getFirst("x-gk-upload-range").split("-");
                long start = Long.parseLong(range[0]);
                if (start != upload.data.size()) {
                    return new Reply(409, new JSONObject().put("expect", String.valueOf(upload.data.size())).toString());
                }
                CRC32 crc = new CRC32();
                crc.update(body);
                if (crc.getValue() != Long.parseLong(exchange.getRequestHeaders().getFirst("x-gk-upload-crc"))) {
                    return error(400, 40005, "crc");
                }
                upload.data.write(body);
                return new Reply(200, "{}");
            }
            case "/upload_finish": {
                Upload upload = uploads.remove(session);
                if (upload == null) {
                    return error(401, 40104, "no session");
                }
                byte[] data = upload.data.toByteArray();
                if (data.length != upload.filesize) {
                    return error(400, 40006, "size");
                }
                contents.put(upload.filehash, data);
                Library library = libraryByMount(upload.mountId);
                Entry entry = entry(library, upload.fullpath);
                if (entry != null) {
                    setContent(library, entry, upload.filehash, data.length, accounts.get(upload.member));
                }
                return ok(new JSONObject().put("filehash", upload.filehash));
            }
            case "/upload_abort":
                uploads.remove(session);
                return ok(new JSONObject());
            default:
                return error(404, 40400, "no such upload api");
        }
    }

    // ------------------------------------------------------------------ favourites

    private Reply favoriteFiles(String path, Map<String, String> p, Account me) throws Exception {
        int type = intOf(p, "type");
        Favorite favorite = null;
        for (Favorite f : favorites.values()) {
            if (f.owner == me.id && (f.id == type || f.type == type)) {
                favorite = f;
            }
        }
        if (favorite == null) {
            // The lists with a fixed type (e.g. -1, the starred files) are made on first use.
            favorite = new Favorite();
            favorite.id = type < 0 ? type : nextId++;
            favorite.owner = me.id;
            favorite.type = type;
            favorite.name = "";
            favorite.color = "";
            favorites.put(type < 0 ? -1000 * me.id + type : favorite.id, favorite);
        }
        if (path.endsWith("file_add") || path.endsWith("file_del")) {
            String[] key = {p.get("mount_id"), normalize(p.get("fullpath"))};
            favorite.files.removeIf(f -> f[0].equals(key[0]) && f[1].equals(key[1]));
            if (path.endsWith("file_add")) {
                favorite.files.add(key);
            }
            return ok(new JSONObject());
        }
        JSONArray list = new JSONArray();
        for (String[] f : favorite.files) {
            Library library = libraryByMount(Integer.parseInt(f[0]));
            Entry entry = library == null ? null : entry(library, f[1]);
            if (entry != null && canSee(library, me)) {
                list.put(fileJson(library, entry, me));
            }
        }
        return ok(new JSONObject().put("count", list.length()).put("list", list));
    }

    // ------------------------------------------------------------------ chat (REST side)

    private Reply chat(String method, String path, Map<String, String> p, Account me) throws Exception {
        if (path.equals("/dialog") && method.equals("POST")) {
            Dialog dialog = new Dialog();
            dialog.id = "discuss:" + UUID.randomUUID().toString().substring(0, 8);
            dialog.entId = intOf(p, "ent_id");
            dialog.name = p.get("name");
            dialog.creator = me.id;
            dialog.createDateline = System.currentTimeMillis();
            dialog.dateline = dialog.createDateline;
            dialog.file = p.containsKey("file") ? p.get("file") : "[]";
            for (String id : p.get("member").split(",")) {
                if (!id.isEmpty() && accounts.containsKey(Integer.parseInt(id.trim()))) {
                    dialog.members.add(Integer.parseInt(id.trim()));
                }
            }
            if (!dialog.members.contains(me.id)) {
                dialog.members.add(me.id);
            }
            dialogs.put(dialog.id, dialog);
            return ok(dialogJson(dialog, me));
        }
        if (path.equals("/dialog")) {
            Dialog dialog = dialogs.get(p.get("dialog_id"));
            if (dialog == null || !dialog.members.contains(me.id)) {
                return error(404, 40402, "no such dialog");
            }
            if (method.equals("PUT")) {
                dialog.name = p.get("name");
                dialog.dateline = System.currentTimeMillis();
                return ok(new JSONObject());
            }
            if (method.equals("DELETE")) {
                dialog.members.remove(Integer.valueOf(me.id));
                return ok(new JSONObject());
            }
            return ok(dialogJson(dialog, me));
        }
        if (path.equals("/dialogs")) {
            long since = p.containsKey("dateline") ? Long.parseLong(p.get("dateline")) : 0;
            JSONArray list = new JSONArray();
            for (Dialog dialog : dialogs.values()) {
                if (dialog.members.contains(me.id) && dialog.dateline > since) {
                    list.put(dialogJson(dialog, me));
                }
            }
            return ok(new JSONObject().put("list", list));
        }
        if (path.equals("/dialogs/read") || path.equals("/dialogs/setting")) {
            JSONArray list = new JSONArray();
            for (Dialog dialog : dialogs.values()) {
                if (dialog.members.contains(me.id)) {
                    JSONObject item = new JSONObject().put("dialog_id", dialog.id).put("dateline", dialog.dateline);
                    if (path.endsWith("setting")) {
                        item.put("setting", new JSONObject()
                                .put("top", dialog.stick.containsKey(me.id) ? dialog.stick.get(me.id) : 0)
                                .put("not_disturb", dialog.notDisturb.containsKey(me.id) ? dialog.notDisturb.get(me.id) : 0)
                                .toString());
                    }
                    list.put(item);
                }
            }
            return ok(new JSONObject().put("list", list));
        }
        String[] parts = path.split("/");
        if (parts.length >= 4 && parts[1].equals("dialog")) {
            Dialog dialog = dialogs.get(URLDecoder.decode(parts[2], "UTF-8"));
            if (dialog == null || !dialog.members.contains(me.id)) {
                return error(404, 40402, "no such dialog");
            }
            if (parts[3].equals("member")) {
                if (parts.length > 4 && parts[4].equals("delete")) {
                    for (String id : p.get("member").split(",")) {
                        dialog.members.remove(Integer.valueOf(id.trim()));
                    }
                } else if (p.containsKey("member")) {
                    for (String id : p.get("member").split(",")) {
                        int memberId = Integer.parseInt(id.trim());
                        if (accounts.containsKey(memberId) && !dialog.members.contains(memberId)) {
                            dialog.members.add(memberId);
                        }
                    }
                } else if (p.containsKey("stick")) {
                    dialog.stick.put(me.id, intOf(p, "stick"));
                } else if (p.containsKey("notdisturb")) {
                    dialog.notDisturb.put(me.id, intOf(p, "notdisturb"));
                }
                dialog.dateline = System.currentTimeMillis();
                return ok(new JSONObject());
            }
            if (parts[3].equals("message")) {
                if (method.equals("POST")) {
                    return ok(postMessage(dialog, me.id, p.get("content"), "[]", "[]"));
                }
                long dateline = p.containsKey("dateline") ? Long.parseLong(p.get("dateline")) : Long.MAX_VALUE;
                int size = p.containsKey("size") ? intOf(p, "size") : 20;
                boolean up = !"down".equals(p.get("direction"));
                JSONArray list = new JSONArray();
                for (JSONObject message : dialog.messages) {
                    long at = message.getLong("dateline");
                    if ((up ? at < dateline : at > dateline) && list.length() < size) {
                        list.put(message);
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
        }
        return error(404, 40400, "no such chat api: " + path);
    }

    // ------------------------------------------------------------------ state helpers

    private Library newLibrary(int entId, int owner, String name) {
        Library library = new Library();
        library.orgId = nextId++;
        library.mountId = nextId++;
        library.entId = entId;
        library.owner = owner;
        library.name = name;
        libraries.put(library.orgId, library);
        return library;
    }

    private Library libraryByMount(int mountId) {
        for (Library library : libraries.values()) {
            if (library.mountId == mountId) {
                return library;
            }
        }
        return null;
    }

    private int role(Library library, Account me) {
        if (library.memberRoles.containsKey(me.id)) {
            return library.memberRoles.get(me.id);
        }
        Ent ent = ents.get(library.entId);
        if (ent != null && ent.groupOfMember.containsKey(me.id)) {
            Integer groupRole = library.groupRoles.get(ent.groupOfMember.get(me.id));
            if (groupRole != null) {
                return groupRole;
            }
        }
        return 0;
    }

    private boolean canSee(Library library, Account me) {
        return role(library, me) > 0;
    }

    private String rights(Library library, Account me) {
        int role = role(library, me);
        String rights = role == 0 ? "" : ROLES[role - 1][2];
        // A personal library (company 0) shares by link only once that is paid for.
        return library.entId == 0 && !library.linkSharingPaid ? rights.replace(",file_link", "") : rights;
    }

    private List<Integer> membersOfGroup(int groupId) {
        List<Integer> list = new ArrayList<>();
        for (Ent ent : ents.values()) {
            for (Map.Entry<Integer, Integer> m : ent.groupOfMember.entrySet()) {
                if (m.getValue() == groupId) {
                    list.add(m.getKey());
                }
            }
        }
        return list;
    }

    static String normalize(String path) {
        if (path == null) {
            return "";
        }
        String n = path.trim();
        while (n.startsWith("/")) {
            n = n.substring(1);
        }
        while (n.endsWith("/")) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    static String parent(String path) {
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index);
    }

    static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static String join(String folder, String name) {
        return folder.isEmpty() ? name : folder + "/" + name;
    }

    private Entry entry(Library library, String fullpath) {
        return library.files.get(normalize(fullpath));
    }

    private Entry entry(int mountId, String fullpath) {
        Library library = libraryByMount(mountId);
        return library == null ? null : entry(library, fullpath);
    }

    private Entry byHash(Library library, String hash) {
        for (Entry entry : library.files.values()) {
            if (entry.hash.equals(hash)) {
                return entry;
            }
        }
        return null;
    }

    private Entry newEntry(Library library, String fullpath, boolean dir, Account me) {
        Entry entry = new Entry();
        entry.fullpath = normalize(fullpath);
        entry.dir = dir;
        entry.createDateline = now();
        entry.dateline = entry.createDateline;
        entry.creator = me.id;
        entry.lastMember = me.id;
        // The acts are named in the app's language, as HistoryAdapter shows them (and compares them
        // with its R.string.add).
        entry.history.add(new Object[]{now(), me.id, "添加", "", 0L});
        library.files.put(entry.fullpath, entry);
        changed(library, entry.fullpath, false);
        return entry;
    }

    private void makeParents(Library library, String folder, Account me) {
        if (folder.isEmpty() || library.files.containsKey(folder)) {
            return;
        }
        makeParents(library, parent(folder), me);
        newEntry(library, folder, true, me);
    }

    private void setContent(Library library, Entry entry, String filehash, long size, Account me) {
        // A new file's first content belongs to its adding (a row without a hash is a folder's).
        boolean added = entry.filehash.isEmpty();
        entry.filehash = filehash;
        entry.filesize = size;
        entry.dateline = now();
        entry.lastMember = me.id;
        Object[] act = {now(), me.id, added ? "添加" : "编辑", filehash, size};
        if (added) {
            entry.history.set(0, act);
        } else {
            entry.history.add(act);
        }
        changed(library, entry.fullpath, false);
    }

    private void move(Library library, String from, String to, Account me) {
        for (String key : new ArrayList<>(library.files.keySet())) {
            if (key.equals(from) || key.startsWith(from + "/")) {
                Entry entry = library.files.remove(key);
                changed(library, key, true);
                entry.fullpath = to + key.substring(from.length());
                entry.lastMember = me.id;
                entry.dateline = now();
                library.files.put(entry.fullpath, entry);
                changed(library, entry.fullpath, false);
            }
        }
    }

    private void changed(Library library, String fullpath, boolean deleted) {
        library.version++;
        library.changes.add(new Object[]{library.version, fullpath, deleted});
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int intOf(Map<String, String> p, String key) {
        String value = p.get(key);
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The SHA-1 (hex) of bytes, as the app hashes a file's content. */
    public static String sha1(byte[] data) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ JSON of the state

    private JSONObject accountJson(Account me) throws Exception {
        JSONArray favs = new JSONArray();
        for (Favorite f : favorites.values()) {
            if (f.owner == me.id && f.id > 0) {
                favs.put(favoriteJson(f));
            }
        }
        return new JSONObject().put("member_id", me.id).put("member_name", me.name).put("member_email", me.email)
                .put("member_phone", "").put("avatar", "").put("favorites", favs);
    }

    private JSONObject favoriteJson(Favorite f) throws Exception {
        return new JSONObject().put("id", f.id).put("name", f.name).put("color", f.color).put("type", f.type);
    }

    private JSONArray mountsOf(Account me) throws Exception {
        JSONArray list = new JSONArray();
        for (Library library : libraries.values()) {
            if (canSee(library, me)) {
                list.put(mountJson(library, me));
            }
        }
        return list;
    }

    private JSONObject mountJson(Library library, Account me) throws Exception {
        long used = 0;
        for (Entry entry : library.files.values()) {
            used += entry.dir ? 0 : entry.filesize;
        }
        Account owner = accounts.get(library.owner);
        return new JSONObject().put("mount_id", library.mountId).put("org_id", library.orgId).put("ent_id", library.entId)
                .put("org_name", library.name).put("org_description", library.description)
                .put("member_id", library.owner).put("member_name", owner == null ? "" : owner.name)
                .put("owner_member_id", library.owner).put("member_count", library.memberRoles.size())
                .put("group_count", library.groupRoles.size()).put("size_org_use", used).put("size_org_total", -1)
                .put("size_use", used).put("size_total", -1).put("member_type", role(library, me))
                .put("property", new JSONObject().put("permissions", new JSONArray(Arrays.asList(rights(library, me).split(",")))).toString())
                .put("add_dateline", now()).put("storage_point", "local");
    }

    private JSONObject entJson(Ent ent, Account me) throws Exception {
        boolean owner = ent.owner == me.id;
        return new JSONObject().put("ent_id", ent.id).put("ent_name", ent.name).put("member_count", ent.groupOfMember.size())
                .put("ent_admin", owner ? 1 : 0).put("ent_super_admin", owner ? 1 : 0).put("enable_create_org", 1)
                .put("enable_manage_member", owner ? 1 : 0).put("member_name", me.name)
                .put("property", new JSONObject().put("permissions", new JSONArray(owner
                        ? Arrays.asList("ent_member", "ent_group", "ent_org", "org_create") : Arrays.asList("org_create"))).toString())
                .put("roles", rolesJson().toString());
    }

    private JSONArray rolesJson() throws Exception {
        JSONArray list = new JSONArray();
        for (String[] role : ROLES) {
            list.put(new JSONObject().put("id", Integer.parseInt(role[0])).put("name", role[1])
                    .put("permissions", new JSONObject().put("permissions", new JSONArray(Arrays.asList(role[2].split(",")))).toString()));
        }
        return list;
    }

    private JSONArray shortcutsJson(Account me) throws Exception {
        JSONArray list = new JSONArray();
        for (Integer value : me.shortcutMounts) {
            list.put(new JSONObject().put("type", 2).put("value", value).put("dateline", now()));
        }
        for (Integer value : me.shortcutFavorites) {
            list.put(new JSONObject().put("type", 1).put("value", value).put("dateline", now()));
        }
        return list;
    }

    private JSONArray libraryMembersJson(Library library) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> m : library.memberRoles.entrySet()) {
            Account member = accounts.get(m.getKey());
            list.put(new JSONObject().put("org_id", library.orgId).put("mount_id", library.mountId).put("ent_id", library.entId)
                    .put("member_id", member.id).put("member_name", member.name).put("member_email", member.email)
                    .put("role_id", m.getValue()).put("member_type", m.getValue()).put("state", 1).put("addtime", now()));
        }
        return list;
    }

    private JSONObject memberJson(Account member, int entId) throws Exception {
        return new JSONObject().put("member_id", member.id).put("member_name", member.name).put("member_email", member.email)
                .put("member_phone", "").put("ent_id", entId).put("out_id", String.valueOf(member.id)).put("state", 1);
    }

    private JSONObject groupJson(Group group) throws Exception {
        return new JSONObject().put("id", group.id).put("group_id", group.id).put("ent_id", group.entId)
                .put("parent_id", group.parentId).put("name", group.name).put("count", membersOfGroup(group.id).size());
    }

    private JSONObject fileJson(Library library, Entry entry, Account me) throws Exception {
        JSONObject json = new JSONObject().put("mount_id", library.mountId).put("fullpath", entry.fullpath)
                .put("filename", name(entry.fullpath)).put("dir", entry.dir ? 1 : 0).put("filehash", entry.filehash)
                .put("filesize", entry.filesize).put("hash", entry.hash).put("last_dateline", entry.dateline)
                .put("last_member_id", entry.lastMember).put("last_member_name", accounts.get(entry.lastMember).name)
                .put("create_member_id", entry.creator).put("create_member_name", accounts.get(entry.creator).name)
                .put("create_dateline", entry.createDateline)
                .put("lock", entry.lock == 0 ? 0 : entry.lockMember == me.id ? 2 : 1);
        JSONArray favs = new JSONArray();
        for (Favorite f : favorites.values()) {
            if (f.owner == me.id) {
                for (String[] file : f.files) {
                    if (file[0].equals(String.valueOf(library.mountId)) && file[1].equals(entry.fullpath)) {
                        favs.put(f.id);
                    }
                }
            }
        }
        return json.put("favorites", favs);
    }

    private JSONObject dialogJson(Dialog dialog, Account me) throws Exception {
        JSONArray members = new JSONArray();
        for (Integer id : dialog.members) {
            Account member = accounts.get(id);
            members.put(new JSONObject().put("member_id", id).put("name", member.name).put("member_name", member.name));
        }
        return new JSONObject().put("id", dialog.id).put("name", dialog.name).put("type", "discuss").put("creator", dialog.creator)
                .put("ent_id", dialog.entId).put("dateline", dialog.dateline).put("create_dateline", dialog.createDateline)
                .put("member", members).put("file", new JSONArray(dialog.file));
    }

    // ------------------------------------------------------------------ chat notices (socket.io, long polling)

    /** Engine.IO 3 text payload: each packet as "length:packet". */
    private static String payload(List<String> packets) {
        StringBuilder builder = new StringBuilder();
        for (String packet : packets) {
            builder.append(packet.length()).append(':').append(packet);
        }
        return builder.toString();
    }

    private static List<String> packets(String payload) {
        List<String> list = new ArrayList<>();
        int i = 0;
        while (i < payload.length()) {
            int colon = payload.indexOf(':', i);
            if (colon < 0) {
                break;
            }
            int len = Integer.parseInt(payload.substring(i, colon));
            list.add(payload.substring(colon + 1, colon + 1 + len));
            i = colon + 1 + len;
        }
        return list;
    }

    private static Reply text(String body) {
        return new Reply(200, body.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
    }

    /**
     * The document preview service: a connection names a file (its hash and download url); the
     * service makes a PDF of it (a page per 2000 bytes of the document, drawn empty) and tells
     * where to download it with a "progress" event at 100.
     */
    private Reply convert(Map<String, String> p) throws Exception {
        Map<String, String> signed = new HashMap<>(p);
        for (String key : new String[]{"EIO", "transport", "t", "b64"}) {
            signed.remove(key);
        }
        String sign = signed.remove("sign");
        if (sign == null || !sign.equals(sign(signed, PREVIEW_KEY))) {
            return error(401, 40103, "bad sign");
        }
        String sid;
        synchronized (lock) {
            byte[] source = contents.get(p.get("filehash"));
            if (source == null) {
                return error(404, 40402, "no such file");
            }
            // Unlike a real document preview service, which renders the document's content into
            // the PDF, this one never reads the content; it only counts its length to fix the
            // number of pages, each of them blank (for example, 4500 bytes gives (4500 + 1999) /
            // 2000 = 3 pages, and an empty file still gives 1).
            int pages = Math.max(1, (source.length + 1999) / 2000);
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
            pdf.append("2 0 obj << /Type /Pages /Count ").append(pages).append(" /MediaBox [0 0 595 842] >> endobj\n");
            for (int i = 0; i < pages; i++) {
                pdf.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
            }
            pdf.append("%%EOF\n");
            byte[] bytes = pdf.toString().getBytes("ISO-8859-1");
            String hash = sha1(bytes);
            contents.put(hash, bytes);
            SocketSession session = new SocketSession();
            session.member = -1;
            session.outbox.add("42" + new JSONArray().put("progress")
                    .put(new JSONObject().put("progress", 100).put("url", url() + "/download/" + hash)).toString());
            sid = UUID.randomUUID().toString();
            sockets.put(sid, session);
        }
        return text(payload(Arrays.asList("0" + new JSONObject().put("sid", sid).put("upgrades", new JSONArray())
                .put("pingInterval", 25000).put("pingTimeout", 60000), "40")));
    }

    private static String sign(Map<String, String> params, String key) throws Exception {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(params.get(keys[i]));
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(builder.toString().getBytes("UTF-8")));
    }

    /**
     * A picture's thumbnail (FILE_THUMBNAIL_FORMAT: /thumb/hash/filehash.ext?mount_id=): the stored
     * picture scaled to fit THUMB_SIZE, as PNG.
     */
    private Reply thumbnail(String[] name, int mountId) throws Exception {
        Library library = libraryByMount(mountId);
        Entry entry = library == null || name.length != 2 ? null : byHash(library, name[0]);
        byte[] data = entry == null || !name[1].startsWith(entry.filehash + ".") ? null : contents.get(entry.filehash);
        java.awt.image.BufferedImage picture = data == null ? null
                : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
        if (picture == null) {
            return error(404, 40402, "no such picture");
        }
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        int width = Math.max(1, (int) Math.round(picture.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(picture.getHeight() * scale));
        java.awt.image.BufferedImage thumb = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D graphics = thumb.createGraphics();
        graphics.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(picture, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(thumb, "png", out);
        return new Reply(200, out.toByteArray(), "image/png");
    }

    /** Sends an event to a member's chat connections (in the namespace "/dialog"). */
    private void emit(int member, String event, JSONObject data) {
        String packet = "42/dialog," + new JSONArray().put(event).put(data.toString()).toString();
        for (SocketSession session : sockets.values()) {
            if (session.member == member) {
                session.outbox.add(packet);
            }
        }
        lock.notifyAll();
    }

    private Reply socketIo(String method, Map<String, String> p, String body) throws Exception {
        String sid = p.get("sid");
        if (sid == null && p.containsKey("filehash") && p.containsKey("url")) {
            return convert(p);
        }
        if (sid == null) {
            Integer member;
            synchronized (lock) {
                member = tokens.get(p.get("token"));
                if (member == null) {
                    return error(401, 40101, "invalid token");
                }
                SocketSession session = new SocketSession();
                session.member = member;
                sid = UUID.randomUUID().toString();
                sockets.put(sid, session);
            }
            return text(payload(Arrays.asList("0" + new JSONObject().put("sid", sid).put("upgrades", new JSONArray())
                    .put("pingInterval", 25000).put("pingTimeout", 60000), "40")));
        }
        synchronized (lock) {
            SocketSession session = sockets.get(sid);
            if (session == null) {
                return error(400, 1, "Session ID unknown");
            }
            if (method.equals("POST")) {
                for (String packet : packets(body)) {
                    socketPacket(session, packet);
                }
                lock.notifyAll();
                return text("ok");
            }
            long end = System.currentTimeMillis() + 1000;
            while (session.outbox.isEmpty() && System.currentTimeMillis() < end) {
                lock.wait(200);
            }
            List<String> out = new ArrayList<>();
            while (!session.outbox.isEmpty()) {
                out.add(session.outbox.poll());
            }
            if (out.isEmpty()) {
                out.add("6");
            }
            return text(payload(out));
        }
    }

    private void socketPacket(SocketSession session, String packet) throws Exception {
        if (packet.startsWith("2")) {
            session.outbox.add("3" + packet.substring(1));
        } else if (packet.startsWith("40/dialog")) {
            session.outbox.add("40/dialog,");
            emit(session.member, "connected", new JSONObject().put("member_id", session.member));
        } else if (packet.startsWith("42/dialog,")) {
            JSONArray event = new JSONArray(packet.substring("42/dialog,".length()));
            JSONObject data = new JSONObject(event.optString(1, "{}"));
            if ("sendMessage".equals(event.getString(0))) {
                Dialog dialog = dialogs.get(data.optString("dialog_id"));
                if (dialog == null || !dialog.members.contains(session.member)) {
                    emit(session.member, "err", new JSONObject().put("error_code", 40402)
                            .put("session_id", data.optString("session_id")));
                    return;
                }
                JSONObject message = postMessage(dialog, session.member, data.optString("content"),
                        data.optString("file", "[]"), data.optString("permission", "[]"));
                emit(session.member, "response", new JSONObject().put("session_id", data.optString("session_id"))
                        .put("result", message));
            }
        }
    }

    private JSONObject postMessage(Dialog dialog, int sender, String content, String file, String permission)
            throws Exception {
        JSONObject message = new JSONObject().put("id", UUID.randomUUID().toString()).put("dialog_id", dialog.id)
                .put("sender", sender).put("content", content).put("act", "message")
                .put("file", file).put("permission", permission).put("dateline", System.currentTimeMillis());
        dialog.messages.add(message);
        dialog.dateline = message.getLong("dateline");
        for (Integer member : dialog.members) {
            if (member != sender) {
                emit(member, "message", message);
            }
        }
        return message;
    }

    /** A member writes into a dialog (as his app would): the others hear of it. */
    public long postMessage(String dialogId, int sender, String content) {
        return postMessage(dialogId, sender, content, "[]", "[]");
    }

    /**
     * The same with files (a JSON array of mount_id, hash, filename, filehash, filesize, dir,
     * fullpath) and what the others may do with them (a JSON array of rights, e.g. file_read).
     */
    public long postMessage(String dialogId, int sender, String content, String file, String permission) {
        synchronized (lock) {
            try {
                return postMessage(dialogs.get(dialogId), sender, content, file, permission).getLong("dateline");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The chat server finds a member's token no longer valid and tells his connections (error 40101). */
    public void rejectChatToken(int member) {
        synchronized (lock) {
            try {
                emit(member, "err", new JSONObject().put("error_code", 40101));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** How many chat connections a member has opened so far. */
    public int socketCount(int member) {
        synchronized (lock) {
            int count = 0;
            for (SocketSession session : sockets.values()) {
                if (session.member == member) {
                    count++;
                }
            }
            return count;
        }
    }

    /** Whether a member has a chat connection open. */
    public boolean hasSocket(int member) {
        synchronized (lock) {
            for (SocketSession session : sockets.values()) {
                if (session.member == member) {
                    return true;
                }
            }
            return false;
        }
    }
}
