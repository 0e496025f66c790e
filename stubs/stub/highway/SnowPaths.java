// Stand-in for the road-maintenance system's (300) road-construction paths (/api/yanghu/...Construct...) and
// its snow paths (/api/snow): construction plans from draft through audit to finish with their operation log, snowfall
// reports per station, snow-removal processes walked through pre-spreading, mechanical removal and
// after-spreading, their steps' inputs and results edited (the partial-road "Pa" paths work on the same rounds:
// this data's removals each clear one stretch), archiving, session packs and road conditions. Worked on the data of snow.json beside this
// file; what the app sends is stored and shows in later lists and details. Paths that YanghuPaths serves are
// left to it (null).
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
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Map;

public class SnowPaths implements HighwayServer.Paths {
    public final JsonObject data;
    private final HighwayServer server;
    private int next = 100;
    private static final String CLEAR = "qszk^&$";
    private static final String[] USED = {"preSprSaltTotal", "preSprSSnowmeltTotal", "preSprLSnowmeltTotal"};
    private static final String[] STOCK = {"fhy", "gtrxj", "ytrxj"};

    public SnowPaths(HighwayServer server) throws IOException {
        this.server = server;
        try (Reader r = Files.newBufferedReader(new File(server.dir, "snow.json").toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
    }

    @Override
    public JsonObject answer(String path, String name, Map<String, String> p) {
        if (path.contains("/api/yanghu/"))
            return construction(name, p);
        if (path.contains("/api/snow/"))
            return snow(name, p);
        return null;
    }

    private JsonObject construction(String name, Map<String, String> p) {
        JsonObject d = new JsonObject(), o;
        String code = p.containsKey("empConstructPlanFormParam") ? p.get("empConstructPlanFormParam") : p.get("constructPlanCode");
        switch (name) {
            case "getParRoad":
                d.add("parRoadList", select(data, "parRoads", "sysOrgComCode", p.get("sysOrgComCode")));
                break;
            case "getConsStations":
                d.add("stationList", select(data, "stations", "parRoadCode", p.get("parRoadCode")));
                break;
            case "getConsTunnels":
            case "getConsBridges":
                d.add("tunnelList", nearStructures(data, name, p));
                break;
            case "getAuditUserList":
                d.add("list", select(data, "auditors", "serviceComCode", p.get("serviceComCode")));
                break;
            case "saveConstructInfo":
            case "updateConstructInfo":
                if (name.startsWith("save")) {
                    if (p.getOrDefault("parRoadCode", "").isEmpty()) return HighwayServer.fail("请选择路段");
                    o = new JsonObject();
                    o.addProperty("constructPlanCode", "C" + next++);
                    o.addProperty("status", "0");
                    o.addProperty("planAuditType", "0");
                    o.addProperty("createDate", now());
                    data.getAsJsonArray("constructs").add(o);
                } else if ((o = find(data, "constructs", "constructPlanCode", code)) == null) {
                    return HighwayServer.fail("施工计划不存在");
                } else if (!"0".equals(str(o, "status")) && !"1".equals(str(o, "status")) && !"2".equals(str(o, "status"))) {
                    // drafts are edited; approved and begun plans only as part of an adjustment (申请调整施工)
                    return HighwayServer.fail("已提交的施工计划不能修改");
                }
                for (Map.Entry<String, String> e : p.entrySet())
                    if (!e.getKey().equals("constructPlanCode") && !e.getValue().startsWith("/smartroad/files/"))
                        o.addProperty(e.getKey(), CLEAR.equals(e.getValue()) ? "" : e.getKey().equals("consDesc") || e.getKey().equals("trafficMeasure") ? text(e.getValue()) : e.getValue());
                if (num(str(o, "trafficStartstake")) > num(str(o, "trafficEndstake"))) return HighwayServer.fail("起始桩号不能大于结束桩号");
                JsonObject auditor = find(data, "auditors", "auditCode", str(o, "auditCode"));
                o.addProperty("auditName", auditor == null ? "" : str(auditor, "auditName"));
                plan(o);
                JsonArray pics = o.getAsJsonArray("formCheckPicList");
                for (String del : p.getOrDefault("picToDel", "").split(","))
                    for (int i = pics.size() - 1; i >= 0; i--)
                        if (str(pics.get(i).getAsJsonObject(), "picId").equals(del)) pics.remove(i);
                String host = server.baseUrl().substring(0, server.baseUrl().length() - "/smartroad".length());
                for (String v : p.values())
                    if (v.startsWith("/smartroad/files/")) {
                        JsonObject pic = new JsonObject();
                        pic.addProperty("picId", "P" + next++);
                        pic.addProperty("picUrl", host + v);
                        pics.add(pic);
                    }
                JsonArray urls = new JsonArray();
                for (JsonElement e : pics) urls.add(e.getAsJsonObject().get("picUrl"));
                o.add("strCheckPicList", urls);
                o.addProperty("updateDate", now());
                oper(o, "0", name.startsWith("save") ? "新建施工计划" : "修改施工计划", p.getOrDefault("createUserCode", p.get("updateUserCode")));
                d.addProperty("constructPlanCode", str(o, "constructPlanCode"));
                break;
            case "submitConstructRecord":
                if ((o = find(data, "constructs", "constructPlanCode", code)) == null) return HighwayServer.fail("施工计划不存在");
                if (!"0".equals(str(o, "status"))) return HighwayServer.fail("施工计划已提交");
                o.addProperty("status", "3");
                o.addProperty("planAuditType", "1");
                oper(o, "1", "提交施工计划", p.get("createUserCode"));
                break;
            case "auditConstructRecord":
                if ((o = find(data, "constructs", "constructPlanCode", code)) == null) return HighwayServer.fail("施工计划不存在");
                if (!"3".equals(str(o, "status"))) return HighwayServer.fail("施工计划不在审核中");
                boolean pass = "1".equals(p.get("isPass"));
                // passed: approved and may begin; returned: a draft of the applicant again
                o.addProperty("status", pass ? "1" : "0");
                o.addProperty("planAuditType", pass ? "1" : "0");
                o.addProperty("planAuditNote", text(p.get("planAuditNote")));
                oper(o, "2", (pass ? "审核通过" : "审核退回") + (str(o, "planAuditNote").isEmpty() ? "" : "：" + str(o, "planAuditNote")), p.get("auditCode"));
                break;
            case "deleteContructDraft":
                if ((o = find(data, "constructs", "constructPlanCode", code)) == null || !"0".equals(str(o, "status")))
                    return HighwayServer.fail("只能删除草稿");
                data.getAsJsonArray("constructs").remove(o);
                break;
            case "getConstructList":
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("constructs"))
                    if ("-1".equals(p.getOrDefault("status", "-1")) || p.get("status").contains(str(e.getAsJsonObject(), "status")))
                        list.add(e);
                d.add("list", list);
                break;
            case "getConstructPlanDetail":
                if ((o = find(data, "constructs", "constructPlanCode", code)) == null) return HighwayServer.fail("施工计划不存在");
                d.add("list", one(plan(o)));
                break;
            case "applyBeginConstruct":
                if ((o = find(data, "constructs", "constructPlanCode", code)) == null) return HighwayServer.fail("施工计划不存在");
                String type = p.getOrDefault("adjustType", ""), status = str(o, "status");
                String content = text(p.getOrDefault("planAdjustCotent", p.get("apllyContent")));
                if ("1".equals(type)) {
                    if (!"1".equals(status)) return HighwayServer.fail("施工计划未审核通过，不能开工");
                    o.addProperty("status", "2");
                    o.addProperty("realStartDate", p.get("planAdjustDate"));
                    oper(o, "3", "申请开始施工：" + content, p.get("createUserCode"));
                } else if ("2".equals(type)) {
                    if (!"1".equals(status) && !"2".equals(status)) return HighwayServer.fail("施工计划不能调整");
                    o.addProperty("planAdjustDate", p.get("planAdjustDate"));
                    oper(o, "4", "申请调整施工：" + content, p.get("createUserCode"));
                } else if ("3".equals(type)) {
                    if ("2".equals(status) || "4".equals(status) || "5".equals(status)) return HighwayServer.fail("施工已开始或已结束，不能取消");
                    o.addProperty("status", "5");
                    oper(o, "5", "申请取消施工：" + content, p.get("createUserCode"));
                } else return HighwayServer.fail("申请类型有误");
                break;
            case "submitProgress":
                if ((o = find(data, "constructs", "constructPlanCode", code)) == null) return HighwayServer.fail("施工计划不存在");
                if (!"2".equals(str(o, "status"))) return HighwayServer.fail("施工未开始");
                String note = text(p.get("apllyContent"));
                if ("0".equals(p.get("status"))) {
                    if (p.getOrDefault("planAdjustDate", "").compareTo(str(o, "realStartDate")) < 0)
                        return HighwayServer.fail("结束时间不能早于开始时间");
                    o.addProperty("status", "4");
                    o.addProperty("realEndDate", p.get("planAdjustDate"));
                    oper(o, "7", "结束施工：" + note, p.get("createUserCode"));
                } else oper(o, "6", "施工进展：" + note, p.get("createUserCode"));
                break;
            case "getOperList":
                d.add("list", select(data, "opers", "constructPlanCode", p.get("constructPlanCode")));
                break;
            default:
                return null;
        }
        return HighwayServer.ok(d);
    }

    private JsonObject snow(String name, Map<String, String> p) {
        JsonObject d = new JsonObject(), o;
        String id = p.get("snowRemovalId");
        JsonObject r = find(data, "removals", "snowRemovalId", id);
        switch (name) {
            case "getSnowfallInfo":
                JsonArray falls = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("snowfalls"))
                    if (str(e.getAsJsonObject(), "stationId").startsWith(prefix(p.get("deptId")))) falls.add(e);
                d.add("list", falls);
                break;
            case "getSnowfallInfoDetail":
                o = p.containsKey("snowfallId") ? find(data, "snowfalls", "snowfallId", p.get("snowfallId")) : open(p.get("stationId"));
                JsonObject detail = new JsonObject();
                detail.addProperty("companyName", "青岛高速公司");
                detail.addProperty("stationName", o == null ? "" : str(o, "stationName"));
                JsonObject group = new JsonObject();
                group.addProperty("groupName", o == null ? "" : str(o, "snowGroupName"));
                group.add("area", new JsonArray());
                JsonArray groups = new JsonArray();
                groups.add(group);
                detail.add("snowGroupInfo", groups);
                detail.add("snowfallHistory", o == null ? new JsonArray() : o.getAsJsonArray("history"));
                d.add("list", detail);
                break;
            case "getSubWeatherDic":
                d.add("list", data.get("weathers"));
                break;
            case "submitSnowFall":
                String status = p.getOrDefault("status", ""), station = p.get("stationId");
                JsonObject weather = find(data, "weathers", "dicCode", p.get("subWeather"));
                if (weather == null || num(p.get("snowfallNum")) <= 0) return HighwayServer.fail("请填写降雪量和天气");
                o = open(station);
                if ("0".equals(status)) {
                    if (o != null) return HighwayServer.fail("本站降雪未结束，请持续上报");
                    o = new JsonObject();
                    o.addProperty("snowfallId", "F" + next++);
                    o.addProperty("stationId", station);
                    o.addProperty("stationName", "养护站" + station);
                    o.addProperty("startSnowfallDate", now());
                    o.addProperty("createDate", now());
                    o.addProperty("createUser", p.get("createUserCode"));
                    o.addProperty("snowGroupName", "");
                    o.add("history", new JsonArray());
                    data.getAsJsonArray("snowfalls").add(o);
                } else if (o == null) return HighwayServer.fail("本站无进行中的降雪，请首次上报");
                o.add("snowInfo", weather.get("dicLablel"));
                o.addProperty("subWeather", p.get("subWeather"));
                o.addProperty("snowfallNum", num(p.get("snowfallNum")));
                o.addProperty("submitStatus", status);
                o.addProperty("updateDate", now());
                if ("2".equals(status)) o.addProperty("endSnowfallDate", now());
                JsonObject h = new JsonObject();
                h.addProperty("status", status);
                h.add("subWeather", weather.get("dicLablel"));
                h.add("subSnowInfo", weather.get("dicLablel"));
                h.addProperty("subSnowfallNum", num(p.get("snowfallNum")));
                h.addProperty("createDate", now());
                o.getAsJsonArray("history").add(h);
                break;
            case "saveMatTSnowRemovalFlag":
                int n = 0;
                for (JsonElement e : data.getAsJsonArray("snowfalls"))
                    if (!"1".equals(str(e.getAsJsonObject(), "snowRemovalFlag"))) {
                        e.getAsJsonObject().addProperty("snowRemovalFlag", "1");
                        n++;
                    }
                if (n == 0) return HighwayServer.fail("没有可打包的降雪");
                break;
            case "getSnowRemovalInfoListNew":
            case "getSnowRemovalInfoList":
                JsonArray rows = new JsonArray();
                for (JsonElement e : select(data, "removals", "deptId", p.get("deptId"))) {
                    int step = Integer.parseInt(str(e.getAsJsonObject(), "step"));
                    if (name.endsWith("New") == step < 6) rows.add(row(e.getAsJsonObject()));
                }
                d.add("list", rows);
                break;
            case "FileRemoval":
                n = 0;
                for (JsonElement e : select(data, "removals", "deptId", p.get("deptId")))
                    if ("6".equals(str(e.getAsJsonObject(), "step"))) {
                        e.getAsJsonObject().addProperty("step", "7");
                        n++;
                    }
                if (n == 0) return HighwayServer.fail("没有已完成的除雪过程可归档");
                break;
            case "cancelFileRemoval":
                if (r == null || !"7".equals(str(r, "step"))) return HighwayServer.fail("该除雪过程未归档");
                if (r.has("packId")) return HighwayServer.fail("已打包的除雪过程不能撤销归档");
                r.addProperty("step", "6");
                break;
            case "getSnowRemovalBeginStatus":
            case "getPreSpringStatus":
            case "getMecRemovalStatus":
            case "getMecRemovalStatusPa":
            case "getAfSprStatus":
                if (r == null) return HighwayServer.fail("除雪过程不存在");
                d.add("stautsRemoval", r.get("step"));
                d.add("stauts", r.get("stauts"));
                d.add("num", r.get("num"));
                d.add("roundId", r.get("snowRemovalId"));
                d.addProperty("maxMecNum", 1);
                d.addProperty("maxAfSprNum", 1);
                break;
            case "beginPreSpring":
                if (r == null || !"0".equals(str(r, "step"))) return HighwayServer.fail("除雪过程已开始");
                r.addProperty("step", "1");
                r.addProperty("stauts", "0");
                JsonObject pre = new JsonObject();
                for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("machines").entrySet()) pre.addProperty(e.getKey(), e.getValue().getAsString());
                pre.addProperty("preSprId", "Y" + next++);
                pre.addProperty("preSprStart", now());
                pre.addProperty("progress", "0%");
                pre.addProperty("preProRemark", "");
                r.add("pre", pre);
                touch(r);
                break;
            case "getPreSpringInfo":
            case "getPreSpringFinishedInfo":
                if (r == null || !r.has("pre")) return HighwayServer.fail("预撒布未开始");
                d.add("list", r.get("pre"));
                break;
            case "submitPreSpringInfo":
            case "finishPreSpring":
                if (r == null || !"1".equals(str(r, "step")) || !"0".equals(str(r, "stauts"))) return HighwayServer.fail("预撒布不在进行中");
                if (p.containsKey("progress")) r.getAsJsonObject("pre").addProperty("progress", p.get("progress"));
                r.getAsJsonObject("pre").addProperty("preProRemark", p.getOrDefault("preProRemark", ""));
                if (name.startsWith("finish")) r.addProperty("stauts", "1");
                touch(r);
                break;
            case "endPreSpring":
            case "endAfSpring":
                boolean after = name.equals("endAfSpring");
                if (r == null || !(after ? "3" : "1").equals(str(r, "step")) || !(after ? "0" : "1").equals(str(r, "stauts")))
                    return HighwayServer.fail(after ? "后撒布不在进行中" : "预撒布未结束");
                JsonObject form = r.getAsJsonObject(after ? "af" : "pre");
                String start = str(form, after ? "mecRoundStart" : "preSprStart"), end = p.getOrDefault(after ? "afSprEnd" : "preSprEnd", "");
                if (end.compareTo(start) <= 0) return HighwayServer.fail("结束时间须晚于开始时间");
                for (int i = 0; i < USED.length; i++) {
                    if (num(p.get(USED[i])) > input(form, STOCK[i])) return HighwayServer.fail("使用量不能大于投入量");
                    form.addProperty(USED[i], num(p.get(USED[i])));
                }
                form.addProperty("preSprNum", num(p.get("preSprNum")));
                form.addProperty("mecWorkNum", num(p.get("mecWorkNum")));
                form.addProperty(after ? "mecRoundEnd" : "preSprEnd", end);
                form.addProperty("progress", "100%");
                if (after) {
                    JsonArray used = new JsonArray();
                    for (int i = 0; i < USED.length; i++) used.add(item(STOCK[i], num(p.get(USED[i]))));
                    form.add("marMarList", used);
                    r.addProperty("step", "6");
                    r.addProperty("stauts", "1");
                } else {
                    r.addProperty("step", "2");
                    r.addProperty("stauts", "0");
                    r.addProperty("num", 1);
                    r.add("mec", progress(r));
                }
                touch(r);
                break;
            case "getMecRemovalProgInfo":
            case "getMecRemovalProgInfoPa":
            case "getAfSpringInfo":
                String key = name.equals("getAfSpringInfo") ? "af" : "mec";
                if (r == null || !r.has(key)) return HighwayServer.fail(key.equals("af") ? "后撒布未开始" : "机械除雪未开始");
                d.add("list", r.get(key));
                break;
            case "finishCurRound":
                if (r == null || !"2".equals(str(r, "step"))) return HighwayServer.fail("机械除雪不在进行中");
                JsonObject mec = r.getAsJsonObject("mec");
                if (p.getOrDefault("mecRoundEnd", "").compareTo(str(mec, "mecRoundStart")) <= 0) return HighwayServer.fail("结束时间须晚于开始时间");
                mec.addProperty("mecRoundEnd", p.get("mecRoundEnd"));
                mec.addProperty("mecToal", num(p.get("mecWorkNum")));
                mec.addProperty("progress", "100%");
                r.addProperty("step", "3");
                r.addProperty("stauts", "0");
                r.add("af", progress(r));
                touch(r);
                break;
            case "updatePreSpringFinishedInfo":
            case "updateAfSpringFinishedInfo":
            case "updateAfSpringFinishedInfoPa":
                boolean isPre = name.equals("updatePreSpringFinishedInfo");
                for (JsonElement e : data.getAsJsonArray("removals"))
                    if (e.getAsJsonObject().has(isPre ? "pre" : "af") && str(e.getAsJsonObject().getAsJsonObject(isPre ? "pre" : "af"), isPre ? "preSprId" : "stepId").equals(p.get("preSprId")))
                        r = e.getAsJsonObject();
                if (r == null) return HighwayServer.fail(isPre ? "预撒布不存在" : "后撒布不存在");
                int at = Integer.parseInt(str(r, "step"));
                if (at == 7) return HighwayServer.fail("已归档的除雪过程不能修改");
                if (isPre ? at < 2 : name.endsWith("Pa") ? at != 3 && at != 6 : at != 6) return HighwayServer.fail(isPre ? "预撒布未结束" : "后撒布未结束");
                form = r.getAsJsonObject(isPre ? "pre" : "af");
                for (int i = 0; i < USED.length; i++)
                    if (num(p.getOrDefault(USED[i], str(form, USED[i]))) > (p.containsKey(STOCK[i]) ? num(p.get(STOCK[i])) : input(form, STOCK[i])))
                        return HighwayServer.fail("使用量不能大于投入量");
                for (String code : new String[]{"zxsbj", "qyssbj", "fhy", "gtrxj", "ytrxj"})
                    if (p.containsKey(code)) {
                        if (isPre) form.addProperty(code, p.get(code));
                        else for (JsonElement e : form.getAsJsonArray("mecMarList"))
                            if (code.equals(str(e.getAsJsonObject(), "code"))) e.getAsJsonObject().addProperty("num", num(p.get(code)));
                    }
                for (String k : new String[]{"preSprSaltTotal", "preSprSSnowmeltTotal", "preSprLSnowmeltTotal", "preSprNum", "mecWorkNum"})
                    if (p.containsKey(k)) form.addProperty(k, num(p.get(k)));
                if (!isPre && at == 6) {
                    JsonArray used = new JsonArray();
                    for (int i = 0; i < USED.length; i++) used.add(item(STOCK[i], num(str(form, USED[i]))));
                    form.add("marMarList", used);
                }
                touch(r);
                break;
            case "getAfSpringFinishedInfo":
                if (r == null || !r.has("af") || !r.getAsJsonObject("af").has("mecRoundEnd")) return HighwayServer.fail("后撒布未结束");
                JsonObject af = r.getAsJsonObject("af"), fin = new JsonObject();
                fin.add("preSprId", af.get("stepId"));
                fin.add("preSprStart", af.get("mecRoundStart"));
                fin.add("preSprEnd", af.get("mecRoundEnd"));
                for (JsonElement e : af.getAsJsonArray("mecMarList")) fin.add(str(e.getAsJsonObject(), "code"), e.getAsJsonObject().get("num"));
                for (String k : new String[]{"preSprSaltTotal", "preSprSSnowmeltTotal", "preSprLSnowmeltTotal", "preSprNum", "mecWorkNum", "progress"}) fin.add(k, af.get(k));
                d.add("list", fin);
                break;
            case "updateMecConsume":
            case "updateMecConsumePa":
            case "getFinisheRemovalInfo":
            case "getFinisheRemovalInfoPa":
                if (r == null || !r.has("mec") || !str(r.getAsJsonObject("mec"), "num").equals(p.get("num"))) return HighwayServer.fail("未找到轮次信息");
                JsonObject round = r.getAsJsonObject("mec");
                if (name.startsWith("get")) {
                    if (!round.has("mecRoundEnd")) return HighwayServer.fail("机械除雪未结束");
                    d.add("list", round);
                    break;
                }
                if ("7".equals(str(r, "step"))) return HighwayServer.fail("已归档的除雪过程不能修改");
                if (name.endsWith("Pa") != "2".equals(str(r, "step"))) return HighwayServer.fail(name.endsWith("Pa") ? "机械除雪不在进行中" : "机械除雪未结束");
                int machines = 0;
                for (JsonElement e : round.getAsJsonArray("mecMarList")) {
                    JsonObject m = e.getAsJsonObject();
                    if (p.containsKey(str(m, "code"))) m.addProperty("num", num(p.get(str(m, "code"))));
                    machines += (int) m.get("num").getAsDouble();
                }
                if (round.has("mecRoundEnd")) {
                    double hours = (time(str(round, "mecRoundEnd")) - time(str(round, "mecRoundStart"))) / 3600000.0;
                    round.addProperty("mecToal", Math.round(machines * hours / 8 * 1000) / 1000.0);
                }
                touch(r);
                break;
            case "snowremovalPackInfo":
                if (r == null) return HighwayServer.fail("除雪过程不存在");
                JsonObject info = new JsonObject();
                info.add("companyName", r.get("companyName"));
                info.add("mecRoundNum", r.get("num"));
                info.addProperty("snowInfo", str(r, "snowGroupName") + " " + str(r, "roadInfo"));
                info.add("snowfallStopTime", r.get("updateTime"));
                JsonArray preList = new JsonArray();
                if (r.has("pre"))
                    for (int i = 0; i < USED.length; i++) preList.add(item(STOCK[i], num(str(r.getAsJsonObject("pre"), USED[i]))));
                info.add("preSprInfoList", preList);
                info.add("afSprInfoList", r.has("af") ? r.getAsJsonObject("af").get("marMarList") : new JsonArray());
                d.add("list", info);
                break;
            case "getSnowRemovalPackList":
                JsonArray packs = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("packs")) {
                    JsonObject pk = e.getAsJsonObject().deepCopy();
                    pk.remove("ids");
                    packs.add(pk);
                }
                d.add("list", page(packs, p, "pageNo"));
                break;
            case "getPackSnowRemovalInfo":
                JsonArray all = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("removals")) all.add(packRow(e.getAsJsonObject()));
                d.add("list", page(all, p, "pageNo"));
                break;
            case "submitPackInfo":
            case "editPackInfo":
                String packName = text(p.get("packName"));
                if (packName.isEmpty()) return HighwayServer.fail("请填写打包名称");
                JsonObject pack;
                if (name.startsWith("submit")) {
                    pack = new JsonObject();
                    pack.addProperty("packId", "PK" + next++);
                    pack.addProperty("packDate", p.get("packDate"));
                    pack.addProperty("createUserCode", p.get("createUserCode"));
                    pack.add("ids", new JsonArray());
                } else if ((pack = find(data, "packs", "packId", p.get("packId"))) == null) return HighwayServer.fail("打包信息不存在");
                String sent = p.getOrDefault("matTSnowRemovalIds", "");
                // an edit sends only the newly picked records (none for a rename): the pack keeps its own
                String[] ids = sent.isEmpty() && name.startsWith("edit") ? new String[0] : sent.split(",");
                for (String x : ids) {
                    JsonObject rem = find(data, "removals", "snowRemovalId", x);
                    if (rem == null || !"7".equals(str(rem, "step")) || rem.has("packId") && !str(rem, "packId").equals(str(pack, "packId")))
                        return HighwayServer.fail("只能打包已归档且未打包的除雪信息");
                }
                for (String x : ids) {
                    find(data, "removals", "snowRemovalId", x).addProperty("packId", str(pack, "packId"));
                    if (!pack.getAsJsonArray("ids").contains(new JsonPrimitive(x))) pack.getAsJsonArray("ids").add(x);
                }
                pack.addProperty("packName", packName);
                if (name.startsWith("submit")) data.getAsJsonArray("packs").add(pack);
                break;
            case "getPackDetail":
                if ((o = find(data, "packs", "packId", p.get("packId"))) == null) return HighwayServer.fail("打包信息不存在");
                JsonObject pd = new JsonObject();
                pd.add("packName", o.get("packName"));
                pd.add("packDate", o.get("packDate"));
                JsonArray members = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("ids")) members.add(packRow(find(data, "removals", "snowRemovalId", e.getAsString())));
                pd.add("snowremovaList", members);
                d.add("list", pd);
                break;
            case "getRoadConditionList":
                d.add("list", data.get("conditions"));
                break;
            case "getConditionSysDicSet":
                d.add("list", data.get("conditionDic"));
                break;
            default:
                return null;
        }
        return HighwayServer.ok(d);
    }

    /** A fresh step form: its start now and the group's machines and materials as the input. */
    private JsonObject progress(JsonObject r) {
        JsonObject f = new JsonObject();
        f.addProperty("stepId", "B" + next++);
        f.add("num", r.get("num"));
        f.addProperty("mecRoundStart", now());
        f.addProperty("progress", "0%");
        JsonArray in = new JsonArray();
        for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("machines").entrySet()) in.add(item(e.getKey(), e.getValue().getAsDouble()));
        f.add("mecMarList", in);
        f.add("marMarList", new JsonArray());
        return f;
    }

    private static JsonObject item(String code, double n) {
        JsonObject i = new JsonObject();
        String[] names = {"zxsbj", "中型撒布机", "台", "qyssbj", "轻型撒布机", "台", "fhy", "氯化钠", "吨", "gtrxj", "固体融雪剂", "吨", "ytrxj", "液体融雪剂", "吨"};
        i.addProperty("code", code);
        for (int k = 0; k < names.length; k += 3)
            if (names[k].equals(code)) {
                i.addProperty("name", names[k + 1]);
                i.addProperty("unit", names[k + 2]);
            }
        i.addProperty("num", n);
        return i;
    }

    private static final String[] STEPS = {"未开始", "预撒布", "机械除雪", "后撒布", "", "", "已完成", "已归档"};

    private JsonObject row(JsonObject r) {
        JsonObject o = r.deepCopy();
        for (String k : new String[]{"machines", "pre", "mec", "af"}) o.remove(k);
        o.addProperty("snowState", str(r, "step"));
        o.addProperty("status", STEPS[Integer.parseInt(str(r, "step"))]);
        return o;
    }

    private JsonObject packRow(JsonObject r) {
        JsonObject o = new JsonObject();
        o.add("snowRemovalId", r.get("snowRemovalId"));
        o.add("companyName", r.get("companyName"));
        o.add("groupId", r.get("snowGroupId"));
        o.add("groupName", r.get("snowGroupName"));
        o.add("removalState", r.get("step"));
        o.addProperty("removalStateName", STEPS[Integer.parseInt(str(r, "step"))]);
        return o;
    }

    /** The amount put in of that machine or material: the step form's input list, or the pre-spreading form's own field. */
    private static double input(JsonObject form, String code) {
        if (!form.has("mecMarList")) return num(str(form, code));
        for (JsonElement e : form.getAsJsonArray("mecMarList"))
            if (code.equals(str(e.getAsJsonObject(), "code"))) return e.getAsJsonObject().get("num").getAsDouble();
        return 0;
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private void touch(JsonObject r) {
        r.addProperty("updateTime", now());
    }

    /** The plan with its road's name and stakes and its photo lists. */
    private JsonObject plan(JsonObject o) {
        JsonObject road = find(data, "parRoads", "parRoadCode", str(o, "parRoadCode"));
        o.addProperty("parRoadName", road == null ? "" : str(road, "parRoadName"));
        o.add("parRoadStartStake", road == null ? null : road.get("parRoadStartStake"));
        o.add("parRoadEndStake", road == null ? null : road.get("parRoadEndStake"));
        if (!o.has("formCheckPicList")) o.add("formCheckPicList", new JsonArray());
        if (!o.has("strCheckPicList")) o.add("strCheckPicList", new JsonArray());
        return o;
    }

    private void oper(JsonObject plan, String type, String content, String user) {
        JsonObject o = new JsonObject();
        o.add("constructPlanCode", plan.get("constructPlanCode"));
        o.addProperty("planOperId", "OP" + next++);
        o.addProperty("operType", type);
        o.addProperty("operContent", content);
        o.addProperty("operUserCode", user);
        o.addProperty("operDate", now());
        data.getAsJsonArray("opers").add(o);
    }

    /** The station's snowfall that has not been ended. */
    private JsonObject open(String station) {
        for (JsonElement e : select(data, "snowfalls", "stationId", station))
            if (!"2".equals(str(e.getAsJsonObject(), "submitStatus"))) return e.getAsJsonObject();
        return null;
    }

    private static String prefix(String dept) {
        return dept == null ? "-" : dept.substring(0, Math.min(4, dept.length()));
    }
}
