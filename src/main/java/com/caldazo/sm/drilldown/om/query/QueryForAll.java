package com.caldazo.sm.drilldown.om.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;

/**
 * Class which provides an empty query.
 */
 
public class QueryForAll extends AbstractQuery implements QueryFilterFactory {

    /**
     * A fixed serial version keeps serialized queries compatible as long as the fields stay
     * compatible.
     */
    static final long serialVersionUID = -7440255910847197113L;

    /**
     * Clone operation. 
     * 
     */
    public Object clone() {
        try {
            // A clone failure yields null rather than an exception, the same as in AbstractQuery.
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
        return this.getClass().getName();
    }   

    /**
     * Returns filter expression.
     * 
     * @param builder
     *              XPLN filter expression builder.
     * 
     * @return Empty filter expression, or null if it could not be built.
     * 
     * @throws CTIllegalArgumentException
     *              If filter expression builder is null.
     */
    public FilterExpression getFilterExpression(FilterBuilder builder) throws CTIllegalArgumentException {
        
        // 1. Check for null parameters.
        if (builder == null){
            // A null builder is reported by an exception rather than by a null result, so callers
            // can tell it apart from a build failure.
            CTLogger logger = super.getTraceAccess();
            throw new CTIllegalArgumentException(
                    logger.error(54));                    
        }        
        
        // 2. Builds filter expression.
        try {
            // An empty filter has no conditions, so it selects every entity.
            return builder.filter().end();
        } catch (FilterException exception) {   
            CTLogger logger = super.getTraceAccess();
            // Build failures are only logged; callers receive null and must handle that case.
            logger.error(55, exception);
            return null;
        }
    }

}
