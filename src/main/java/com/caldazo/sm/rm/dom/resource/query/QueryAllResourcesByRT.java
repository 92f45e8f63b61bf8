/*
 * Builds a persistence filter that selects resources of one resource type that are not marked
 * deleted. The caller first calls setResourceTypeKey, which stores the key's primary key.
 * getFilterExpression then joins RESOURCETYPEID equal to that key with DELETED equal to
 * NOT_DELETED.
 */
package com.caldazo.sm.rm.dom.resource.query;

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

public class QueryAllResourcesByRT extends AbstractQuery implements QueryFilterFactory {
	
	static final long serialVersionUID = 5089097687146557920L;

	/**
	 * The resource type primary key;
	 */
	protected Object typePrimaryKey=null;

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// If cloning fails, null is returned instead of an exception, so callers must check
			// the result.
			return (QueryAllResourcesByRT) super.clone();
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
			// A null builder is rejected with the message logged under code 283.
			throw new CTIllegalArgumentException(logger.error(283));
		}

		FilterExpression fexp = null;
		try {
			// If setResourceTypeKey was never called, typePrimaryKey is still null and is passed
			// to equal unchanged.
			fexp = aFilterBuilder.filter()
				.field("RESOURCETYPEID").equal(typePrimaryKey)
				.and()
				.field("DELETED").equal(ResourceConstants.NOT_DELETED)
				.end();
		} catch (FilterException ex) {
			// A FilterException is logged under code 281 and reported as a null result rather than
			// thrown.
			CTLogger logger = getTraceAccess();
			logger.error(281, ex);
			return null;
		}

		return fexp;
	}

	public void setResourceTypeKey(EntityKey aResourceTypeKey)throws OMIllegalArgumentException {
	
		if (aResourceTypeKey == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(
				logger.error(282)
				);
		}
	
		try {
			// Only the primary key is kept, not the EntityKey itself. An OMIllegalStateException
			// from the key is rethrown as OMIllegalArgumentException with the same message, so
			// callers see one exception type for a bad key.
			typePrimaryKey=aResourceTypeKey.getPrimaryKey();
		} catch (OMIllegalStateException e) {
			throw new OMIllegalArgumentException(e.getMessage());
		}
	
	}
	
}
