// Stand-in for the highway module's server (com.evlalia.smarthighway; the real one can't be had): plain
// com.sun.net.httpserver on 127.0.0.1 and a free port, serving the module's form POSTs under /smartroad
// from its own data file (highway.json beside this file: users with passwords, roles and system codes,
// departments, todo plans, maintenance tasks, dispatch notices, the app version). The system is read from
// the path (/api/mobile/hrinspect 100, /api/luzheng* 200, /api/yanghu 300, /videoApi 400). Login checks the
// password and the user's systems and returns the user with the server time; the lists are filtered from
// the stored data; password changes and notices marked read are stored. Success is code 1000.
package stub.highway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighwayServer {
    public final JsonObject data;
    /** The folder of the data file: the systems' own path classes read their data files from it. */
    public final File dir;
    private final HttpServer server;
    /** The paths of the module's systems, each class with its own data file; tried in turn for a path not served here. */
    private final List<Paths> more = new ArrayList<>();

    /** One system's paths: the reply for the path, or null when the path is not its own. */
    public interface Paths {
        JsonObject answer(String path, String name, Map<String, String> p) throws IOException;
    }

    private HighwayServer(JsonObject data, File dir) throws IOException {
        this.data = data;
        this.dir = dir;
        more.add(new YanghuPaths(this));
        more.add(new VideoPaths(this));
        more.add(new LzglPaths(this));
        more.add(new PatrolPaths(this));
        more.add(new SnowPaths(this));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/smartroad", this::handle);
        server.start();
    }

    /** Starts a server on a free port with the data of the given file. */
    public static HighwayServer start(File dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            return new HighwayServer(new Gson().fromJson(r, JsonObject.class), dataFile.getAbsoluteFile().getParentFile());
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/smartroad";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/smartroad/files/")) {
            byte[] file = files.get(path);
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null)
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = type != null && type.startsWith("multipart/form-data")
                ? multipart(ex.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9))
                : form(ex.getRequestBody());
        JsonObject out;
        synchronized (this) {
            out = answer(path, path.substring(path.lastIndexOf('/') + 1), p);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject answer(String path, String name, Map<String, String> p) throws IOException {
        JsonObject d = new JsonObject();
        switch (name) {
            case "login":
                JsonObject u = user(p.get("loginUsername"));
                if (u == null || !u.get("password").getAsString().equals(p.get("password")))
                    return fail("用户名或密码错误");
                if (!u.getAsJsonArray("systems").contains(new Gson().toJsonTree(system(path))))
                    return fail("该用户无权使用本系统");
                JsonObject form = u.deepCopy();
                form.remove("password");
                form.remove("systems");
                form.addProperty("sysTime", System.currentTimeMillis());
                form.add("deptNameList", deptNames(u));
                d.add("baseUserForm", form);
                break;
            case "changePassword":
                u = user(p.get("paramLoginUsername"));
                if (u == null || !u.get("password").getAsString().equals(p.get("paramPassword")))
                    return fail("原密码错误");
                if (p.getOrDefault("newPaassword", "").length() < 6)
                    return fail("新密码至少6位");
                u.addProperty("password", p.get("newPaassword"));
                break;
            case "getTodoList":
                boolean lz = path.contains("/luzheng");
                d.add(lz ? "planlist" : "inspectPlan", select("todos", "user",
                        lz ? p.get("userCode") : p.get("loginUsername"), lz ? "200" : "100"));
                break;
            case "getTaskList":
                String staff = new String(Base64.getMimeDecoder().decode(p.getOrDefault("loginUsername", "")), StandardCharsets.UTF_8);
                JsonArray all = select("tasks", "staff", staff, null), page = new JsonArray();
                int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
                int from = (Integer.parseInt(p.getOrDefault("pageNo", "1")) - 1) * size;
                for (int i = from; i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
                d.add("taskList", page);
                break;
            case "getAuditMsgList":
                d.add("list", select("auditMsgs", "userCode", p.get("userCode"), null));
                break;
            case "setAuditMsgRead":
                for (JsonElement m : data.getAsJsonArray("auditMsgs"))
                    if (m.getAsJsonObject().get("empConstructAuditMsgId").getAsString().equals(p.get("empConstructAuditMsgIds")))
                        m.getAsJsonObject().addProperty("read", "1");
                break;
            case "getConPerson":
                u = user(p.get("userName"));
                if (u == null) return fail("用户不存在");
                JsonArray people = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.get("deptId").getAsString().startsWith(u.get("deptId").getAsString().substring(0, 2))) continue;
                    JsonObject c = new JsonObject();
                    for (String k : new String[]{"username", "cname", "mobile", "email", "companyName"}) c.add(k, o.get(k));
                    c.add("deptNameList", deptNames(o));
                    people.add(c);
                }
                d.add("user", people);
                break;
            case "getSubDept":
                String id = p.getOrDefault("deptId", "");
                if (dept(id) == null) return fail("部门不存在");
                JsonArray trail = new JsonArray(), subs = new JsonArray(), staffs = new JsonArray();
                for (JsonObject x = dept(id); x != null; x = dept(x.get("parentId").getAsString())) trail.add(x);
                JsonArray deptPath = new JsonArray();
                for (int i = trail.size() - 1; i >= 0; i--) deptPath.add(trail.get(i));
                for (JsonElement e : data.getAsJsonArray("depts"))
                    if (e.getAsJsonObject().get("parentId").getAsString().equals(id)) subs.add(e);
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.get("deptId").getAsString().equals(id)) continue;
                    JsonObject s = new JsonObject();
                    s.add("staffName", o.get("cname"));
                    s.add("staffCode", o.get("username"));
                    s.add("mobileOfficeTel", o.get("officeTel"));
                    staffs.add(s);
                }
                d.add("deptPath", deptPath);
                d.add("deptList", subs);
                d.add("StaffList", staffs);
                break;
            case "smartroad":
            case "getUpdateURL":
            case "getXunChaUpdateURL":
                d.add("versionInfo", data.get("version"));
                break;
            default:
                for (Paths x : more) {
                    JsonObject r = x.answer(path, name, p);
                    if (r != null)
                        return r;
                }
                return fail("接口不存在：" + path);
        }
        return ok(d);
    }

    /** A success reply carrying d. */
    public static JsonObject ok(JsonObject d) {
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 1000);
        ok.addProperty("message", "成功");
        ok.add("data", d);
        return ok;
    }

    public static String system(String path) {
        return path.contains("/hrinspect/") ? "100" : path.contains("/luzheng") ? "200" : path.contains("/yanghu/") ? "300" : "400";
    }

    public JsonObject user(String name) {
        for (JsonElement e : data.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("username").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    private JsonArray deptNames(JsonObject user) {
        JsonArray names = new JsonArray();
        names.add(dept(user.get("deptId").getAsString()).get("name"));
        return names;
    }

    private JsonObject dept(String id) {
        for (JsonElement e : data.getAsJsonArray("depts"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The rows of the list whose key matches the value (and whose "system" is the given one, if any). */
    private JsonArray select(String list, String key, String value, String system) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsString().equals(value) && (system == null || system.equals(o.get("system").getAsString())))
                out.add(o);
        }
        return out;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1001);
        o.addProperty("message", message);
        return o;
    }

    /** Uploaded files by their path under /smartroad/files/. */
    private final Map<String, byte[]> files = new HashMap<>();

    /** Text parts as fields; each file part is kept and its field holds the address it is served at. */
    private synchronized Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> m = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !n.find() || n.start() > head)
                continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            if (n.group(3) == null) {
                m.put(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String at = "/smartroad/files/" + (files.size() + 1) + "-" + n.group(3);
                files.put(at, value.getBytes(StandardCharsets.ISO_8859_1));
                m.put(n.group(1), at);
            }
        }
        return m;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> m = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    // Helpers the module's path classes share.

    /** The bridges or tunnels (by the path's name) of the road parRoadCode within 2 km of the stakes asked for. */
    static JsonArray nearStructures(JsonObject data, String name, Map<String, String> p) {
        JsonArray near = new JsonArray();
        double from = num(p.get("startStake")) - 2, to = num(p.get("endStake")) + 2;
        for (JsonElement e : select(data, name.endsWith("Tunnels") ? "tunnels" : "bridges", "roadId", p.get("parRoadCode"))) {
            double at = e.getAsJsonObject().get("stake").getAsDouble();
            if (at >= from && at <= to) near.add(e);
        }
        return near;
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** The page asked for by the 1-based page number under pageKey and pageSize. */
    static JsonArray page(JsonArray all, Map<String, String> p, String pageKey) {
        int size = (int) num(p.getOrDefault("pageSize", "10")), from = ((int) num(p.getOrDefault(pageKey, "1")) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        return out;
    }

    static JsonArray select(JsonObject data, String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list))
            if (str(e.getAsJsonObject(), key).equals(value)) out.add(e);
        return out;
    }

    static JsonObject find(JsonObject data, String list, String key, String value) {
        JsonArray found = select(data, list, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Free text that the app sends Base64-encoded. */
    static String text(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64 == null ? "" : base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
