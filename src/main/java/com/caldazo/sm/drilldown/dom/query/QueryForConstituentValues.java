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
 * QueryForConstituentValues Entity Query
 * <pre>
	Retrieve all KQI REs that are associated with a list of KQI snapshotKeys.
	The fields retrieved are specialized,
 *
 */
public class QueryForConstituentValues  extends AbstractQuery
implements ResolverQueryFilterFactory{
	
	/** Used in serialization. */
	static final long serialVersionUID = -4538191323122527255L;
	
	/** The query type for this Query.<> */
	public static final String QUERY_TYPE = QueryForConstituentValues.class.getName();
	
	/**
	 * List of key
	 */	
	private List constituentKeys = null;	
	/**
	 * <pre>
	 * Constructor.
	 * </pre>
	 */
	public QueryForConstituentValues() {
	}
	
	/**
	 * Generate current instance clone.
	 * 
	 * @return
	 *         the instance current with shallow copy
	 */
	public Object clone() {
		try {
			// The clone is shallow, so the key list is shared with the copy. Any failure returns
			// null.
			return (QueryForConstituentValues) super.clone();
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
		return PersistentRPKQIDescriptor.ENTITY_NAME;
	}
	
	/**
	 * Method to tell the QueryEngine how to construct a Consituent Value Iterator
	 * @param resultSet data source
	 * @return EntityValueIterator the iterator for the key
	 * @exception OMIllegalArgumentException
	 * @exception OMIllegalStateException
	 */
	public EntityValueIterator makeEntityValueIterator(final ResultSet resultSet)
	throws OMIllegalArgumentException, OMIllegalStateException
	{
	    	try {
	    		// A RemoteException gives a null iterator, which callers must handle.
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
			throw new CTIllegalArgumentException(traceAccess.error(13));
		}
		FilterExpression filterExpression = null;
		try {
			// Builds an IN filter over the snapshot key. The setter only accepts non-empty lists,
			// but constituentKeys stays null until a list is set.
			filterExpression = filterBuilder.filter().
									field(PersistentRPKQIDescriptor.SNAPSHOTKEY).in(constituentKeys).
								end();
		} catch (FilterException e) {
			CTLogger traceAccess = getTraceAccess();
			// Filter errors are logged and the method returns null.
			traceAccess.error(e);
		}
		return filterExpression;
	}	
				
	/** Sets the list of constituent snapshot keys
	 * @param fConstituentKeys constituent snapshot keys
	 * @exception OMIllegalArgumentException
	 */
	public void setConstituentKeys(final java.util.List fConstituentKeys)
	throws OMIllegalArgumentException {
		// Both null and empty lists are rejected, which keeps the IN clause from ever being empty.
		// The list is stored by reference, so the caller's later edits change the filter.
		if (fConstituentKeys == null || fConstituentKeys.size() == 0) {
			CTLogger traceAccess = super.getTraceAccess();
			throw new OMIllegalArgumentException(traceAccess.error(14));
		}
		this.constituentKeys = fConstituentKeys;
	}	
	
}
