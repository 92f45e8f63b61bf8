package com.caldazo.sm.gui.monitor.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.gui.monitor.tests.MonitorConsole;

/**
 * Logging helpers for the monitor.
 * 
 */
public final class Trace {

	private static CTLogger log = LoggingManager.getLogger(Trace.class);

	/**
	 * Read once from a system property; only "true", ignoring case, enables it.
	 */
	private static final boolean TRACE_CONSOLE = Boolean.getBoolean("TRACE_CONSOLE");
	
	private Trace() {
		
	}
	
	public static CTLogger getLogger() {
		return log;
	}
	
    /**
     * Checks if debug1 is active.
     * @return boolean
     */
    public static boolean isDebug1On() {
        // Gates Trace calls, but debug1 still logs nothing unless TRACE_CONSOLE is set.
        return log.isDebug1On();
    }
    /**
     * Checks if debug2 is active, using the logger's debug3 level.
     * @return boolean
     */
    public static boolean isDebug2On() {
        // Levels are shifted, so debug2 and debug3 checks answer for the logger's debug3 and
        // debug4.
        return log.isDebug3On();
    }

    /**
     * Checks if debug3 is active, using the logger's debug4 level.
     * @return boolean
     */
    public static boolean isDebug3On() {
        return log.isDebug4On();
    }

    /**
     * Checks if debug4 is active.
     * @return boolean
     */
    public static boolean isDebug4On() {
        return log.isDebug4On();
    }

    /**
     * Error log.
     * @param ex error
     */
    public static void error(Throwable ex) {
        // Always logged; the console copy is written only with TRACE_CONSOLE and a non-null
        // throwable.
        log.error(ex);
    	if (TRACE_CONSOLE && ex != null)
    	MonitorConsole.debug(ex.toString());
    }

    
    /**
     * <br />Register DEBUG level 1 events.
     * <br />
     */
    public static void debug1(Object mes) {
        // Without TRACE_CONSOLE the message is dropped entirely, not only its console copy,
        // whatever the logger level.
        if (TRACE_CONSOLE && mes != null) {
        	log.debug1(mes);
        	MonitorConsole.debug(mes.toString());
        }
    }

    /**
     * <br />Register DEBUG level 2 events.
     * <br />
     */
    public static void debug2(Object mes) {
        if (TRACE_CONSOLE && mes != null) {
            log.debug2(mes);
            MonitorConsole.debug(mes.toString());
        }
    }

    /**
     * <br />Register DEBUG level 3 events.
     * <br />
     */
    public static void debug3(Object mes) {
        if (TRACE_CONSOLE && mes != null) {
            log.debug3(mes);
            MonitorConsole.debug(mes.toString());
        }
    }

    /**
     * <br />Register DEBUG level 4 events.
     * <br />
     */
    public static void debug4(Object mes) {
    	if (TRACE_CONSOLE && mes != null) {
            log.debug4(mes);
            MonitorConsole.debug(mes.toString());
    	}
    }
}
