package com.nx.assist;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native script engine, which registers AssistNative's native methods when it
 * loads this library and is not rebuilt here. A Robolectric shadow (named in
 * robolectric.properties): it records and prints every call that reaches the engine, and lets a
 * caller set the debug flag that isDebug() answers.
 */
@Implements(AssistNative.class)
public class ShadowAssistNative {
    /** Every call, in order, as "notifyCall(key, function, code)" and the like; tests clear it. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** Where calls are printed; taken before AssistHelper.initEnvironment silences System.out. */
    public static PrintStream out = System.out;
    private static volatile boolean debug = false;

    public static void setDebug(boolean value) {
        debug = value;
    }

    private static void record(String call) {
        calls.add(call);
        out.println("engine <- " + call);
    }

    @Implementation
    protected static void notifyCall(String key, String function, int code) {
        record("notifyCall(" + key + ", " + function + ", " + code + ")");
    }

    @Implementation
    protected static void notfiyEvent(int eventId, int code, String json) {
        record("notfiyEvent(" + eventId + ", " + code + ", " + json + ")");
    }

    @Implementation
    protected static void setRotate(int rotation) {
        record("setRotate(" + rotation + ")");
    }

    @Implementation
    protected static boolean isDebug() {
        return debug;
    }
}
