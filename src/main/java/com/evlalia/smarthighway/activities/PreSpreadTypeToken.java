/*
 * Captures DLYHGLCXProcess as a Gson type token for deserialization and keeps a reference to its
 * load task.
 */
package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;

class PreSpreadTypeToken extends
        TypeToken<DLYHGLCXProcess> {
    final PreSpreadLoadTask task;

    PreSpreadTypeToken(PreSpreadLoadTask task) {
        this.task = task;
    }
}
