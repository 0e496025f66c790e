// Stand-in for the road-maintenance system's (300, /api/yanghu) server paths of the highway module: diseases
// (draft, submit, edit, audit), daily repair records with their project quantities and labour/machine/material
// rows, repair acceptance, road-occupation applications, patrol records, maintenance notices and the lists they
// pick from (roads, tunnels and bridges, staff, vehicles, work areas, contracts), and the patrol tasks of the module's
// task list (highway.json) with their detail, diseases and state (1 not started, 2 patrolling with the weather, 3 done).
// Everything is worked on the data of yanghu.json beside this file; what the app sends is stored and shows in later lists and details.
package stub.highway;

import static stub.highway.HighwayServer.find;
import static stub.highway.HighwayServer.nearStructures;
import static stub.highway.HighwayServer.now;
import static stub.highway.HighwayServer.num;
import static stub.highway.HighwayServer.one;
import static stub.highway.HighwayServer.page;
import static stub.highway.HighwayServer.select;
import static stub.highway.HighwayServer.str;
import static stub.highway.HighwayServer.text;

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
import java.util.Calendar;
import java.util.Map;

public class YanghuPaths implements HighwayServer.Paths {
    private final HighwayServer server;
    public final JsonObject data;
    private int next = 100;

    public YanghuPaths(HighwayServer server) throws IOException {
        this.server = server;
        try (Reader r = Files.newBufferedReader(new File(server.dir, "yanghu.json").toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
    }

    @Override
    public JsonObject answer(String path, String name, Map<String, String> p) {
        if (!path.contains("/api/yanghu/"))
            return null;
        JsonObject d = new JsonObject();
        JsonObject o;
        switch (name) {
            case "getDiseList":
                d.add("diseList", page(select(data, "diseases", "diseState", p.get("diseState")), p, "pageStart"));
                break;
            case "getDiseaseDetail":
                if ((o = find(data, "diseases", "diseCode", p.get("diseCode"))) == null) return HighwayServer.fail("病害不存在");
                d.add("diseList", one(o));
                break;
            case "getTaskDisease":
                d.add("diseList", select(data, "diseases", "insTaskCode", p.get("insTaskCode")));
                break;
            case "getTaskDetail":
                if ((o = task(p.get("insTaskCode"))) == null) return HighwayServer.fail("巡查任务不存在");
                d.add("taskDetail", o);
                break;
            case "updateTask":
                if ((o = task(p.get("insTaskCode"))) == null) return HighwayServer.fail("巡查任务不存在");
                if (!String.valueOf(Integer.parseInt(str(o, "insState")) + 1).equals(p.get("insState")))
                    return HighwayServer.fail("2".equals(p.get("insState")) ? "任务已开始" : "任务未在巡查中");
                o.addProperty("insState", p.get("insState"));
                o.addProperty("2".equals(p.get("insState")) ? "actuInsTaskBeg" : "actuInsTaskEnd", now());
                if ("2".equals(p.get("insState"))) o.addProperty("weather", p.get("weather"));
                break;
            case "getDiseaseParRoad":
                d.add("parRoadList", select(data, "parRoads", "taskAreaCode", p.get("taskAreaCode")));
                break;
            case "getDiseTunnels":
            case "getDiseBridges":
                d.add("tunnelList", nearStructures(data, name, p));
                break;
            case "uploadTempPic":
                JsonArray pics = new JsonArray();
                for (JsonElement e : pictures(p)) pics.add(e.getAsJsonObject().get("picUrl"));
                d.add("picList", pics);
                break;
            case "submitDisease":
                if (p.get("diseDecs") == null || p.get("diseRoadPart") == null) return HighwayServer.fail("病害信息不完整");
                o = new JsonObject();
                o.addProperty("diseCode", "BH" + next++);
                o.addProperty("diseState", "1");
                o.addProperty("diseSubUserName", cname(p.get("diseSubUser")));
                disease(o, p);
                data.getAsJsonArray("diseases").add(o);
                d.addProperty("diseCode", o.get("diseCode").getAsString());
                break;
            case "updateDisease":
                if ((o = find(data, "diseases", "diseCode", p.get("diseCode"))) == null) return HighwayServer.fail("病害不存在");
                if (!"1".equals(str(o, "diseState"))) return HighwayServer.fail("病害已提交，不能修改");
                for (String id : p.getOrDefault("picToDel", "").split(","))
                    for (int i = o.getAsJsonArray("formPicList").size() - 1; i >= 0; i--)
                        if (str(o.getAsJsonArray("formPicList").get(i).getAsJsonObject(), "picId").equals(id))
                            o.getAsJsonArray("formPicList").remove(i);
                disease(o, p);
                break;
            case "subCaoGaoDisease":
                if ((o = find(data, "diseases", "diseCode", p.get("diseCode"))) == null) return HighwayServer.fail("病害不存在");
                if (!"1".equals(str(o, "diseState"))) return HighwayServer.fail("病害已提交");
                o.addProperty("diseState", "2");
                break;
            case "deleteDisease":
                if ((o = find(data, "diseases", "diseCode", p.get("diseCode"))) == null || !"1".equals(str(o, "diseState")))
                    return HighwayServer.fail("只能删除草稿");
                data.getAsJsonArray("diseases").remove(o);
                break;
            case "authDisease":
                if ((o = find(data, "diseases", "diseCode", p.get("diseCode"))) == null) return HighwayServer.fail("病害不存在");
                if (!"2".equals(str(o, "diseState"))) return HighwayServer.fail("病害不在审核中");
                o.addProperty("diseState", p.get("diseState"));
                o.addProperty("diseApprUser", p.get("diseApprUser"));
                o.addProperty("diseApprNote", text(p.get("diseApprNote")));
                o.addProperty("diseApprDate", now());
                break;
            case "selectDisease":
                JsonArray open = new JsonArray();
                for (JsonElement e : select(data, "diseases", "matTaskArea", p.get("areaCode")))
                    if ("4".equals(str(e.getAsJsonObject(), "diseState"))) open.add(e);
                d.add("diseList", open);
                break;
            case "addNoticeOrder":
                String order = "TZ" + next++;
                int n = 0;
                for (String code : p.getOrDefault("diseCodes", "").split(",")) {
                    if ((o = find(data, "diseases", "diseCode", code)) == null || !"4".equals(str(o, "diseState"))) continue;
                    o.addProperty("orderCode", order);
                    o.addProperty("orderDate", now());
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, 7);
                    o.addProperty("deadLine", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                    o.addProperty("note", p.getOrDefault("note", ""));
                    o.addProperty("orderType", "1");
                    o.addProperty("diseState", "5");
                    n++;
                }
                if (n == 0) return HighwayServer.fail("请选择已确认的病害");
                d.addProperty("orderCode", order);
                break;
            case "getNoticeOrderList":
                JsonArray orders = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("diseases")) {
                    String state = str(e.getAsJsonObject(), "diseState");
                    if (e.getAsJsonObject().has("orderCode") && ("-1".equals(p.get("status")) || "0".equals(p.get("status")) == "5".equals(state)))
                        orders.add(e);
                }
                d.add("diseList", orders);
                break;
            case "recieveNoticeOrder":
                if ((o = find(data, "diseases", "diseCode", p.get("diseCode"))) == null || !o.has("orderCode")) return HighwayServer.fail("通知单不存在");
                if (!"5".equals(str(o, "diseState"))) return HighwayServer.fail("通知单已接收");
                for (JsonElement e : select(data, "diseases", "orderCode", str(o, "orderCode"))) {
                    e.getAsJsonObject().addProperty("diseState", "6");
                    JsonObject r = new JsonObject();
                    r.addProperty("recordCode", "WX" + next);
                    r.addProperty("matDaylyRecordId", "WX" + next++);
                    r.addProperty("state", "0");
                    r.addProperty("isConnRoad", "0");
                    r.add("orderCode", e.getAsJsonObject().get("orderCode"));
                    r.addProperty("sendDate", now());
                    r.addProperty("applUser", p.get("userCode"));
                    r.add("formPicList", new JsonArray());
                    for (String k : new String[]{"diseCode", "diseDecs", "diseLoca", "parRoadName", "diseStartStake", "diseEndStake", "sysOrgComCode"})
                        r.add(k, e.getAsJsonObject().get(k));
                    data.getAsJsonArray("repairs").add(r);
                }
                break;
            case "getRepairList":
                d.add("repairList", page(select(data, "repairs", "state", p.get("status")), p, "pageStart"));
                break;
            case "getRepairRecordDetail":
                if ((o = find(data, "repairs", "recordCode", p.get("recordCode"))) == null) return HighwayServer.fail("维修记录不存在");
                d.add("daylyRecord", o);
                break;
            case "getDaylyQuanDetailItem":
                d.add("detailList", select(data, "quantities", "matRecCode", p.get("matRecCode")));
                break;
            case "getContractList":
                d.add("detailList", select(data, "contracts", "secondPartyCode", p.get("secodePartCode")));
                break;
            case "getContractDetailItemRootNew":
                JsonArray roots = new JsonArray();
                for (JsonElement e : select(data, "items", "conDetailId", p.get("conDetailId")))
                    if ("1".equals(str(e.getAsJsonObject(), "itemIsRoot"))) roots.add(e);
                d.add("detailList", roots);
                break;
            case "getSubContractDetailItem":
                d.add("detailList", select(data, "items", "itemParentId", p.get("detailItemId")));
                break;
            case "addPrjItemToDailyRecord":
                String rec = p.get("recordCode");
                for (JsonElement e : list(p.getOrDefault("itemListString", "[]"))) {
                    JsonObject item = find(data, "items", "detailItemId", str(e.getAsJsonObject(), "detailCode"));
                    if (item == null) return HighwayServer.fail("清单项不存在");
                    JsonObject q = item.deepCopy();
                    q.addProperty("matDaylyQuanDetailId", "Q" + next++);
                    q.addProperty("matRecCode", rec);
                    q.addProperty("detailCode", item.get("detailItemId").getAsString());
                    q.addProperty("mayQuanNum", num(str(e.getAsJsonObject(), "mayQuanNum")));
                    q.add("facQuanNum", q.get("mayQuanNum"));
                    q.addProperty("createUserCode", p.get("userCode"));
                    data.getAsJsonArray("quantities").add(q);
                }
                d.add("detailList", select(data, "quantities", "matRecCode", rec));
                break;
            case "deleteQuanDetail":
            case "modifyQuanDetail":
                for (JsonElement e : list(p.getOrDefault("itemListString", "[]"))) {
                    JsonObject q = find(data, "quantities", "matDaylyQuanDetailId", str(e.getAsJsonObject(), "matDaylyQuanDetailId"));
                    if (q == null) continue;
                    if (name.startsWith("delete")) data.getAsJsonArray("quantities").remove(q);
                    else {
                        q.addProperty("mayQuanNum", num(str(e.getAsJsonObject(), "mayQuanNum")));
                        q.add("facQuanNum", q.get("mayQuanNum"));
                    }
                }
                d.add("detailList", new JsonArray());
                break;
            case "getAllRJL":
                d.add("detailList", data.get("rjl"));
                break;
            case "getDaylyRecordRJL":
                JsonArray used = new JsonArray();
                for (JsonElement e : select(data, "recordRjl", "connReclCode", p.get("connReclCode"))) {
                    JsonObject r = find(data, "rjl", "rjlCode", str(e.getAsJsonObject(), "rjlCode"));
                    if (r == null) continue;
                    r = r.deepCopy();
                    r.add("rjlNum", e.getAsJsonObject().get("rjlNum"));
                    r.addProperty("rjlNote", text(str(e.getAsJsonObject(), "rjlNote")));
                    used.add(r);
                }
                d.add("detailList", used);
                break;
            case "addRjlToDaylyRecord":
                JsonArray all = data.getAsJsonArray("recordRjl");
                for (int i = all.size() - 1; i >= 0; i--)
                    if (str(all.get(i).getAsJsonObject(), "connReclCode").equals(p.get("connReclCode"))) all.remove(i);
                all.addAll(list(p.getOrDefault("itemListString", "[]")));
                break;
            case "updateRepairRecord":
                if ((o = find(data, "repairs", "recordCode", p.get("recordCode"))) == null) return HighwayServer.fail("维修记录不存在");
                if (!"0".equals(str(o, "state"))) return HighwayServer.fail("维修记录不在维修中");
                if (select(data, "quantities", "matRecCode", p.get("recordCode")).size() == 0) return HighwayServer.fail("请先添加工程量");
                for (String k : new String[]{"matStarttime", "matEndtime", "matContent", "isCheck", "updateUserCode"})
                    o.addProperty(k, p.get(k));
                o.addProperty("matFactout", text(p.get("matFactout")));
                o.add("formPicList", pictures(p));
                o.addProperty("state", "1");
                break;
            case "authDaylyRecord":
                if ((o = find(data, "repairs", "recordCode", p.get("recordCode"))) == null) return HighwayServer.fail("维修记录不存在");
                if (!"1".equals(str(o, "state"))) return HighwayServer.fail("维修记录不在待验收");
                for (JsonElement e : list(p.getOrDefault("itemListString", "[]"))) {
                    JsonObject q = find(data, "quantities", "matDaylyQuanDetailId", str(e.getAsJsonObject(), "matDaylyQuanDetailId"));
                    if (q != null) q.add("facQuanNum", e.getAsJsonObject().get("facQuanNum"));
                }
                o.addProperty("acceUser", p.get("acceUser"));
                o.addProperty("acceNote", text(p.get("acceNote")));
                o.addProperty("acceDate", now());
                o.add("formCheckPicList", pictures(p));
                o.addProperty("state", "3");
                if ((o = find(data, "diseases", "diseCode", str(o, "diseCode"))) != null) o.addProperty("diseState", "7");
                break;
            case "submitDaylyRoadAplly":
                if ((o = find(data, "repairs", "matDaylyRecordId", p.get("recdCode"))) == null) return HighwayServer.fail("维修记录不存在");
                if (p.getOrDefault("matPlanStart", "").compareTo(p.getOrDefault("matPlanEnd", "")) >= 0)
                    return HighwayServer.fail("计划结束时间须晚于开始时间");
                JsonObject apply = new Gson().toJsonTree(p).getAsJsonObject();
                apply.addProperty("roadApplyCode", "ZD" + next++);
                apply.addProperty("createDate", now());
                data.getAsJsonArray("roadApplies").add(apply);
                o.addProperty("isConnRoad", "1");
                o.addProperty("state", "2");
                break;
            case "daylyRoadApllyDetail":
                JsonArray applies = select(data, "roadApplies", "recdCode", p.get("recdCode"));
                if (applies.size() == 0) return HighwayServer.fail("无占道申请");
                d.add("detail", applies.get(applies.size() - 1));
                break;
            case "authDaylyRoadAplly":
                if ((o = find(data, "roadApplies", "roadApplyCode", p.get("roadApplyCode"))) == null) return HighwayServer.fail("占道申请不存在");
                o.addProperty("isPass", "1");
                o.addProperty("apprUser", p.get("apprUser"));
                o.addProperty("apprNote", text(p.get("apprNote")));
                o.addProperty("apprDate", now());
                if ((o = find(data, "repairs", "matDaylyRecordId", str(o, "recdCode"))) != null) o.addProperty("state", "0");
                break;
            case "getMembersOfCom":
                d.add("users", data.get("staff"));
                break;
            case "getVehicles":
                d.add("users", data.get("vehicles"));
                break;
            case "getAreaByType":
                d.add("formList", select(data, "areas", "insType", p.get("insType")));
                break;
            case "submitInspectRecord":
                if (p.getOrDefault("insStaff", "").isEmpty()) return HighwayServer.fail("请选择巡查人员");
                JsonObject record = new Gson().toJsonTree(p).getAsJsonObject();
                record.remove("diseList");
                record.addProperty("insRecordNewCode", "XC" + next++);
                record.addProperty("insNote", text(p.get("insNote")));
                JsonObject area = find(data, "areas", "taskAreaCode", p.get("insTaskArea"));
                record.add("insTaskAreaName", area == null ? null : area.get("taskAreaName"));
                record.addProperty("createDate", now());
                data.getAsJsonArray("records").add(record);
                for (JsonElement e : list(p.getOrDefault("diseList", "[]")))
                    if ((o = find(data, "diseases", "diseCode", str(e.getAsJsonObject(), "diseCode"))) != null)
                        o.addProperty("insRecordCode", record.get("insRecordNewCode").getAsString());
                break;
            case "getInspectRecordList":
                d.add("recordList", page(select(data, "records", "sysOrgComCode", p.get("sysOrgComCode")), p, "pageStart"));
                break;
            default:
                return null;
        }
        return HighwayServer.ok(d);
    }

    /** The patrol task of the module's task list (highway.json), with its date, staff and note from yanghu.json. */
    private JsonObject task(String code) {
        for (JsonElement e : server.data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "insTaskCode").equals(code)) continue;
            JsonObject more = find(data, "tasks", "insTaskCode", code);
            if (more != null) for (Map.Entry<String, JsonElement> m : more.entrySet()) if (!t.has(m.getKey())) t.add(m.getKey(), m.getValue());
            return t;
        }
        return null;
    }

    /** Copies the form's disease fields onto the disease, with the names and location the lists show. */
    private void disease(JsonObject o, Map<String, String> p) {
        for (String k : new String[]{"sysOrgComCode", "createUserCode", "diseSubUser", "diseSubDate", "matTaskArea", "diseRoadPart",
                "diseRoadPosiType", "diseStartStake", "diseEndStake", "diseRoadDirec", "diseRoadLine", "connTunnel", "connBridge",
                "diseCauses", "diseDecs", "diseElaDecs", "diseDispSuggestion", "insTaskCode", "diseFrom", "diseFirstType"})
            if (p.containsKey(k)) o.addProperty(k, p.get(k));
        JsonObject road = find(data, "parRoads", "parRoadCode", str(o, "diseRoadPart"));
        JsonObject area = find(data, "areas", "taskAreaCode", str(o, "matTaskArea"));
        o.addProperty("parRoadName", road == null ? "" : str(road, "parRoadName"));
        o.addProperty("roadLaneUp", road == null ? "" : str(road, "roadLaneUp"));
        o.addProperty("roadLaneDown", road == null ? "" : str(road, "roadLaneDown"));
        o.addProperty("matTaskAreaName", area == null ? "" : str(area, "taskAreaName"));
        o.addProperty("diseLoca", str(o, "parRoadName") + " K" + str(o, "diseStartStake") + "~K" + str(o, "diseEndStake"));
        JsonArray pics = o.has("formPicList") ? o.getAsJsonArray("formPicList") : new JsonArray();
        pics.addAll(pictures(p));
        o.add("formPicList", pics);
        JsonArray urls = new JsonArray();
        for (JsonElement e : pics) urls.add(e.getAsJsonObject().get("picUrl"));
        o.add("strPicList", urls);
    }

    /** The uploaded files of the form as picture rows (id and the address they are served at). */
    private JsonArray pictures(Map<String, String> p) {
        JsonArray pics = new JsonArray();
        String host = server.baseUrl().substring(0, server.baseUrl().length() - "/smartroad".length());
        for (String v : p.values())
            if (v.startsWith("/smartroad/files/")) {
                JsonObject pic = new JsonObject();
                pic.addProperty("picId", "P" + next++);
                pic.addProperty("picUrl", host + v);
                pics.add(pic);
            }
        return pics;
    }

    private String cname(String user) {
        JsonObject u = server.user(user);
        return u == null ? user : str(u, "cname");
    }

    private static JsonArray list(String json) {
        return new Gson().fromJson(json, JsonArray.class);
    }
}
