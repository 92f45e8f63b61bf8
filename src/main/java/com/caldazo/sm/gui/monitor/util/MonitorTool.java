package com.caldazo.sm.gui.monitor.util;

import com.caldazo.sm.gui.monitor.tests.MonitorConsole;

public final class MonitorTool
{
    //~ Static variables/initializers ------------------------------------------

    /**
     * useconsole of monitor
     */
    public static final String      MONITOR_CONSOLE     = "MonitorTool";

    /**
     * Name of the drill-down debug property.
     */
    public static final String      DEBUG_DRILLDOWN     = "DEBUG_DRILLDOWN";


    /**
     * Enables traces that goes to console.
     */
    public static final String TRACE_CONSOLE = "TRACE_CONSOLE";

    /**
     * create a monitor console.
     */
    public static void initialize()
    {
        // The console is always initialized but only shown when the MonitorTool property is true.
        MonitorConsole.initialize();

        // Boolean.getBoolean reads a JVM system property, e.g. -DMonitorTool=true, not an
        // environment variable.
        boolean console  = Boolean.getBoolean(MonitorTool.MONITOR_CONSOLE);


        if (console)MonitorConsole.showMonitorConsole();

        if (Trace.isDebug1On())
        {
            Trace.debug1("Supported SLA Monitor env variable:");
            Trace.debug1(MonitorTool.TRACE_CONSOLE);
            Trace.debug1(MonitorTool.DEBUG_DRILLDOWN);
        }
    }
}
