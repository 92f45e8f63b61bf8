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
 * Returns a PERSIST style filter expression equivalent to the query to find all
 * the non-deleted aliases of the specified resource type with an exact
 * match to the specified alias name
 */
public class QueryForUniqueAlias
    extends AbstractQuery
    implements QueryFilterFactory
{
    static final long serialVersionUID = -2542480082889010763L;

    // ResourceType primary key to be passed into formatter
    protected String resourceTypePrimaryKey = null;

    // Alias Name to be passed into formatter
    protected String aliasName = null;

    /**
     * Constructor for QueryForUniqueAlias.
     */
    public QueryForUniqueAlias()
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
            return (QueryForUniqueAlias) super.clone();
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

        // Stays null when the builder fails; the exception is logged, not rethrown.
        FilterExpression expr = null;

        try
        {
            // find all non-deleted aliases with the indicated name
            // of the indicated resource type
            expr =
                builder
                    .filter()
                    .field("ALIAS")
                    .equal(aliasName)
                    .and()
                    .field("RESOURCETYPEPKUID")
                    .equal(resourceTypePrimaryKey)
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
     * Accepts the ResourceType primary key to be searched.
     * 
     * @param primaryKey
     * @throws OMIllegalArgumentException
     */
    public void setResourceTypePrimaryKey(final String primaryKey)
        throws OMIllegalArgumentException
    {
        // Null keys are refused, so the RESOURCETYPEPKUID comparison always has a value once set.
        if (primaryKey == null)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new OMIllegalArgumentException(
                cat.error(286));
        }
        resourceTypePrimaryKey = primaryKey;
    }

    /**
     * Accepts the alias name to be searched.
     * @param aliasName
     */
    public void setAliasName(final String aliasName)
        throws OMIllegalArgumentException
    {
        // Empty names are refused along with null, since an exact match on an empty alias is not
        // searched for.
        if (aliasName == null || aliasName.length() == 0)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new OMIllegalArgumentException(
                cat.error(551));
        }
        this.aliasName = aliasName;
    }
}
