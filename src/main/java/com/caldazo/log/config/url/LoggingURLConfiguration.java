/*
 * Holds logging settings read from a properties stream and answers each CTLoggingAttributes query
 * by looking up a key built by the parent's formatProperty. When that key is absent or empty, most
 * getters fall back to the parent's answer. load must run before the getters can see anything from
 * the stream: it fills the shared Properties object and then rewrites every value through
 * URLSubstitutionParser. getLogLayout resolves a layout factory by class name through
 * LogLayoutFactoryBuilder and hands this object back to it, so the factory reads its options
 * through getAttribute. The syslog settings keep their own defaults: facility LOCAL0, syslog off,
 * and a missing host throws.
 */
package com.caldazo.log.config.url;

import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.log.LogParamNotFoundException;
import com.caldazo.log.LoggingLevel;
import com.caldazo.log.config.system.LoggingSystemConfiguration;
import com.caldazo.log.internal.InternalLogger;
import com.caldazo.log.layout.LogLayoutFactoryBuilder;
import com.caldazo.log.spi.CTLogLayout;
import com.caldazo.log.spi.CTLogLayoutFactory;
import com.caldazo.log.spi.CTLoggingAttributes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.net.SyslogAppender;

public class LoggingURLConfiguration
                extends LoggingSystemConfiguration
                implements CTLoggingAttributes {
	
	/**
	 * Created empty by the constructor and filled by load; getLoggingProperties returns this same
	 * object, so a caller's changes to it are seen by every getter.
	 */
	protected Properties configuration = null ;
		
	public LoggingURLConfiguration(){
		super();
		this.configuration = new Properties();		
	}
    
    // -----------------------------------------
    //
    // CTLoggingAttributes Implementation
    //
    // -----------------------------------------
    //
    // Reads the basedir property. If null or empty, a call will be
    // made to the parent's getLoggingDirectory() method.
    public String getLoggingDirectory() {
    	String value = null;
    	
    	// An empty string is treated like a missing key, so "basedir=" in the stream still yields
    	// the parent's directory.
    	value = getProperty(super.formatProperty("basedir"));
    	if ((value == null) || (value.length() == 0))
    		value = super.getLoggingDirectory();
    		
    	return value;
    }
    
    public LoggingLevel getLoggingLevel() {
    	String        value = null;
    	LoggingLevel level = null;
    	
    	value = getProperty(super.formatProperty("level"));
    	if ((value != null) && (value.length() != 0)) {
    		// DEBUG is passed to toLevel as its default; the parent's level is consulted only when
    		// the key is missing or empty, not when the text fails to parse.
    		level = (LoggingLevel) LoggingLevel.toLevel(value, LoggingLevel.DEBUG);
    	} else
    		level = super.getLoggingLevel();
    		
    	return level;
    }
    
    public boolean isConsoleLoggingEnabled() {
    	String value   = null;
    	
    	value = getProperty(super.formatProperty("console"));
    	if ((value != null) && (value.length() != 0)) {
    		try {
    			// Boolean.valueOf is true only for "true" in any letter case, so text such as
    			// "yes" or "1" turns console logging off rather than deferring to the parent.
    			return (Boolean.valueOf(value)).booleanValue();
    		} catch (Exception e) {
    			return false;
    		}
    	} else
    		return super.isConsoleLoggingEnabled();
    		
    }
    
    public int getSyslogFacility() {
    	String        value = null;
    	
    	value = getProperty(super.formatProperty("syslog.facility"));
    	if ((value != null) && (value.length() != 0)) {
	    	try {
				// A facility name such as LOCAL3 is mapped by log4j's SyslogAppender; an exception
				// from it, like a missing key, yields LOCAL0.
				return SyslogAppender.getFacility(value);
			} catch (Exception e) {
				return SyslogAppender.LOG_LOCAL0;
			}
    	}
    	
    	return SyslogAppender.LOG_LOCAL0;
    }
    
    public String getSyslogHost() {
    	String  value = null;
    	
    	value = getProperty(super.formatProperty("syslog.host"));
    	if ((value != null) && (value.length() != 0))
    		return value;
    	else {
    		InternalLogger logger = InternalLogger.getInternalLogger();
    		
    		// Unlike the other getters there is no parent fallback: the missing host is logged as
    		// internal code 21, and that localised text becomes the exception message.
    		throw new LogParamNotFoundException(logger.error(21));
    	}
    }
    
    public boolean isSyslogLoggingEnabled() {
    	String value = null;
    	
		// Syslog defaults to off; the parent is never consulted, and any value other than "true"
		// also gives false.
		value = getProperty(super.formatProperty("syslog"));
		
		if ((value != null) && (value.length() != 0)) {
			try {
				return (Boolean.valueOf(value)).booleanValue();
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
    }
    
    public CTLogLayout getLogLayout() {
    	LogLayoutFactoryBuilder  factoryBuilder = null;
    	CTLogLayoutFactory       factory        = null;
    	CTLogLayout              layout         = null;
    	String                   name           = null;
    	
    	// The value is a fully qualified CTLogLayoutFactory class name, because the builder loads
    	// it with Class.forName, e.g. com.caldazo.log.layout.LogPatternLayoutFactory.
    	name = getProperty(super.formatProperty("layout"));
    	if ((name != null) && (name.length() != 0)) {
    		factoryBuilder = LogLayoutFactoryBuilder.getLogLayoutFactoryBuilder();
    		try {
    			factory = factoryBuilder.makeLogLayoutFactory(name);
    			// Passing this object lets the factory read its options through getAttribute, e.g.
    			// the pattern factory reads caldazo.log.option.pattern.
    			layout  = factory.makeLogLayout(this);
    		} catch (Exception e) {
    			// Any failure, including LogLayoutCreateException from the builder or an exception
    			// from the factory, drops back to the parent's layout instead of propagating.
    			layout = super.getLogLayout(); //Use our fall back;
    		}
    	} else
    		layout = super.getLogLayout(); //Use our fall back
    		
    	return layout;
    }
    
    public Object getAttribute(String key) {
    	// Null or empty keys are rejected with internal code 26 before the prefix is added.
    	if ((key == null) || (key.length() == 0)) {
    		InternalLogger logger = InternalLogger.getInternalLogger();
    		
    		throw new IllegalArgumentException(logger.error(26));
    	}
    	
    	// Options live under "caldazo.log.option.", so getAttribute("pattern") reads
    	// caldazo.log.option.pattern.
    	key = "caldazo.log.option." + key;
    	
    	return getProperty(key);
    }
    
    // -----------------------------------------
    //
    // Properties loading
    //
    // -----------------------------------------
    
    public void load(InputStream in)
    	    throws IOException {
    	if (in == null) {	
    		InternalLogger logger = InternalLogger.getInternalLogger();
    	
    		throw new IllegalArgumentException(logger.error(20));
    	}
    			
    	// Properties.load merges into the entries already present, so a second load keeps keys
    	// from the first stream unless the new stream sets them again.
    	this.configuration.load(in);
    	
    	//Now parse the values for substitution
    	parseProperties();
    }
    
    public Properties getLoggingProperties(){
    	return this.configuration;
    }
    
    private String getProperty(String key){
    	if (key == null){	
    		InternalLogger logger = InternalLogger.getInternalLogger();
    		
    		throw new IllegalArgumentException(logger.error(19));
    	}
	    	
    	return this.configuration.getProperty(key);
    }

    protected void parseProperties(){
    	Enumeration propertyNames          = this.configuration.propertyNames();
    	String      key                    = null ;
    	String      value                  = null ;
    	String      substitutedValue       = null ;
    	ArrayList   propertyNamesListCache = null ;
    	
    	// The names are copied into a list first, so the loop below works from a fixed snapshot
    	// while it writes values back into the same Properties object.
    	propertyNamesListCache = new ArrayList(1);
    	
    	while (propertyNames.hasMoreElements()){
    		propertyNamesListCache.add(propertyNames.nextElement());
    	}
    	
    	
    	for(Iterator iterator = propertyNamesListCache.iterator();
    			iterator.hasNext();){
    		key              = (String) iterator.next();
    		value            = (String) this.configuration.getProperty(key);
    		substitutedValue = URLSubstitutionParser.applySubstitutions(value);
    		
    		// A value is written back only when substitution changed its text; unchanged entries
    		// are left as they are.
    		if (value.compareTo(substitutedValue) !=0){				
    			this.configuration.setProperty(key, substitutedValue);
    			value = substitutedValue;
    		}
    	}
    }
}
