package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;

class DLYHGLSnowCleanFlowActivityEClosure7x1 extends
        TypeToken<DLYHGLCXMechProcess> {
    final DLYHGLSnowCleanFlowActivity.MechLoadTask task;

    DLYHGLSnowCleanFlowActivityEClosure7x1(DLYHGLSnowCleanFlowActivity.MechLoadTask task) {
        this.task = task;
    }
}
