// Stand-in for the app's own backend (which cannot be had here): a small HTTP server on loopback
// that takes the app's form post of cmdId + reqData (JSON) and answers JSON with transStat/respMsg.
// Each command keeps what it is sent in the BackendStore and answers from it. Command groups live in
// backend.commands (one class per group, implementing CommandGroup) and are found by package scan.
// A test may set a hold that commands wait in before they are handled, to fix the order of replies.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;

public class BackendServer {

    public static final String SUCCESS = "0000";
    public static final String SHORT_TOKEN_TIMEOUT = "0001";
    public static final String LONG_TOKEN_TIMEOUT = "0002";
    public static final String FAIL = "1000";

    private static final String COMMAND_PACKAGE = "backend.commands";

    private final BackendStore store = new BackendStore();
    private final Map<String, Command> commands = new ConcurrentHashMap<String, Command>();
    private final List<String> received = new ArrayList<String>();
    private HttpServer server;
    private QiniuUploadServer qiniu;
    private volatile Hold hold;

    /** What a command waits for before it is handled, as on a slow server. */
    public interface Hold {
        /** Called on the server's thread with the command's cmdId and reqData; returns when it may go on. */
        void before(String cmdId, JSONObject req) throws Exception;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) with every command group found. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        for (CommandGroup group : findGroups()) {
            group.register(s);
        }
        s.listen(port);
        s.qiniu = new QiniuUploadServer(s.store);
        s.qiniu.start();
        return s;
    }

    /**
     * Registers a command. Groups register in the order of their class names; a cmdId that a later
     * group registers again keeps the first group's command, and the clash is printed.
     */
    public void command(String cmdId, Command command) {
        Command first = commands.putIfAbsent(cmdId, command);
        if (first != null) {
            System.err.println("backend stand-in: cmdId " + cmdId + " registered twice; kept "
                    + first.getClass().getName() + ", dropped " + command.getClass().getName());
        }
    }

    /** Has each later command wait in the hold before it is handled; null lets them through again. */
    public void hold(Hold hold) {
        this.hold = hold;
    }

    public BackendStore store() {
        return store;
    }

    /** Root URL that the app's setting _DDCLOUD_GLOBAL_CONFIG_url_prefix points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ump/interface";
    }

    /** URL under which a file put into the store is served. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    /** cmdIds received so far, in order ("GET name" for a file fetched). */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /** host:port of the Qiniu upload stand-in, for the setting _DDCLOUD_GLOBAL_CONFIG_qiniu_up_host. */
    public String qiniuUpHost() {
        return qiniu.host();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (qiniu != null) {
            qiniu.stop();
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/ump/interface", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleCommand(ex);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring("/files/".length());
                synchronized (received) {
                    received.add("GET " + name);
                }
                byte[] data = store.file(name);
                if (data == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.sendResponseHeaders(200, data.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(data);
                    out.close();
                }
                ex.close();
            }
        });
        server.start();
    }

    private void handleCommand(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
        String cmdId = form.get("cmdId");
        JSONObject reply;
        try {
            synchronized (received) {
                received.add(cmdId);
            }
            Command command = cmdId == null ? null : commands.get(cmdId);
            if (command == null) {
                throw new BackendException(FAIL, "unknown cmdId " + cmdId);
            }
            String reqData = form.get("reqData");
            JSONObject req = reqData == null || reqData.isEmpty() ? new JSONObject() : new JSONObject(reqData);
            Hold h = hold;
            if (h != null) {
                h.before(cmdId, req);
            }
            synchronized (store) {
                reply = command.handle(req, store);
            }
            if (reply == null) {
                reply = new JSONObject();
            }
            if (!reply.has("transStat")) {
                reply.put("transStat", SUCCESS);
            }
            if (!reply.has("respMsg")) {
                reply.put("respMsg", "成功");
            }
        } catch (BackendException e) {
            reply = error(e.code, e.getMessage());
        } catch (Exception e) {
            reply = error(FAIL, String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
        ex.close();
    }

    private static JSONObject error(String code, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("transStat", code);
            o.put("respMsg", msg);
        } catch (Exception ignored) {
            // put with non-null string keys does not fail
        }
        return o;
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (body == null) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }

    /** Every class of backend.commands that implements CommandGroup, from directories or jars. */
    private static List<CommandGroup> findGroups() throws IOException {
        // the same folder can be reached through more than one class loader
        Set<String> names = new TreeSet<String>();
        String path = COMMAND_PACKAGE.replace('.', '/');
        ClassLoader loader = BackendServer.class.getClassLoader();
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                if (files != null) {
                    for (File f : files) {
                        names.add(f.getName());
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String n = entries.nextElement().getName();
                    if (n.startsWith(path + "/") && n.indexOf('/', path.length() + 1) < 0) {
                        names.add(n.substring(path.length() + 1));
                    }
                }
            }
        }
        List<CommandGroup> groups = new ArrayList<CommandGroup>();
        for (String n : names) {
            if (!n.endsWith(".class") || n.contains("$")) {
                continue;
            }
            try {
                Class<?> c = Class.forName(COMMAND_PACKAGE + "." + n.substring(0, n.length() - 6), true, loader);
                if (CommandGroup.class.isAssignableFrom(c) && !c.isInterface()) {
                    groups.add((CommandGroup) c.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot load command group " + n, e);
            }
        }
        return groups;
    }
}
