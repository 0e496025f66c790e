/*
 * Stand-in for the expressway data server: the HTTP/JSON server behind the app's Retrofit interfaces
 * (com.dalvonix.expressway.net, base URL = the data-server setting, ConfigUtils.getDataServerUrl).
 * A small JDK HTTP server on 127.0.0.1 that keeps its own users, organisations and upgrade record,
 * seeded from data.json beside this file, and does the work of the paths the app calls:
 * v1/login/dologin, reguser, changePwd, saveDeviceVersion, checkUserStatus, v1/upgrade/getFileVersion,
 * the directory v1/orgs/getOrgs, getOrgManagers, getOrgManagersWhere (organisations and their people),
 * and the talk groups v1/sms/getTalkGroup, checkStartGroupTalkRight, createTalkGroup(Single), saveGroupTalkName,
 * deleteTalkGroup (the IM stand-in calls it for the app's delete request, IM msgType 39);
 * the cameras users show in a group call v1/sms/saveVideoDevice, delVideoDevice, getVideoDevice;
 * uploads v1/upload/save*File (multipart) are kept in memory and served back under v1/upload/files/.
 * Replies are ComResult {code, message} (message: text, or the profile as a JSON string) and FileVersion.
 * A published app package (publish) is offered by getFileVersion and served at v1/upgrade/download.
 * The chat groups v1/sms/getGroupMembers and saveGroupName are the IM stand-in's group sessions, which it lends
 * through useGroupSessions (the IM stand-in is told this server's url).
 */
