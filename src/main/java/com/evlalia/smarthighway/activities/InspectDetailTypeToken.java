/*
 * Gives Gson the InspectDetail type that PlanDetailTask uses to parse the server reply.
 */
package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.InspectDetail;

class InspectDetailTypeToken extends TypeToken<InspectDetail> {
    final PlanDetailTask task;

    InspectDetailTypeToken(PlanDetailTask planDetailTask) {
        task = planDetailTask;
    }
}
