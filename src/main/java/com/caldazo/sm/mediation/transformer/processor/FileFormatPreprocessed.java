/*
 * Holds the settings read from an XML broker for one header name, keeping the trigger as a class
 * name and creating it only when getTrigger is asked with a timer value. Triggers are created by
 * reflection and cached in a static map, so callers with the same class name and timer value share
 * one instance.
 */
package com.caldazo.sm.mediation.transformer.processor;

import com.caldazo.sm.mediation.transformer.processor.xml.DataProcessorXMLBroker;
import com.caldazo.xml.common.ParsingException;

import java.util.HashMap;

/**
 * 
 * Class describing used csv Format. It contains a headerDescription variable
 * containing column and filter definitions of given csv format,
 * ignoreHeader showing that we care about csv headerDescription and trigger
 * responsible for trigger.
 */
final class FileFormatPreprocessed {
  private final boolean                                     ignoreHeader;
  private final boolean                                     processHeader;
  private final String                                      trigger;
  private final DataProcessorXMLBroker.HeaderDescription    headerDescription;

  
    public  DataProcessorXMLBroker.HeaderDescription getHeaderDescription() 
	{ 
		return headerDescription; 
	}

	public boolean getIgnoreHeader() 
	{ 
		return ignoreHeader; 
	}
	public boolean getProcessHeader() 
	{ 
		return processHeader; 
	}
	
	public Trigger getTrigger(String timerEveryDay) throws ParsingException 
	{
     
	   Trigger triggerClass  = null;
    
    
	   // With no trigger class named, null is returned and no error is raised.
	   if(trigger != null) {
	   		triggerClass = TriggerManager.getTrigger(trigger, timerEveryDay);
                    	
		   	if(triggerClass == null) {
                    // The failure reason comes from the static field that the failed lookup has
                    // just set.
                    Object[] list = {trigger, TriggerManager.ex.toString()};
                	
                	FileFormatManager.category.error(57, list); //Can't create data trigger 57
                	throw new ParsingException("Can't create data trigger "+trigger);
	   		}
	   } 
	  
	   return triggerClass;
	}
  
  public FileFormatPreprocessed(DataProcessorXMLBroker broker, String name) throws ParsingException {
     	  ignoreHeader        = broker.getIgnoreHeader(name);
		  processHeader       = broker.getProcessHeader(name);
          this.trigger        = broker.getTrigger(name);
     	  headerDescription   = broker.getHeaderDescription(name);

     	 // A header without a description is rejected here, so the getter never hands back a null
     	 // description.
     	 if(headerDescription == null)   throw new ParsingException("CSV format definition for context "+name+ " notFound");    
  }
  
  
  
  static class TriggerManager {
  	    static HashMap triggers = new HashMap();
  	    static Exception ex;
  	
        private TriggerManager() {}
  	    static Trigger getTrigger(String name, String timerEveryDay) {
  	  	        	     	
  	  	    	// The key joins class name and timer value, so one class asked with timer values 1
  	  	    	// and 2 gets two instances.
  	  	    	Trigger trigger = (Trigger)triggers.get(name+timerEveryDay);
  	  	        
  	  	    	if(trigger == null) {
  	  	        	try {
  	  	        		Class cls = Class.forName(name);
  	  	        		// The class needs an accessible no-argument constructor and must implement
  	  	        		// Trigger; any failure is stored in ex and turns into a null result.
  	  	        		trigger = (Trigger)cls.newInstance();
  	  	        		triggers.put(name+timerEveryDay, trigger);
  	  	        	} catch(Exception x) {
  	  	        		ex = x;
  	  	        		return null;
  	  	        	}
  	  	       }
  	  	       return trigger;
  	    }
  }
}
