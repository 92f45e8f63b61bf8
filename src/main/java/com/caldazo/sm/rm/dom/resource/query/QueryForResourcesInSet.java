/*
 * Builds a filter expression that matches resources whose PKUID is one of a stored list of integer
 * keys. Callers fill the list through setResourceKeyList or setResourcePrimaryList.
 * getFilterExpression then turns it into an IN filter using the builder it is given. Each setter
 * replaces the whole list, and a clone gets its own list.
 */
package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a PERSIST style filter expression equivalent to the query to find all
 * the SA_RES_Resource objects with any of zero or more primary keys.
 */
public class QueryForResourcesInSet extends AbstractQuery 
                               implements QueryFilterFactory {

    static final long serialVersionUID = 6122666475272588373L;

	//List of keys to be included in QbE filter
    protected List<Integer> keys;


    /**
     * Constructor for QueryForResourcesInSet.
     */
    public QueryForResourcesInSet()
    {
        super();
        keys = new ArrayList<Integer>();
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
            QueryForResourcesInSet copy = (QueryForResourcesInSet) super.clone();
            // super.clone copies only the reference, so without a new list the clone and the
            // original would share keys, and a set on one would change the other.
            copy.keys = new ArrayList<Integer>(this.keys);
            return copy;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Returns a PERSIST style filter expression for the stored keys.
     * 
     * @param builder
     * @return FilterExpression
     */
    public FilterExpression getFilterExpression(final FilterBuilder builder)
        throws CTIllegalArgumentException
    {
        if (builder == null)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new CTIllegalArgumentException(
                cat.error(287));
        }

        if ((this.keys == null) || (this.keys.size() == 0))
        {
        	CTLogger cat = getTraceAccess();
        	
            // An empty key set is logged as error 348 and yields null instead of a filter, so
            // callers must handle a null result.
            cat.error(348);
            return null;
        }

        FilterExpression qbe = null;

        try
        {
            qbe = builder
                .filter()
                .field("PKUID")
                .in(this.keys)
                .end();
        }
        catch (FilterException ex)
        {
        	CTLogger cat = getTraceAccess();
        	
            // A builder failure is logged and also gives null, the same result as the empty case.
            cat.error(288, ex);
            return null;
        }

        return qbe;
    }

    /**
     * Accepts a list of keys
     * 
     * @param keysList
     */
    public void setResourceKeyList(List<Integer> keysList) {
        // Clearing comes before validation, so a rejected call leaves the query empty. For
        // example, after storing 5 keys, a call with 1001 keys throws, and getFilterExpression
        // then returns null.
        this.keys.clear();

        if (keysList == null)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new IllegalArgumentException(
                cat.error(1));
        }
        if (keysList.size() > 1000)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new IllegalArgumentException(
                cat.error(482));
        }

        // The elements are copied in order, duplicates included, so later changes to keysList do
        // not reach this query.
        this.keys.addAll(keysList);

    }
    
    /**
     * Follows the same steps as setResourceKeyList: it clears, rejects null or more than 1000
     * entries, then copies.
     */
    public void setResourcePrimaryList(List<Integer> primaryList)
    {
    	this.keys.clear();

        if (primaryList == null)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new IllegalArgumentException(
                cat.error(1));
        }
        if (primaryList.size() > 1000)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new IllegalArgumentException(
                cat.error(482));
        }

        this.keys.addAll(primaryList);
    }

    public List<Integer> getResourceKeys()
    {
        // The live internal list is returned, so a caller's edits change the filter built later.
        return(this.keys);
    }
}
