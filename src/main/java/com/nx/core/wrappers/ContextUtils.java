package com.nx.core.wrappers;

import android.content.Context;

public class ContextUtils {
    public static Context getSystemContext2() throws Exception {
        return null;
    }
}
