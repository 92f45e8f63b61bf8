package com.caldazo.sm.rm.dom.group.query;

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
 * Query for the non-deleted links that belong to one resource group, matched by RGPKUID.
 */
public class QueryForGroupResources extends AbstractQuery
	implements QueryFilterFactory {

    static final long serialVersionUID = -6191693833390727580L;
    /**
     * The primary key of the ResourceGroup which is used to query for the
     * group's resources.
     */
    protected String resourceGroupPrimaryKey = null;

    /** Constructor */
    public QueryForGroupResources() {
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
     * If the group key was never set, the filter compares RGPKUID against null.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
	    throws CTIllegalArgumentException {
	if (fb == null) {
		CTLogger myTrace = getTraceAccess();
		throw new CTIllegalArgumentException(myTrace
				.error(557));
	}
	FilterExpression expr = null;
	try {
	    // build the filter expression
	    expr =
		fb
			.filter()
			.field("RGPKUID")
			.equal(resourceGroupPrimaryKey)
			.and()
			.field("DELETED")
			.equal(ResourceConstants.NOT_DELETED)
			.end();
	} catch (FilterException fe) {
	    CTLogger myTrace = getTraceAccess();
	    // Logs error 269; the null builder case in this class uses 557 instead.
	    myTrace.error(269, fe);
	    expr = null;
	}
	return expr;
    }

    /**
     * Sets the primary key of the resource group who's resources we are
     * interested to query for.
     * 
     * @param pk
     *                the resource group primary key that is going to be
     *                used during the query.
     * @throws OMIllegalArgumentException
     *                 if the resource group primary key that is being set
     *                 is null
     */
    public void setResourceGroupPrimaryKey(String pk)
	    throws OMIllegalArgumentException {
	// Only null is rejected; an empty key is stored and used as it is.
	if (pk == null) {
		CTLogger myTrace = getTraceAccess();
		throw new OMIllegalArgumentException(myTrace
				.error(558));
	}
	resourceGroupPrimaryKey = pk;
    }

}
