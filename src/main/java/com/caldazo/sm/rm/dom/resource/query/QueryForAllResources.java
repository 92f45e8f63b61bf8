/*
 * Builds a filter for every resource that is not a group (ISGROUP equal to 0) and is not marked
 * deleted. It has no parameters to set, so getFilterExpression can be called directly on a new
 * instance.
 */
package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

public class QueryForAllResources extends AbstractQuery implements QueryFilterFactory {

	static final long serialVersionUID = 6528446368160756439L;

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// Returns null if cloning fails.
			return (QueryForAllResources) super.clone();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * @see com.caldazo.om.support.pdm.QueryFilterFactory#getFilterExpression(com.caldazo.persist.filter.FilterBuilder)
	 */
	public FilterExpression getFilterExpression(FilterBuilder aFilterBuilder)
			throws CTIllegalArgumentException {

		if (aFilterBuilder == null) {
			CTLogger logger = getTraceAccess();
			// A null builder is rejected with the message logged under code 284.
			throw new CTIllegalArgumentException(logger.error(284));
		}

		FilterExpression fexp = null;
		try {
			fexp = aFilterBuilder.filter()
				.field("ISGROUP").equal(new Integer(0))
				.and()
				.field("DELETED").equal(ResourceConstants.NOT_DELETED)
				.end();
		} catch (FilterException ex) {
			CTLogger logger = getTraceAccess();
			// Errors while building the filter are logged under code 285 and turned into a null
			// return, so a null result means no filter could be built.
			logger.error(285, ex);
			return null;
		}

		return fexp;
	}

}
