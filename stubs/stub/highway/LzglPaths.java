// Stand-in for the highway module's server, system 200 (路政管理, road administration): the paths under
// /api/luzheng* and, under /api/mobile/hrinspect, the plan event list the patrol diary reads and the road sections
// of a system-200 user that the diary's report screen picks from, on its own data
// (lzgl.json beside HighwayServer: patrol plans with their area roads, the event type tree, events).
// Plans are listed by user and day and change state (0 not started, 1 running, 2 done; a plan starts only
// from 0 and ends only from 1); reports are checked against the roads and the type tree, stored with their
// photos and shown in the plan's event lists (events on the plan's roads) and in the detail.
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
import java.util.Map;

public class LzglPaths implements HighwayServer.Paths {
    private final HighwayServer server;
    public final JsonObject data;

    public LzglPaths(HighwayServer server) throws IOException {
        this.server = server;
        try (Reader r = Files.newBufferedReader(new File(server.dir, "lzgl.json").toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
    }

    @Override
    public JsonObject answer(String path, String name, Map<String, String> p) {
        JsonObject user = server.user(p.get("userName"));
        if (!path.contains("/luzheng") && !(name.equals("getEventListByPlan") && plan(p.get("inspectPlanId")) != null)
                && !(name.equals("getUserRoadSections") && user != null && user.getAsJsonArray("systems").toString().contains("\"200\"")))
            return null;
        JsonObject d = new JsonObject();
        JsonObject plan;
        switch (name) {
            case "getInspectPlanList":
                JsonArray plans = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("plans")) {
                    JsonObject o = e.getAsJsonObject();
                    if (s(o, "userCode").equals(p.get("userCode")) && (p.get("date") == null || s(o, "patrolDay").equals(p.get("date"))))
                        plans.add(o);
                }
                d.add("planlist", plans);
                break;
            case "getInspectStatebyMonth":
                String month = p.getOrDefault("planInspectDate", "").substring(0, Math.min(7, p.getOrDefault("planInspectDate", "").length()));
                JsonArray days = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("plans")) {
                    JsonObject o = e.getAsJsonObject();
                    String[] ymd = s(o, "patrolDay").split("-");
                    if (s(o, "userCode").equals(p.get("loginUsername")) && s(o, "patrolDay").startsWith(month))
                        days.add(Integer.parseInt(ymd[0]) + "-" + Integer.parseInt(ymd[1]) + "-" + Integer.parseInt(ymd[2]));
                }
                d.add("status", days);
                break;
            case "getInspectPlanDetail":
                plan = plan(p.containsKey("subplanId") ? p.get("subplanId") : p.get("planId"));
                if (plan == null) return HighwayServer.fail("巡查计划不存在");
                if (p.containsKey("subplanId")) {
                    JsonObject detail = new JsonObject();
                    detail.add("inspectPlanId", plan.get("radPatPlanDetV1Id"));
                    detail.add("insName", plan.get("areaName"));
                    detail.add("insDate", plan.get("patrolDay"));
                    detail.add("insStatus", plan.get("exeState"));
                    detail.add("deptName", plan.get("sysOrgName"));
                    d.add("detail", detail);
                } else
                    d.add("plan", plan);
                break;
            case "modifyInsStatus":
                plan = plan(p.containsKey("subplanId") ? p.get("subplanId") : p.get("planId"));
                String to = p.containsKey("eventStatus") ? p.get("eventStatus") : p.getOrDefault("status", "");
                if (plan == null) return HighwayServer.fail("巡查计划不存在");
                if (!(to.equals("1") && s(plan, "exeState").equals("0")) && !(to.equals("2") && s(plan, "exeState").equals("1")))
                    return HighwayServer.fail(to.equals("1") ? "该计划不能开始巡查" : "该计划未在巡查中");
                plan.addProperty("exeState", to);
                break;
            case "getEventType":
                d.add("list", data.get("eventTypes"));
                JsonObject page = new JsonObject();
                page.add("entities", data.get("eventTypes"));
                d.add("page", page);
                break;
            case "getUserRoadSections":
                JsonArray roads = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("plans"))
                    if (s(e.getAsJsonObject(), "userCode").equals(s(user, "userCode")))
                        for (JsonElement r : e.getAsJsonObject().getAsJsonArray("areaRoadList")) {
                            JsonObject o = r.getAsJsonObject(), row = new JsonObject();
                            row.add("roadSectionId", o.get("radBaseAreaRoadId"));
                            row.add("roadSectionName", o.get("areaName"));
                            row.add("sectionCd", o.get("baseRoadCode"));
                            for (String k : new String[]{"startStake", "endStake", "roadLaneUp", "roadLaneDown"}) row.add(k, o.get(k));
                            roads.add(row);
                        }
                JsonObject sections = new JsonObject();
                sections.add("entities", roads);
                d.add("roadSections", sections);
                break;
            case "reportEvent":
                return report(p);
            case "getEventList":
            case "getEventListByPlan":
                String id = p.containsKey("inspectPlanId") ? p.get("inspectPlanId") : p.get("planId");
                plan = plan(id);
                if (id != null && plan == null) return HighwayServer.fail("巡查计划不存在");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("events")) {
                    JsonObject o = e.getAsJsonObject();
                    if (plan != null && road(plan, s(o, "roadId")) == null) continue;
                    JsonObject row = new JsonObject();
                    if (p.containsKey("inspectPlanId")) {
                        row.add("empEvnBaseId", o.get("radPatEvnBaseId"));
                        row.add("evnType", o.get("eventType"));
                        row.add("repDate", o.get("occurTime"));
                        row.add("description", o.get("findSituation"));
                    } else {
                        row.add("radPatEvnBaseId", o.get("radPatEvnBaseId"));
                        row.add("eventType", o.get("eventType"));
                        row.add("occurTime", o.get("occurTime"));
                    }
                    for (String k : new String[]{"evnName", "startStake", "endStake"}) row.add(k, o.get(k));
                    list.add(row);
                }
                d.add(p.containsKey("inspectPlanId") ? "eventlist" : "list", list);
                break;
            case "getEventDetail":
                JsonObject event = null;
                for (JsonElement e : data.getAsJsonArray("events"))
                    if (s(e.getAsJsonObject(), "radPatEvnBaseId").equals(p.get("eventId"))) event = e.getAsJsonObject().deepCopy();
                if (event == null) return HighwayServer.fail("事件不存在");
                JsonArray pics = new JsonArray();
                String host = server.baseUrl().substring(0, server.baseUrl().indexOf("/smartroad"));
                for (JsonElement e : event.getAsJsonArray("strPicList")) pics.add(host + e.getAsString());
                event.add("strPicList", pics);
                d.add("EventDetail", event);
                break;
            default:
                return null;
        }
        return HighwayServer.ok(d);
    }

    /**
     * Stores a reported event after checking its road, its type and sub-type; its photos are kept as their addresses.
     * The road is the area road's id (roadId), or the road code (RoadId) on the plan reported from (inspectPlanId).
     */
    private JsonObject report(Map<String, String> p) {
        JsonObject road = null;
        for (JsonElement e : data.getAsJsonArray("plans"))
            if (road == null) road = road(e.getAsJsonObject(), p.get("roadId"));
        if (road == null && plan(p.get("inspectPlanId")) != null)
            for (JsonElement e : plan(p.get("inspectPlanId")).getAsJsonArray("areaRoadList"))
                if (s(e.getAsJsonObject(), "baseRoadCode").equals(p.get("RoadId"))) road = e.getAsJsonObject();
        if (road == null) return HighwayServer.fail("路段不存在");
        JsonObject type = null, sub = null;
        for (JsonElement e : data.getAsJsonArray("eventTypes"))
            if (s(e.getAsJsonObject(), "code").equals(p.get("evnType"))) type = e.getAsJsonObject();
        if (type == null) return HighwayServer.fail("事件类型不存在");
        for (JsonElement e : type.getAsJsonArray("selfList"))
            if (s(e.getAsJsonObject(), "code").equals(p.get("evnSecondType"))) sub = e.getAsJsonObject();
        if (sub == null && type.getAsJsonArray("selfList").size() > 0) return HighwayServer.fail("请选择事件子类型");
        JsonObject o = new JsonObject();
        JsonArray events = data.getAsJsonArray("events");
        o.addProperty("radPatEvnBaseId", "E" + (events.size() + 1));
        o.add("roadId", road.get("radBaseAreaRoadId"));
        o.addProperty("createUserCode", p.get("userName"));
        o.addProperty("eventType", p.get("evnType"));
        o.addProperty("evnName", s(type, "label") + (sub == null ? "" : " " + s(sub, "label")) + " " + s(road, "areaName"));
        o.addProperty("occurTime", p.get("occurTime"));
        o.addProperty("startStake", p.get("startStake"));
        o.addProperty("endStake", p.get("endStake"));
        o.addProperty("direction", p.get("dire"));
        o.addProperty("findSituation", p.get("description"));
        o.addProperty("disposeResult", p.get("result"));
        JsonArray pics = new JsonArray();
        for (String v : p.values())
            if (v.startsWith("/smartroad/files/")) pics.add(v);
        o.add("strPicList", pics);
        events.add(o);
        return HighwayServer.ok(new JsonObject());
    }

    private JsonObject plan(String id) {
        for (JsonElement e : data.getAsJsonArray("plans"))
            if (s(e.getAsJsonObject(), "radPatPlanDetV1Id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject road(JsonObject plan, String roadId) {
        for (JsonElement e : plan.getAsJsonArray("areaRoadList"))
            if (s(e.getAsJsonObject(), "radBaseAreaRoadId").equals(roadId)) return e.getAsJsonObject();
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
