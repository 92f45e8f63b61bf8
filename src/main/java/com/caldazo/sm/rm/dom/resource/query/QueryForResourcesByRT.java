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

/**
 * Returns a PERSIST style filter expression equivalent to 'find all SA_RES_Resource
 * objects owned by the resource type which has the indicated primary key.'
 *
 */
public class QueryForResourcesByRT
 extends AbstractQuery
 implements QueryFilterFactory
{
    static final long serialVersionUID = 8545251339244743453L;

    // ResourceType key to be passed into formatter
    protected Object resourceTypeKey = null;

    /**
	 * Constructor for QueryForResourcesByRT.
	 */
	public QueryForResourcesByRT() {
		super();
	}

	/**
	 * Method clone.
	 * 
	 * @return Object
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// A shallow copy; the copy shares the stored key object.
			return (QueryForResourcesByRT) super.clone();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Method getFilterExpression.
	 * 
	 * @param builder
	 *            FilterBuilder to be used in filter expression
	 * @return FilterExpression
	 * @throws CTIllegalArgumentException
	 * @see com.caldazo.om.support.pdm.QueryFilterFactory#getFilterExpression(FilterBuilder)
	 */
	public FilterExpression getFilterExpression(final FilterBuilder builder)
 throws CTIllegalArgumentException {
		if (builder == null) {
			CTLogger cat = getTraceAccess();

			throw new CTIllegalArgumentException(cat.error(146));
		}

		// Stays null if the builder fails; the failure is only logged.
		FilterExpression expr = null;

		try {
			// find all non-group, non-deleted resources
			// of the indicated resource type
			expr = builder.filter().field("RESOURCETYPEID")
			.equal(this.resourceTypeKey).and().field(
			"ISGROUP").equal(new Integer(0))
  .and().field("DELETED").equal(
  ResourceConstants.NOT_DELETED).end();

		} catch (FilterException ex) {
			CTLogger cat = getTraceAccess();

			cat.error(147, ex);
		}

		return expr;
	}

	/**
	 * Accepts the ResourceType primary key to be searched.
	 * 
	 * @param resourceTypeKey
	 * @throws OMIllegalArgumentException
	 */
	public void setResourceTypeKey(final EntityKey resourceTypeKey)
 throws OMIllegalArgumentException {
		if (resourceTypeKey == null) {
			CTLogger cat = getTraceAccess();

			throw new OMIllegalArgumentException(cat.error(286));
		}

		try {
			// Keeps only the raw primary key; a key in an illegal state is reported as an illegal
			// argument.
			this.resourceTypeKey = resourceTypeKey.getPrimaryKey();
		} catch (OMIllegalStateException ex) {
			throw new OMIllegalArgumentException(ex.getMessage());
		}
	}

}
