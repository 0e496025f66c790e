// Stand-in for xUtils' LogUtils (com.lidroid.xutils.util, not served by Maven): logs under a tag
// made from the calling class and method.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String content) {
        Log.e(callerTag(), content);
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) return "LogUtils";
        StackTraceElement caller = trace[2];
        String cls = caller.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }
}
