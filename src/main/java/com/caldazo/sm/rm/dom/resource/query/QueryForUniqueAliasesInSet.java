package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Find Resource with a specific non-populated alias
 */
public class QueryForUniqueAliasesInSet extends AbstractQuery implements QueryFilterFactory 
{

	static final long serialVersionUID = -1559817197550988406L;
	 
	/**
	 * The <i>primary key</i> of the resouce type by which to 
	 * search on.
	 */
	protected String resourceTypePrimaryKey = null;
	
	/**
	 * List of aliases to constrain search by.
	 */
	protected List resourceAliases = null;
	
	/**
	 * Returns a shallow copy of this instance.
	 */
	public Object clone()
	{ 
		QueryForUniqueAliasesInSet copy = null;
		try { 
			// Only the reference fields are copied, so the clone shares the same alias List.
			copy = (QueryForUniqueAliasesInSet) super.clone(); 
		} catch ( Exception e ) { 
			// Any failure of super.clone() yields null rather than an exception.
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
			throw new CTIllegalArgumentException(log.error(177));
		}
	    
		FilterExpression expr = null;
		
		// An unset or empty alias list returns null after a warning, not a filter that would match
		// every alias.
		if((resourceAliases == null) || resourceAliases.size() == 0) 
		{
			CTLogger log = getTraceAccess();
	    	log.warn(474);
	    	return expr;
		}
		
		try 
		{
			// The three conditions are chained with and(), so a match needs the type key, the
			// not-deleted flag and one of the aliases.
			FilterBuilder filterBuilder = builder.filter();

			filterBuilder.field("RESOURCETYPEPKUID").equal(resourceTypePrimaryKey).and();
			filterBuilder.field("DELETED").equal(ResourceConstants.NOT_DELETED).and();
	    
			List aliasList = new ArrayList();

			// Null entries are dropped, so the IN list can be shorter than resourceAliases.
			for(int indx = 0; indx < resourceAliases.size(); indx++) 
			{
		    	AliasContent aliasContent = (AliasContent)resourceAliases.get(indx);
		    	if(aliasContent != null) 
		    	{
		    		aliasList.add(aliasContent.getResourceAlias());
		    	}
			}
	    
			filterBuilder.field("ALIAS").in(aliasList);

			expr = filterBuilder.end();
		}
		catch(FilterException fe) 
		{
			CTLogger log = getTraceAccess();
			log.error(175, fe);
			// A failed build is logged and reported as a null expression instead of being
			// rethrown.
			expr = null;
		}
	    
	    return expr;
	}

	/**
	 * Set the <i>primary key</i> of the ResourceType by which to search.
	 */
	public void setResourceTypePrimaryKey(String resourceTypeKey) 
		throws OMIllegalArgumentException
	{
	 	if (resourceTypeKey==null)
	 	{
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(174));
	 	}
	 	
		resourceTypePrimaryKey = resourceTypeKey;
	}

	/**
	 * Set the aliases(List) by which to search
	 */
	public void setResourceAliases(List resourceAliases) throws OMIllegalArgumentException
	{
		if (resourceAliases==null)
		{
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(474));
		}
		
		// Lists above 1000 entries are rejected; the list itself is stored, not copied, so later
		// changes by the caller show in the filter.
		if (resourceAliases.size()>1000)
		{
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(486));
		}
		
		this.resourceAliases = resourceAliases;
	}
}
