/*
 * Singleton that writes the logging library's own diagnostics to System.err through the log4j
 * logger named "logging". It turns numeric codes into localised text from the
 * resources.log.MessagesTRCE bundle. error and warn both log that text and return it, so callers
 * can put the same text into the exceptions they throw. The one instance is built when the class
 * is initialised and is shared through getInternalLogger.
 */
package com.caldazo.log.internal;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;

public class InternalLogger{
	
	private static InternalLogger component=new InternalLogger();
	/**
	 * Callers pass small codes that localise offsets by this base, so error(21) looks up bundle
	 * key "2280021".
	 */
	private static int INTERNAL_BASE=2280000;
	
	//Logger
	private Logger logger=null;
	
	//ResourceBundle
	private ResourceBundle bundle=null;
	
	 private InternalLogger() {
	        //Build internal logger
	        logger = Logger.getLogger("logging");
	        bundle=ResourceBundle.getBundle("resources.log.MessagesTRCE");
	        
	        TTCCLayout layout = new TTCCLayout();
	        layout.setDateFormat("ABSOLUTE");
	        
	        boolean doInternal=false;
	        //check to see if we need to turn off the debugger
		    String isSilent=System.getProperty(formatProperty("internal.silent"),"false");
		    try{
		        doInternal=Boolean.valueOf(isSilent).booleanValue();
		     }catch(Exception e){
		         doInternal=false;
		     }
		    if (doInternal==false)
	        logger.setLevel(Level.DEBUG);
		    else
		    	logger.setLevel(Level.OFF);
	        // Output uses the TTCC layout with ABSOLUTE time of day and goes to standard error
	        // rather than standard out.
	        logger.addAppender(new ConsoleAppender(layout,"System.err"));
	  }
	//Implement all logging types 
    public void debug(Object message) {
        logger.debug(message);
    }
    public String warn(int code, Object[] params) {
    	String message = localise(code, params);
        logger.warn(message);
        return message;
    }
    public String error(int code) {
    	String message = localise(code, null);
        logger.error(message);
        return message;
    }
    public String error(int code, Object[] params) {
    	String message = localise(code, params);
        logger.error(message);
        return message;
    }
    
    private String localise(int code, Object[] params) {
    	String message = "";
    	// Without a bundle, every code resolves to an empty message.
    	if (bundle ==null)
    		return message;
    	code=INTERNAL_BASE+code;
    	try {
    		String key=String.valueOf(code);
    		// An absent key makes getString throw; the catch then returns "", so an unknown code
    		// logs and returns an empty message.
    		message=bundle.getString(key);
    		if (message==null)
    			return message;
    		else if (params==null)
    			return message;
    		// The params fill the pattern's {0}, {1} slots, e.g. error(17, {type, name}) places
    		// the type at {0} and the name at {1}.
    		message = MessageFormat.format(message, params);
    	} catch (Exception e) {
    		// keep whatever message was resolved so far
    	}
    	return message;
    }
    
    //get instance
    public static InternalLogger getInternalLogger() {
        return component;
    }
	
	
    /**
     * Prefixes "caldazo.log.", so "internal.silent" becomes "caldazo.log.internal.silent".
     */
    protected String formatProperty(String value) {
    	StringBuffer  buffer = new StringBuffer(value);
    	buffer.insert(0,"caldazo.log.");
		return buffer.toString();
    }
        
}
