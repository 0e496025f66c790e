/*
 * Chooses the server endpoints and workbench menu for one system from a code string whose first
 * three characters select one of four branches: "100", "200", "300" or "400". For "300" codes,
 * checkPermission reads the logged-in role, rejects roles outside a fixed set and extends the code
 * with the role id; init then writes endpoint paths onto the static fields of ApiUrls, each built
 * by prefixing ApiUrls.baseUrl, and fills menus with a WORK_BENCH item list. The ApiUrls fields
 * are global state shared with the rest of the program, so each init overwrites only the fields
 * its branch names. For a "300" code to get a role-specific menu, checkPermission must run before
 * init. getName maps the same prefixes to a display label.
 */
package com.evlalia.smarthighway.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evlalia.smarthighway.component.App;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Holds one system code and the menu map built from it. Both fields are public and mutable, and
 * checkPermission rewrites systemCode in place, so after that call the value can be longer than
 * the one passed to the constructor.
 */
public class SystemModule {
    /**
     * Keys for the menus map. An EnumMap iterates in declaration order. init only ever stores an
     * entry under WORK_BENCH, so the other keys stay absent and a lookup on them returns null.
     */
    public enum MenuCategory {
        OTHER("其他模块"),
        TODO("待办事项"),
        WORK_BENCH("工作台"),
        CONTACTS("通讯录");
        /**
         * Display text for the category, fixed by each constant's constructor argument.
         */
        private String label;
        MenuCategory (String label) {
            this.label = label;
        }
    }

    /**
     * Workbench entries. init builds each system's list from these constants, and a list keeps the
     * order in which init adds them, not their declaration order.
     */
    public enum MenuItem2 {
        OTHER_("其他模块"),
        TODO_("待办事项"),
        WORK_BENCH_XCRW("巡查任务"),
        WORK_BENCH_XCSJ("巡查事件"),
        WORK_BENCH_DDZL("调度指令"),
        WORK_BENCH_XCRJ("巡查日记"),
        WORK_BENCH_WZXJHSM("未执行计划说明"),
        WORK_BENCH_TJ("统计"),
        WORK_BENCH_SP("审批"),
        WORK_BENCH_XCJL("巡查记录"),
        WORK_BENCH_RCWX("日常维修"),
        WORK_BENCH_YHBH("养护病害"),
        WORK_BENCH_YHTZ("养护通知单"),
        WORK_BENCH_SLSG("涉路施工"),
        WORK_BENCH_JXXX("降雪信息"),
        WORK_BENCH_GCGL("过程管理"),
        WORK_BENCH_LMZK("路面状况"),

        WORK_BENCH_JXSB("降雪上报"),
        WORK_BENCH_CCDB("场次打包"),

        WORK_BENCH_ZYSP("重要视频"),
        WORK_BENCH_LWSJ("路网事件"),
        WORK_BENCH_GSLK("高速路况"),

        CONTACTS_("通讯录"),
        ;

        /**
         * Display text given by each constant. init stores the constant itself in the menus lists,
         * not this text.
         */
        private String label;

        MenuItem2 (String label) {
            this.label = label;
        }
    }

    /**
     * The first three characters choose the branch in init, checkPermission and getName. Any
     * further characters are matched only by the inner switch of the "300" branch in init.
     */
    public String systemCode;
    /**
     * Filled by init. After a successful init it holds one entry, under WORK_BENCH. A matching
     * branch clears it before storing a fresh list, so a second init replaces the list rather than
     * merging into it. An unknown prefix leaves it as it was.
     */
    public EnumMap<MenuCategory, ArrayList<MenuItem2>> menus;

    /**
     * The annotation does no run-time check. A null code makes startsWith throw; init and
     * checkPermission catch that and return false, while getName lets it propagate.
     */
    public SystemModule(@NonNull String systemCode) {
        // The map starts empty, so menus.get(MenuCategory.WORK_BENCH) is null until init succeeds.
        menus = new EnumMap<>(MenuCategory.class);
        this.systemCode = systemCode;
    }

