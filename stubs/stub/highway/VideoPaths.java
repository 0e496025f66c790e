// Stand-in for the emergency video system's paths (/videoApi/*, system 400) of the highway module's server:
// road-network events, their details, related information and handling records, the map's cameras and
// events, and the important cameras, all from its own data file video.json beside highway.json. Lists
// are filtered by type, level and keyword (Base64, as the app sends it) and paged by 20; the header
// counts are worked out from the stored events. Success is code 1000 (the camera list uses 1).
package stub.highway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class VideoPaths implements HighwayServer.Paths {
    /** The header's type order: 交通事故, 交通阻塞, 特殊天气, 路面异常, 路产损毁, 交通管制, 涉路施工, 其他事件. */
    static final String[] TYPES = {"1", "2", "5", "3", "4", "T_JTGZ", "T_SLSG", "9"};
    /** The map's event groups in the same order. */
    static final String[] GROUPS = {"jtsgList", "jtzsList", "tstqList", "lmycList", "lcsuList", "jtgzList", "slsgList", "qtsjList"};
    static final int PAGE = 20;

    private final HighwayServer server;
    final JsonObject data;

    public VideoPaths(HighwayServer server) throws IOException {
        this.server = server;
        try (Reader r = Files.newBufferedReader(new File(server.dir, "video.json").toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
    }

    @Override
    public JsonObject answer(String path, String name, Map<String, String> p) {
        if (!path.contains("/videoApi/"))
            return null;
        if (server.user(p.getOrDefault("username", "admin")) == null)
            return HighwayServer.fail("用户不存在");
        switch (name) {
            case "getEventList":
                return eventList(p);
            case "getEventDetail":
            case "getRelatedInformation":
            case "getDisposal":
                JsonObject e = event(p.get("eventid"));
                if (e == null)
                    return HighwayServer.fail("事件不存在");
                if (name.equals("getDisposal"))
                    return reply(e.get("reports"), 1000);
                if (name.equals("getRelatedInformation"))
                    return reply(e.get("related"), 1000);
                JsonObject d = e.deepCopy();
                d.add("reportList", d.remove("reports"));
                d.remove("related");
                JsonArray imgs = new JsonArray();
                for (JsonElement i : d.getAsJsonArray("imgList"))
                    imgs.add(server.baseUrl().replace("/smartroad", "") + i.getAsString());
                d.add("imgList", imgs);
                return reply(d, 1000);
            case "getCamLocation":
                return reply(data.get("cameras"), 1000);
            case "getEventLocation":
                JsonObject groups = new JsonObject();
                for (int t = 0; t < TYPES.length; t++) {
                    JsonArray g = new JsonArray();
                    for (JsonElement x : data.getAsJsonArray("events"))
                        if (TYPES[t].equals(x.getAsJsonObject().get("evnType").getAsString()) && !ended(x.getAsJsonObject()))
                            g.add(x);
                    groups.add(GROUPS[t], g);
                }
                return reply(groups, 1000);
            case "getImpCamList":
                JsonArray cams = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("cameras")) {
                    JsonObject o = c.getAsJsonObject();
                    if (!o.get("important").getAsBoolean()) continue;
                    JsonObject i = new JsonObject();
                    i.add("cameraCode", o.get("videoNo"));
                    i.add("cameraName", o.get("cameraName"));
                    i.addProperty("cameraSequence", cams.size() + 1);
                    i.addProperty("impCamId", cams.size() + 1);
                    cams.add(i);
                }
                return reply(cams, 1);
            default:
                return HighwayServer.fail("接口不存在：" + path);
        }
    }

    private JsonObject eventList(Map<String, String> p) {
        String type = p.getOrDefault("eventtype", ""), level = p.getOrDefault("level", "");
        String keyword = new String(Base64.getMimeDecoder().decode(p.getOrDefault("keyword", "")), StandardCharsets.UTF_8).trim();
        List<JsonObject> all = new ArrayList<>();
        int[] counts = new int[TYPES.length];
        for (JsonElement x : data.getAsJsonArray("events")) {
            JsonObject e = x.getAsJsonObject();
            String t = e.get("evnType").getAsString();
            for (int i = 0; i < TYPES.length; i++)
                if (TYPES[i].equals(t) && !ended(e)) counts[i]++;
            if ((type.isEmpty() || type.equals(t)) && (level.isEmpty() || e.has("evnLevel") && level.equals(e.get("evnLevel").getAsString()))
                    && (keyword.isEmpty() || (e.get("evnLocation").getAsString() + e.get("department").getAsString()
                    + e.get("evnDescription").getAsString()).contains(keyword)))
                all.add(e);
        }
        all.sort((a, b) -> b.get("evnTime").getAsString().compareTo(a.get("evnTime").getAsString()));
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * PAGE;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + PAGE); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.remove("reports");
            row.remove("related");
            page.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("levelNum", new Gson().toJsonTree(counts));
        d.add("list", page);
        return reply(d, 1000);
    }

    private static boolean ended(JsonObject e) {
        String s = e.get("evnStatus").getAsString();
        return s.equals("2") || s.equals("9");
    }

    JsonObject event(String id) {
        for (JsonElement x : data.getAsJsonArray("events"))
            if (x.getAsJsonObject().get("evnId").getAsString().equals(id)) return x.getAsJsonObject();
        return null;
    }

    private static JsonObject reply(JsonElement d, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", "成功");
        o.add("data", d);
        return o;
    }
}
