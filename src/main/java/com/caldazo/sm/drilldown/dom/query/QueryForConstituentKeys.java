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
 * QueryForConstituentKeys Entity Query
 * <pre>
	Retrieve KQIDRLDNode REs that are associated with a Parent Snapshotkey.
	The fields retrieved are specialized,
 *
 */
public class QueryForConstituentKeys
extends AbstractQuery
implements ResolverQueryFilterFactory {
	
	/** Used in serialization. */
	static final long serialVersionUID = 250075150847811669L;
	
	/** The query type for this Query.<> */
	public static final String QUERY_TYPE = QueryForConstituentKeys.class.getName();
	
	/**
	 * Retrieve Constituents associated with a parent Snapshotkey
	 */	
	private Object parentSnapshotKey = null;
	
	/**
	 * Retrieve Constituents associated with a modelName - to intedificate each model
	 */
	private String modelName;

	/**
	 * Retrieve Constituents associated with a resourceTypeName - to intedificate each model
	 */
	private String resourceTypeName;
	/**
	 * Retrieve Constituents associated with a rollupId -  identificate each model
	 */
	private int rollupId;
	
	/**
	 * Retrieve Constituents associated with a resourceId -  identificate each model
	 */
	private int resourceId[];
	
	/**
	 * Retrieve Constituents associated with a combinerRollup
	 */
	private boolean combinerRollup = true;
	
	
	/**
	 * Recursion Mode
	 */
	private boolean recursionMode = false;	
	
	
	/**
	 * Constructor
	 */
	public QueryForConstituentKeys() {
	}
	
	/**
	 * Generate current instance clone.
	 * 
	 * @return
	 *         the instance current with shallow copy
	 */
	public Object clone() {
		try {
			// The cast relies on super.clone() returning this class. Any failure gives null
			// instead of an exception, so callers must check the result.
			return (QueryForConstituentKeys) super.clone();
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
		// Queries the drill-down relation of the parent descriptor directly rather than an entity
		// name.
		return PersistentDRLDNodeDescriptor.RELATION_NAME;
	}
    
	/**
	 * Method to tell the QueryEngine how to construct a Consituent Key Iterator
	 * @param resultSet data source
	 * @return EntityValueIterator the iterator for the key
	 * @exception OMIllegalArgumentException
	 * @exception OMIllegalStateException
	 */
	public EntityValueIterator makeEntityValueIterator(final ResultSet resultSet)
			throws OMIllegalArgumentException, OMIllegalStateException
	{
    	try {
    		// A RemoteException while building the iterator makes this return null, so the query
    		// engine may receive no iterator.
    		return new ConstituentKeyResultIterator(resultSet);
		} catch (RemoteException e) {
			return null;
		}
	}

	/**
	 * Implement interface to build a <code>FilterExpression</code> 
	 * @return the expression for the query 
	 * @exception CTIllegalArgumentException
	 */
	public FilterExpression getFilterExpression(final FilterBuilder filterBuilder) throws CTIllegalArgumentException {
		// A null builder is rejected before any filter work starts.
		if (filterBuilder == null) {
			CTLogger traceAccess = super.getTraceAccess();
			throw new CTIllegalArgumentException(traceAccess.error(8));
		}
		FilterExpression filterExpression = null;
		try {
			// Only the parent snapshot key is used in the filter. The model name, resource type,
			// rollup id, resource ids, combiner and recursion settings are kept on the query but
			// never reach this expression.
			filterExpression = filterBuilder.filter().
									field("PARENT_SNAPSHOTKEY").equal(parentSnapshotKey).
								end();
		} catch (FilterException e) {
			CTLogger traceAccess = getTraceAccess();
			// A FilterException is logged and swallowed, so this method then returns null.
			traceAccess.error(e);
		}
		return filterExpression;		
	}


	/** Sets the Parent Snapshot Key
	 * @param fParentSnapshotKey parent snapshot key
	 * @exception OMIllegalArgumentException
	 */
	public void setParentSnapshotKey(final Object fParentSnapshotKey)
	throws OMIllegalArgumentException {
		// Null keys are refused, so after a successful set the field is never null. It starts
		// null, and the filter would then compare against null until a key is set.
		if (fParentSnapshotKey == null) {
			CTLogger traceAccess = super.getTraceAccess();
			throw new OMIllegalArgumentException(traceAccess.error(9));
		}
		this.parentSnapshotKey = fParentSnapshotKey;
	}

	/** Gets the Parent Snapshot Key
	 * @return fParentSnapshotKey parent snapshot key
	 */		
	public final String getParentSnapshotKey() {
		// Returns an empty string while no key has been set, never null.
		return (parentSnapshotKey != null ? parentSnapshotKey.toString() : "");
	}
	

	/** Indicate the mode of search, is recursive o not
	 * @return recursionMode
	 */		
	public final boolean isRecursionMode()  
	  {
	    return recursionMode;
	  }

	
	/** Set the mode of search, is recursive o not
	 */  
	 public final void setRecursionMode(boolean fRecursionMode)
	  {
	    this.recursionMode = fRecursionMode;
	  }

	 /**
	  * getModelName.
	  * Obtain model name for filter is a KQI 
	  */
	public String getModelName() {
		return modelName;
	}

	/**
	 * setModelName
	 * Setting model name for filter is a KQI 
	 */
	public void setModelName(String fModelName) {
		this.modelName = fModelName;
	}

	/**
	 * Plain accessors with no validation. Nulls and empty arrays are stored as given.
	 */
	public String getResourceTypeName() {
		return resourceTypeName;
	}

	public void setResourceTypeName(String fResourceTypeName) {
		this.resourceTypeName = fResourceTypeName;
	}

	public int getRollupId() {
		return rollupId;
	}

	public void setRollupId(int fRollupId) {
		this.rollupId = fRollupId;
	}

	public int[] getResourceId() {
		return resourceId;
	}

	/**
	 * Stores the caller's array by reference, so later changes to that array change this query.
	 */
	public void setResourceId(int[] fResourceId) {
		this.resourceId = fResourceId;
	}

	public boolean isCombinerRollup() {
		return combinerRollup;
	}

	/**
	 * The field starts true until set.
	 */
	public void setCombinerRollup(boolean fCombinerRollup) {
		this.combinerRollup = fCombinerRollup;
	}
	
}