    /**
     * Returns true only when the prefix matched and every statement in that branch ran without
     * throwing. Each endpoint is a string concatenation with ApiUrls.baseUrl as it stands at this
     * moment. So baseUrl must be set before this call, and changing it later does not update
     * fields already written. Fields that a branch does not assign keep whatever earlier code or
     * an earlier init left in them.
     */
    public boolean init() {
        boolean initialized = false;

        try {
            // The "100" family takes login, update and inspection endpoints from
            // /api/mobile/hrinspect and its ins subpath.
            if (systemCode.startsWith("100")) {
                ApiUrls.loginUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/login";
                ApiUrls.changePasswordUrl = ApiUrls.baseUrl + "/api/yanghu/changePassword";
                ApiUrls.updateUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getXunChaUpdateURL";
                ApiUrls.uploadProfilePicUrl = ApiUrls.baseUrl + "/api/mobile/chi/ins/uploadProfilePic";
                ApiUrls.submitTurnDutyUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/submitTurnDuty";
                ApiUrls.unhandledEventsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUnhandledEvents";
                ApiUrls.nextTeamMembersUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getNextTeamMembers";
                ApiUrls.inspectPlanListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getAllInspectPlan";
                ApiUrls.inspectStateByMonthUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getInspectStatebyMonth";
                ApiUrls.inspectDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getInspectDetail";
                ApiUrls.modifyInspectStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifyInsStatus";
                ApiUrls.eventListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventList";
                ApiUrls.eventDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventDetail";
                ApiUrls.cmdReportListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCmdReportList";
                ApiUrls.submitReportUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/submitReport";
                ApiUrls.userRoadSectionsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUserRoadSections";
                ApiUrls.bridgeAroundUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getBridgeAround";
                ApiUrls.tunnelAroundUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getTunnelAround";

                // Event type and event reporting endpoints. The "400" branch assigns these same
                // hrinspect paths to the same fields.
                ApiUrls.eventTreeUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventTree";
                ApiUrls.subEventTypeListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getSubEventTypeList";
                ApiUrls.companyStationsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCompanyStations";
                ApiUrls.reportEventUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/reportEvent";
                ApiUrls.eventListByPlanUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventListByPlan";
                ApiUrls.checkEventListByPlanUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCheckEventListByPlan";
                ApiUrls.modifyEvnCheckStateUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/modifyEvnCheckState";

                // Special-plan and command-status endpoints. These four assignments are identical
                // in all four branches.
                ApiUrls.askSpecialInspectPlansUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/askSpecialInspectPlans";
                ApiUrls.modifySpecifyStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifySpecifyStatus";
                ApiUrls.specialInspectPlansDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getSpecialInspectPlansDetail";
                ApiUrls.modifyCmdStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifyCmdStatus";

                ApiUrls.reportGpsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/reportGPS";
                ApiUrls.todoListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getTodoList";

                // Address-book endpoints under /api/mobile/hrbooklist. The "200" branch shares the
                // first five but routes subDeptUrl to /api/luzheng, and the "300" branch uses the
                // /api/yanghu/hrbooklist versions.
                ApiUrls.conPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getConPerson";
                ApiUrls.personDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getPersonDetail";
                ApiUrls.addPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/addPerson";
                ApiUrls.delPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/delPerson";
                ApiUrls.searchPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/searchPerson";
                ApiUrls.subDeptUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getSubDept";

                // Both PanDian endpoints are assigned here. The "200" branch assigns only
                // checkInfoTreeUrl, to the same path, and no other branch assigns
                // submitInspectPlanCheckUrl.
                ApiUrls.checkInfoTreeUrl = ApiUrls.baseUrl + "/api/mobile/PanDian/getCheckInfoTree";

                ApiUrls.submitInspectPlanCheckUrl = ApiUrls.baseUrl + "/api/mobile/PanDian/submitInspectPlanCheck";

                ApiUrls.zhiDiaoCmdUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getZhiDiaoCmd";
                // Clears earlier entries. The put below then stores a new list, so any caller
                // still holding a list from a previous init sees that old list unchanged.
                menus.clear();
                ArrayList<MenuItem2> menuItems = new ArrayList<>();

                // The "100" family shows three entries in this order, whatever characters follow
                // the prefix.
                menuItems.add(MenuItem2.WORK_BENCH_XCRW);
                menuItems.add(MenuItem2.WORK_BENCH_XCSJ);
                menuItems.add(MenuItem2.WORK_BENCH_DDZL);
                menus.put(MenuCategory.WORK_BENCH, menuItems);

                switch (systemCode) {
                    case "100001":
                        break;
                    case "100002":
                        break;
                }
            } else if (systemCode.startsWith("200")) {
                // The "200" family first assigns the shared hrinspect and hrbooklist paths, then
                // moves login, department, plan, event and to-do calls to /api/luzheng,
                // /api/luzhengplan and /api/luzhengevent.
                ApiUrls.updateUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUpdateURL";
                ApiUrls.uploadProfilePicUrl = ApiUrls.baseUrl + "/api/mobile/chi/ins/uploadProfilePic";
                ApiUrls.submitTurnDutyUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/submitTurnDuty";
                ApiUrls.unhandledEventsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUnhandledEvents";
                ApiUrls.nextTeamMembersUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getNextTeamMembers";

                ApiUrls.cmdReportListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCmdReportList";
                ApiUrls.submitReportUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/submitReport";
                ApiUrls.userRoadSectionsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUserRoadSections";
                ApiUrls.bridgeAroundUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getBridgeAround";
                ApiUrls.tunnelAroundUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getTunnelAround";

                ApiUrls.subEventTypeListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getSubEventTypeList";
                ApiUrls.companyStationsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCompanyStations";
                ApiUrls.eventListByPlanUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventListByPlan";
                ApiUrls.modifyEvnCheckStateUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/modifyEvnCheckState";

                ApiUrls.askSpecialInspectPlansUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/askSpecialInspectPlans";
                ApiUrls.modifySpecifyStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifySpecifyStatus";
                ApiUrls.specialInspectPlansDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getSpecialInspectPlansDetail";
                ApiUrls.modifyCmdStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifyCmdStatus";

                ApiUrls.conPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getConPerson";
                ApiUrls.personDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getPersonDetail";
                ApiUrls.addPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/addPerson";
                ApiUrls.delPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/delPerson";
                ApiUrls.searchPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/searchPerson";

                // changePasswordUrl gets the same /api/yanghu path in every branch. Login and
                // department go to /api/luzheng here.
                ApiUrls.loginUrl = ApiUrls.baseUrl + "/api/luzheng/login";
                ApiUrls.changePasswordUrl = ApiUrls.baseUrl + "/api/yanghu/changePassword";
                ApiUrls.subDeptUrl = ApiUrls.baseUrl + "/api/luzheng/getSubDept";

                // In this branch the plan fields point at /api/luzhengplan, replacing the
                // hrinspect paths that the "100" and "400" branches put in the same fields.
                ApiUrls.inspectPlanListUrl = ApiUrls.baseUrl + "/api/luzhengplan/getInspectPlanList";
                ApiUrls.inspectStateByMonthUrl = ApiUrls.baseUrl + "/api/luzhengplan/getInspectStatebyMonth";
                ApiUrls.modifyInspectStatusUrl = ApiUrls.baseUrl + "/api/luzhengplan/modifyInsStatus";

                ApiUrls.eventListUrl = ApiUrls.baseUrl + "/api/luzhengevent/getEventList";
                ApiUrls.eventDetailUrl = ApiUrls.baseUrl + "/api/luzhengevent/getEventDetail";

                ApiUrls.inspectDetailUrl = ApiUrls.baseUrl + "/api/luzhengplan/getInspectPlanDetail";
                ApiUrls.eventTreeUrl = ApiUrls.baseUrl + "/api/luzhengevent/getEventType";
                ApiUrls.reportEventUrl = ApiUrls.baseUrl + "/api/luzhengevent/reportEvent";

                ApiUrls.todoListUrl = ApiUrls.baseUrl + "/api/luzhengplan/getTodoList";
                // Copies the value written by the eventListUrl assignment above, so this line must
                // stay below it. Placed earlier, it would copy whatever eventListUrl held before
                // this call, for example a "100" path left by an earlier init.
                ApiUrls.checkEventListByPlanUrl = ApiUrls.eventListUrl;
                // The same PanDian tree path as the "100" branch.
                ApiUrls.checkInfoTreeUrl = ApiUrls.baseUrl + "/api/mobile/PanDian/getCheckInfoTree";
                menus.clear();
                ArrayList<MenuItem2> menuItems = new ArrayList<>();

                // Four entries for the "200" family, again regardless of any characters after the
                // prefix.
                menuItems.add(MenuItem2.WORK_BENCH_XCRW);
                menuItems.add(MenuItem2.WORK_BENCH_XCSJ);
                menuItems.add(MenuItem2.WORK_BENCH_XCRJ);
                menuItems.add(MenuItem2.WORK_BENCH_TJ);
                menus.put(MenuCategory.WORK_BENCH, menuItems);

                switch (systemCode) {
                    case "200001":
                        break;
                    case "200002":
                        break;
                }
            } else if (systemCode.startsWith("300")) {
                // The "300" family keeps a smaller shared hrinspect block. Task, disease,
                // address-book, repair, contract, construction and audit calls go through
                // /api/yanghu, and the snow workflow through /api/snow. Most fields from here down
                // are assigned only in this branch; other branches of init leave them untouched.
                ApiUrls.updateUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUpdateURL";
                ApiUrls.uploadProfilePicUrl = ApiUrls.baseUrl + "/api/mobile/chi/ins/uploadProfilePic";
                ApiUrls.submitTurnDutyUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/submitTurnDuty";
                ApiUrls.unhandledEventsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUnhandledEvents";
                ApiUrls.nextTeamMembersUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getNextTeamMembers";

                ApiUrls.eventListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventList";
                ApiUrls.cmdReportListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCmdReportList";
                ApiUrls.submitReportUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/submitReport";
                ApiUrls.eventTreeUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventTree";
                ApiUrls.subEventTypeListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getSubEventTypeList";
                ApiUrls.companyStationsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCompanyStations";
                ApiUrls.eventListByPlanUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventListByPlan";
                ApiUrls.modifyEvnCheckStateUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/modifyEvnCheckState";

                ApiUrls.askSpecialInspectPlansUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/askSpecialInspectPlans";
                ApiUrls.modifySpecifyStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifySpecifyStatus";
                ApiUrls.specialInspectPlansDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getSpecialInspectPlansDetail";
                ApiUrls.modifyCmdStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifyCmdStatus";

                ApiUrls.reportGpsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/reportGPS";
                ApiUrls.todoListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getTodoList";

                // Login, password and member lookup all go through /api/yanghu. vehiclesUrl and
                // areaByTypeUrl below are also assigned only here.
                ApiUrls.loginUrl = ApiUrls.baseUrl + "/api/yanghu/login";
                ApiUrls.changePasswordUrl = ApiUrls.baseUrl + "/api/yanghu/changePassword";
                ApiUrls.membersOfComUrl = ApiUrls.baseUrl + "/api/yanghu/getMembersOfCom";

                ApiUrls.vehiclesUrl = ApiUrls.baseUrl + "/api/yanghu/getVehicles";
                ApiUrls.areaByTypeUrl = ApiUrls.baseUrl + "/api/yanghu/getAreaByType";

                // The plan fields are reused for tasks. inspectPlanListUrl and inspectDetailUrl
                // point at the task list and task detail paths, and modifyInspectStatusUrl at
                // updateTask, so code that reads these fields reaches task endpoints under this
                // system.
                ApiUrls.inspectPlanListUrl = ApiUrls.baseUrl + "/api/yanghu/getTaskList";
                ApiUrls.inspectDetailUrl = ApiUrls.baseUrl + "/api/yanghu/getTaskDetail";
                ApiUrls.taskDiseaseUrl = ApiUrls.baseUrl + "/api/yanghu/getTaskDisease";
                ApiUrls.modifyInspectStatusUrl = ApiUrls.baseUrl + "/api/yanghu/updateTask";
                ApiUrls.inspectStateByMonthUrl = ApiUrls.baseUrl + "/api/yanghu/getInspectStatebyMonth";

                // The event fields are likewise pointed at disease endpoints. This covers
                // checkEventListByPlanUrl, eventDetailUrl and reportEventUrl, and the road, bridge
                // and tunnel lookups take the disease-specific paths.
                ApiUrls.checkEventListByPlanUrl = ApiUrls.baseUrl + "/api/yanghu/getTaskDise";
                ApiUrls.updateDiseaseUrl = ApiUrls.baseUrl + "/api/yanghu/updateDisease";
                ApiUrls.deleteDiseaseUrl = ApiUrls.baseUrl + "/api/yanghu/deleteDisease";
                ApiUrls.eventDetailUrl = ApiUrls.baseUrl + "/api/yanghu/getDiseaseDetail";
                ApiUrls.userRoadSectionsUrl = ApiUrls.baseUrl + "/api/yanghu/getDiseaseParRoad";
                ApiUrls.reportEventUrl = ApiUrls.baseUrl + "/api/yanghu/submitDisease";
                ApiUrls.bridgeAroundUrl = ApiUrls.baseUrl + "/api/yanghu/getDiseBridges";
                ApiUrls.tunnelAroundUrl = ApiUrls.baseUrl + "/api/yanghu/getDiseTunnels";

                // The same six address-book calls as under /api/mobile/hrbooklist, here under
                // /api/yanghu/hrbooklist.
                ApiUrls.conPersonUrl = ApiUrls.baseUrl + "/api/yanghu/hrbooklist/getConPerson";
                ApiUrls.personDetailUrl = ApiUrls.baseUrl + "/api/yanghu/hrbooklist/getPersonDetail";
                ApiUrls.addPersonUrl = ApiUrls.baseUrl + "/api/yanghu/hrbooklist/addPerson";
                ApiUrls.delPersonUrl = ApiUrls.baseUrl + "/api/yanghu/hrbooklist/delPerson";
                ApiUrls.searchPersonUrl = ApiUrls.baseUrl + "/api/yanghu/hrbooklist/searchPerson";
                ApiUrls.subDeptUrl = ApiUrls.baseUrl + "/api/yanghu/hrbooklist/getSubDept";

                // Repair record and daily quantity detail endpoints; deletion and modification of
                // quantity details follow.
                ApiUrls.repairListUrl = ApiUrls.baseUrl + "/api/yanghu/getRepairList";
                ApiUrls.repairRecordDetailUrl = ApiUrls.baseUrl + "/api/yanghu/getRepairRecordDetail";
                ApiUrls.updateRepairRecordUrl = ApiUrls.baseUrl + "/api/yanghu/updateRepairRecord";
                ApiUrls.daylyQuanDetailItemUrl = ApiUrls.baseUrl + "/api/yanghu/getDaylyQuanDetailItem";
                ApiUrls.addPrjItemToDailyRecordUrl = ApiUrls.baseUrl + "/api/yanghu/addPrjItemToDailyRecord";

                ApiUrls.deleteQuanDetailUrl = ApiUrls.baseUrl + "/api/yanghu/deleteQuanDetail";
                ApiUrls.modifyQuanDetailUrl = ApiUrls.baseUrl + "/api/yanghu/modifyQuanDetail";

                // Contract list and contract detail item endpoints, then the three RJL endpoints
                // for listing RJL and attaching it to a daily record.
                ApiUrls.contractListUrl = ApiUrls.baseUrl + "/api/yanghu/getContractList";
                ApiUrls.contractDetailItemRootNewUrl = ApiUrls.baseUrl + "/api/yanghu/getContractDetailItemRootNew";
                ApiUrls.subContractDetailItemUrl = ApiUrls.baseUrl + "/api/yanghu/getSubContractDetailItem";

                ApiUrls.allRjlUrl = ApiUrls.baseUrl + "/api/yanghu/getAllRJL";
                ApiUrls.daylyRecordRjlUrl = ApiUrls.baseUrl + "/api/yanghu/getDaylyRecordRJL";
                ApiUrls.addRjlToDaylyRecordUrl = ApiUrls.baseUrl + "/api/yanghu/addRjlToDaylyRecord";

                // Daily road application detail, submission and authorisation, plus daily record
                // authorisation.
                ApiUrls.daylyRoadApllyDetailUrl = ApiUrls.baseUrl + "/api/yanghu/daylyRoadApllyDetail";
                ApiUrls.submitDaylyRoadApllyUrl = ApiUrls.baseUrl + "/api/yanghu/submitDaylyRoadAplly";
                ApiUrls.authDaylyRoadApllyUrl = ApiUrls.baseUrl + "/api/yanghu/authDaylyRoadAplly";
                ApiUrls.authDaylyRecordUrl = ApiUrls.baseUrl + "/api/yanghu/authDaylyRecord";

                // Inspection record list, detail and submission, then upcoming tasks and notice
                // order lists.
                ApiUrls.inspectRecordListUrl = ApiUrls.baseUrl + "/api/yanghu/getInspectRecordList";
                ApiUrls.inspectRecordDetailUrl = ApiUrls.baseUrl + "/api/yanghu/getInspectRecordDetail";
                ApiUrls.submitInspectRecordUrl = ApiUrls.baseUrl + "/api/yanghu/submitInspectRecord";

                ApiUrls.upcomingTaskListUrl = ApiUrls.baseUrl + "/api/yanghu/getUpcomingTaskList";
                ApiUrls.noticeOrderListUrl = ApiUrls.baseUrl + "/api/yanghu/getNoticeOrderList";

                // Disease list and authorisation, then disease selection and notice order
                // creation, detail and receipt.
                ApiUrls.diseListUrl = ApiUrls.baseUrl + "/api/yanghu/getDiseList";
                ApiUrls.authDiseaseUrl = ApiUrls.baseUrl + "/api/yanghu/authDisease";
                ApiUrls.subCaoGaoDiseaseUrl = ApiUrls.baseUrl + "/api/yanghu/subCaoGaoDisease";

                ApiUrls.selectDiseaseUrl = ApiUrls.baseUrl + "/api/yanghu/selectDisease";
                ApiUrls.addNoticeOrderUrl = ApiUrls.baseUrl + "/api/yanghu/addNoticeOrder";
                ApiUrls.noticeOrderDetailUrl = ApiUrls.baseUrl + "/api/yanghu/getNoticeOrderDetail";
                ApiUrls.recieveNoticeOrderUrl = ApiUrls.baseUrl + "/api/yanghu/recieveNoticeOrder";

                // Construction endpoints: temporary picture upload, saving and submitting records,
                // road, station, bridge and tunnel lookups, plan list and detail, audit, start
                // requests and progress reports.
                ApiUrls.uploadTempPicUrl = ApiUrls.baseUrl + "/api/yanghu/uploadTempPic";
                ApiUrls.saveConstructInfoUrl = ApiUrls.baseUrl + "/api/yanghu/saveConstructInfo";
                ApiUrls.submitConstructRecordUrl = ApiUrls.baseUrl + "/api/yanghu/submitConstructRecord";

                ApiUrls.parRoadUrl = ApiUrls.baseUrl + "/api/yanghu/getParRoad";
                ApiUrls.consStationsUrl = ApiUrls.baseUrl + "/api/yanghu/getConsStations";
                ApiUrls.consBridgesUrl = ApiUrls.baseUrl + "/api/yanghu/getConsBridges";
                ApiUrls.consTunnelsUrl = ApiUrls.baseUrl + "/api/yanghu/getConsTunnels";

                ApiUrls.constructListUrl = ApiUrls.baseUrl + "/api/yanghu/getConstructList";
                ApiUrls.constructPlanDetailUrl = ApiUrls.baseUrl + "/api/yanghu/getConstructPlanDetail";

                ApiUrls.auditConstructRecordUrl = ApiUrls.baseUrl + "/api/yanghu/auditConstructRecord";
                ApiUrls.applyBeginConstructUrl = ApiUrls.baseUrl + "/api/yanghu/applyBeginConstruct";
                ApiUrls.submitProgressUrl = ApiUrls.baseUrl + "/api/yanghu/submitProgress";

                ApiUrls.operListUrl = ApiUrls.baseUrl + "/api/yanghu/getOperList";
                ApiUrls.updateConstructInfoUrl = ApiUrls.baseUrl + "/api/yanghu/updateConstructInfo";
                ApiUrls.constructPlanPicUrl = ApiUrls.baseUrl + "/api/yanghu/getConstructPlanPic";

                // Audit user and message endpoints, marking messages read, and deleting
                // construction drafts.
                ApiUrls.auditUserListUrl = ApiUrls.baseUrl + "/api/yanghu/getAuditUserList";
                ApiUrls.auditMsgUrl = ApiUrls.baseUrl + "/api/yanghu/getAuditMsg";
                ApiUrls.auditMsgListUrl = ApiUrls.baseUrl + "/api/yanghu/getAuditMsgList";
                ApiUrls.setAuditMsgReadUrl = ApiUrls.baseUrl + "/api/yanghu/setAuditMsgRead";
                ApiUrls.deleteContructDraftUrl = ApiUrls.baseUrl + "/api/yanghu/deleteContructDraft";

                // From here on the fields use the /api/snow prefix. Each stage has its own group
                // of status, begin, info, submit and finish calls: snowfall, removal, PreSpring,
                // Mec removal, AfSpring, road condition and packing.
                ApiUrls.allRoundStatusUrl = ApiUrls.baseUrl + "/api/snow/getAllRoundStatus";
                ApiUrls.snowfallInfoUrl = ApiUrls.baseUrl + "/api/snow/getSnowfallInfo";
                ApiUrls.snowfallInfoDetailUrl = ApiUrls.baseUrl + "/api/snow/getSnowfallInfoDetail";
                ApiUrls.subWeatherDicUrl = ApiUrls.baseUrl + "/api/snow/getSubWeatherDic";
                ApiUrls.submitSnowFallUrl = ApiUrls.baseUrl + "/api/snow/submitSnowFall";

                ApiUrls.snowRemovalInfoListNewUrl = ApiUrls.baseUrl + "/api/snow/getSnowRemovalInfoListNew";
                ApiUrls.snowRemovalInfoListUrl = ApiUrls.baseUrl + "/api/snow/getSnowRemovalInfoList";

                ApiUrls.fileRemovalUrl = ApiUrls.baseUrl + "/api/snow/FileRemoval";
                ApiUrls.cancelFileRemovalUrl = ApiUrls.baseUrl + "/api/snow/cancelFileRemoval";
                ApiUrls.setSnowRemovalStatusUrl = ApiUrls.baseUrl + "/api/snow/setSnowRemovalStatus";
                ApiUrls.beginSnowRemovalUrl = ApiUrls.baseUrl + "/api/snow/beginSnowRemoval";
                ApiUrls.snowGroupMachineListUrl = ApiUrls.baseUrl + "/api/snow/getSnowGroupMachineList";
                ApiUrls.snowRemovalBeginStatusUrl = ApiUrls.baseUrl + "/api/snow/getSnowRemovalBeginStatus";
                ApiUrls.withdrawalSnowRemovalUrl = ApiUrls.baseUrl + "/api/snow/withdrawalSnowRemoval";

                ApiUrls.preSpringStatusUrl = ApiUrls.baseUrl + "/api/snow/getPreSpringStatus";
                ApiUrls.beginPreSpringUrl = ApiUrls.baseUrl + "/api/snow/beginPreSpring";
                ApiUrls.preSpringInfoUrl = ApiUrls.baseUrl + "/api/snow/getPreSpringInfo";
                ApiUrls.submitPreSpringInfoUrl = ApiUrls.baseUrl + "/api/snow/submitPreSpringInfo";
                ApiUrls.finishPreSpringUrl = ApiUrls.baseUrl + "/api/snow/finishPreSpring";
                ApiUrls.endPreSpringUrl = ApiUrls.baseUrl + "/api/snow/endPreSpring";
                ApiUrls.preSpringFinishedInfoUrl = ApiUrls.baseUrl + "/api/snow/getPreSpringFinishedInfo";
                ApiUrls.updatePreSpringFinishedInfoUrl = ApiUrls.baseUrl + "/api/snow/updatePreSpringFinishedInfo";

                // Mec removal stage: status, begin, skip-all, progress info and submission, and
                // finishing the current round, followed by finish and consumption updates.
                ApiUrls.mecRemovalStatusUrl = ApiUrls.baseUrl + "/api/snow/getMecRemovalStatus";
                ApiUrls.beginMecRemovalUrl = ApiUrls.baseUrl + "/api/snow/beginMecRemoval";
                ApiUrls.skipMecRemovalAllUrl = ApiUrls.baseUrl + "/api/snow/skipMecRemovalAll";
                ApiUrls.mecRemovalProgInfoUrl = ApiUrls.baseUrl + "/api/snow/getMecRemovalProgInfo";
                ApiUrls.submitMecRemovalProgUrl = ApiUrls.baseUrl + "/api/snow/submitMecRemovalProg";
                ApiUrls.finishCurRoundUrl = ApiUrls.baseUrl + "/api/snow/finishCurRound";

                ApiUrls.finishMecRemovalUrl = ApiUrls.baseUrl + "/api/snow/finishMecRemoval";
                ApiUrls.finisheRemovalInfoUrl = ApiUrls.baseUrl + "/api/snow/getFinisheRemovalInfo";
                ApiUrls.finisheMecRemovalAllUrl = ApiUrls.baseUrl + "/api/snow/finisheMecRemovalAll";
                ApiUrls.updateMecConsumeUrl = ApiUrls.baseUrl + "/api/snow/updateMecConsume";

                ApiUrls.afSprStatusUrl = ApiUrls.baseUrl + "/api/snow/getAfSprStatus";
                ApiUrls.beginAfSpringUrl = ApiUrls.baseUrl + "/api/snow/beginAfSpring";
                ApiUrls.afSpringInfoUrl = ApiUrls.baseUrl + "/api/snow/getAfSpringInfo";
                ApiUrls.submitAfSpringInfoUrl = ApiUrls.baseUrl + "/api/snow/submitAfSpringInfo";
                ApiUrls.finishAfSpringUrl = ApiUrls.baseUrl + "/api/snow/finishAfSpring";
                ApiUrls.endAfSpringUrl = ApiUrls.baseUrl + "/api/snow/endAfSpring";
                ApiUrls.afSpringFinishedInfoUrl = ApiUrls.baseUrl + "/api/snow/getAfSpringFinishedInfo";
                ApiUrls.updateAfSpringFinishedInfoUrl = ApiUrls.baseUrl + "/api/snow/updateAfSpringFinishedInfo";

                // Each Pa field pairs with an unsuffixed field above, and its path is the same
                // path name with Pa appended.
                ApiUrls.mecRemovalStatusPaUrl = ApiUrls.baseUrl + "/api/snow/getMecRemovalStatusPa";
                ApiUrls.beginMecRemovalPaUrl = ApiUrls.baseUrl + "/api/snow/beginMecRemovalPa";
                ApiUrls.mecRemovalProgInfoPaUrl = ApiUrls.baseUrl + "/api/snow/getMecRemovalProgInfoPa";
                ApiUrls.finisheRemovalInfoPaUrl = ApiUrls.baseUrl + "/api/snow/getFinisheRemovalInfoPa";
                ApiUrls.finishCurRoundPaUrl = ApiUrls.baseUrl + "/api/snow/finishCurRoundPa";
                ApiUrls.updateMecConsumePaUrl = ApiUrls.baseUrl + "/api/snow/updateMecConsumePa";

                ApiUrls.afSprStatusPaUrl = ApiUrls.baseUrl + "/api/snow/getAfSprStatusPa";
                ApiUrls.beginAfSpringPaUrl = ApiUrls.baseUrl + "/api/snow/beginAfSpringPa";
                ApiUrls.afSpringInfoPaUrl = ApiUrls.baseUrl + "/api/snow/getAfSpringInfoPa";
                ApiUrls.endAfSpringPaUrl = ApiUrls.baseUrl + "/api/snow/endAfSpringPa";
                ApiUrls.updateAfSpringFinishedInfoPaUrl = ApiUrls.baseUrl + "/api/snow/updateAfSpringFinishedInfoPa";

                // Finishing a removal, beginning a new partial round, and finish info.
                ApiUrls.finishRemovalUrl = ApiUrls.baseUrl + "/api/snow/finishRemoval";
                ApiUrls.beginNewRoundPartUrl = ApiUrls.baseUrl + "/api/snow/beginNewRoundPart";
                ApiUrls.finishInfoUrl = ApiUrls.baseUrl + "/api/snow/finishInfo";

                // Road condition list, its dictionary set and submission, then the pack list, pack
                // info, pack detail and edit endpoints.
                ApiUrls.roadConditionListUrl = ApiUrls.baseUrl + "/api/snow/getRoadConditionList";
                ApiUrls.conditionSysDicSetUrl = ApiUrls.baseUrl + "/api/snow/getConditionSysDicSet";
                ApiUrls.submitRoadConditionUrl = ApiUrls.baseUrl + "/api/snow/submitRoadCondition";

                ApiUrls.snowRemovalPackListUrl = ApiUrls.baseUrl + "/api/snow/getSnowRemovalPackList";
                ApiUrls.packSnowRemovalInfoUrl = ApiUrls.baseUrl + "/api/snow/getPackSnowRemovalInfo";
                ApiUrls.submitPackInfoUrl = ApiUrls.baseUrl + "/api/snow/submitPackInfo";
                ApiUrls.snowremovalPackInfoUrl = ApiUrls.baseUrl + "/api/snow/snowremovalPackInfo";

                ApiUrls.packDetailUrl = ApiUrls.baseUrl + "/api/snow/getPackDetail";
                ApiUrls.editPackInfoUrl = ApiUrls.baseUrl + "/api/snow/editPackInfo";

                ApiUrls.saveMatTSnowRemovalFlagUrl = ApiUrls.baseUrl + "/api/snow/saveMatTSnowRemovalFlag";

                // The list below is chosen from the full code, not just the prefix. A bare "300"
                // code matches no role case and gets the default list.
                menus.clear();
                ArrayList<MenuItem2> menuItems = new ArrayList<>();

                // the system code carries the role id appended by checkPermission()
                switch (systemCode) {
                    // "300" followed by role id 0eab136f-a7fe-482b-855a-497d627b7ced gives exactly
                    // this case label, which produces a one-entry list.
                    case "3000eab136f-a7fe-482b-855a-497d627b7ced":
                        menuItems.add(MenuItem2.WORK_BENCH_CCDB);
                        break;
                    case "300ddaaeab3-7112-47a4-a7b3-460a57373ca9":
                        menuItems.add(MenuItem2.WORK_BENCH_JXXX);
                        menuItems.add(MenuItem2.WORK_BENCH_JXSB);
                        break;
                    // The longest list, with eight entries. WORK_BENCH_JXXX also appears in the
                    // case above, so each case builds its list independently.
                    case "300aa9c9121-75ff-41e4-b0df-02a6a802cedb":
                        menuItems.add(MenuItem2.WORK_BENCH_XCJL);
                        menuItems.add(MenuItem2.WORK_BENCH_YHBH);
                        menuItems.add(MenuItem2.WORK_BENCH_YHTZ);
                        menuItems.add(MenuItem2.WORK_BENCH_RCWX);
                        menuItems.add(MenuItem2.WORK_BENCH_SLSG);
                        menuItems.add(MenuItem2.WORK_BENCH_JXXX);
                        menuItems.add(MenuItem2.WORK_BENCH_GCGL);
                        menuItems.add(MenuItem2.WORK_BENCH_LMZK);
                        break;
                    // Reached by a bare "300" code and by the two permitted role ids that have no
                    // case of their own, bb7bdeff-c2b1-4480-be59-785c4378d2c8 and
                    // e84d24e4-37df-48fb-a63a-d16e78c9c1ef. These get six entries, starting with
                    // WORK_BENCH_XCRW.
                    default:
                        menuItems.add(MenuItem2.WORK_BENCH_XCRW);
                        menuItems.add(MenuItem2.WORK_BENCH_XCJL);
                        menuItems.add(MenuItem2.WORK_BENCH_YHBH);
                        menuItems.add(MenuItem2.WORK_BENCH_YHTZ);
                        menuItems.add(MenuItem2.WORK_BENCH_RCWX);
                        menuItems.add(MenuItem2.WORK_BENCH_SLSG);
                        break;
                }

                // Stored after the switch, so every case, including default, ends with exactly one
                // WORK_BENCH list.
                menus.put(MenuCategory.WORK_BENCH, menuItems);
            } else if (systemCode.startsWith("400")) {
                // The "400" family repeats most of the hrinspect and hrbooklist assignments of the
                // "100" branch. It then points login and the video calls at /videoApi.
                ApiUrls.uploadProfilePicUrl = ApiUrls.baseUrl + "/api/mobile/chi/ins/uploadProfilePic";
                ApiUrls.submitTurnDutyUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/submitTurnDuty";
                ApiUrls.unhandledEventsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUnhandledEvents";
                ApiUrls.nextTeamMembersUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getNextTeamMembers";
                ApiUrls.inspectPlanListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getAllInspectPlan";
                ApiUrls.inspectStateByMonthUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getInspectStatebyMonth";
                ApiUrls.inspectDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getInspectDetail";
                ApiUrls.modifyInspectStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifyInsStatus";
                ApiUrls.eventListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventList";
                ApiUrls.eventDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventDetail";
                ApiUrls.cmdReportListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCmdReportList";
                ApiUrls.submitReportUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/submitReport";
                ApiUrls.userRoadSectionsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getUserRoadSections";
                ApiUrls.bridgeAroundUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getBridgeAround";
                ApiUrls.tunnelAroundUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getTunnelAround";

                ApiUrls.eventTreeUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventTree";
                ApiUrls.subEventTypeListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getSubEventTypeList";
                ApiUrls.companyStationsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCompanyStations";
                ApiUrls.reportEventUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/reportEvent";
                ApiUrls.eventListByPlanUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getEventListByPlan";
                ApiUrls.checkEventListByPlanUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getCheckEventListByPlan";
                ApiUrls.modifyEvnCheckStateUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/modifyEvnCheckState";

                ApiUrls.askSpecialInspectPlansUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/askSpecialInspectPlans";
                ApiUrls.modifySpecifyStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifySpecifyStatus";
                ApiUrls.specialInspectPlansDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/getSpecialInspectPlansDetail";
                ApiUrls.modifyCmdStatusUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/ins/modifyCmdStatus";

                ApiUrls.reportGpsUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/reportGPS";
                ApiUrls.todoListUrl = ApiUrls.baseUrl + "/api/mobile/hrinspect/getTodoList";

                ApiUrls.conPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getConPerson";
                ApiUrls.personDetailUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getPersonDetail";
                ApiUrls.addPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/addPerson";
                ApiUrls.delPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/delPerson";
                ApiUrls.searchPersonUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/searchPerson";
                ApiUrls.subDeptUrl = ApiUrls.baseUrl + "/api/mobile/hrbooklist/getSubDept";

                ApiUrls.updateUrl = ApiUrls.baseUrl + "";

                // Saves the current videoHost into videoHostBackup before the video endpoints are
                // assigned. This branch assigns no new videoHost, so the backup is whatever
                // videoHost held when init ran.
                ApiUrls.videoHostBackup = ApiUrls.videoHost;
                // Login here goes through /videoApi, while the other three branches log in through
                // hrinspect, luzheng and yanghu paths.
                ApiUrls.loginUrl = ApiUrls.baseUrl + "/videoApi/login";
                ApiUrls.changePasswordUrl = ApiUrls.baseUrl + "/api/yanghu/changePassword";
                ApiUrls.videoImpCamListUrl = ApiUrls.baseUrl + "/videoApi/getImpCamList";
                ApiUrls.videoEventListUrl = ApiUrls.baseUrl + "/videoApi/getEventList";
                ApiUrls.videoEventDetailUrl = ApiUrls.baseUrl + "/videoApi/getEventDetail";
                ApiUrls.relatedInformationUrl = ApiUrls.baseUrl + "/videoApi/getRelatedInformation";
                ApiUrls.disposalUrl = ApiUrls.baseUrl + "/videoApi/getDisposal";
                ApiUrls.camLocationUrl = ApiUrls.baseUrl + "/videoApi/getCamLocation";
                ApiUrls.eventLocationUrl = ApiUrls.baseUrl + "/videoApi/getEventLocation";

                menus.clear();
                ArrayList<MenuItem2> menuItems = new ArrayList<>();

                // Three video workbench entries, with no role-based variation.
                menuItems.add(MenuItem2.WORK_BENCH_ZYSP);
                menuItems.add(MenuItem2.WORK_BENCH_LWSJ);
                menuItems.add(MenuItem2.WORK_BENCH_GSLK);

                menus.put(MenuCategory.WORK_BENCH, menuItems);
            } else {
                // Unknown prefix: returns false at once, before any assignment, so ApiUrls and
                // menus stay exactly as they were.
                return initialized;
            }

            // Reached only after a branch completes. If any step throws, the catch leaves this
            // false, even though the fields written before the exception keep their new values.
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initialized;
    }

    /**
     * Must run before init. For "100", "200" and "400" codes it returns true with no checks. For
     * "300" it needs login info, returns false for any role id outside five fixed values, and
     * otherwise extends systemCode with the role id and passes this object to App.setSystemModule.
     * Any other prefix returns false. Each accepted "300" call appends the id again, so after two
     * calls the code matches no role case in init and lands on the default menu.
     */
    public boolean checkPermission() {
        boolean initialized = false;

        try {
            if (systemCode.startsWith("100") ||
                    systemCode.startsWith("200")) {
                initialized = true;
            } else if (systemCode.startsWith("300")) {
                // A null anywhere along this chain throws, and the catch turns that into a false
                // result. A completed login is therefore needed before this runs.
                String roleId = App.getLoginInfo().getData().getBaseUserForm().getRoleId();

                // A null roleId fails every equals test and is rejected here; only the five listed
                // ids continue. Three of them have their own case in init, and the other two get
                // the default list.
                if (!"aa9c9121-75ff-41e4-b0df-02a6a802cedb".equals(roleId) &&
                    !"bb7bdeff-c2b1-4480-be59-785c4378d2c8".equals(roleId) &&
                    !"e84d24e4-37df-48fb-a63a-d16e78c9c1ef".equals(roleId) &&
                    !"ddaaeab3-7112-47a4-a7b3-460a57373ca9".equals(roleId) &&
                    !"0eab136f-a7fe-482b-855a-497d627b7ced".equals(roleId)) {
                    return initialized;
                }

                // append the role id so init() can pick the role's menu
                systemCode = systemCode + (TextUtils.isEmpty(roleId) ? "" : roleId);
                // Only the "300" path registers this object with App. The other accepted prefixes
                // return true without this call.
                App.setSystemModule(this);
                initialized = true;
            } else if (systemCode.startsWith("400")) {
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initialized;
    }

    /**
     * Maps the prefix to a fixed display label. A code with any other prefix is returned unchanged
     * as its own name. A "300" code that carries a role id still gets the "300" label, because
     * only the first three characters are tested. Unlike init and checkPermission, this method
     * lets an exception from a null systemCode propagate.
     */
    public String getName() {
        String name = systemCode;

        if (systemCode.startsWith("100")) {
            name = "综合巡查";
        } else if (systemCode.startsWith("200")) {
            name = "路政管理";
        } else if (systemCode.startsWith("300")) {
            name = "道路养护管理";
        } else if (systemCode.startsWith("400")) {
            name = "应急视频系统";
        }

        return name;
    }
}
