/*
 * Process-wide singleton that turns a class name into a CTLogLayoutFactory by reflection. It
 * caches each factory under that name, so later requests for the same name reuse one instance.
 * Load failures are logged as internal code 1, with the name and cause text as parameters, and
 * thrown as LogLayoutCreateException.
 */
package com.caldazo.log.layout;

import com.caldazo.log.LogLayoutCreateException;
import com.caldazo.log.internal.InternalLogger;
import com.caldazo.log.spi.CTLogLayoutFactory;

import java.util.HashMap;

public class LogLayoutFactoryBuilder
{
    private static final LogLayoutFactoryBuilder  builder        = new LogLayoutFactoryBuilder();
    private HashMap                  factories      = null;
    
    private LogLayoutFactoryBuilder()
    {
        factories = new HashMap();
    }
    
    public CTLogLayoutFactory makeLogLayoutFactory(String name)
    {
        CTLogLayoutFactory factory = null;
            
        // A cache hit returns the shared instance without touching reflection again.
        factory = (CTLogLayoutFactory) factories.get(name);
        if (factory != null) {
            return factory;
        }
        
        try
        {
        	// The class needs a public no-argument constructor; a class that does not implement
        	// CTLogLayoutFactory fails the cast, which is caught by the same handler.
        	factory = (CTLogLayoutFactory) Class.forName(name).newInstance();
        } catch (Exception e) {
        	InternalLogger logger = InternalLogger.getInternalLogger();
            Object[] params = new Object[] {name, e.getMessage()};

        	throw new LogLayoutCreateException(logger.error(1, params));

        }
        
        //Put the factory into the hash map for later use
        synchronized (this)
        {
            // Only this write is locked; the lookup above runs unlocked, and a later put for the
            // same name replaces the earlier entry.
            this.factories.put(name, factory);
        }
        
        return factory;
    }
    
    // -----------------------------------------
    //
    // Static methods
    //
    // -----------------------------------------
    
    public static LogLayoutFactoryBuilder getLogLayoutFactoryBuilder()
    {
        return builder;
    }

	
}
