/*
 * Builds a filter for one resource identified by its user label within a resource type. USERLABEL,
 * RESOURCETYPEID, ISGROUP equal to 0 and DELETED equal to NOT_DELETED are joined with and. Both
 * setters should be called before getFilterExpression, and each rejects bad input with
 * OMIllegalArgumentException. A builder failure is logged under code 326 and yields null.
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

public class QueryForResourceByRTAndName extends AbstractQuery implements QueryFilterFactory {

	static final long serialVersionUID = 3321014880932357663L;

	/**
	 *  user label
	 */
	protected String userLabel=null;

	/**
	 * resource type primary key
	 */
	protected Object resourceTypeKey=null;

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// Returns null if cloning fails.
			return (QueryForResourceByRTAndName) super.clone();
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
			throw new CTIllegalArgumentException(logger.error(325));
		}

		FilterExpression fexp = null;
		try {
			// ISGROUP equal to 0 excludes group rows, so a group sharing the label and type is
			// never matched.
			fexp = aFilterBuilder.filter()
				.field("USERLABEL").equal(userLabel)
				.and()
				.field("RESOURCETYPEID").equal(resourceTypeKey)
				.and()
				.field("ISGROUP").equal(new Integer(0))
				.and()
				.field("DELETED").equal(ResourceConstants.NOT_DELETED)
				.end();
		} catch (FilterException ex) {
			CTLogger logger = getTraceAccess();
			// The FilterException is logged here instead of propagated; the method then reports
			// failure as null.
			logger.error(326, ex);
			return null;
		}

		return fexp;
	}

	public void setResourceTypeKey(EntityKey aResourceTypeKey)throws OMIllegalArgumentException {
	
		if (aResourceTypeKey == null) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(
				logger.error(327)
				);
		}
	
		try {
			// Stores only the primary key. An OMIllegalStateException from the key becomes
			// OMIllegalArgumentException with the same message.
			resourceTypeKey=aResourceTypeKey.getPrimaryKey();
		} catch (OMIllegalStateException e) {
			throw new OMIllegalArgumentException(e.getMessage());
		}
	
	}

	public void setUserLabel(String aUserLabel) throws OMIllegalArgumentException {
		// A label of only spaces, such as "   ", trims to length 0 and is rejected. The untrimmed
		// label is what gets stored, so "abc " is matched with its trailing space.
		if ((aUserLabel == null) || (aUserLabel.trim().length() == 0)) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(
			logger.error(328)
				);
		}
		userLabel=aUserLabel;
	}

}