package stub.dataserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DataServer {
    /** The seed file, relative to the project directory (the working directory of the build and of RunApp). */
    public static final File SEED = new File("stubs/stub/dataserver/data.json");

    private static final String[] PROFILE = {"name", "mobile", "phone800", "uuid", "headship", "res_org_id", "id", "orgname", "notes", "flag"};

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private byte[] upgradePackage;

    private DataServer(JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        RUNNING.put(url(), this);
    }

    /** The running servers by their url(), so that an IM stand-in told the url can lend its group sessions. */
    private static final Map<String, DataServer> RUNNING = new ConcurrentHashMap<>();
    private volatile GroupSessions groupSessions;

    /** The IM server's group conversations (chat groups), by session id. */
    public interface GroupSessions {
        /** The member uuids of a group session, or null when there is no such group session. */
        java.util.List<String> members(int sessionid);

        /** Gives a group session a new name; false when there is no such group session. */
        boolean rename(int sessionid, String name);
    }

    /** The IM stand-in that uses the data server at url lends it its group sessions; the server, or null when none runs there. */
    public static DataServer useGroupSessions(String url, GroupSessions sessions) {
        if (RUNNING.containsKey(url)) {
            RUNNING.get(url).groupSessions = sessions;
        }
        return RUNNING.get(url);
    }

    /** The IM stand-in's users: a user's name by uuid (registered ones included), or null. */
    public synchronized String name(String uuid) {
        JSONObject u = user("uuid", uuid);
        return u == null ? null : u.getString("name");
    }

    /** The IM stand-in sets a user online at the login and clears it when the user's last connection ends. */
    public synchronized void setOnline(String uuid, boolean online) {
        JSONObject u = user("uuid", uuid);
        if (u != null) {
            u.put("online", online);
        }
    }

    /** getGroupMembers: the members (userid, username) of a chat group; saveGroupName: 0, or 1 = no such group / empty name. */
    private Object chatGroup(String path, Map<String, String> q) {
        GroupSessions g = groupSessions;
        if (g == null || !path.matches("v1/sms/(getGroupMembers|saveGroupName)") || !q.getOrDefault("sessionid", "").matches("\\d{1,9}")) {
            return path.equals("v1/sms/getGroupMembers") ? new JSONArray() : path.equals("v1/sms/saveGroupName") ? result("1", "群组不存在") : null;
        }
        int id = Integer.parseInt(q.get("sessionid"));
        if (path.equals("v1/sms/saveGroupName")) {
            return !q.getOrDefault("groupname", "").isEmpty() && g.rename(id, q.get("groupname")) ? result("0", "") : result("1", "群组不存在");
        }
        JSONArray out = new JSONArray();
        for (String uuid : g.members(id) == null ? new java.util.ArrayList<String>() : g.members(id)) {
            JSONObject r = new JSONObject();
            r.put("userid", uuid);
            synchronized (this) {
                r.put("username", user("uuid", uuid) == null ? uuid : user("uuid", uuid).getString("name"));
            }
            out.add(r);
        }
        return out;
    }

    /** Starts a server on a free 127.0.0.1 port with the data of the seed file. */
    public static DataServer start(File seed) throws IOException {
        return new DataServer(JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
    }

    /** The base URL to give the app's data-server setting (ends with "/"). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        RUNNING.remove(url());
        http.stop(0);
    }

    /** Publishes a version of the app: getFileVersion offers it with the address where this server serves the package. */
    public synchronized void publish(String version, byte[] pkg) {
        data.getJSONObject("upgrade").put("version", version);
        data.getJSONObject("upgrade").put("url", url() + "v1/upgrade/download");
        upgradePackage = pkg;
    }

    /** How many requests reached the path (e.g. "v1/login/dologin"). */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** The stored record of a user (login name), or null. */
    public synchronized JSONObject user(String username) {
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (u.getString("username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    private JSONArray users() {
        return data.getJSONArray("users");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        hits.merge(path, 1, Integer::sum);
        if (path.startsWith("v1/upload/")) {
            upload(ex, path);
            return;
        }
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] pkg;
        synchronized (this) {
            pkg = upgradePackage;
        }
        if (path.equals("v1/upgrade/download") && pkg != null) {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, pkg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(pkg);
            }
            return;
        }
        Object reply = chatGroup(path, q);   // outside this server's lock: the IM stand-in locks its own
        if (reply == null) synchronized (this) {
            switch (path) {
                case "v1/login/dologin": reply = login(q); break;
                case "v1/login/reguser": reply = register(q); break;
                case "v1/login/changePwd": reply = changePwd(q); break;
                case "v1/login/saveDeviceVersion": reply = saveDeviceVersion(q); break;
                case "v1/upgrade/getFileVersion": reply = data.getJSONObject("upgrade"); break;
                case "v1/login/checkUserStatus": reply = checkUserStatus(q); break;
                case "v1/orgs/getOrgs": reply = orgs(q); break;
                case "v1/orgs/getOrgManagers": reply = people(u -> u.getString("res_org_id").equals(q.get("orgid"))); break;
                case "v1/sms/getTalkGroup": reply = talkGroups(q.getOrDefault("userid", "")); break;
                case "v1/sms/checkStartGroupTalkRight": reply = result(user("uuid", q.get("uuid")) != null
                        && "1".equals(user("uuid", q.get("uuid")).getString("flag")) ? "0" : "1", ""); break;
                case "v1/sms/createTalkGroup": case "v1/sms/createTalkGroupSingle": reply = createTalkGroup(q); break;
                case "v1/sms/saveGroupTalkName": reply = renameTalkGroup(q); break;
                case "v1/sms/deleteTalkGroup": reply = deleteTalkGroup(q.get("groupid"), q.get("userid")); break;
                case "v1/sms/getGroupMembersByGroupId": reply = groupMembers(q.getOrDefault("groupid", "")); break;
                case "v1/sms/saveVideoDevice": reply = saveVideoDevice(q); break;
                case "v1/sms/delVideoDevice": reply = delVideoDevice(q.get("groupid"), q.get("userid")); break;
                case "v1/sms/getVideoDevice": reply = videoDevices(q.getOrDefault("groupid", "")); break;
                case "v1/orgs/getOrgManagersWhere": reply = people(u -> matches(u, q.getOrDefault("where", ""))); break;
                default: reply = null;
            }
        }
        byte[] body = reply == null ? new byte[0] : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /**
     * v1/upload/saveImageFile, saveVideoFile, saveVoiceFile, saveFile: keeps the file of the multipart form and
     * answers 0 + the address that serves it back (GET v1/upload/files/...); 1 = no file in the form.
     */
    private void upload(HttpExchange ex, String path) throws IOException {
        byte[] body;
        int status = 200;
        if (path.startsWith("v1/upload/files/")) {
            body = files.get(path);
            status = body == null ? 404 : 200;
        } else {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            JSONObject reply = result("1", "没有文件");
            for (String part : form.split("--" + type.replaceFirst(".*boundary=", ""))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (name.find() && part.endsWith("\r\n")) {
                    String key = "v1/upload/files/" + path.replaceFirst(".*/save", "").toLowerCase() + "/" + (files.size() + 1) + "_" + name.group(1);
                    files.put(key, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                    reply = result("0", url() + key);
                }
            }
            body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body == null ? new byte[0] : body);
        }
    }

    /** A stored upload by the address the upload answered, or null. */
    public byte[] uploaded(String url) {
        return files.get(url.replace(url(), ""));
    }

    /** 2 = online (connected to the IM stand-in, setOnline), 1 = has logged in with the app, 0 = never used the app. */
    private JSONObject checkUserStatus(Map<String, String> q) {
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (u.getString("uuid").equals(q.get("uuid"))) {
                return result(u.getBooleanValue("online") ? "2" : u.getString("simid") != null ? "1" : "0", "");
            }
        }
        return result("0", "");
    }

    private JSONObject user(String key, String value) {
        for (Object o : users()) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONArray groups() {
        if (!data.containsKey("groups")) {
            data.put("groups", new JSONArray());
        }
        return data.getJSONArray("groups");
    }

    /** The talk groups the user made or belongs to (members are kept by uuid). */
    private JSONArray talkGroups(String uuid) {
        JSONArray out = new JSONArray();
        for (Object o : groups()) {
            JSONObject g = (JSONObject) o;
            if (g.getJSONArray("members").contains(uuid)) {
                JSONObject r = new JSONObject(new java.util.LinkedHashMap<>(g));
                r.remove("members");
                out.add(r);
            }
        }
        return out;
    }

    /** userids "uuid:order;..." plus the creator; 0 + the new group id. */
    private JSONObject createTalkGroup(Map<String, String> q) {
        String creator = q.getOrDefault("createuserid", "");
        if (user("uuid", creator) == null) {
            return result("1", "用户不存在");
        }
        JSONArray members = new JSONArray();
        members.add(creator);
        for (String part : q.getOrDefault("userids", "").split(";")) {
            String uuid = part.split(":")[0];
            if (!uuid.isEmpty() && !members.contains(uuid)) {
                members.add(uuid);
            }
        }
        JSONObject g = new JSONObject();
        int maxId = 0;
        for (Object o : groups()) {
            maxId = Math.max(maxId, ((JSONObject) o).getIntValue("groupid"));
        }
        g.put("groupid", String.valueOf(maxId + 1));
        g.put("groupname", q.getOrDefault("groupname", ""));
        g.put("createrid", creator);
        g.put("degree", "1");
        g.put("members", members);
        groups().add(g);
        return result("0", g.getString("groupid"));
    }

    /** A member renames the group; 1 = no such group of the user or an empty name. */
    private JSONObject renameTalkGroup(Map<String, String> q) {
        for (Object o : groups()) {
            JSONObject g = (JSONObject) o;
            if (g.getString("groupid").equals(q.get("groupid")) && g.getJSONArray("members").contains(q.get("uuid"))
                    && !q.getOrDefault("groupname", "").isEmpty()) {
                g.put("groupname", q.get("groupname"));
                return result("0", "");
            }
        }
        return result("1", "群组不存在");
    }

    /** The creator deletes the group; 1 = no such group, or the user did not create it. */
    private JSONObject deleteTalkGroup(String groupid, String uuid) {
        for (Object o : groups()) {
            JSONObject g = (JSONObject) o;
            if (g.getString("groupid").equals(groupid)) {
                if (!g.getString("createrid").equals(uuid)) {
                    return result("1", "只有创建者可以删除群组");
                }
                groups().remove(g);
                return result("0", "");
            }
        }
        return result("1", "群组不存在");
    }

    /** A talk group's members as GroupUsers (userid, username); none for an unknown group. */
    private JSONArray groupMembers(String groupid) {
        JSONArray out = new JSONArray();
        for (Object o : groups()) {
            JSONObject g = (JSONObject) o;
            for (Object uuid : g.getString("groupid").equals(groupid) ? g.getJSONArray("members") : new JSONArray()) {
                JSONObject r = new JSONObject();
                r.put("userid", uuid);
                r.put("username", user("uuid", (String) uuid).getString("name"));
                out.add(r);
            }
        }
        return out;
    }

    private JSONArray videos() {
        if (!data.containsKey("videos")) {
            data.put("videos", new JSONArray());
        }
        return data.getJSONArray("videos");
    }

    /** A user's own camera shown in a talk group's call: one a user and group (a new one replaces it). */
    private JSONObject saveVideoDevice(Map<String, String> q) {
        if (user("uuid", q.get("userid")) == null || q.getOrDefault("nodeid", "").isEmpty()) {
            return result("1", "用户或设备不存在");
        }
        delVideoDevice(q.get("groupid"), q.get("userid"));
        JSONObject v = new JSONObject();
        for (String k : new String[]{"groupid", "userid", "username", "nodeid"}) {
            v.put(k, q.getOrDefault(k, ""));
        }
        videos().add(v);
        return result("0", "");
    }

    /** Removes the user's camera from the group's call; 1 when none was saved. */
    private JSONObject delVideoDevice(String groupid, String uuid) {
        boolean removed = videos().removeIf(o -> ((JSONObject) o).getString("groupid").equals(groupid)
                && ((JSONObject) o).getString("userid").equals(uuid));
        return removed ? result("0", "") : result("1", "没有视频设备");
    }

    private JSONArray videoDevices(String groupid) {
        JSONArray out = new JSONArray();
        for (Object o : videos()) {
            if (((JSONObject) o).getString("groupid").equals(groupid)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The organisations directly under orgid, in the app's field names. */
    private JSONArray orgs(Map<String, String> q) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray("orgs")) {
            JSONObject org = (JSONObject) o;
            if (org.getString("supResOrgId").equals(q.get("orgid"))) {
                JSONObject r = new JSONObject();
                r.put("id", org.get("id"));
                r.put("name", org.get("name"));
                r.put("level", org.get("level"));
                r.put("sup_res_org_id", org.get("supResOrgId"));
                out.add(r);
            }
        }
        return out;
    }

    /** The people that pass the filter, as directory entries (no password, no SIM id). */
    private JSONArray people(java.util.function.Predicate<JSONObject> filter) {
        JSONArray out = new JSONArray();
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (filter.test(u)) {
                JSONObject r = new JSONObject();
                for (String k : new String[] {"name", "mobile", "phone800", "headship", "uuid", "res_org_id", "orgname"}) {
                    r.put(k, u.get(k));
                }
                r.put("data_order", u.get("id"));
                out.add(r);
            }
        }
        return out;
    }

    /** A search matches a part of the name, login name or mobile number. */
    private static boolean matches(JSONObject u, String where) {
        return !where.isEmpty() && (u.getString("name").contains(where) || u.getString("username").contains(where)
                || u.getString("mobile").contains(where));
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static JSONObject result(String code, String message) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    /** 0 + profile JSON; 2 = no such user (the app offers registration); 1 = wrong password. */
    private JSONObject login(Map<String, String> q) {
        JSONObject u = user(q.getOrDefault("username", ""));
        if (u == null) {
            return result("2", "用户不存在，请先注册");
        }
        if (!u.getString("passwd").equals(q.get("passwd"))) {
            return result("1", "密码错误");
        }
        u.put("simid", q.get("simid"));
        JSONObject profile = new JSONObject();
        for (String k : PROFILE) {
            profile.put(k, u.getString(k));
        }
        return result("0", profile.toJSONString());
    }

    /** 0 = registered; 1 = the name is taken; 3 = the mobile number belongs to another user. */
    private JSONObject register(Map<String, String> q) {
        String name = q.getOrDefault("username", "");
        String mobile = q.getOrDefault("mobile", "");
        if (name.isEmpty() || user(name) != null) {
            return result("1", "用户名已存在");
        }
        int maxId = 0;
        for (Object o : users()) {
            if (mobile.equals(((JSONObject) o).getString("mobile"))) {
                return result("3", "该手机号已注册");
            }
            maxId = Math.max(maxId, ((JSONObject) o).getIntValue("id"));
        }
        JSONObject u = new JSONObject();
        u.put("username", name);
        u.put("passwd", q.getOrDefault("passwd", ""));
        u.put("id", String.valueOf(maxId + 1));
        u.put("uuid", UUID.randomUUID().toString());
        u.put("name", name);
        u.put("mobile", mobile);
        u.put("simid", q.get("simid"));
        for (String k : new String[] {"phone800", "headship", "res_org_id", "orgname", "notes"}) {
            u.put(k, "");
        }
        u.put("flag", "0");
        users().add(u);
        return result("0", "注册成功");
    }

    /** 0 = stored; 2 = no such user; 1 = wrong old password or an empty new one. */
    private JSONObject changePwd(Map<String, String> q) {
        JSONObject u = user(q.getOrDefault("username", ""));
        if (u == null) {
            return result("2", "用户不存在");
        }
        String newPasswd = q.getOrDefault("newpasswd", "");
        if (!u.getString("passwd").equals(q.get("passwd")) || newPasswd.isEmpty()) {
            return result("1", "原密码错误");
        }
        u.put("passwd", newPasswd);
        return result("0", "修改密码成功");
    }

    /** Stores the app version a user's device reports; 1 = unknown uuid. */
    private JSONObject saveDeviceVersion(Map<String, String> q) {
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (u.getString("uuid").equals(q.get("uuid"))) {
                u.put("version", q.get("version"));
                return result("0", "");
            }
        }
        return result("1", "用户不存在");
    }
}
