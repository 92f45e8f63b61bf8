package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

/**
 * Returns a PERSIST style filter expression equivalent to 'find all SA_RES_Resource
 * objects with the indicated GI.'
 */
public class QueryForResourcesByGI
    extends AbstractQuery
    implements QueryFilterFactory
{
    // GI to be passed into formatter
    protected String gi = null;

    /**
     * Constructor for QueryForResourcesByGI.
     */
    public QueryForResourcesByGI()
    {
        super();
    }

    /**
     * Method clone.
     * @return Object
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        try
        {
            // Any failure of the superclass clone gives null instead of an exception, so callers
            // must check the result.
            return (QueryForResourcesByGI) super.clone();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Method getFilterExpression.
     * @param builder
     * @return FilterExpression
     * @throws CTIllegalArgumentException
     * @see com.caldazo.om.support.pdm.QueryFilterFactory#
     * getFilterExpression(FilterBuilder)
     */
    public FilterExpression getFilterExpression(final FilterBuilder builder)
        throws CTIllegalArgumentException
    {
        if (builder == null)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new CTIllegalArgumentException(
                cat.error(146));
        }

        // Stays null when the builder throws FilterException; the error is logged and null is
        // returned.
        FilterExpression expr = null;

        try
        {
            // find all non-deleted resources with the indicated gi
            expr =
                builder
                    .filter()
                    .field("GI")
                    .equal(gi)
                    .and()
                    .field("DELETED")
                    .equal(ResourceConstants.NOT_DELETED)
                    .end();

        }
        catch (FilterException ex)
        {
        	CTLogger cat = getTraceAccess();
        	
            cat.error(147, ex);
        }

        return expr;
    }

    /**
     * Accepts the name of the gi to be searched.
     * 
     * @param gi
     * @throws OMIllegalArgumentException
     */
    public void setGI(final String gi) throws OMIllegalArgumentException
    {
        // Only null is refused; an empty GI is accepted and compared as is.
        if (gi == null)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new OMIllegalArgumentException(
                cat.error(286));
        }
        this.gi = gi;
    }
}
