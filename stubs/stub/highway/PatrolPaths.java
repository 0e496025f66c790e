// Stand-in for the integrated-patrol system's (100) paths of the highway module's server (the real one can't be had),
// served by HighwayServer from its own data file patrol.json beside it: patrol plans by user and day, the month's
// plan days, events by plan and team with their photos, dispatch commands and their reports, road sections, the
// event dictionary, stations, bridges and tunnels around a stake range, the check-item tree, the next team on
// duty. Starting/ending a plan, reviewing an event, accepting/refusing/finishing a command, reports with photos,
// checks, shift handovers and positions are stored and seen in later answers.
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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

public class PatrolPaths implements HighwayServer.Paths {
    public final JsonObject data;
    private final HighwayServer server;
    /** The one made by the last server started (what tests read back). */
    public static PatrolPaths last;

    public PatrolPaths(HighwayServer server) {
        this.server = server;
        last = this;
        try (Reader r = Files.newBufferedReader(new File(server.dir, "patrol.json").toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JsonObject answer(String path, String name, Map<String, String> p) {
        JsonObject d = new JsonObject();
        JsonObject o;
        switch (name) {
            case "getAllInspectPlan": {
                JsonArray plans = new JsonArray();
                for (JsonObject plan : rows("plans", "user", p.get("loginUsername")))
                    if (plan.get("insDate").getAsString().equals(p.get("planInspectDate"))) plans.add(withEvents(plan));
                JsonObject page = new JsonObject();
                page.add("entities", plans);
                page.addProperty("entityCount", plans.size());
                d.add("page", page);
                break;
            }
            case "getInspectStatebyMonth": {
                String month = p.getOrDefault("planInspectDate", "").length() < 7 ? "?" : p.get("planInspectDate").substring(0, 7);
                JsonArray days = new JsonArray();
                for (JsonObject plan : rows("plans", "user", p.get("loginUsername"))) {
                    String[] ymd = plan.get("insDate").getAsString().split("-");
                    String day = Integer.parseInt(ymd[0]) + "-" + Integer.parseInt(ymd[1]) + "-" + Integer.parseInt(ymd[2]);
                    if (plan.get("insDate").getAsString().startsWith(month) && !days.contains(new Gson().toJsonTree(day))) days.add(day);
                }
                d.add("status", days);
                break;
            }
            case "modifyInsStatus":
                o = row("plans", "inspectPlanId", p.get("subplanId"));
                if (o == null) return HighwayServer.fail("巡查计划不存在");
                if (!"0".equals(o.get("insStatus").getAsString()) && "1".equals(p.get("eventStatus")))
                    return HighwayServer.fail("巡查计划已开始");
                o.addProperty("insStatus", p.get("eventStatus"));
                break;
            case "getInspectDetail":
            case "getSpecialInspectPlansDetail":
                o = row("plans", "inspectPlanId", p.containsKey("subplanId") ? p.get("subplanId") : p.get("inspectPlanId"));
                if (o == null) return HighwayServer.fail("巡查计划不存在");
                d.add("detail", withEvents(o));
                break;
            case "getEventListByPlan":
            case "getCheckEventListByPlan": {
                JsonArray list = new JsonArray();
                for (JsonObject e : rows("events", "insPlanId", p.get("inspectPlanId")))
                    if (name.equals("getEventListByPlan") || "0".equals(e.get("evnState").getAsString())) list.add(e);
                d.add("eventlist", list);
                break;
            }
            case "modifyEvnCheckState":
                o = row("events", "empEvnBaseId", p.get("eventId"));
                if (o == null) return HighwayServer.fail("事件不存在");
                o.addProperty("evnState", "1");
                break;
            case "getEventList": {
                JsonArray list = new JsonArray();
                for (JsonObject e : rows("events", "team", p.get("inspectTeamId"))) list.add(e);
                JsonObject page = new JsonObject();
                page.add("entities", list);
                d.add("page", page);
                break;
            }
            case "getEventDetail":
                o = row("events", "empEvnBaseId", p.get("empEvnBaseId"));
                if (o == null) return HighwayServer.fail("事件不存在");
                d.add("empEvnBaseForm", o);
                d.add("evnImage", o.get("images"));
                break;
            case "getCmdReportList": {
                JsonArray list = new JsonArray();
                for (JsonObject c : rows("cmds", "evnId", p.get("empEvnBaseId"))) list.add(c);
                JsonObject page = new JsonObject();
                page.add("entities", list);
                d.add("page", page);
                break;
            }
            case "getZhiDiaoCmd": {
                JsonArray list = new JsonArray();
                for (JsonObject c : rows("cmds", "recvUid", p.get("createUserCode")))
                    if ("1".equals(c.get("cmdOrReport").getAsString())) list.add(c);
                d.add("list", list);
                break;
            }
            case "askSpecialInspectPlans": {
                JsonArray list = new JsonArray();
                for (JsonObject c : rows("cmds", "recvUid", p.get("userName"))) {
                    if (!"0".equals(c.get("cmdStatus").getAsString()) || !"1".equals(c.get("cmdOrReport").getAsString())) continue;
                    JsonObject s = new JsonObject();
                    s.add("planName", c.get("cmdDesc"));
                    s.add("planCmdId", c.get("cmdId"));
                    s.add("evnId", c.get("evnId"));
                    s.add("planId", c.get("planId"));
                    s.add("isPlan", c.get("isPlan"));
                    list.add(s);
                }
                d.add("planlist", list);
                break;
            }
            case "modifyCmdStatus":
                o = row("cmds", "cmdId", p.containsKey("cmdId") ? p.get("cmdId") : p.get("eventId"));
                if (o == null) return HighwayServer.fail("调度指令不存在");
                String to = p.containsKey("cmdId") ? "1" : p.get("eventStatus");
                String from = o.get("cmdStatus").getAsString();
                if (!("0".equals(from) && ("1".equals(to) || "2".equals(to)) || "1".equals(from) && "3".equals(to)))
                    return HighwayServer.fail("指令状态不允许此操作");
                o.addProperty("cmdStatus", to);
                o.addProperty("recvDate", now());
                if (p.containsKey("reportContent")) report(o.get("evnId").getAsString(), p.get("createUserCode"), decode(p.get("reportContent")), new JsonArray());
                break;
            case "submitReport":
                if (p.containsKey("evnId")) {
                    if (row("events", "empEvnBaseId", p.get("evnId")) == null) return HighwayServer.fail("事件不存在");
                    report(p.get("evnId"), p.get("repUid"), decode(p.get("repContent")), photos(p));
                } else {
                    o = row("cmds", "cmdId", p.get("eventId"));
                    if (o == null || !"0".equals(o.get("cmdStatus").getAsString())) return HighwayServer.fail("特情任务不可处理");
                    o.addProperty("cmdStatus", p.get("eventStatus"));
                    report(o.get("evnId").getAsString(), p.get("createUserCode"), decode(p.get("reportContent")), new JsonArray());
                }
                break;
            case "getUserRoadSections": {
                JsonObject page = new JsonObject();
                page.add("entities", array(rows("roads", "user", p.get("userName"))));
                d.add("roadSections", page);
                break;
            }
            case "getEventTree": {
                JsonObject page = new JsonObject();
                page.add("entities", data.get("eventTree"));
                d.add("page", page);
                break;
            }
            case "getCompanyStations":
                d.add("page", array(rows("stations", "companyId", p.get("companyId"))));
                break;
            case "getBridgeAround":
            case "getTunnelAround": {
                boolean bridge = name.equals("getBridgeAround");
                JsonArray list = new JsonArray();
                double s = Double.parseDouble(p.get("startStake")), e = Double.parseDouble(p.get("endStake"));
                for (JsonObject x : rows(bridge ? "bridges" : "tunnels", "roadId", p.get("roadId"))) {
                    double at = x.get(bridge ? "startStake" : "stake").getAsDouble();
                    if (at >= Math.min(s, e) - 1 && at <= Math.max(s, e) + 1) list.add(x);
                }
                d.add(bridge ? "bridgeList" : "tunnelList", list);
                break;
            }
            case "reportEvent": {
                if (row("plans", "inspectPlanId", p.get("inspectPlanId")) == null) return HighwayServer.fail("巡查计划不存在");
                if (p.getOrDefault("evnType", "").isEmpty() || p.getOrDefault("startStake", "").isEmpty()) return HighwayServer.fail("事件信息不完整");
                o = new JsonObject();
                o.addProperty("empEvnBaseId", "E" + (data.getAsJsonArray("events").size() + 1));
                o.addProperty("insPlanId", p.get("inspectPlanId"));
                JsonObject u = server.user(p.get("userName"));
                o.addProperty("team", u == null ? "" : u.get("inspectTeamId").getAsString());
                for (String k : new String[]{"evnName", "evnType", "description", "evnLane", "startStake", "endStake", "enrInfo", "isNext", "stationId"})
                    o.addProperty(k, p.getOrDefault(k, ""));
                o.addProperty("evnSencondType", p.getOrDefault("evnSecondType", ""));
                o.addProperty("evnThirdType", p.getOrDefault("evnThirdType", ""));
                o.addProperty("occurDate", p.get("occurTime"));
                o.addProperty("repDate", now());
                o.addProperty("occurLocation", p.get("RoadId") + " K" + p.get("startStake") + "-K" + p.get("endStake"));
                o.addProperty("evnState", "0");
                JsonObject check = null;
                for (JsonElement k : data.getAsJsonArray("checkTree"))
                    for (JsonElement sub : k.getAsJsonObject().getAsJsonArray("selfList"))
                        if (sub.getAsJsonObject().get("checkCode").getAsString().equals(p.get("checkCode"))) check = sub.getAsJsonObject();
                o.addProperty("checkName", check == null ? "" : check.get("checkName").getAsString());
                o.add("images", photos(p));
                data.getAsJsonArray("events").add(o);
                break;
            }
            case "getCheckInfoTree":
                d.add("list", data.get("checkTree"));
                break;
            case "submitInspectPlanCheck": {
                JsonArray items = new Gson().fromJson(p.getOrDefault("itemListString", "[]"), JsonArray.class);
                if (items.size() == 0) return HighwayServer.fail("没有盘点记录");
                data.getAsJsonArray("checks").addAll(items);
                break;
            }
            case "getNextTeamMembers": {
                o = row("teams", "inspectTeamId", p.get("inspectTeamId"));
                if (o == null) return HighwayServer.fail("没有接班班组");
                JsonArray staff = new JsonArray();
                for (JsonElement n : o.getAsJsonArray("nextMembers")) {
                    JsonObject u = server.user(n.getAsString()), s = new JsonObject();
                    s.addProperty("userName", n.getAsString());
                    s.add("userRealName", u.get("cname"));
                    staff.add(s);
                }
                d.add("teamStaffHrs", staff);
                break;
            }
            case "submitTurnDuty": {
                if (p.getOrDefault("takeDutyId", "").isEmpty() || p.get("takeDutyId").equals(p.get("dutyId")))
                    return HighwayServer.fail("接班人不正确");
                JsonObject duty = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) duty.addProperty(e.getKey(), e.getValue());
                data.getAsJsonArray("duties").add(duty);
                break;
            }
            case "reportGPS": {
                JsonObject at = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) at.addProperty(e.getKey(), e.getValue());
                data.getAsJsonArray("positions").add(at);
                break;
            }
            default:
                return null;
        }
        return HighwayServer.ok(d);
    }

    /** The plan with the events reported under it. */
    private JsonObject withEvents(JsonObject plan) {
        JsonObject o = plan.deepCopy();
        o.add("empEvnBaseList", array(rows("events", "insPlanId", plan.get("inspectPlanId").getAsString())));
        return o;
    }

    /** The addresses of the photos uploaded with the request, with the server's host (as the app loads them). */
    private JsonArray photos(Map<String, String> p) {
        String host = server.baseUrl().substring(0, server.baseUrl().indexOf("/smartroad"));
        JsonArray images = new JsonArray();
        for (String v : p.values())
            if (v.startsWith("/smartroad/files/")) images.add(host + v);
        return images;
    }

    /** Stores a report (cmdOrReport "2") under the event's handling history. */
    private void report(String evnId, String user, String content, JsonArray images) {
        JsonObject r = new JsonObject();
        r.addProperty("cmdId", "R" + (data.getAsJsonArray("cmds").size() + 1));
        r.addProperty("evnId", evnId);
        r.addProperty("cmdOrReport", "2");
        r.addProperty("recvUid", user);
        r.addProperty("repContent", content);
        r.addProperty("cmdDate", now());
        r.addProperty("cmdStatus", "");
        r.add("strImageList", images);
        data.getAsJsonArray("cmds").add(r);
    }

    private static String decode(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64 == null ? "" : b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return b64;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private java.util.List<JsonObject> rows(String list, String key, String value) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list))
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject row(String list, String key, String value) {
        java.util.List<JsonObject> r = rows(list, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    private static JsonArray array(java.util.List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }
}
