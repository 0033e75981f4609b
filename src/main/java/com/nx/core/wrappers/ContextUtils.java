package com.nx.core.wrappers;

import android.content.Context;

public class ContextUtils {
    /**
     * The process's system context, through the hidden ActivityThread API. Throws when it is not
     * reachable.
     */
    public static Context getSystemContext() throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
        return (Context) activityThread.getMethod("getSystemContext").invoke(thread);
    }
}
