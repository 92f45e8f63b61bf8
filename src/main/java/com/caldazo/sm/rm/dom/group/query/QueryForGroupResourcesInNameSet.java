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

import java.util.ArrayList;
import java.util.List;

/**
 * Query for non-deleted resource groups whose user label is in a list of names.
 */
public class QueryForGroupResourcesInNameSet extends AbstractQuery
	implements QueryFilterFactory {

    static final long serialVersionUID = 3154790871297050624L;
    /**
     * List of names that are going to be used as filter for querying for
     * the resource groups.
     */
    protected List resourceGroupNames = null;

    /** Constructor */
    public QueryForGroupResourcesInNameSet() {
	super();
	// Initialize the list of names to an empty list
	resourceGroupNames = new ArrayList();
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
     * The names list starts out empty, so before the setter is called the IN clause receives an
     * empty list.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
	    throws CTIllegalArgumentException {
	if (fb == null) {
		// Error 558 is the same code the other name and key queries use for a null builder.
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
			.field("USERLABEL")
			.in(this.resourceGroupNames)
			.and()
			.field("ISGROUP")
			.equal(new Integer(1))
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
     * Sets the list of resource group names that are going to be used as
     * filter
     * 
     * @param list
     *                The list of resource group names that are going to be used
     *                as filters
     * @throws IllegalArgumentException
     *                 if the received list is null or exceeds the maximum
     *                 size of valid lists for a WHERE IN clause.
     */
    public void setResourceGroupNames(List list)
	    throws OMIllegalArgumentException {
	// Null is rejected with error 479; an empty list is accepted.
	if (list == null) {
		CTLogger myTrace = getTraceAccess();
		throw new IllegalArgumentException(myTrace
				.error(479));
	}
	// More than 1000 names fails with error 478, so the IN list stays within that size.
	if (list.size() > 1000) {
		CTLogger myTrace = getTraceAccess();
		throw new IllegalArgumentException(myTrace
				.error(478));
	}
	// The caller's list is stored, not copied.
	this.resourceGroupNames = list;
    }

}
