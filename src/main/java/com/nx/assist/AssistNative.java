package com.nx.assist;

/**
 * Calls into the native script engine. The engine registers these methods when it loads the
 * library, so no library is loaded here.
 */
public class AssistNative {
    public static native void notifyCall(String key, String function, int code);

    public static native void notfiyEvent(int eventId, int code, String json);

    public static native void setRotate(int rotation);

    public static native boolean isDebug();
}
