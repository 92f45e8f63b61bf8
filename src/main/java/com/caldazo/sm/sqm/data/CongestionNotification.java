package com.caldazo.sm.sqm.data;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/** This is a singleton class which dumps all received congestion notifications 
 * locations to the trace/log facility. This is the basic, non-elaborated 
 * congestion notification handling and can be changed to more elaborated 
 * feedback mechanism depending on a particular case needs 
 */
public class CongestionNotification {

    static CongestionNotification handler = null;
    
    CTLogger trace;
    
    /**
     * Lazy creation is unsynchronized; concurrent first calls may each build a handler, which only
     * costs a duplicate logger lookup.
     */
    public static void notify(String location) {
        if (handler == null) {
            handler = new CongestionNotification();
            handler.trace = LoggingManager.getLogger(CongestionNotification.class); 
        }
        handler.trace.debug1("CONGESTION AT: " + location);
    }
}
