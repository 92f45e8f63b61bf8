package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

/**
 * Query for non-deleted resource groups that match both a user label and a resource type key.
 */
public class QueryForGroupByRTAndName extends AbstractQuery
	implements QueryFilterFactory {

    static final long serialVersionUID = 2082717847207056158L;
    /** Resource group user label */
    protected String userLabel = null;
    /** Resource type primary key */
    protected Object resourceTypeKey = null;

    /** Constructor */
    public QueryForGroupByRTAndName() {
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
     * Both userLabel and resourceTypeKey are used as set; if a setter was never called, the filter
     * compares against null.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
	    throws CTIllegalArgumentException {
	if (fb == null) {
		CTLogger myTrace = getTraceAccess();
		throw new CTIllegalArgumentException(
				myTrace.error(325));
	}
	FilterExpression expr = null;
	try {
	    // build the filter expression
	    expr =
		fb.filter().field("USERLABEL").equal(
			userLabel).and().field("RESOURCETYPEID").equal(
			resourceTypeKey).and().field(
			"ISGROUP").equal(
			new Integer(1)).and()
			.field("DELETED").equal(
				ResourceConstants.NOT_DELETED).end();
	} catch (FilterException fe) {
		CTLogger myTrace = getTraceAccess();
	    // Unlike the sibling queries, this logs the exception with no error number; the method
	    // still returns null.
	    myTrace.error(fe);
	    expr = null;
	}
	return expr;
    }

    /**
     * Sets the resourceTypeKey for this query.
     * 
     * @param key
     *                the primary key of a ResourceType.
     * @throws OMIllegalArgumentException
     */
    public void setResourceTypeKey(EntityKey key)
	    throws OMIllegalArgumentException {
	// A null key is rejected with error 327 before its primary key is read.
	if (key == null) {
		CTLogger myTrace = getTraceAccess();
		throw new OMIllegalArgumentException(myTrace
				.error(327));
	}
	try {
	    resourceTypeKey = key.getPrimaryKey();
	} catch (OMIllegalStateException omse) {
	    throw new OMIllegalArgumentException(omse.getMessage());
	}
    }

    /**
     * Sets the user label for this query.
     * 
     * @param userLabel
     *                the user label of a resource group
     * @throws OMIllegalArgumentException
     *                 when the user label is null or blank
     */
    public void setUserLabel(String userLabel)
	    throws OMIllegalArgumentException {

	// Blank labels are rejected as well as null: for example, "   " trims to length 0 and fails
	// with error 328.
	if (userLabel == null || userLabel.trim().length() == 0) {
		CTLogger myTrace = getTraceAccess();
		throw new OMIllegalArgumentException(myTrace
				.error(328));
	}
	this.userLabel = userLabel;
    }

}
