/*
 * Uncaught-exception handler that reports a crash through AnalyticsTracker and then passes it on
 * to the handler it wrapped.
 */
package com.solmerex.analytics;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler handler) {
        defaultHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The stack trace is rendered into a string so that it can go into the hit description,
        // together with the device model and Android release.
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        String stackTrace = writer.toString();
        printWriter.close();

        String msg = String.format("Model : %s, Android Version : %s, Exception : %s", android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, stackTrace);
        AnalyticsTracker.trackException(msg);

        defaultHandler.uncaughtException(thread, ex);
    }
}
