package com.nx.assist.lua;

import android.content.Context;

public class LuaEnvironment {
    public static void init(Context context) {
    }
}
