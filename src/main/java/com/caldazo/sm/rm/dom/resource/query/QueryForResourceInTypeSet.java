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
 * Query for single, not-deleted resources whose type is in a given set.
 */
public class QueryForResourceInTypeSet extends AbstractQuery implements QueryFilterFactory {

	/**
	 * The resource type primary keys;
	 */
	protected List resourceTypePrimaryKeys=null;

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Returns null if cloning fails.
		try {
			return (QueryForResourceInTypeSet) super.clone();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * @see com.caldazo.om.support.pdm.QueryFilterFactory#getFilterExpression(com.caldazo.persist.filter.FilterBuilder)
	 */
	public FilterExpression getFilterExpression(FilterBuilder aFilterBuilder)
			throws CTIllegalArgumentException {

		// A null builder is rejected with logged message 437.
		if (aFilterBuilder == null) {
			CTLogger logger = getTraceAccess();
			throw new CTIllegalArgumentException(logger.error(437));
		}

		FilterExpression fexp = null;
		try {
			// Matches ISGROUP 0, not deleted, and RESOURCETYPEID in the list; the list is null
			// unless the setter ran.
			fexp = aFilterBuilder.filter()
				.field("ISGROUP").equal(new Integer(0))
				.and()
				.field("DELETED").equal(ResourceConstants.NOT_DELETED)
				.and()
				.field("RESOURCETYPEID").in(resourceTypePrimaryKeys)
				.end();
		} catch (FilterException ex) {
			// A filter build failure is logged as 438, and null is returned.
			CTLogger logger = getTraceAccess();
			logger.error(438, ex);
			return null;
		}

		return fexp;
	}

	/**
	 * Sets the <code>List</code> of resource type keys for which resources
	 * shall be queried. The list is checked for being not-null and must contain
	 * less or equal 1000 elements.
	 *
	 * @param aResourceTypePrimaryKeys - list of resource type keys.
	 */
	public void setResourceTypePrimaryKeys(List aResourceTypePrimaryKeys) {
		// Null is rejected with message 439.
		if (aResourceTypePrimaryKeys == null) {
			CTLogger logger = getTraceAccess();
			throw new IllegalArgumentException(logger.error(439));
		}
		// Up to 1000 type keys are allowed; 1001 fails with message 481, and an empty list is
		// accepted.
		if (aResourceTypePrimaryKeys.size() > 1000) {
			CTLogger logger = getTraceAccess();
			throw new IllegalArgumentException(logger.error(481));			
		}
	
		// The caller's list is kept by reference, not copied.
		resourceTypePrimaryKeys=aResourceTypePrimaryKeys;
	}

}
