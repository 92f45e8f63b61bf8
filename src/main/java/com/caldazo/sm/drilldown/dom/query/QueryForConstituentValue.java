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
 * QueryForConstituentValue Entity Query
 * <pre>
 * Retrieve the KQI constituent value for a snapshot key
 * </pre>
 * 

 */

public class QueryForConstituentValue  extends AbstractQuery implements ResolverQueryFilterFactory
{
	/** Used in serialization. */
    static final long serialVersionUID = -3039804856141057501L;
    
    /** The query type for this Query.<> */
    public static final String QUERY_TYPE = QueryForConstituentValue.class.getName();

    /**
	 * snapshotKey to find.
	 */	
    private Object snapshotKey = null;
    
    /**
	 * Constructor.
	 */
	public QueryForConstituentValue() {
	}

	/**
	 * Generate current instance clone.
	 * 
	 * @return
	 *         the instance current with shallow copy
	 */
	public Object clone() {
		try {
			// The clone is shallow, so the snapshot key object is shared with the copy. Any
			// failure returns null.
			return (QueryForConstituentValue) super.clone();
		}
		catch (Exception ce) {
			return null;
		}
	}

	/**
	 * Provide retrieve entity name
	 * @return entity name KQI Drill Down method
	 */
	public String getEntityName()
	{
		// Queries the RP KQI entity, which is stored in the KQI value relation.
		return PersistentRPKQIDescriptor.ENTITY_NAME;
	}
	
	/**
	 * Method to tell the QueryEngine how to construct a Consituent Value Iterator
	 * Return iterator using current resultSet
	 * @param resultSet data source
	 * @return EntityValueIterator the iterator for the key
	 * @exception OMIllegalArgumentException
	 */
	public EntityValueIterator makeEntityValueIterator(final ResultSet resultSet)
			throws OMIllegalArgumentException, OMIllegalStateException
	{
		try {
			// A RemoteException here makes the method return null instead of an iterator.
			return new ConstituentValueResultIterator(resultSet);
		} catch (RemoteException e) {
			return null;
		}
	}
	
	/**
	 * Implementation to get the filter expression.
	 * @param filterBuilder
	 * @return FilterExpression
	 * @exception CTIllegalArgumentException
	 */
	public FilterExpression getFilterExpression(final FilterBuilder filterBuilder)
	throws CTIllegalArgumentException {
		if (filterBuilder == null) {
			CTLogger traceAccess = super.getTraceAccess();
			throw new CTIllegalArgumentException(traceAccess.error(11));
		}
		FilterExpression filterExpression = null;
		try {
			// Matches one row set by exact snapshot key. If setSnapshotKey was never called, the
			// comparison is against null.
			filterExpression = filterBuilder.filter().
									field(PersistentRPKQIDescriptor.SNAPSHOTKEY).equal(snapshotKey).
								end();
		} catch (FilterException e) {
			CTLogger traceAccess = getTraceAccess();
			// Filter errors are only logged, and null is returned.
			traceAccess.error(e);
		}
		return filterExpression;
	}	
			
	/** Sets the snapshotKey to be used in filter.
	 * @param fSnapshotKey snapshot key filter
	 * @exception OMIllegalArgumentException
	 */	
	public void setSnapshotKey(final Object fSnapshotKey) throws OMIllegalArgumentException {
		// Null keys are rejected with the logged message, and the previous key is kept.
		if (fSnapshotKey == null) {
			CTLogger traceAccess = super.getTraceAccess();
			throw new OMIllegalArgumentException(traceAccess.error(12));
		}
		this.snapshotKey = fSnapshotKey;
	}

}
