package com.caldazo.sm.drilldown.dom.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.drilldown.dom.ConstituentKeyResultIterator;
import com.caldazo.sm.drilldown.dom.persist.PersistentDRLDNodeDescriptor;
import com.caldazo.sm.drilldown.om.query.AbstractQuery;
import com.caldazo.sm.drilldown.om.query.ResolverQueryFilterFactory;

import java.rmi.RemoteException;
import java.sql.ResultSet;

/**
 * Query-Object, use to return a collection of constituent keys for a parent
 * Node. The parameters should indicate whether the drill down should use
 * <i>Recursion Mode</i> - that is retrieve all the constituent values
 * recursively, otherwise just return the values who have the given specified
 * parent.
 * 
 */
public class QueryForConstituentKeys extends AbstractQuery implements
		ResolverQueryFilterFactory {
	
	/**
	 * The UID.
	 */
	static final long serialVersionUID = 250075150847811669L;
	
	/** Name of this query type. **/
	public static final String QUERY_TYPE = classForName("com.caldazo.sm.drilldown.dom.query.QueryForConstituentKeys").getName();
	
	/** Mandatory parent snapshot. */
	private Object parentSnapshotKey = null;

	/** Recursion mode. */
	private boolean recursionMode = false;

	/**
	 * Default Constructor.
	 */
	public QueryForConstituentKeys() {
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
			return (QueryForConstituentKeys) super.clone();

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

			evi = new ConstituentKeyResultIterator(rs);

		}

		catch (RemoteException re) {

			// A RemoteException while wrapping the result set yields null rather than an error, so
			// callers must handle a null iterator.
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
					trace.error(8));

		}

		FilterExpression fexpr = null;

		try {

			// The filter matches only on the parent key, so recursion mode has no effect on the
			// expression built here.
			fexpr = builder.filter().field("PARENT_SNAPSHOTKEY").equal(
					parentSnapshotKey).end();

		}

		catch (FilterException fe) {

			CTLogger trace = getTraceAccess();

			// A filter failure is logged and null is returned, so an unusable filter shows up as a
			// null expression rather than an exception.
			trace.error(fe);

			fexpr = null;

		}

		return fexpr;
	}

	/**
	 * Sets the parent snapshot key
	 * 
	 * @param parentSnapshotKey
	 * @throws OMIllegalArgumentException
	 */
	public void setParentSnapshotKey(Object parentSnapshotKey)
			throws OMIllegalArgumentException {

		// Null is rejected, so once a key is set it stays non-null, but a new query keeps its
		// default of null until this is called.
		if (parentSnapshotKey == null) {

			CTLogger trace = getTraceAccess();

			throw new OMIllegalArgumentException(trace
					.error(9));

		}

		this.parentSnapshotKey = parentSnapshotKey;
	}

	/**
	 * Returns the parentSnapshotKey.
	 * 
	 * @return the parentSnapshotKey
	 */
	public final String getParentSnapshotKey() {
		// An unset key is returned as an empty string rather than null.
		return (parentSnapshotKey != null) ? (parentSnapshotKey.toString())
				: ("");
	}

	/**
	 * Returns the state of recursion mode.
	 * 
	 * @return the recursionMode
	 */
	public final boolean isRecursionMode() {
		return recursionMode;
	}

	/**
	 * Sets the state of recursion mode.
	 * 
	 * @param recursionMode
	 *            the recursionMode to set
	 */
	public final void setRecursionMode(boolean recursionMode) {
		this.recursionMode = recursionMode;
	}

	/**
	 * Returns the name of the entity to which the filter will be applied.
	 * Assumes that we will apply the query on a PKUID persistence strategy.
	 * 
	 * @return String
	 */
	public String getEntityName() {
		
		// Names the drill-down node relation, the same one the node descriptor stores to.
		return PersistentDRLDNodeDescriptor.RELATION_NAME;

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
