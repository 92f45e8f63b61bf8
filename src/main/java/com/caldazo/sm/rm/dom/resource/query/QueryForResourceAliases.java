/*
 * Builds a filter that selects the not-deleted rows whose RESOURCEPKUID matches one resource key.
 * setResourcePrimaryKey should be called first with a non-null string. getFilterExpression then
 * joins that key with the DELETED check; if the builder fails, it logs the error and returns null.
 */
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

public class QueryForResourceAliases extends AbstractQuery implements QueryFilterFactory {

	static final long serialVersionUID = -7902623260323188995L;

	/**
	 * The resource primary key;
	 */
	protected String resourcePrimaryKey=null;

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// Returns null if cloning fails, so callers must check the result.
			return (QueryForResourceAliases) super.clone();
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
			// A null builder is rejected with the message logged under code 146.
			throw new CTIllegalArgumentException(logger.error(146));
		}

		FilterExpression fexp = null;
		try {
			// Exact equality on one key; without a prior setResourcePrimaryKey call the key is
			// null here.
			fexp = aFilterBuilder.filter()
				.field("RESOURCEPKUID").equal(resourcePrimaryKey)
				.and()
				.field("DELETED").equal(ResourceConstants.NOT_DELETED).end();
		} catch (FilterException ex) {
			CTLogger logger = getTraceAccess();
			// The FilterException is logged under code 147 and swallowed, so callers see only a
			// null expression.
			logger.error(147, ex);
			return null;
		}

		return fexp;
	}

	/**
	 * Sets the logical resource key for which aliases shall be queried.
	 *
	 */
	public void setResourcePrimaryKey(String aResourcePrimaryKey) throws OMIllegalArgumentException {
		// Only null is rejected; an empty or blank string is accepted and stored as given.
		if (aResourcePrimaryKey == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(286));
		}
		resourcePrimaryKey=aResourcePrimaryKey;
	}

}
