package com.nx.example;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nx.assist.AssistHelper;
import com.nx.assist.ShadowAssistNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the native script engine's part, and no more, with Robolectric as the Android host: starts
 * the library on the main thread, then makes the engine's calls from its own thread, printing each
 * answer and each call that reaches the engine stand-in (ShadowAssistNative). Not a test: the
 * README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    private final PrintStream out = System.out;

    @Test
    public void run() throws Exception {
        ShadowAssistNative.out = out;
        Context context = RuntimeEnvironment.getApplication();

        out.println("== start");
        AssistHelper.initEnvironment();
        AssistHelper.init(context);
        idle();

        onEngineThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        out.println("== done");
    }

    /** Runs the engine's calls on a thread of its own while the main looper keeps turning. */
    private void onEngineThread(Runnable calls) throws InterruptedException {
        Thread engine = new Thread(calls, "engine");
        engine.start();
        while (engine.isAlive()) {
            idle();
            engine.join(10);
        }
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
