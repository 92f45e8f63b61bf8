package com.caldazo.sm.rm.om.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;

/**
 * 
 *    Abstract Query.<br>
 *
 */
public abstract class AbstractQuery implements QueryValue
{
    /**
     * clone object method.
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        Object query = null;
        try {
            // Cloning relies on Object.clone, which succeeds only when the concrete class
            // implements Cloneable; otherwise the exception is swallowed and null is returned.
            query = (AbstractQuery)super.clone();
        }
        catch(Exception e) {
            query = null;
        }
        return query;
    }

    /* queryValue impl */
    /**
     * Gets the Query Type, the name of the concrete query class.
     * @return QueryString.
     */
    public String getQueryType()
    {
        // The type is the fully qualified class name, which is the same string GenericQueryFactory
        // passes to Class.forName to rebuild a query.
        return this.getClass().getName();
    }

    /**
     * Gets the CTLogger.
     */
    protected CTLogger getTraceAccess() 
    {
        // The logger is looked up per call for the runtime class, so log entries carry the
        // concrete query's name.
        return LoggingManager.getLogger(this.getClass());
    }


}
