package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.group.ResourceGroupConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a PERSIST style filter expression equivalent to the query to find all
 * the SA_RES_Resource objects with any of zero or more user labels.
 */
public class QueryForResourcesInNameSet extends AbstractQuery 
                               implements QueryFilterFactory {

    static final long serialVersionUID = 6122666475272588373L;

	//List of names to be included in QbE filter
	protected ArrayList names = null;


    /**
     * Constructor for QueryForResourcesInNameSet.
     */
    public QueryForResourcesInNameSet()
    {
        super();
        names = new ArrayList();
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
            QueryForResourcesInNameSet copy = (QueryForResourcesInNameSet) super.clone();
            if (names != null)
            {
                copy.names = (ArrayList) names.clone();
            }
            return copy;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Returns a PERSIST style filter expression for the stored names.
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

        // No names means no filter: this is logged and null is returned instead of an empty IN.
        if ((names == null) || (names.size() == 0))
        {
        	CTLogger cat = getTraceAccess();
        	
            cat.error(348);
            return null;
        }

        FilterExpression qbe = null;

        try
        {
            qbe = builder
                .filter()
                .field("USERLABEL")
                .in(names)
                .and()
                .field("ISGROUP")
                .equal(new Integer(0))
                .and()
                .field("DELETED")
                .equal(ResourceGroupConstants.NOT_DELETED)
                .end();
        }
        catch (FilterException ex)
        {
        	CTLogger cat = getTraceAccess();
        	
            cat.error(288, ex);
            return null;
        }

        return qbe;
    }

    /**
     * Accepts a list of user labels
     * 
     * @param userLabels
     */
    public void setResourceNameList(List userLabels) {
        // The list is cleared before validation, so a rejected call still drops the earlier names.
        names.clear();

        if (userLabels == null)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new IllegalArgumentException(
                cat.error(1));
        }
        // More than 1000 labels are refused, so a single IN list never exceeds 1000 values.
        if (userLabels.size() > 1000)
        {
        	CTLogger cat = getTraceAccess();
        	
            throw new IllegalArgumentException(
                cat.error(482));
        }
        int size = userLabels.size();
        String userLabel = null;

        for (int i = 0; i < size; i++)
        {
            userLabel = (String) userLabels.get(i);

            try
            {
                // Adding the same label twice keeps both; duplicates pass through to the IN list.
                names.add(userLabel);
            }
            catch (Exception ex)
            {
            	CTLogger cat = getTraceAccess();
            	
                cat.error(ex);
            }
        }

    }

    /**
     * Returns the list of user labels
     * @return List
     * userLabels
     */
    public List getResourceNames()
    {
        // Returns the live list, so changes by the caller alter the next filter.
        return names;
    }
}
