/*
 * Stand-in for the calendar SDK's servers (none can be had here): one HTTPS server on loopback that
 * serves the REST API the SDK calls (login, logout, heartbeat, conferences, the share list of the calendars
 * shared with a user (shareCalendar) and the series of a user or of one sharing with him, the
 * organisation and its search, user profiles and signature, starred contacts, presence, meeting rooms and
 * equipment with their busy times, call-out and hang-up as the conference bridge, trip reminders, kept
 * per user and conference, when the site's setting allows them: off unless setTripRemind turns it on), the
 * message queue stream (/stream: thrift messages as base64 lines, a user's newer stream ending his earlier
 * one, with heartbeat and acks over REST) and
 * the file server (upload and download). It keeps what it is sent and answers from it. Its certificate
 * is the one res/raw/certoncloud trusts (self-signed for 127.0.0.1 and localhost).
 */
package com.sellelor.calendarsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UCServer {
    private static final String KEY_PASSWORD = "oncloud";
    private static final String SERVER_KEY = ""
            + "MIIKdgIBAzCCCiAGCSqGSIb3DQEHAaCCChEEggoNMIIKCTCCBcAGCSqGSIb3DQEHAaCCBbEEggWtMIIFqTCCBaUGCyqGSIb3DQEM"
            + "CgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFOlXRbawaiy6W+F+eySYFX/wmn4VAgInEAIBIDAMBggq"
            + "hkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQoCcOkDkz/EQIyBogQZbkTASCBNAAUWbNR255dQ7vdrekLNxVMurvClja9nTyTt1XBKzS"
            + "lDY0jZDQdmQaFgYHwzaKz4XrT3MjGSatJ4LG+QeEcY2pumMmrzHkf4iCpUfyi7FvOBGwm+C+lVNfZz7LjqvHZwQvTe0FvBLamC/s"
            + "ERPoFa8IZN4Y9lBwmdnitjo6WXawU2iJhS5KoJJLqwp6hgS/CxaMC2Uxi+KXq9NGd5wSH9q6d49QqfkwC1P8w23nk3gdY4qzwtPd"
            + "Qwp3mqP+wc6cc15QLuIXNz5T1r16JkE2GiuGlqQ6XAnxd5tU9prBpA/Bsuy8SYKQwjCyh0fuISuBP+qIIMO+kLjaLLxhJbuaD6il"
            + "V5E5S6n3Rb7KMsTB/rpRgUNZ6OhMs077mB0OxswVUTY4qzNx4Cw6Cc47EkknueJ3TYGUuFU71xp9yzc8+O4c7BG+SBsJvFY2hFx8"
            + "yRK26P9SvmGFNgSIHL+8xdKMUGLKaqU+gZZf6f5cFfHCOEssWwrY5k7+mfWsfC5l0uQ7JgjClJkCTqubt/lgz6JlNeYrVAA/QKfm"
            + "OjRqotohcfOseEf/Wub37keZJbg0u/9gucDsf6PjZ02Xi2FDbd5dZAZzNT2fjt3kWe0LP+b5kz18sAmuJu8No6HNi0gpyywdH6MG"
            + "0LZnxMelLlVjcNP0HRZZyPtzGwp0ZxlyGWqnXL+BYvWRhfnX4T+ftqQaj/Rucf6VVtOlB1YKKTZ8SQPRY+jNOlUFgz1MYDurGCCC"
            + "abcLEwCBHOpDxfyGVDSnO5dG25mRrkLbYrj7HYCWsft38w9+UkPTsh8thDOgniEJ/rwctjWmPMGSh7RRxeVq/WxMnkRKJfMukaJO"
            + "SZa9OCAzExlQ6gWhCSb7AdhlGBiUqFZiIVy5e+UU21goQq2+jDWyYkcoXpoKke42YZzbiIyIdFoSa0XLy11YhCh52SyxRi0xGRmE"
            + "CU9bqeXUtrUV0z9hKaBR0Z7obSCQ5qVNC4dZKzHfULc1XJkxIu8d8MA/zqlpN5aYg7B3LAOlx5hMhHMqPbhtbD+fS3VZYy9hyOQV"
            + "MUNn7YLOgRNwyBrcgsKgLsz+sGYj4NqBWIK9jUGgTty08zRc0IpVv5qDI/xS1dVWWpFDE8tzOv8uZmu13ih5MPMLlms0f8T0L2kW"
            + "f+JA/FjG1VI7g1Zv3wCJr8ECcebsqu3TubYsKN+FXAS9J2XIC1c+L9ttfj9d+4t2ddDtK4Q0Jl23PB37UmLStMB+lTXLOLx5AoRo"
            + "IlB28mA9TBHPUFyWPUVXhc1sHnlbmsT/btbJxBxHK6h31WQKqT7+mc/h+dPcQ3k8suR8+e8yl6oYcwokEWljOJDCXlbAFp2pAcQd"
            + "ibMFlm5eshSRY/A0tkS9JJpzA5Lyy3tQT8nBkXte23z3kv2xsW3LioHVc6ghV+JO0VgVs5Zx+sW4xXkgmtcd0mJ3ubegpSFI7DXo"
            + "vkEMmld76gFJ9Uzg++JIJIXsomUWs1C0dUgMTuQnxREXNSwfXnyIXhv4TqvYiJtVrrfFzvU0TXTqXDM0v2zGHwTrdDsgnYONbMRq"
            + "904qmZ077HP2meMWkUUpytwdscoSavhyyg32Zf8+VTfddhx0o2U/+pIDRQFk3HmutjBqPB+vUzpwYc5ZrxLO0CuxAIsZbSaJgMIG"
            + "jzFSMC0GCSqGSIb3DQEJFDEgHh4AYwBhAGwAZQBuAGQAYQByAC0AcwBlAHIAdgBlAHIwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5"
            + "NzE3NDU1NTc0MDCCBEEGCSqGSIb3DQEHBqCCBDIwggQuAgEAMIIEJwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3"
            + "DQEFDDArBBSdSU5lwbMNGRHvqfUo4flNsk0lKAICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEECn3YcK6B8Liz1oq"
            + "t5XVuw2AggOwUHnnUMyv4b2ljIxO4s8pkzhCYnh5l9lUSmyteISESOOI+VjHJ99+mbkuP0093DVVZpm+fk2Tuq1l3LY5z2QH0aQl"
            + "V+hyDuzbX1uJ7WrXQJGFYugHVfr+RK065CR9Vbvt9H/y0hsZVCEyDL4zOF9Iq1nCEsFHIvLyDSaTW6CHzWixdtLotDBd0SRm0OHY"
            + "YtSsW5OyWNE8mAZbgTmu5mPJWPk3RncXUefN+3VSKGskeFQ1vNRmx0ujsf8wnUb+sXTXseg4U3RwR7iyEC1ylXUjjnoGqFDC4IAn"
            + "PfS8CCj+9s/qEQMPD+preSyHLEed3dqViqKo5vgb+sPCmMElUb8a4f+WXDUdORyeGIRtYvpiVRA0BqiMQwyTsKmonJkED12rhlYh"
            + "8SEmiWD1GYFbAv+5Y91lWnVstsbII8qWy+iMlCup2IRfVuMcUJPpI8jtWMmRFHgz9e8zPE7Hj6Gv907pWEqaojOyHEqi+YDfZ7Zt"
            + "8frZbjHmHirvNPn3iWpIYCdu2dXpoYwVWlwEulTu1/DrYgMG4xK7FViThJDHuZLjEBFMIIaeBNQjhnd1hRMCp8iLZinKgDx2OP9m"
            + "KMjioMLWT3LMdv5OoraKRZGbZXcY8zxLWdvPMb1TtTrfQScazecWrJptv9Am4GcVAR2x00Ehk7RyhDQLapMcfn6i+ceyfPjbFomT"
            + "FkEWzQeMhF8rtnzzAWpa+N7SZ90uUHCnDv6HjMt93HkZ8RHivrUYaxXBB8YSk9ltntIDVGojeA3USbGBX9o2VUdi9UYm8varflG0"
            + "UDN184Wu5RzKleqx8GcAvGK5JXBikZTl3e7NIM2cKJYKlR8UKDHO1ZE4TsBsrJ3aAht3W5cTB7wY2QehgSevfJUS+rwZcUofswC0"
            + "WFUe+ghyOeyIAe6YYUydjUzlMrHjn3C3GKSa4vJzk+QQ8SgeSy7HhnImU8VmJGEuwwuqBVvWq0vUwwQQW6qup+c8Rdm2FmGh8G1/"
            + "b4stQjVxf3tvqZItVp+9oznckw7r1gF5H6oe82UQhU15WLAria9MpDLYwfx8YNF4NSwMfrSaaIDfzaNE4QUs/wsndwku+Mw/VnpK"
            + "RVVddFdYCIxwFaEEiLNDSrQSnj5T95Bf/K365VZRuEC3lbwC5qYWp0vOG3IL0MOIMb2DZPVQ0O7EJRkq6gEPxC+D7u2uCd1HeFT5"
            + "XlLFqVafUlKBMiinz38NUCQclDvuEvMWPDejOwfvyu2/x4uyiY8fqYd47J5RHcuOfzm9yhYwTTAxMA0GCWCGSAFlAwQCAQUABCCa"
            + "N2A0w5i/YMzlVdYnsmBzktKRcN71qi19UREf5kG8rwQUZcc1WvOqgq976gAiz9+kZI4QhtwCAicQ";

    /** A user the server knows: login id and token, numeric id, account and name. */
    public static class User {
        public final String loginId;
        public final String token;
        public final int userId;
        public final String account;
        public final String name;
        final String cname = UUID.randomUUID().toString();
        final String streamToken = UUID.randomUUID().toString();
        final BlockingDeque<String> outbox = new LinkedBlockingDeque<String>();
        /** The user's newest message queue stream: it ends the earlier one, so that one stream alone takes from the outbox. */
        volatile HttpExchange stream;
        final List<String> acked = new ArrayList<String>();
        int heartbeats;
        boolean streaming;
        /** Heads of the messages the user sent through the queue, in order. */
        final List<com.sellelor.calendarsdk.thrift.UcMessageHead> sent = new ArrayList<com.sellelor.calendarsdk.thrift.UcMessageHead>();
        boolean tokenExpired;
        /** The user's signature and avatar URL (as the user last set them), leader (user id, 0 for none) and starred contacts. */
        volatile String personalSign = "";
        volatile String avatar = "";
        public volatile int leaderId;
        final java.util.Set<Integer> starred = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());
        /** The users (by id) who share their calendar with this user, in the order they did. */
        final java.util.Set<Integer> sharers = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<Integer>());

        User(String loginId, String token, int userId, String account, String name) {
            this.loginId = loginId;
            this.token = token;
            this.userId = userId;
            this.account = account;
            this.name = name;
        }
    }

    private HttpsServer server;
    private final Map<String, User> usersByLogin = new ConcurrentHashMap<String, User>();
    private final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Uploaded files: file id to the path they are served at. */
    private final Map<String, String> fileIds = new ConcurrentHashMap<String, String>();
    private final java.util.concurrent.atomic.AtomicLong nextFid = new java.util.concurrent.atomic.AtomicLong(1);
    /** Conferences by event id: the parameters they were created or last updated with. */
    private final Map<Long, JSONObject> conferences = new ConcurrentHashMap<Long, JSONObject>();
    private long nextEventId = 5000;
    /** The organisation's departments by id, each with its parent and the user ids of its members. */
    private final Map<Integer, Dept> departments = new ConcurrentHashMap<Integer, Dept>();

    private static class Dept {
        final int id;
        final String name;
        final int parentId;
        final List<Integer> members = new ArrayList<Integer>();

        Dept(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }
    /** Meeting rooms and equipment by id: {roomId, roomName, ...} or {equipId, equipName, ...}. */
    private final Map<Long, JSONObject> rooms = new ConcurrentHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> equipment = new ConcurrentHashMap<Long, JSONObject>();
    /** Calls the conference bridge placed (call-out), by party id: billingCode, phone, role, userId, state. */
    private final Map<String, JSONObject> calls = new ConcurrentHashMap<String, JSONObject>();
    /** The dial-in access number the conference service hands out; null when it has none. */
    private volatile String accessNumber;
    /** The site's trip-reminder setting (site_config.trip_reminder of the login answer), and the reminders by "userId/eventId". */
    private volatile boolean tripRemind;
    private final Map<String, JSONObject> tripReminds = new ConcurrentHashMap<String, JSONObject>();
    private final List<String> requests = new ArrayList<String>();
    private long nextSeq = 1;
    private static final org.apache.thrift.protocol.TProtocolFactory MQ_PROTOCOL =
            new org.apache.thrift.protocol.TBinaryProtocol.Factory(false, true, 2097152, -1);

    public void start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(SERVER_KEY)), KEY_PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "uc-server");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Exception e) {
                    send(exchange, 500, ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** host:port of the server, the value the SDK's environment server setting takes. */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "https://" + getAddress();
    }

    public User addUser(String loginId, String token, int userId, String account, String name) {
        User user = new User(loginId, token, userId, account, name);
        usersByLogin.put(loginId, user);
        return user;
    }

    /** Adds a department under parentId (0 for the top) with the given users (by user id) as members. */
    public void addDepartment(int id, String name, int parentId, int... memberIds) {
        Dept dept = new Dept(id, name, parentId);
        for (int m : memberIds) {
            dept.members.add(m);
        }
        departments.put(id, dept);
    }

    /** The owner shares his calendar with the other user: it is in the other's share list, series included. */
    public void shareCalendar(String ownerLoginId, String withLoginId) {
        usersByLogin.get(withLoginId).sharers.add(usersByLogin.get(ownerLoginId).userId);
    }

    public String personalSignOf(String loginId) {
        return usersByLogin.get(loginId).personalSign;
    }

    public String avatarOf(String loginId) {
        return usersByLogin.get(loginId).avatar;
    }

    /** Whether the user has starred (added to his contacts) the given user. */
    public boolean hasStarred(String loginId, int userId) {
        return usersByLogin.get(loginId).starred.contains(userId);
    }

    /** Marks the user's login token as expired: its next login is answered as an invalid session. */
    public void expireToken(String loginId) {
        usersByLogin.get(loginId).tokenExpired = true;
    }

    public boolean isLoggedIn(String loginId) {
        for (User u : sessions.values()) {
            if (u.loginId.equals(loginId)) {
                return true;
            }
        }
        return false;
    }

    /** Queues a message (thrift head followed by its body) for the user's message queue stream. */
    public void pushMessage(String loginId, byte[] frame) {
        java.util.zip.Deflater deflater = new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(frame);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        JSONObject line = new JSONObject();
        try {
            line.put("type", "data").put("content", Base64.getEncoder().encodeToString(out.toByteArray()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        usersByLogin.get(loginId).outbox.add(line.toString());
    }

    /** Builds a message frame as the queue carries it: the head (with the body's length) then the body. */
    public static byte[] frame(com.sellelor.calendarsdk.thrift.UcMessageHead head, org.apache.thrift.TBase<?, ?> body) throws Exception {
        byte[] bodyBytes = new org.apache.thrift.TSerializer(MQ_PROTOCOL).serialize(body);
        head.setLength(bodyBytes.length);
        byte[] headBytes = new org.apache.thrift.TSerializer(MQ_PROTOCOL).serialize(head);
        byte[] all = new byte[headBytes.length + bodyBytes.length];
        System.arraycopy(headBytes, 0, all, 0, headBytes.length);
        System.arraycopy(bodyBytes, 0, all, headBytes.length, bodyBytes.length);
        return all;
    }

    public boolean isStreaming(String loginId) {
        return usersByLogin.get(loginId).streaming;
    }

    public List<com.sellelor.calendarsdk.thrift.UcMessageHead> getSentMessages(String loginId) {
        User u = usersByLogin.get(loginId);
        synchronized (u.sent) {
            return new ArrayList<com.sellelor.calendarsdk.thrift.UcMessageHead>(u.sent);
        }
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public void setTripRemind(boolean on) {
        tripRemind = on;
    }

    /** The trip reminder a user set for a conference (origin and destination as the details answer them), or null. */
    public JSONObject tripRemindOf(int userId, long eventId) {
        return tripReminds.get(userId + "/" + eventId);
    }

    /** A participant's answer to a conference: ACCEPTED, DECLINED or NEEDS-ACTION. */
    public String answerOf(long eventId, int userId) {
        return conferences.get(eventId).optString("partstat_" + userId, "NEEDS-ACTION");
    }

    /** The iCalendar text of a conference the server holds, as its details carry it. */
    public String icalendarOf(long eventId) throws JSONException {
        return icalendar(java.util.Collections.singletonList(conferences.get(eventId)));
    }

    /** The conferences the server holds: event id to the parameters sent with the last create or update. */
    public Map<Long, JSONObject> getConferences() {
        return new HashMap<Long, JSONObject>(conferences);
    }

    public int getHeartbeats(String loginId) {
        return usersByLogin.get(loginId).heartbeats;
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    private void dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        synchronized (this) {
            requests.add(path);
        }
        Map<String, String> params = params(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (path.equals("/stream")) {
            stream(ex, params);
            return;
        }
        if (path.endsWith("/message/send")) {
            messageSend(ex, params, body);
            return;
        }
        if (path.startsWith("/ucfserver/")) {
            file(ex, path, params, body);
            return;
        }
        JSONObject resp;
        if (path.endsWith("/auth/sdk/login")) {
            resp = login(params);
        } else {
            String sessionId = params.containsKey("session_id") ? params.get("session_id") : params.get("sessionId");
            User user = sessionId == null ? null : sessions.get(sessionId);
            if (path.endsWith("/user/logout")) {
                if (user != null) {
                    sessions.remove(sessionId);
                }
                resp = code(0);
            } else if (path.endsWith("/heartbeat") || path.endsWith("/user/heartbeat")) {
                if (user == null) {
                    resp = code(10101);
                } else {
                    user.heartbeats++;
                    resp = code(0);
                }
            } else if (user == null) {
                resp = code(10101);
            } else if (path.endsWith("/conferencepc3/CreateReservConference_new")) {
                resp = createConference(user, params);
            } else if (path.endsWith("/conferencepc3/updateReservConference_new")) {
                resp = updateConference(params);
            } else if (path.endsWith("/conferencepc3/cancelReservConference_new")) {
                resp = code(conferences.remove(eventId(params)) != null ? 0 : 4004);
            } else if (path.endsWith("/conference/briefList") || path.endsWith("/conference/changedBriefList")) {
                resp = briefList(user, params);
            } else if (path.endsWith("/conference/getConferenceInfoByIds")) {
                resp = conferenceInfo(user, params).put("pagecount", "1");
            } else if (path.endsWith("/conference/getConferenceList")) {
                resp = conferenceList(user, params);
            } else if (path.endsWith("/conference/forwardConference_new")) {
                resp = forwardConference(user, params);
            } else if (path.endsWith("/conference/processConferenceInvitation")) {
                JSONObject conf = conferences.get(eventId(params));
                if (conf == null || !attends(user, conf)) {
                    resp = code(4004);
                } else {
                    conf.put("partstat_" + user.userId, "1".equals(params.get("status")) ? "ACCEPTED" : "DECLINED");
                    resp = code(0);
                }
            } else if (path.endsWith("/conferencepc3/getPhoneAccessNum")) {
                resp = accessNumber == null ? code(4001)
                        : code(0).put("data", new JSONArray().put(new JSONObject().put("accessno", accessNumber)));
            } else if (path.endsWith("/conference/getShareList")) {
                synchronized (user.sharers) {
                    resp = code(0).put("data", new JSONObject().put("owner", String.valueOf(user.userId))
                            .put("other", new JSONArray(user.sharers)));
                }
            } else if (path.endsWith("/search/list")) {
                resp = search(params);
            } else if (path.endsWith("/org/allMembers")) {
                Dept dept = departments.get(parseIntOr(params.get("org_id")));
                List<Integer> ids = new ArrayList<Integer>();
                if (dept != null) {
                    allMembers(dept, ids, parseIntOr(params.get("limit_count")));
                }
                resp = dept == null ? code(10404) : code(0).put("data", new JSONArray().put(new JSONObject()
                        .put("member_ids", new JSONArray(ids))));
            } else if (path.endsWith("/org/list")) {
                resp = orgList(user, parseIntOr(params.get("org_id")));
            } else if (path.endsWith("/user/profile")) {
                resp = profiles(params.get("user_ids"));
            } else if (path.endsWith("/user/update")) {
                JSONObject data = new JSONObject(params.get("data"));
                if (!user.account.equals(params.get("email"))) {
                    resp = code(10151);
                } else {
                    if (data.has("personal_sign")) {
                        user.personalSign = data.getString("personal_sign");
                    }
                    if (data.has("avatar")) {
                        user.avatar = data.getString("avatar");
                    }
                    resp = code(0);
                }
            } else if (path.endsWith("/contact/add") || path.endsWith("/contact/delete")) {
                int contact = parseIntOr(params.get("contact_id"));
                if (userById(contact) == null) {
                    resp = code(10151);
                } else {
                    if (path.endsWith("/contact/add")) {
                        user.starred.add(contact);
                    } else {
                        user.starred.remove(contact);
                    }
                    resp = code(0);
                }
            } else if (path.endsWith("/contact/relaCheck")) {
                int contact = parseIntOr(params.get("contact_id"));
                resp = code(0).put("data", new JSONArray().put(new JSONObject().put("user_id", contact)
                        .put("is_contact", user.starred.contains(contact) ? 1 : 0)));
            } else if (path.endsWith("/presence/status")) {
                resp = presence(params.get("getusers"));
            } else if (path.endsWith("/conference/device/all")) {
                resp = devices(params, null, null);
            } else if (path.endsWith("/conference/device/listbyid")) {
                resp = devices(params, new JSONArray(params.get("roomList")), new JSONArray(params.get("equipList")));
            } else if (path.endsWith("/conference/busyfree/list")) {
                resp = busyFree(params);
            } else if (path.endsWith("/conferencepc3/ice2pg")) {
                resp = callOut(user, params);
            } else if (path.endsWith("/conferencepc3/hangupParty")) {
                resp = hangUp(params);
            } else if (path.endsWith("/conference/remind/create") || path.endsWith("/conference/remind/remove")
                    || path.endsWith("/conference/remind/detail")) {
                resp = tripRemind(user, path, params);
            } else if (path.endsWith("/conference/recurrence/all")) {
                resp = recurrences(user, parseIntOr(params.get("shareUserId")));
            } else {
                resp = code(10404);
            }
        }
        send(ex, 200, resp.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject login(Map<String, String> params) throws JSONException {
        User user = usersByLogin.get(String.valueOf(params.get("user_id")));
        if (user == null || !user.token.equals(params.get("user_token"))) {
            return code(10105);
        }
        if (user.tokenExpired) {
            return code(90002);
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user);
        JSONObject profile = new JSONObject().put("user_account", user.account).put("display_name", user.name)
                .put("site_id", 1).put("avatar", user.avatar);
        JSONObject data = new JSONObject().put("user_id", user.userId).put("session_id", sessionId)
                .put("cluster_url", getBaseUrl()).put("profile", profile)
                .put("ucas_https", new JSONObject().put("token", user.streamToken).put("cname", user.cname)
                        .put("domain", getBaseUrl()))
                .put("fs", new JSONObject().put("domain", getBaseUrl() + "/ucfserver"))
                .put("site_config", new JSONObject().put("trip_reminder", tripRemind ? 1 : 0));
        return code(0).put("data", data);
    }

    private static long eventId(Map<String, String> params) {
        String id = params.containsKey("eventId") ? params.get("eventId") : params.get("eventid");
        return id == null ? -1 : Long.parseLong(id);
    }

    private synchronized JSONObject createConference(User user, Map<String, String> params) throws JSONException {
        long eventId = nextEventId++;
        JSONObject conf = new JSONObject(params);
        conf.put("eventId", eventId).put("hostId", user.userId);
        conferences.put(eventId, conf);
        JSONObject data = new JSONObject().put("eventid", eventId).put("conferenceid", (int) (eventId * 10 + 1))
                .put("pcode1", String.valueOf(100000 + eventId)).put("pcode2", String.valueOf(200000 + eventId))
                .put("billingcode", (int) eventId);
        return code(0).put("data", data);
    }

    /**
     * Creates a conference as the host's client would (title, start in seconds, length in minutes,
     * participants as user ids or addresses separated by ';'); returns its event id.
     */
    public long createConference(String hostLoginId, String title, long startTime, int lengthMinutes, String participants)
            throws JSONException {
        return createConference(hostLoginId, title, startTime, lengthMinutes, participants, null, null);
    }

    /** As above, with a location and extras (both URL-encoded, as the client's packer sends them; null for none). */
    public long createConference(String hostLoginId, String title, long startTime, int lengthMinutes, String participants,
            String location, String extrasInfo) throws JSONException {
        User host = usersByLogin.get(hostLoginId);
        Map<String, String> params = new HashMap<String, String>();
        if (location != null) {
            params.put("location", location);
        }
        if (extrasInfo != null) {
            params.put("extrasInfo", extrasInfo);
        }
        params.put("title", title);
        params.put("startTime", String.valueOf(startTime));
        params.put("length", String.valueOf(lengthMinutes));
        params.put("participantsLists", participants);
        return createConference(host, params).getJSONObject("data").getLong("eventid");
    }

    /** A series as the host's client creates it: its rule (cycleRole, the client's JSON) repeats up to repeatEndDate (seconds). */
    public long createSeries(String hostLoginId, String title, long startTime, int lengthMinutes, String participants,
            String cycleRole, long repeatEndDate) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("startTime", String.valueOf(startTime));
        params.put("length", String.valueOf(lengthMinutes));
        params.put("participantsLists", participants);
        params.put("cycleRole", cycleRole);
        params.put("repeatEndDate", String.valueOf(repeatEndDate));
        return createConference(usersByLogin.get(hostLoginId), params).getJSONObject("data").getLong("eventid");
    }

    private boolean attends(User user, JSONObject conf) {
        if (conf.optInt("hostId") == user.userId) {
            return true;
        }
        for (String p : conf.optString("participantsLists").split(";")) {
            if (p.trim().equals(String.valueOf(user.userId))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject briefList(User user, Map<String, String> params) throws JSONException {
        long start = params.containsKey("startTime") ? Long.parseLong(params.get("startTime")) : 0;
        long end = params.containsKey("endTime") ? Long.parseLong(params.get("endTime")) : Long.MAX_VALUE;
        JSONArray events = new JSONArray();
        for (JSONObject conf : conferences.values()) {
            long s = conf.getLong("startTime");
            if (attends(user, conf) && s >= start && s <= end) {
                events.put(new JSONObject().put("eventId", conf.getLong("eventId")).put("startTime", s)
                        .put("endTime", s + conf.optLong("length") * 60));
            }
        }
        return code(0).put("data", new JSONObject().put("currServerTime", System.currentTimeMillis() / 1000)
                .put("eventInfo", events));
    }

    /** The conferences asked for (eventIds, or all the user attends) as an iCalendar text. */
    private JSONObject conferenceInfo(User user, Map<String, String> params) throws JSONException {
        java.util.Set<Long> ids = new java.util.HashSet<Long>();
        String eventIds = params.get("eventIds");
        if (eventIds != null) {
            for (String id : eventIds.split("[,;]")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
        }
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject conf : conferences.values()) {
            long eventId = conf.getLong("eventId");
            if ((ids.isEmpty() && attends(user, conf)) || ids.contains(eventId)) {
                found.add(conf);
            }
        }
        return code(0).put("data", icalendar(found));
    }

    /** The series (conferences sent with a recurrence rule) the user attends, or (shareUserId) one who shares his calendar with him. */
    private JSONObject recurrences(User user, int shareUserId) throws JSONException {
        User whose = shareUserId > 0 ? userById(shareUserId) : user;
        if (whose == null || (whose != user && !user.sharers.contains(whose.userId))) {
            return code(10403);
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject conf : conferences.values()) {
            if (conf.has("cycleRole") && attends(whose, conf)) {
                found.add(conf);
            }
        }
        return code(0).put("data", icalendar(found));
    }

    /** The user's conferences starting within [startTime, endTime] (seconds) but the filtered one, ordered as asked, at most limit. */
    private JSONObject conferenceList(User user, Map<String, String> params) throws JSONException {
        long from = parseLongOr(params.get("startTime"), Long.MIN_VALUE);
        long to = parseLongOr(params.get("endTime"), Long.MAX_VALUE);
        final boolean asc = !"false".equals(params.get("filterAsc"));
        long skip = parseLongOr(params.get("eventIdFilter"), 0);
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject conf : conferences.values()) {
            long start = conf.getLong("startTime");
            if (attends(user, conf) && start >= from && start <= to && conf.getLong("eventId") != skip) {
                found.add(conf);
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(a.optLong("startTime"), b.optLong("startTime"));
                return asc ? c : -c;
            }
        });
        int limit = (int) parseLongOr(params.get("limit"), found.size());
        String ical = icalendar(found.subList(0, Math.min(limit, found.size())));
        return code(0).put("data", new JSONObject().put("icalendar", ical).put("pagecount", "1").toString());
    }

    private String icalendar(Iterable<JSONObject> confs) throws JSONException {
        StringBuilder ical = new StringBuilder("BEGIN:VCALENDAR\r\nPRODID:-//calendar stand-in//EN\r\nVERSION:2.0\r\n");
        for (JSONObject conf : confs) {
            ical.append(vevent(conf));
        }
        return ical.append("END:VCALENDAR\r\n").toString();
    }

    private static long parseLongOr(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String vevent(JSONObject conf) throws JSONException {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long start = conf.getLong("startTime");
        long end = start + conf.optLong("length") * 60;
        long eventId = conf.getLong("eventId");
        User host = null;
        for (User u : usersByLogin.values()) {
            if (u.userId == conf.optInt("hostId")) {
                host = u;
            }
        }
        StringBuilder v = new StringBuilder("BEGIN:VEVENT\r\n");
        v.append("UID:").append(eventId).append("\r\n");
        v.append("DTSTAMP:").append(utc.format(new java.util.Date())).append("\r\n");
        v.append("DTSTART:").append(utc.format(new java.util.Date(start * 1000))).append("\r\n");
        v.append("DTEND:").append(utc.format(new java.util.Date(end * 1000))).append("\r\n");
        v.append("SUMMARY:").append(conf.optString("title")).append("\r\n");
        if (conf.has("cycleRole")) { // the series as it was sent: rule, end date, count
            JSONObject rule = new JSONObject(conf.getString("cycleRole"));
            v.append("RRULE:FREQ=").append(rule.getString("frequency").toUpperCase(java.util.Locale.US))
                    .append(";INTERVAL=").append(rule.optInt("interval", 1));
            if (!rule.optString("byday").isEmpty()) {
                v.append(";BYDAY=").append(rule.getString("byday"));
            }
            if (!rule.optString("bymonthday").isEmpty()) {
                v.append(";BYMONTHDAY=").append(rule.getString("bymonthday"));
            }
            if (conf.optLong("repeatEndDate") > 0) {
                v.append(";UNTIL=").append(utc.format(new java.util.Date(conf.getLong("repeatEndDate") * 1000)));
            }
            if (conf.optInt("repeatCount") > 0) {
                v.append(";COUNT=").append(conf.getInt("repeatCount"));
            }
            v.append("\r\n");
        }
        if (conf.has("location")) {
            v.append("LOCATION:").append(conf.optString("location")).append("\r\n");
        }
        v.append("STATUS:CONFIRMED\r\n");
        v.append("X-WR-EVENTID:").append(eventId).append("\r\n");
        v.append("X-WR-CONFERENCEID:").append(eventId * 10 + 1).append("\r\n");
        v.append("X-WR-HOSTID:").append(conf.optInt("hostId")).append("\r\n");
        if (!conf.optString("extrasInfo").isEmpty()) { // the address with its coordinates, URL-encoded as sent
            v.append("X-WR-EXTRASINFO:").append(conf.getString("extrasInfo")).append("\r\n");
        }
        v.append("X-WR-BILLINGCODE:").append(eventId).append("\r\n");
        if (conf.optInt("isGnet") > 0) { // a cloud conference, joined from its detail screen
            v.append("X-WR-ISGNET:1\r\n");
        }
        if (!conf.optString("roomList").isEmpty()) {
            v.append("X-WR-MEETINGROOM:").append(conf.optString("roomList").replace(';', ',')).append("\r\n");
        }
        if (!conf.optString("equipList").isEmpty()) {
            v.append("X-WR-MEETINGEQUIP:").append(conf.optString("equipList").replace(';', ',')).append("\r\n");
        }
        if (host != null) {
            v.append("X-WR-HOSTNAME:").append(host.name).append("\r\n");
        }
        v.append("X-WR-PCODE1:").append(100000 + eventId).append("\r\n");
        v.append("X-WR-PCODE2:").append(200000 + eventId).append("\r\n");
        v.append("ATTENDEE;CN=").append(conf.optInt("hostId")).append(";ROLE=CHAIR;PARTSTAT=ACCEPTED:mailto:")
                .append(host != null ? host.account : "host").append("\r\n");
        for (String p : conf.optString("participantsLists").split(";")) {
            String part = p.trim();
            if (!part.isEmpty() && !part.equals(String.valueOf(conf.optInt("hostId")))) {
                String state = conf.has("partstat_" + part) ? conf.getString("partstat_" + part) : "NEEDS-ACTION";
                v.append("ATTENDEE;CN=").append(part).append(";ROLE=REQ-PARTICIPANT;PARTSTAT=").append(state)
                        .append(":mailto:").append(part).append("\r\n");
            }
        }
        v.append("END:VEVENT\r\n");
        return v.toString();
    }

    /**
     * A user's trip reminder for a conference he attends with an outside address: create keeps the origin sent
     * (refused once the conference has begun) and answers the travel time, detail answers it with the destination
     * from the conference's extras (no data when none is set), remove drops it.
     */
    private JSONObject tripRemind(User user, String path, Map<String, String> params) throws Exception {
        long eventId = eventId(params);
        JSONObject conf = conferences.get(eventId);
        String key = user.userId + "/" + eventId;
        if (!tripRemind) {
            return code(10403);
        }
        if (conf == null || !attends(user, conf)) {
            return code(4004);
        }
        if (path.endsWith("/remove")) {
            return code(tripReminds.remove(key) != null ? 0 : 4004);
        }
        if (path.endsWith("/detail")) {
            JSONObject remind = tripReminds.get(key);
            return code(0).put("data", remind == null ? JSONObject.NULL : remind.toString());
        }
        JSONObject address = new JSONObject(URLDecoder.decode(conf.optString("extrasInfo", "{}"), "UTF-8")).optJSONObject("address");
        if (address == null || !address.has("latitude") || !address.has("longitude")) {
            return code(4004);
        }
        if (conf.getLong("startTime") <= System.currentTimeMillis() / 1000) {
            return code(70002);
        }
        double lat = Double.parseDouble(params.get("originLat"));
        double lng = Double.parseDouble(params.get("originLng"));
        double destLat = address.getDouble("latitude");
        double destLng = address.getDouble("longitude");
        // travel time: the great-circle distance at 30 km/h, in seconds
        double a = Math.pow(Math.sin(Math.toRadians(destLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(destLat)) * Math.pow(Math.sin(Math.toRadians(destLng - lng) / 2), 2);
        long duration = Math.round(2 * 6371 * Math.asin(Math.sqrt(a)) / 30 * 3600);
        JSONObject remind = new JSONObject().put("originDesc", params.get("originDesc")).put("originLat", lat)
                .put("originLng", lng).put("destDesc", address.optString("name")).put("destLat", destLat)
                .put("destLng", destLng).put("duration", duration);
        tripReminds.put(key, remind);
        return code(0).put("data", new JSONObject().put("duration", duration).toString());
    }

    /** Adds the forwarded-to people (a JSON array of {type, user, name}) to a conference the user attends. */
    private synchronized JSONObject forwardConference(User user, Map<String, String> params) throws JSONException {
        long eventId = eventId(params);
        JSONObject conf = conferences.get(eventId);
        if (conf == null || !attends(user, conf)) {
            return code(4004);
        }
        StringBuilder parts = new StringBuilder(conf.optString("participantsLists"));
        JSONArray added = new JSONArray(params.get("participantsLists"));
        for (int i = 0; i < added.length(); i++) {
            String who = added.getJSONObject(i).getString("user");
            if (!attends(new User(who, "", parseIntOr(who), who, who), conf)) {
                parts.append(parts.length() > 0 ? ";" : "").append(who);
            }
        }
        conf.put("participantsLists", parts.toString());
        JSONObject data = new JSONObject().put("eventid", eventId).put("conferenceid", (int) (eventId * 10 + 1))
                .put("pcode1", String.valueOf(100000 + eventId)).put("pcode2", String.valueOf(200000 + eventId))
                .put("billingcode", (int) eventId);
        return code(0).put("data", data);
    }

    /** The department orgId (0: the top one, whose parent is 0) with its members and sub-departments, and the asking user's own department. */
    private JSONObject orgList(User user, int orgId) throws JSONException {
        Dept dept = departments.get(orgId);
        for (Dept d : departments.values()) {
            if (orgId == 0 && dept == null && d.parentId == 0) {
                dept = d;
            }
        }
        if (dept == null) {
            return code(10404);
        }
        JSONObject node = deptJson(dept).put("total", totalOf(dept));
        JSONArray members = new JSONArray();
        for (int userId : dept.members) {
            User u = userById(userId);
            if (u != null) {
                members.put(new JSONObject().put("user_id", u.userId).put("card_version", 1)
                        .put("display_name", u.name).put("user_account", u.account).put("email", u.account));
            }
        }
        node.put("member_list", members);
        JSONArray subs = new JSONArray();
        JSONArray mine = new JSONArray();
        for (Dept d : departments.values()) {
            if (d.parentId == dept.id && d.id != dept.id) {
                subs.put(deptJson(d).put("is_mydept", d.members.contains(user.userId) ? 1 : 0));
            }
            if (d.members.contains(user.userId) && mine.length() == 0) {
                mine.put(deptJson(d));
            }
        }
        node.put("dept_list", subs);
        return code(0).put("data", new JSONArray().put(new JSONObject().put("dept_list", node).put("my_dept", mine)));
    }

    /** Users (scope 1) and departments (scope 5) whose name or account holds the query, one page of them. */
    private JSONObject search(Map<String, String> params) throws JSONException {
        String query = String.valueOf(params.get("query")).toLowerCase(java.util.Locale.ROOT);
        JSONArray scope = new JSONArray(params.containsKey("scope") ? params.get("scope") : "[]");
        List<JSONObject> found = new ArrayList<JSONObject>();
        List<Boolean> isUser = new ArrayList<Boolean>();
        for (int i = 0; i < scope.length(); i++) {
            if (scope.getInt(i) == 1) {
                for (User u : usersByLogin.values()) {
                    if (u.name.toLowerCase(java.util.Locale.ROOT).contains(query)
                            || u.account.toLowerCase(java.util.Locale.ROOT).contains(query)) {
                        JSONObject item = new JSONObject().put("user_id", u.userId).put("user_account", u.account)
                                .put("display_name", u.name).put("email", u.account).put("card_version", 1);
                        for (Dept d : departments.values()) {
                            if (d.members.contains(u.userId)) {
                                item.put("department", d.name).put("department_id", d.id);
                            }
                        }
                        found.add(item);
                        isUser.add(true);
                    }
                }
            } else if (scope.getInt(i) == 5) {
                for (Dept d : departments.values()) {
                    if (d.name.toLowerCase(java.util.Locale.ROOT).contains(query)) {
                        found.add(new JSONObject().put("org_id", d.id).put("org_name", d.name));
                        isUser.add(false);
                    }
                }
            }
        }
        int page = Math.max(1, parseIntOr(params.get("page")));
        int count = params.containsKey("count") ? parseIntOr(params.get("count")) : found.size();
        JSONArray users = new JSONArray();
        JSONArray orgs = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            (isUser.get(i) ? users : orgs).put(found.get(i));
        }
        return code(0).put("total_count", found.size())
                .put("data", new JSONArray().put(new JSONObject().put("user", users).put("org", orgs)));
    }

    /** The users asked for (a JSON array of ids, URL-encoded once more by the client) with their details. */
    private JSONObject profiles(String userIds) throws Exception {
        JSONArray ids = new JSONArray(URLDecoder.decode(String.valueOf(userIds), "UTF-8"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            User u = userById(ids.getInt(i));
            if (u == null) {
                continue;
            }
            JSONObject item = new JSONObject().put("user_id", u.userId).put("user_account", u.account)
                    .put("display_name", u.name).put("email", u.account).put("card_version", 1)
                    .put("personal_sign", java.net.URLEncoder.encode(u.personalSign, "UTF-8")).put("avatar", u.avatar)
                    .put("status", sessions.containsValue(u) ? 1 : 5);
            User leader = userById(u.leaderId);
            if (leader != null) {
                item.put("leader_id", leader.userId).put("leader_name", leader.name);
            }
            for (Dept d : departments.values()) {
                if (d.members.contains(u.userId)) {
                    // the path from the top department down to this one
                    JSONArray path = new JSONArray();
                    for (Dept p = d; p != null; p = departments.get(p.parentId)) {
                        JSONArray longer = new JSONArray().put(new JSONObject().put("name", p.name));
                        for (int k = 0; k < path.length(); k++) {
                            longer.put(path.get(k));
                        }
                        path = longer;
                    }
                    item.put("department", d.name).put("department_id", d.id).put("colleague_num", d.members.size() - 1)
                            .put("department_path", new JSONArray().put(path));
                }
            }
            data.put(item);
        }
        return code(0).put("data", data);
    }

    /** Online (1) for users with a session, offline (5) for the others. */
    private JSONObject presence(String getUsers) throws JSONException {
        JSONArray ids = new JSONArray(getUsers == null ? "[]" : getUsers);
        JSONArray data = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            User u = userById(ids.getInt(i));
            data.put(new JSONObject().put("user_id", ids.getInt(i)).put("status", u != null && sessions.containsValue(u) ? 1 : 5));
        }
        return code(0).put("data", data);
    }

    private static JSONObject deptJson(Dept d) throws JSONException {
        return new JSONObject().put("org_id", d.id).put("org_name", d.name).put("parent_id", d.parentId)
                .put("count", d.members.size());
    }

    /** The ids of the department's members and of its sub-departments' members, at most limit of them. */
    private void allMembers(Dept dept, List<Integer> ids, int limit) {
        for (int userId : dept.members) {
            if (ids.size() < limit && !ids.contains(userId)) {
                ids.add(userId);
            }
        }
        for (Dept d : departments.values()) {
            if (d.parentId == dept.id && d.id != dept.id) {
                allMembers(d, ids, limit);
            }
        }
    }

    /** Members of the department and of every department below it. */
    private int totalOf(Dept dept) {
        int total = dept.members.size();
        for (Dept d : departments.values()) {
            if (d.parentId == dept.id && d.id != dept.id) {
                total += totalOf(d);
            }
        }
        return total;
    }

    private User userById(int userId) {
        for (User u : usersByLogin.values()) {
            if (u.userId == userId) {
                return u;
            }
        }
        return null;
    }

    private static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JSONObject updateConference(Map<String, String> params) throws JSONException {
        long eventId = eventId(params);
        JSONObject old = conferences.get(eventId);
        if (old == null) {
            return code(4004);
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            old.put(e.getKey(), e.getValue());
        }
        return code(0).put("data", new JSONObject().put("eventid", eventId));
    }

    /** Adds a meeting room (status 1: usable, 2: disabled). */
    public void addRoom(long id, String name, int capacity, int status) throws JSONException {
        rooms.put(id, new JSONObject().put("roomId", id).put("roomName", name).put("roomNote", capacity + " seats")
                .put("roomCapacity", capacity).put("roomStatus", status));
    }

    /** Adds a piece of equipment (status 1: usable, 2: disabled). */
    public void addEquipment(long id, String name, int status) throws JSONException {
        equipment.put(id, new JSONObject().put("equipId", id).put("equipName", name).put("equipNote", "")
                .put("equipStatus", status));
    }

    /** The calls placed by call-out, by party id. */
    public Map<String, JSONObject> getCalls() {
        return new HashMap<String, JSONObject>(calls);
    }

    /** The called phone answers: the bridge tells the user's client the call went from connecting (2) to talking (3). */
    public void answerCall(String partyId) throws Exception {
        setCallState(calls.get(partyId), 3);
    }

    private void setCallState(JSONObject call, int state) throws Exception {
        com.sellelor.calendarsdk.thrift.CallStateContent content = new com.sellelor.calendarsdk.thrift.CallStateContent(
                call.getString("partyId"), call.getInt("state"), state);
        call.put("state", state);
        long id;
        synchronized (this) {
            id = nextSeq++;
        }
        com.sellelor.calendarsdk.thrift.UcMessageHead head = new com.sellelor.calendarsdk.thrift.UcMessageHead((short) 1,
                (int) id, (short) com.sellelor.calendarsdk.thrift.AppId.AppMeeting.getValue(),
                (byte) com.sellelor.calendarsdk.thrift.ConfMessageType.ConfStateMsg.getValue(),
                (short) com.sellelor.calendarsdk.thrift.ConfStateMessageId.callState.getValue(), (byte) 0,
                new com.sellelor.calendarsdk.thrift.JID(0, 1, 0),
                new com.sellelor.calendarsdk.thrift.JID(call.getInt("caller"), 1, 0), System.currentTimeMillis(), 0);
        com.sellelor.calendarsdk.thrift.UcMessageBody body = new com.sellelor.calendarsdk.thrift.UcMessageBody();
        body.setCallState(content);
        pushMessage(userById(call.getInt("caller")).loginId, frame(head, body));
    }

    private static boolean listed(String ids, long id) {
        for (String s : ids.split("[;,]")) {
            if (s.trim().equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    /** The conferences other than exceptEventId that hold the room (or equipment) between start and end. */
    private JSONArray occupations(String key, long id, Map<String, String> params) throws JSONException {
        long start = Long.parseLong(params.get("startTime"));
        long end = Long.parseLong(params.get("endTime"));
        JSONArray busy = new JSONArray();
        for (JSONObject conf : conferences.values()) {
            long s = conf.getLong("startTime");
            long e = s + conf.optLong("length") * 60;
            if (conf.getLong("eventId") != parseLongOr(params.get("exceptEventId"), -1) && listed(conf.optString(key), id)
                    && s < end && e > start) {
                busy.put(new JSONObject().put("startTime", s).put("endTime", e).put("eventId", conf.getLong("eventId"))
                        .put("hostId", conf.optInt("hostId")));
            }
        }
        return busy;
    }

    /** All rooms and equipment (or those asked for by id), each marked busy (status 1) when taken in the time asked. */
    private JSONObject devices(Map<String, String> params, JSONArray roomIds, JSONArray equipIds) throws JSONException {
        boolean timed = params.containsKey("startTime") && params.containsKey("endTime");
        JSONArray roomList = new JSONArray();
        for (JSONObject room : rooms.values()) {
            long id = room.getLong("roomId");
            if (roomIds == null || listed(roomIds.join(","), id)) {
                roomList.put(new JSONObject(room.toString())
                        .put("status", timed && occupations("roomList", id, params).length() > 0 ? 1 : 0));
            }
        }
        JSONArray equipList = new JSONArray();
        for (JSONObject equip : equipment.values()) {
            long id = equip.getLong("equipId");
            if (equipIds == null || listed(equipIds.join(","), id)) {
                equipList.put(new JSONObject(equip.toString())
                        .put("status", timed && occupations("equipList", id, params).length() > 0 ? 1 : 0));
            }
        }
        return code(0).put("data", new JSONObject().put("room", roomList).put("equip", equipList));
    }

    /** For each room and piece of equipment asked for that is taken in the time asked, the conferences taking it. */
    private JSONObject busyFree(Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject();
        String[][] kinds = {{"roomList", "roomBusyList"}, {"equipList", "equipBusyList"}};
        for (String[] kind : kinds) {
            JSONObject busyList = new JSONObject();
            JSONArray ids = params.containsKey(kind[0]) ? new JSONArray(params.get(kind[0])) : new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONArray busy = occupations(kind[0], ids.getLong(i), params);
                if (busy.length() > 0) {
                    busyList.put(String.valueOf(ids.getLong(i)), busy);
                }
            }
            data.put(kind[1], busyList);
        }
        return code(0).put("data", data);
    }

    /** The bridge calls the party's phone into the conference with that billing code; the call starts connecting. */
    private JSONObject callOut(User user, Map<String, String> params) throws Exception {
        JSONObject conf = conferences.get(parseLongOr(params.get("billingCode"), -1));
        JSONObject party = new JSONArray(params.get("partyList")).getJSONObject(0);
        if (conf == null || !attends(user, conf)) {
            return code(50726);
        }
        String partyId = UUID.randomUUID().toString();
        JSONObject call = new JSONObject().put("partyId", partyId).put("billingCode", params.get("billingCode"))
                .put("phone", party.optString("phone")).put("role", party.optString("role"))
                .put("userId", party.optInt("userId")).put("caller", user.userId).put("state", 0);
        calls.put(partyId, call);
        setCallState(call, 2);
        JSONObject result = new JSONObject().put("role", call.get("role")).put("phone", call.get("phone"))
                .put("status", 0).put("partyId", partyId).put("userId", call.get("userId"));
        return code(0).put("data", new JSONObject().put("status", 2).put("callSeq", partyId)
                .put("result", new JSONArray().put(result)));
    }

    /** Hangs up the party's call in the conference with that billing code. */
    private JSONObject hangUp(Map<String, String> params) throws Exception {
        JSONObject call = calls.remove(new JSONArray(params.get("partyList")).getString(0));
        if (call == null || !call.getString("billingCode").equals(params.get("billingCode"))) {
            return code(4004);
        }
        setCallState(call, 0);
        return code(0);
    }

    private void stream(HttpExchange ex, Map<String, String> params) throws IOException {
        User user = null;
        for (User u : usersByLogin.values()) {
            if (u.cname.equals(params.get("cname")) && u.streamToken.equals(params.get("token"))) {
                user = u;
            }
        }
        if (user == null || !sessions.containsValue(user)) {
            send(ex, 403, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        user.stream = ex;
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        synchronized (user) { // starts once the earlier stream has ended
            user.streaming = true;
            try {
                while (sessions.containsValue(user) && user.stream == ex) {
                    String line = user.outbox.poll(200, TimeUnit.MILLISECONDS);
                    if (line != null && user.stream != ex) {
                        user.outbox.addFirst(line); // a newer stream opened meanwhile: the line is its own
                    } else if (line != null) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                user.streaming = false;
                out.close();
            }
        }
    }

    /**
     * Messages sent through the queue: a zlib stream of frames, each a 4-byte little-endian length and a
     * message. Each is kept, given a sequence number and acknowledged; one addressed to another user is
     * passed on to that user's stream.
     */
    private void messageSend(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        User from = null;
        for (User u : usersByLogin.values()) {
            if (String.valueOf(u.userId).equals(params.get("user_id")) && u.streamToken.equals(params.get("session_id"))
                    && sessions.containsValue(u)) {
                from = u;
            }
        }
        if (from == null) {
            send(ex, 403, new byte[0]);
            return;
        }
        java.util.zip.InflaterInputStream in = new java.util.zip.InflaterInputStream(new ByteArrayInputStream(body));
        byte[] data = readAll(in);
        JSONArray success = new JSONArray();
        int pos = 0;
        while (pos + 4 <= data.length) {
            int len = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
            pos += 4;
            byte[] frame = java.util.Arrays.copyOfRange(data, pos, pos + len);
            pos += len;
            com.sellelor.calendarsdk.thrift.UcMessageHead head = new com.sellelor.calendarsdk.thrift.UcMessageHead();
            new org.apache.thrift.TDeserializer(MQ_PROTOCOL).deserialize(head, frame);
            long seq;
            synchronized (this) {
                seq = nextSeq++;
            }
            synchronized (from.sent) {
                from.sent.add(head);
            }
            long now = System.currentTimeMillis();
            success.put(new JSONObject().put("code", 0).put("app_id", head.appid).put("msg_id", head.id)
                    .put("conversation", head.conversation).put("seq", seq).put("timestamp", now));
            if (head.to != null) {
                for (User u : usersByLogin.values()) {
                    if (u != from && u.userId == head.to.userID) {
                        pushMessage(u.loginId, frame);
                    }
                }
            }
        }
        JSONObject resp = new JSONObject().put("success_data", success).put("failed_data", new JSONArray());
        send(ex, 200, resp.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The file server: an upload (the file's bytes posted to /ucfserver/upload with its name and the
     * poster's user and session) is kept under a new file id and served at /ucfserver/<fid>/<name>;
     * /ucfserver/url?fid= answers a file id's download URL; other paths keep what is posted to them.
     */
    private void file(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws Exception {
        if (path.equals("/ucfserver/upload")) {
            User user = sessions.get(String.valueOf(params.get("session_id")));
            String name = params.get("name");
            JSONObject resp;
            if (user == null || !String.valueOf(user.userId).equals(params.get("user_id"))) {
                resp = code(10101);
            } else if (name == null || name.isEmpty() || name.contains("/")) {
                resp = code(10151);
            } else {
                String fid = String.valueOf(nextFid.getAndIncrement());
                String stored = "/ucfserver/" + fid + "/" + name;
                files.put(stored, body);
                fileIds.put(fid, stored);
                resp = code(0).put("data", new JSONObject().put("fid", fid).put("url", fileUrl(stored)));
            }
            send(ex, 200, resp.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ucfserver/url")) {
            String stored = fileIds.get(String.valueOf(params.get("fid")));
            JSONObject resp = stored == null ? code(10404) : code(0).put("data", new JSONObject().put("url", fileUrl(stored)));
            send(ex, 200, resp.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(ex.getRequestMethod())) {
            byte[] data = files.get(path);
            send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
        } else {
            files.put(path, body);
            send(ex, 200, ("{\"code\":0,\"data\":{\"url\":\"" + getBaseUrl() + path + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private String fileUrl(String storedPath) throws Exception {
        return getBaseUrl() + new java.net.URI(null, null, storedPath, null).getRawPath();
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static Map<String, String> params(String query, String contentType, byte[] body) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        decodeForm(query, map);
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType != null && contentType.contains("json") && text.trim().startsWith("{")) {
            JSONObject obj = new JSONObject(text);
            for (java.util.Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, obj.get(k).toString());
            }
        } else if (contentType != null && contentType.contains("form")) {
            decodeForm(text, map);
        }
        return map;
    }

    private static void decodeForm(String text, Map<String, String> map) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
        ex.close();
    }
}
