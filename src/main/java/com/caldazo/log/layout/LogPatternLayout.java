/*
 * Adapts log4j's PatternLayout to CTLogLayout; getLayout returns the object itself, so the pattern
 * set on it is the one log4j uses.
 */
package com.caldazo.log.layout;

import com.caldazo.log.spi.CTLogLayout;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

public class LogPatternLayout
       extends PatternLayout
       implements CTLogLayout {
       
    
    public LogPatternLayout(){
    	super();
    }
    
    public Layout getLayout(){
    	return this;
    }
}
