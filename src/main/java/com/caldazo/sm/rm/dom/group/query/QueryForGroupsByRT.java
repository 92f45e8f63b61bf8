package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

/**
 * Query for non-deleted resource groups of one resource type.
 */
public class QueryForGroupsByRT extends AbstractQuery
	implements QueryFilterFactory {

    static final long serialVersionUID = 5567427257760673648L;
    /**
     * The primary key of the ResourceType which is used to query for the
     * resource groups in the group's RT.
     */
    protected Object resourceTypePrimaryKey = null;

    /** Constructor */
    public QueryForGroupsByRT() {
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
     * If the type key was never set, the filter compares RESOURCETYPEID against null.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
	    throws CTIllegalArgumentException {
	if (fb == null) {
		CTLogger myTrace = getTraceAccess();
		throw new CTIllegalArgumentException(myTrace
				.error(268));
	}
	FilterExpression expr = null;
	try {
	    // build the filter expression
	    expr =
		fb
			.filter()
			.field("RESOURCETYPEID")
			.equal(this.resourceTypePrimaryKey)
			.and()
			.field("ISGROUP")
			.equal(new Integer(1))
			.and()
			.field("DELETED")
			.equal(ResourceConstants.NOT_DELETED)
			.end();
	} catch (FilterException fe) {
	    CTLogger myTrace = getTraceAccess();
	    myTrace.error(269, fe);
	    expr = null;
	}
	return expr;
    }

    /**
     * Sets the primary key of the resource type who's resource groups we
     * are interested to query for.
     * 
     * @param resourceTypeKey
     *                The resource type's primary key that is going to be
     *                used during the query.
     * @throws OMIllegalStateException
     *                 if the resource type primary key is not available
     */
    public void setResourceTypeKey(EntityKey resourceTypeKey)
	    throws OMIllegalStateException {
	// Null is reported with the unchecked IllegalArgumentException; OMIllegalStateException can
	// only come from getPrimaryKey.
	if (resourceTypeKey == null) {
		CTLogger myTrace = getTraceAccess();
		throw new IllegalArgumentException(myTrace
				.error(270));
	}
	// The key's primary key is read when this setter is called, not later when the filter is
	// built.
	this.resourceTypePrimaryKey = resourceTypeKey.getPrimaryKey();
    }

}
