/*
 * Defines code strings for alarm types and their probable causes, plus a table pairing each cause
 * with a severity, but event() uses neither and only writes a fixed trace line. The table rows
 * follow the order of the int codes 0 to 3.
 */
package com.caldazo.sm.sqm.util.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * stub implementation of EventSender that only traces the event requests.
 */
public final class EventSender 
{
	/** the only instance of this class */
    private static EventSender instance = null;
    /**
     * When this runs, eventSenderClass still holds its default null, so loadClass resolves this
     * class by name and caches it before the logger is looked up.
     */
    private static final CTLogger trace = LoggingManager.getLogger(null != EventSender.eventSenderClass ? EventSender.eventSenderClass : (eventSenderClass = loadClass("com.caldazo.sm.sqm.util.event.EventSender")));
    
    public static final String communicationsAlarm = "2.9.3.2.10.2";
    public static final String processingErrorAlarm = "2.9.3.2.10.10";
    public static final String adapterError = "2.9.3.2.0.0.1";
    public static final String corruptData = "2.9.3.2.0.0.9";
    public static final String lossOfSignal = "2.9.3.2.0.0.29";
    public static final String receiveFailure = "2.9.3.2.0.0.40";
    
    public static final int ConnectionProblem = 0;
    public static final int NoData = 1;
    public static final int ProcessingProblem = 2;
    public static final int CorruptData = 3;

    
    /**
     * event type, probable cause and severity for each event code
     */
    private static final Data[] events = 
    {
    	new Data(communicationsAlarm, lossOfSignal, "Minor"),
    	new Data(communicationsAlarm, receiveFailure, "Minor"),
    	new Data(processingErrorAlarm, adapterError, "Major"),
    	new Data(processingErrorAlarm, corruptData, "Major")
    };

    
    /**
     * constructor is private to ensure that this class cannot be instantiated.
     */
    private EventSender() 
    {		
				
    }

    
    /**
     * Both arguments are ignored: every call traces the same fixed message and sends nothing.
     */
    public static void event(int type, String message)
    {
    	trace.trace("Failed to send system event: check implementation of EventSender in toolkit.");
    }

    
     private static final class Data
     {
         final String type;
         final String cause;
         final String sort;

         /**
          * The arguments are stored in order as the event type, the probable cause and the
          * severity.
          */
         Data(String event, String add, String data)
         {
             type = event;
             cause = add;
             sort = data;
         }
     }

     
     static Class eventSenderClass;

     /**
      * The ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, so this method
      * can be called from a static field initializer.
      */
     static Class loadClass(String s) 
     {
         try {
             return Class.forName(s);
         }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }
}
