package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

/**
 * Query for the not-deleted aliases of a set of resources, matched by RESOURCEPKUID.
 */
public class QueryForAliasesInSet extends AbstractQuery implements QueryFilterFactory {

	static final long serialVersionUID = 3220599544076626526L;

	/**
	 * The resource primary keys;
	 */
	protected List resourcePrimaryKeys=null;

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// Returns null if cloning fails.
			return (QueryForAliasesInSet) super.clone();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * @see com.caldazo.om.support.pdm.QueryFilterFactory#getFilterExpression(com.caldazo.persist.filter.FilterBuilder)
	 */
	public FilterExpression getFilterExpression(FilterBuilder aFilterBuilder)
			throws CTIllegalArgumentException {

		// A null builder is rejected with logged message 287.
		if (aFilterBuilder == null) {
			CTLogger logger = getTraceAccess();
			throw new CTIllegalArgumentException(logger.error(287));
		}

		FilterExpression fexp = null;
		try {
			// Builds RESOURCEPKUID IN list AND DELETED equal to NOT_DELETED; the list is null
			// unless the setter ran.
			fexp = aFilterBuilder.filter()
				.field("RESOURCEPKUID").in(resourcePrimaryKeys)
				.and()
				.field("DELETED").equal(ResourceConstants.NOT_DELETED).end();
		} catch (FilterException ex) {
			// A filter build failure is logged as 288, and null is returned.
			CTLogger logger = getTraceAccess();
			logger.error(288, ex);
			return null;
		}

		return fexp;
	}

	/**
	 * Sets the <code>List</code> of logical resource keys for which aliases
	 * shall be queried. The list is checked for being not-null and must contain
	 * less or equal 1000 elements.
	 * @param aResourcePrimaryKeys - list of logical resource keys.
	 */
	public void setResourcePrimaryKeys(List aResourcePrimaryKeys) {
		// Null is rejected with message 1 as an unchecked IllegalArgumentException.
		if (aResourcePrimaryKeys == null) {
			CTLogger logger = getTraceAccess();
			throw new IllegalArgumentException(logger.error(1));
		}
		// At most 1000 keys are allowed, so 1000 passes and 1001 fails with message 480; an empty
		// list is accepted.
		if (aResourcePrimaryKeys.size() > 1000) {
			CTLogger logger = getTraceAccess();
			throw new IllegalArgumentException(logger.error(480));			
		}

		// The caller's list is kept by reference, so later changes to it alter the query.
		resourcePrimaryKeys=aResourcePrimaryKeys;
	}
}
