package com.caldazo.slm.sla.common.spi.util;

import java.io.PrintWriter;

/**
 * Debug category codes passed as the level argument of debug; each value is reserved for one
 * subsystem.
 */
public interface DebugCodes
{
    /**
     * Reserved for KQIFlow debug
     */
    public static final int KQIFLOW = 1;
    /**
     * Reserved for Assessment debug
     */
    public static final int ASSESSMENT= 2;
    /**
     * Reserved for CPQ debug
     */
    public static final int CPQUEUE = 3;
    /**
     * Reserved for SLA cache
     */
    public static final int SLACACHE = 4;  
    /**
     * Reserved for KQI feed debug
     */
    public static final int KQIFEED = 5;
    /**
     * Reserved for lifecycle
     */
    public static final int LIFECYCLE = 6;

    /**
     * Write text of debug level <code>level</code>
     */
    void debug(PrintWriter writer, int level, Object text);


}
