package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.group.ResourceGroupConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

/**
 * Query for non-deleted links whose group key is in a given list; it has the same serialVersionUID
 * as QueryForGroupResourcesInNameSet.
 */
public class QueryForGroupResourcesInSet extends AbstractQuery
	implements QueryFilterFactory {

    static final long serialVersionUID = 3154790871297050624L;
    /**
     * List of primary keys that are going to be used as filter for
     * querying for the resources in the received list.
     */
    protected List resourceGroupPrimaryKeys = null;

    /** Constructor */
    public QueryForGroupResourcesInSet() {
	super();
    }

    @Override
    public Object clone() {
	try {
	    return super.clone();
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * The keys list stays null until the setter is called and is passed to the IN clause as it is.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
	    throws CTIllegalArgumentException {
	if (fb == null) {
		CTLogger myTrace = getTraceAccess();
	    throw new CTIllegalArgumentException(myTrace
				.error(558));
	}
	FilterExpression expr = null;
	try {
	    // build the filter expression
	    expr =
		fb
			.filter()
			.field("RGPKUID")
			.in(this.resourceGroupPrimaryKeys)
			.and()
			.field("DELETED")
			.equal(ResourceGroupConstants.NOT_DELETED)
			.end();
	} catch (FilterException fe) {
		CTLogger myTrace = getTraceAccess();
	    myTrace.error(267, fe);
	    expr = null;
	}
	return expr;
    }

    /**
     * Sets the list of resource group primary keys that are going to be
     * used as filter
     * 
     * @param list
     *                The list of resource group primary keys that are going
     *                to be used as filters
     * @throws IllegalArgumentException
     *                 if the received list is null or exceeds the maximum
     *                 size of valid lists for a WHERE IN clause.
     */
    public void setResourceGroupPrimaryKeys(List list)
	    throws OMIllegalArgumentException {
	// Null fails with error 479 and more than 1000 keys with error 478; an empty list is accepted.
	if (list == null) {
		CTLogger myTrace = getTraceAccess();
		throw new IllegalArgumentException(myTrace
				.error(479));
	}
	if (list.size() > 1000) {
		CTLogger myTrace = getTraceAccess();
		throw new IllegalArgumentException(myTrace
				.error(478));
	}
	this.resourceGroupPrimaryKeys = list;
    }

}
