package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;

class PreSpreadTypeToken extends
        TypeToken<DLYHGLCXProcess> {
    final DLYHGLSnowCleanFlowActivityAClosure6 task;

    PreSpreadTypeToken(DLYHGLSnowCleanFlowActivityAClosure6 task) {
        this.task = task;
    }
}
