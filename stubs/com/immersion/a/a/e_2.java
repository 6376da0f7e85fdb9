// Stand-in for an Immersion haptics SDK internal (the haptic player engine, under its shrunk
// name), with only the members haptics/ calls: two counters, a play target, a position reporter,
// and a position/time that the handler messages update.
package com.immersion.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public class e_2 {
    private final AtomicInteger first = new AtomicInteger();
    private final AtomicInteger second = new AtomicInteger();
    private final c_2 target = new c_2();
    private Reporter reporter;
    private int position;
    private long startTime;
    private boolean active;

    /** Reports the position and time to a listener on a handler's thread. */
    public static class Reporter {
        private final Handler handler;
        int lastPosition;
        int lastTime;

        public Reporter(Looper looper) {
            handler = new Handler(looper);
        }

        public void b(int position, int time) {
            lastPosition = position;
            lastTime = time;
        }

        public Handler c() {
            return handler;
        }
    }

    public static AtomicInteger a(e_2 engine) {
        return engine.first;
    }

    public static AtomicInteger b(e_2 engine) {
        return engine.second;
    }

    public static c_2 c(e_2 engine) {
        return engine.target;
    }

    public static Reporter d(e_2 engine) {
        return engine.reporter;
    }

    /** Restarts playback at a position from a time. */
    public static void a(e_2 engine, long position, long time) {
        engine.position = (int) position;
        engine.startTime = time;
    }

    public static void a(e_2 engine, int position) {
        engine.position = position;
    }

    public static void a(e_2 engine, Message message) {
        engine.position = message.arg1;
    }

    public void d() {
        active = true;
    }

    public int f() {
        return position;
    }

    public int g() {
        return (int) startTime;
    }

    public boolean h() {
        return active;
    }
}
