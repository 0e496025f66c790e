/*
 * A Gson type token for DLYHGLCXMechProcess that also holds the loading task it was built for.
 */
package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;

class ProcessLoadTypeToken extends TypeToken<DLYHGLCXMechProcess>{
    final ProcessLoadTask task;

    ProcessLoadTypeToken(ProcessLoadTask task){
        this.task = task;
    }
}
