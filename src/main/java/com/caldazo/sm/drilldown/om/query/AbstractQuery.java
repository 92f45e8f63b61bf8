package com.caldazo.sm.drilldown.om.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;

/**
 * Abstract query implementation.   
 */
 
public abstract class AbstractQuery implements QueryValue{
    
    
	/**
	 * Clone operation. 
	 * 
	 */
    public Object clone() {
		// Any failure in Object.clone is swallowed and reported as a null result, so callers must
		// check for null rather than catch an exception.
		try {
			return super.clone();
		} catch(Exception e)  {
			return null;
		}
    }   
   
	/**
	 * Returns query type. Default implementation returns the query final class name. 
	 *
	 * @return Query type. 
	 */
	public String getQueryType(){
		// The runtime class name is returned, so a subclass reports its own name;
		// GenericQueryFactory relies on this name being loadable with Class.forName.
		return this.getClass().getName();
	}   
	
	/**
	 * Provides access to trace mechanism.
	 * 
	 * @return Trace access.
	 */
	protected CTLogger getTraceAccess(){
        return LoggingManager.getLogger(this.getClass());
	}	
	
}
