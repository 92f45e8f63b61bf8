/*
 * Routes diagnostic output through one class-wide logger and mirrors it to MonitorConsole when the
 * TRACE_CONSOLE system property is true. Callers such as SLOHelper test isDebug1On before calling
 * debug1, so message strings are built only when that level is enabled.
 */
package com.caldazo.sm.gui.monitor.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.gui.monitor.tests.MonitorConsole;

/**
 * The Trace class mainly forward the log to the centralized logger. It also handles a common way TO log throwable
 * 
 */
public final class Trace {

    private static CTLogger log = LoggingManager.getLogger(Trace.class);
    /**
     * Boolean.getBoolean reads the system property once, at class initialization. It is true only
     * if the value equals "true", ignoring case, so later changes to the property have no effect.
     */
    private static final boolean TRACE_CONSOLE = Boolean.getBoolean("TRACE_CONSOLE");

    private Trace() {}

    public static CTLogger getLogger() {
        return log;
    }

    public static boolean isDebug1On() {
        return log.isDebug1On();
    }

    public static boolean isDebug2On() {
        return log.isDebug3On();
    }

    public static boolean isDebug3On() {
        return log.isDebug4On();
    }

    public static boolean isDebug4On() {
        return log.isDebug4On();
    }

    /**
     * The throwable always reaches the logger. The console copy needs TRACE_CONSOLE and a non-null
     * throwable, because toString is called on it.
     */
    public static void error(final Throwable throwable) {
        log.error(throwable);

        if (TRACE_CONSOLE && throwable != null) {
            MonitorConsole.debug(throwable.toString());
        }
    }

    /**
     * Both the logger call and the console copy run only when TRACE_CONSOLE is true and obj is
     * non-null. The same rule holds for debug2 to debug4.
     */
    public static void debug1(final Object obj) {
        if (TRACE_CONSOLE && obj != null) {
            log.debug1(obj);
            MonitorConsole.debug(obj.toString());
        }
    }

    public static void debug2(final Object obj) {

        if (TRACE_CONSOLE && obj != null) {
            log.debug2(obj);
            MonitorConsole.debug(obj.toString());
        }
    }

    public static void debug3(final Object obj) {

        if (TRACE_CONSOLE && obj != null) {
            log.debug3(obj);
            MonitorConsole.debug(obj.toString());
        }
    }

    public static void debug4(final Object obj) {

        if (TRACE_CONSOLE && obj != null) {
            log.debug4(obj);
            MonitorConsole.debug(obj.toString());
        }
    }

}
