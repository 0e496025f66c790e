/*
 * Hooks for handling a crash and for sending its log file.
 */
package com.githang.androidcrash.log;

import java.io.File;

public interface CrashListener {
    /**
     * 当崩溃发生时,对线程和异常进行相应的处理.
     */
    void closeApp(Thread thread, Throwable ex);

    void sendFile(File logFile);
}
