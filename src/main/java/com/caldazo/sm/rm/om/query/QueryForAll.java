package com.caldazo.sm.rm.om.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;

/**
 * 
 *    Concrete Query class.<br>
 *
 */
public class QueryForAll extends AbstractQuery implements QueryFilterFactory
{
    /**
     * Fixed serial version so serialized queries stay compatible while the class shape is
     * unchanged.
     */
    static final long serialVersionUID = -7440255910847197113L;

    /**
     * clone object method.
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        Object query = null;
        try {
            // Returns null instead of throwing when cloning fails, matching AbstractQuery.clone.
            query = (QueryForAll)super.clone();
        }
        catch(Exception e) {
            query = null;
        }
        return query;
    }

    /**
     * Gets the Query Type, the name of the concrete query class.
     * @return QueryString.
     */
    public String getQueryType()
    {
        return this.getClass().getName();
    }

    /* queryFilterFactory impl */
    /**
     * Gets the FilterExpresion for Query.
     * @return an empty filter expression, or null if it cannot be built.
     */
    public FilterExpression getFilterExpression(FilterBuilder filterBuilder) throws CTIllegalArgumentException
    {
        FilterExpression fe = null;
        // A missing builder is a caller error and throws, unlike a build failure below, which
        // returns null.
        if (filterBuilder == null) {
            CTLogger access = getTraceAccess();
            throw new CTIllegalArgumentException(access.error(54));
        }
        try {
            // An empty filter with no conditions, so the query selects every entity.
            fe = filterBuilder.filter().end();
        }
        catch(FilterException fe_ex) {
            CTLogger access = getTraceAccess();
            access.error(55, fe_ex);
            // Callers must treat null as "no filter could be built"; the failure is only logged.
            fe = null;
        }
        return fe;

    }
    
}
