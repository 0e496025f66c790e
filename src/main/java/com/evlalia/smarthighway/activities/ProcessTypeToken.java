package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;

@SuppressWarnings("ALL")
class ProcessTypeToken extends TypeToken<DLYHGLCXProcess> {

    final DLYHGLSnowCleanFlowActivityGClosure6 outer;

    ProcessTypeToken(DLYHGLSnowCleanFlowActivityGClosure6 task) {
        super();
        outer = task;
    }
}
