/*
 * Gson TypeToken subclass whose type is DLYHGLCXMechProcess; it also holds the MechLoadTask passed
 * to its constructor.
 */
package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;

class MechLoadTypeToken extends
        TypeToken<DLYHGLCXMechProcess> {
    final MechLoadTask task;

    MechLoadTypeToken(MechLoadTask task) {
        this.task = task;
    }
}
