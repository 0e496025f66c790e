package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;

class DLYHGLSnowCleanFlowActivityEClosure7x1 extends
        TypeToken<DLYHGLCXMechProcess> {
    final DLYHGLSnowCleanFlowActivityEClosure7 task;

    DLYHGLSnowCleanFlowActivityEClosure7x1(DLYHGLSnowCleanFlowActivityEClosure7 task) {
        this.task = task;
    }
}
