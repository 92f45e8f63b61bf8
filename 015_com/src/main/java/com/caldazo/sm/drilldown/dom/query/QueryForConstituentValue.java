package com.caldazo.sm.drilldown.dom.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.drilldown.dom.ConstituentValueResultIterator;
import com.caldazo.sm.drilldown.dom.persist.PersistentRPKQIDescriptor;
import com.caldazo.sm.drilldown.om.query.AbstractQuery;
import com.caldazo.sm.drilldown.om.query.ResolverQueryFilterFactory;

import java.rmi.RemoteException;
import java.sql.ResultSet;

/**
 * Query-Object, use to return the KQI value of a specified node. The query can
 * be used to return any KQI value regardless of the type
 * 
 */
public class QueryForConstituentValue extends AbstractQuery implements
		ResolverQueryFilterFactory {
	
	/**
	 * The UID.
	 */
	static final long serialVersionUID = -3039804856141057501L;
	
	/** Name of this query type. **/
	public static final String QUERY_TYPE = classForName("com.caldazo.sm.drilldown.dom.query.QueryForConstituentValue").getName();

	/** Mandatory snapshot key. */
	private Object snapshotKey = null;

	/**
	 * Default Constructor.
	 */
	public QueryForConstituentValue() {
		super();
	}

	/**
	 * Return a copy of this object..
	 * 
	 * @return Object
	 */
	@Override
	public Object clone() {

		try {

			// Returns null instead of throwing when cloning fails, so callers must check the
			// result.
			return (QueryForConstituentValue) super.clone();

		}

		catch (Exception clne) {

			return null;

		}
	}

	/**
	 * Gets the EntityValueIterator that wraps the JDBC ResultSet
	 * 
	 * @param rs
	 *            the result set returned from a query
	 * @return EntityValueIterator
	 * @throws OMIllegalArgumentException
	 * @throws OMIllegalStateException
	 */
	@Override
	public EntityValueIterator makeEntityValueIterator(ResultSet rs)
			throws OMIllegalArgumentException, OMIllegalStateException {

		EntityValueIterator evi = null;

		try {

			// The result set is wrapped in the value iterator; a RemoteException gives null
			// instead.
			evi = new ConstituentValueResultIterator(rs);

		}

		catch (RemoteException re) {

			evi = null;

		}

		return evi;
	}

	/**
	 * Constructs a FilterExpression and returns it. The FilterExpression is
	 * used to perform the query on the persistent store. The format of the is
	 * qualified by the backend persistent store.
	 * 
	 * @return FilterExpression
	 * @throws CTIllegalArgumentException
	 */
	@Override
	public FilterExpression getFilterExpression(FilterBuilder builder)
			throws CTIllegalArgumentException {

		// A null builder fails at once with an error message from the trace logger.
		if (builder == null) {

			CTLogger trace = getTraceAccess();

			throw new CTIllegalArgumentException(
					trace.error(11));

		}

		FilterExpression fexpr = null;

		try {

			// The key is matched with equality, so the query returns the rows of one snapshot
			// only.
			fexpr = builder.filter().field(PersistentRPKQIDescriptor.SNAPSHOTKEY).equal(
			        snapshotKey).end();

		}

		catch (FilterException fe) {

			CTLogger trace = getTraceAccess();

			trace.error(fe);

			fexpr = null;

		}

		return fexpr;
	}

	/**
	 * Sets the snapshot key.
	 * 
	 * @param snapshotKey
	 * @throws OMIllegalArgumentException
	 */
	public void setSnapshotKey(Object snapshotKey)
			throws OMIllegalArgumentException {

		// Null is rejected, but the field starts as null until this setter is called.
		if (snapshotKey == null) {

			CTLogger trace = getTraceAccess();

			throw new OMIllegalArgumentException(trace
					.error(12));

		}

		this.snapshotKey = snapshotKey;
	}

	/**
	 * Returns the name of the entity to which the filter will be applied.
	 * Assumes that we will apply the query on a PKUID persistence strategy.
	 * 
	 * @return String
	 */
	public String getEntityName() {
		
		// The entity name is used, not a relation name, so the filter goes against the KQI entity
		// of PersistentRPKQIDescriptor.
		return PersistentRPKQIDescriptor.ENTITY_NAME;

	}
	
	private static Class classForName(String x0)
	{
		try
		{
		return Class.forName(x0);
		}
		catch(ClassNotFoundException x1)
		{
		throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x1);
		}
	}

}
