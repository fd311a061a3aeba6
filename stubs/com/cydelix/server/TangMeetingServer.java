// Stand-in for the meeting SDK's REST server (it cannot be had here): answers the join, meeting-info and
// log-upload requests of com.cydelix.http.util.HttpMethods on loopback, from the conferences it was given and
// what it has been sent. Start it, then point the "key_base_url" setting at baseUrl().
package com.cydelix.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TangMeetingServer {
    public static final int ERROR_NO_CONFERENCE = 20003;
    public static final int ERROR_BAD_REQUEST = 20001;

    /** A conference that can be joined with its pcode. */
    public static class Room {
        public final String pcode;
        public final String confId;
        public final String title;
        public String hostName = "";
        /** Voice types the users may choose: 1 VoIP, 2 phone, 3 both. */
        public int voiceType = 3;
        public boolean callIn;
        public String callInNumber = "";
        public int audioSelectType;
        public boolean trial;
        final Map<String, String> users = new LinkedHashMap<String, String>();

        Room(String pcode, String confId, String title) {
            this.pcode = pcode;
            this.confId = confId;
            this.title = title;
        }
    }

    private final Gson mGson = new Gson();
    private final Map<String, Room> mRooms = new HashMap<String, Room>();
    private final List<Map<String, String>> mLogs = new ArrayList<Map<String, String>>();
    private int mNextId = 1;
    private HttpServer mServer;

    public synchronized Room addConference(String pcode, String title) {
        Room room = new Room(pcode, String.valueOf(8000 + mNextId++), title);
        mRooms.put(pcode, room);
        return room;
    }

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/rest/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    JsonObject req = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
                    answer = answer(exchange.getRequestURI().getPath().substring("/rest/".length()), req);
                } catch (RuntimeException e) {
                    answer = error(ERROR_BAD_REQUEST, "bad request");
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/rest/";
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private synchronized String answer(String path, JsonObject req) {
        if ("conference/join".equals(path)) {
            Room room = mRooms.get(str(req, "pcode"));
            if (room == null) {
                return error(ERROR_NO_CONFERENCE, "conference not found");
            }
            String userId = str(req, "tempUserId");
            if (userId.length() == 0) {
                userId = "u" + (mNextId++);
            }
            String name = str(req, "name");
            room.users.put(userId, name);
            String cmdline = "/confId:" + room.confId + "/userId:" + userId + "/userName:" + name + "/title:" + room.title
                    + "/voiceType:" + room.voiceType + "/callIn:" + (room.callIn ? 1 : 0) + "/callInNumber:" + room.callInNumber
                    + "/audioSelectType:" + room.audioSelectType + "/trial:" + (room.trial ? 1 : 0);
            return ok(mGson.toJsonTree(cmdline));
        }
        if ("conference/info".equals(path)) {
            for (Room room : mRooms.values()) {
                if (room.confId.equals(str(req, "confId"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("confId", room.confId);
                    info.addProperty("title", room.title);
                    info.addProperty("hostName", room.hostName);
                    info.addProperty("callInNumber", room.callInNumber);
                    return ok(info);
                }
            }
            return error(ERROR_NO_CONFERENCE, "conference not found");
        }
        if ("log/upload".equals(path)) {
            Map<String, String> log = new HashMap<String, String>();
            for (String key : new String[]{"userId", "desc", "fileName", "content"}) {
                log.put(key, str(req, key));
            }
            mLogs.add(log);
            return ok(mGson.toJsonTree(String.valueOf(mLogs.size())));
        }
        return error(ERROR_BAD_REQUEST, "unknown " + path);
    }

    private static String str(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }

    private String ok(com.google.gson.JsonElement data) {
        JsonObject obj = new JsonObject();
        obj.addProperty("code", 0);
        obj.addProperty("msg", "");
        obj.add("data", data);
        return mGson.toJson(obj);
    }

    private String error(int code, String msg) {
        JsonObject obj = new JsonObject();
        obj.addProperty("code", code);
        obj.addProperty("msg", msg);
        return mGson.toJson(obj);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
