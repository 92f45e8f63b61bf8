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
import java.util.List;

/**
 * Query-Object, use to return the KQI values of the given constituent keys.
 * The query can be used to return any KQI value regardless of the type
 * 
 */
public class QueryForConstituentValues extends AbstractQuery implements
		ResolverQueryFilterFactory {
	
	/**
	 * UID.
	 */
	static final long serialVersionUID = -4538191323122527255L;
	
	/** Name of this query type. **/
	public static final String QUERY_TYPE = classForName("com.caldazo.sm.drilldown.dom.query.QueryForConstituentValues").getName();
	
	/** Constituent Keys. */
	private List constituentKeys = null;

	/**
	 * Default Constructor.
	 */
	public QueryForConstituentValues() {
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

			// Returns null instead of throwing when cloning fails; the clone shares the same key
			// list as the original.
			return (QueryForConstituentValues) super.clone();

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
					trace.error(13));

		}

		FilterExpression fexpr = null;

		try {

			// Builds an IN filter over every key in the list, for example three keys match rows
			// whose SNAPSHOTKEY equals any of the three.
			fexpr = builder.filter().field("SNAPSHOTKEY").in(constituentKeys)
					.end();

		}

		catch (FilterException fe) {

			CTLogger trace = getTraceAccess();

			trace.error(fe);

			fexpr = null;

		}

		return fexpr;
	}

	/**
	 * Sets the constituent keys.
	 * 
	 * @param theConstituentKeys
	 * @throws OMIllegalArgumentException
	 */
	public void setConstituentKeys(final List theConstituentKeys)
			throws OMIllegalArgumentException {

		// A null or empty list is rejected, so an IN filter is never built from an empty set once
		// keys are set.
		if (theConstituentKeys == null || theConstituentKeys.size() == 0) {

			CTLogger trace = getTraceAccess();

			throw new OMIllegalArgumentException(trace
					.error(14));

		}
		
		// The caller's list is kept, not copied, so later changes to that list change the filter.
		constituentKeys = theConstituentKeys;
		
	}

	/**
	 * Returns the name of the entity to which the filter will be applied.
	 * Assumes that we will apply the query on a PKUID persistence strategy.
	 * 
	 * @return String
	 */
	public String getEntityName() {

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
