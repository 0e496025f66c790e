/*
 * Translates dictionary codes into Chinese display labels, with one static switch method per
 * dictionary. Every method except getEquipmentUnit returns 未知 for a code it does not list;
 * getEquipmentUnit returns an empty string instead. The methods share no state, so they can be
 * called in any order. A null id throws NullPointerException, because a Java switch on a String
 * calls hashCode on it.
 */
package com.evlalia.smarthighway.util;

/**
 * 字典数据工具类
 */
public class DictUtil {
    /**
     * 建设类型
     */
    public static String getConstructionTypeName(String id) {
        String name;
        // Codes are matched as exact strings, so " 0" or "00" falls to the default. Only 0, 4 and
        // 5 are listed here, so for example "1" yields 未知.
        switch (id) {
            case "0":
                name = "计划型";
                break;
            case "4":
                name = "临时型";
                break;
            case "5":
                name = "抢修型";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 管制类型
     */
    public static String getClosureTypeName(String id) {
        String name;
        // Codes 0 through 7 are contiguous; "8", or any other value, yields 未知.
        switch (id) {
            case "0":
                name = "双向封闭";
                break;
            case "1":
                name = "单向封闭";
                break;
            case "2":
                name = "并道行驶";
                break;
            case "3":
                name = "间断放行";
                break;
            case "4":
                name = "车道封闭";
                break;
            case "5":
                name = "限制车速";
                break;
            case "6":
                name = "限制车型";
                break;
            case "7":
                name = "不封闭车道";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 维护类型
     */
    public static String getMaintenanceTypeName(String id) {
        String name;
        // Case order does not affect matching, so "8" listed before "7" still resolves on its own.
        // Codes 0 to 8 all map, and anything else gives 未知.
        switch (id) {
            case "0":
                name = "路基维修/养护";
                break;
            case "1":
                name = "路面维修/养护";
                break;
            case "2":
                name = "桥涵维修/养护";
                break;
            case "3":
                name = "交安设施维修/养护";
                break;
            case "4":
                name = "绿化补植/养护";
                break;
            case "5":
                name = "隧道维修/养护";
                break;
            case "6":
                name = "改扩建";
                break;
            case "8":
                name = "其他";
                break;
            case "7":
                name = "机电设备维护/养护";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 路线类型
     */
    public static String getRoadTypeName(String id) {
        String name;
        // Four route codes, 0 to 3, are recognised; every other string gives 未知.
        switch (id) {
            case "0":
                name = "主线";
                break;
            case "1":
                name = "收费站";
                break;
            case "2":
                name = "匝道";
                break;
            case "3":
                name = "主线外";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 方向
     */
    public static String getDirectionName(String id) {
        String name;
        // "0" and "1" are the two single directions and "2" covers both.
        switch (id) {
            case "0":
                name = "上行";
                break;
            case "1":
                name = "下行";
                break;
            case "2":
                name = "双向";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 立交类型
     */
    public static String getInterchangeTypeName(String id) {
        String name;
        // Only two interchange codes exist, so "2" already falls to 未知.
        switch (id) {
            case "0":
                name = "立交匝道";
                break;
            case "1":
                name = "收费站匝道";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 车道类型
     */
    public static String getLaneTypeName(String id) {
        String name;
        // Lane codes 0 to 3 map to exit, entry, inner plaza and outer plaza.
        switch (id) {
            case "0":
                name = "出口车道";
                break;
            case "1":
                name = "入口车道";
                break;
            case "2":
                name = "内广场";
                break;
            case "3":
                name = "外广场";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }


    /**
     * 申请类型
     */
    public static String getApplyTypeName(String id) {
        String name;
        // Apply types run 0 to 3; any other value gives 未知.
        switch (id) {
            case "0":
                name = "申请计划施工";
                break;
            case "1":
                name = "申请开始施工";
                break;
            case "2":
                name = "申请调整计划";
                break;
            case "3":
                name = "申请取消施工";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 设备名
     */
    public static String getEquipmentName(String id) {
        String name;
        // Keys here are letter codes matched case-sensitively, so "PDJ" yields 未知.
        // getEquipmentUnit uses the same keys, so a new key needs an entry in both methods.
        switch (id) {
            case "pdj":
                name = "平地机";
                break;
            case "gs":
                name = "滚刷";
                break;
            case "zxsbj":
                name = "中型撒布机";
                break;
            case "qyssbj":
                name = "牵引式撒布机";
                break;
            case "ytsbc":
                name = "液态洒布车";
                break;
            case "zzj":
                name = "装载机";
                break;
            case "zhc":
                name = "指挥车";
                break;
            case "dgncxc":
                name = "多功能除雪车";
                break;
            case "pxc":
                name = "抛雪车";
                break;
            case "fhy":
                // The labels of the three tonnage items already carry 吨 in parentheses, which
                // matches the unit getEquipmentUnit returns for them.
                name = "防滑盐（吨）";
                break;
            case "kscxc":
                name = "快速除雪车";
                break;
            case "gtrxj":
                name = "固态融雪剂（吨）";
                break;
            case "ytrxj":
                name = "液态/环境友好型融雪剂（吨）";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 设备单位
     */
    public static String getEquipmentUnit(String id) {
        String name;
        // Fall-through groups the ten machine keys onto 台 and the three material keys onto 吨. For
        // example, "gs" gives 台 and "fhy" gives 吨.
        switch (id) {
            case "kscxc":
            case "pdj":
            case "gs":
            case "zxsbj":
            case "qyssbj":
            case "ytsbc":
            case "zzj":
            case "zhc":
            case "dgncxc":
            case "pxc":
                name = "台";
                break;
            case "fhy":
            case "gtrxj":
            case "ytrxj":
                name = "吨";
                break;
            default:
                // Unknown keys give an empty string rather than 未知, so text built from the unit
                // shows nothing for them.
                name = "";
                break;
        }
        return name;
    }

    /**
     * 上报类型
     */
    public static String getReportTypeName(String id) {
        String name;
        // Report stages are 0 first, 1 continuing and 2 ending; other codes give 未知.
        switch (id) {
            case "0":
                name = "首次上报";
                break;
            case "1":
                name = "持续上报";
                break;
            case "2":
                name = "结束上报";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

}
