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
 * QueryForUniqueResource is constraining Query class specifying a 
 * query for unique resource having userlabel and resource type.
 */
public class QueryForUniqueResource extends AbstractQuery implements QueryFilterFactory 
{
	static final long serialVersionUID = -8488687866361586020L;
	 
	/**
	 * The <i>primary key</i> of the resource type by which to 
	 * search.
	 */
	protected Object resourceTypePrimaryKey = null;
	
	/**
	 * The <i>userlabel</i> of the resource to search for
	 */
	protected String userLabel = null;
	
	/**
	 * Returns a shallow copy of this instance.
	 */
	public Object clone()
	{ 
		QueryForUniqueResource copy = null;
		try { 
			// A shallow clone shares the key object with the original.
			copy = (QueryForUniqueResource) super.clone(); 
		} catch ( Exception e ) { 
			copy = null;
		}

		return copy;
	}

	/**
	 * Returns a filter expression for use with the FilterBuilder.
	 * @param builder the FilterBuilder to use for creting a filter.
	 * @exception CTIllegalArgumentException if the specified builder
	 * is <code>null</code>
	 */    
	public FilterExpression getFilterExpression(FilterBuilder builder) throws CTIllegalArgumentException 
	{
		if (builder == null) 
		{
			CTLogger log = getTraceAccess();
			throw new CTIllegalArgumentException(log.error(146));
		}

		FilterExpression expr = null;

		try 
		{
			FilterBuilder filterBuilder = builder.filter();
			// The user label, type key and not-deleted flag must all match; the type key may still
			// be null if its setter was never called.
			expr = filterBuilder.
		    	field("USERLABEL").equal(userLabel).and().
		    	field("RESOURCETYPEID").equal(resourceTypePrimaryKey).and().
		    	field("DELETED").equal(ResourceConstants.NOT_DELETED).
				end();
		} 
		catch(FilterException fe) 
		{
			CTLogger log = getTraceAccess();
			log.error(147, fe);
	    	// A filter error is logged and turned into a null result.
	    	expr = null;
		}

		return expr;
	}

	/**
	 * Set the resource type key
	 */
	public void setResourceTypeKey(EntityKey resourceTypeKey) 
	throws OMIllegalArgumentException
	{
		if (resourceTypeKey==null)
		{
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(286));
		}

		try 
		{
			// Only the primary key is kept, not the EntityKey itself.
			this.resourceTypePrimaryKey= resourceTypeKey.getPrimaryKey();
		} 
		catch (OMIllegalStateException e) 
		{
			// An EntityKey that cannot supply its key is reported to the caller as an illegal
			// argument.
			throw new OMIllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Set the user label of the resource
	 */
	public void setUserLabel(String userLabel) throws OMIllegalArgumentException
	{
		// Empty labels are rejected as well as null ones.
		if (userLabel==null || userLabel.length() == 0)
		{
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(552));
		}
		
		this.userLabel = userLabel;
	}
}
