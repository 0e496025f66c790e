/*
 * Wraps a single inspection plan reference of type ZHXCInspectMission.HrInspectPlanForm, which
 * stays null until setInspectPlan is called.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

public class TodoListData implements Serializable {

    private ZHXCInspectMission.HrInspectPlanForm inspectPlan;

    public ZHXCInspectMission.HrInspectPlanForm getInspectPlan() {
        return inspectPlan;
    }

    public void setInspectPlan(ZHXCInspectMission.HrInspectPlanForm inspectPlan) {
        this.inspectPlan = inspectPlan;
    }
}
