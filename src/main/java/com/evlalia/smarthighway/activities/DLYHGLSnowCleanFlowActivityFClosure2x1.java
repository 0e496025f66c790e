package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;

class DLYHGLSnowCleanFlowActivityFClosure2x1 extends TypeToken<DLYHGLCXMechProcess>{
    final ProcessLoadTask task;

    DLYHGLSnowCleanFlowActivityFClosure2x1(ProcessLoadTask task){
        this.task = task;
    }
}
