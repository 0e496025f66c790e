/*
 * Gson type token that captures DLYHGLCXProcess as the parse target; it only stores the
 * PresprLoadTask it was given.
 */
package com.evlalia.smarthighway.activities;

import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;

@SuppressWarnings("ALL")
class ProcessTypeToken extends TypeToken<DLYHGLCXProcess> {

    final PresprLoadTask outer;

    ProcessTypeToken(PresprLoadTask task) {
        super();
        outer = task;
    }
}
