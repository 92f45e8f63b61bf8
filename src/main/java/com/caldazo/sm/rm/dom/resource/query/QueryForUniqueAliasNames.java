/*
 * Builds a SQL SELECT of ALIAS from SA_RES_RESALIAS that matches one resource type, rows that are
 * not deleted, and a set of alias names. setResourceAliases turns the AliasContent entries into
 * chunks of quoted, comma-separated names, which it keeps in resourceAliasNames. format then emits
 * one condition per chunk and joins them with OR. Both setters should run before format. Each call
 * to setResourceAliases appends chunks without clearing the earlier ones.
 */
package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple query to chech is a certain alias name exist for a specified 
 * ResourceType
 */
public class QueryForUniqueAliasNames 
 {

	/**
	 * The access key for the ResourceType
	 */
	private Object resourceTypePKUID =null;
	
	/**
	 * Alias names are cached in a List
	 */
	private List resourceAliasNames = null;
	

	/**
	 * Default Constructor
	 */
	public QueryForUniqueAliasNames() 
	{
	  // The chunk list exists from construction, so format can run before any aliases are set; it
	  // then puts nothing between the WHERE parentheses.
	  resourceAliasNames = new ArrayList();

	}

	/**
	 * Returns the constructed SQL statement.
	 */
	public String format() 
	{
	    StringBuffer buffer = new StringBuffer();
	    @SuppressWarnings("unused")
		int indx = 0;
	 
	    buffer.append("SELECT ");
	    buffer.append("ALIAS");
	    buffer.append(" FROM ");
	    buffer.append("SA_RES_RESALIAS");
	    buffer.append(" WHERE (");
	    
	    // Each chunk repeats the type and DELETED conditions. The first condition is closed by the
	    // parenthesis that ends the WHERE group, and later ones by their own. With two chunks a
	    // and b the result is WHERE (RESOURCETYPEPKUID='k' AND ... ALIAS IN (a) OR
	    // (RESOURCETYPEPKUID='k' AND ... ALIAS IN (b))).
	    for(indx = 0; indx < resourceAliasNames.size(); indx++) 
	    {
			if(indx != 0) 
			{
			    buffer.append(" OR (");
			}
			
			buffer.append("RESOURCETYPEPKUID");
			buffer.append("=");
			buffer.append("'");
			buffer.append(resourceTypePKUID);
			buffer.append("'");
			buffer.append(" AND ");
			buffer.append("DELETED");
			buffer.append("=");
			buffer.append(ResourceConstants.NOT_DELETED);
			buffer.append(" AND ");
			buffer.append("ALIAS");
			buffer.append(" IN (");
			// The chunk already holds quoted, comma-separated names, so it goes inside IN as it
			// is.
			buffer.append(resourceAliasNames.get(indx));
			buffer.append(")");
			if(indx != 0) 
			{
			    buffer.append(")");
			}
	    	
	    }

	    buffer.append(")");
	    return buffer.toString().trim();
	}

	/**
	 * Sets the primary key of ResouceType
	 */
	public void setResourceTypePKUID(Object resourceTypePKUID) 
	{
		if (resourceTypePKUID==null)
		{
			CTLogger log = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(log.error(525));
		}
		this.resourceTypePKUID = resourceTypePKUID;
	}

	/**
	 * Set aliases for resources
	 */
	public void setResourceAliases(List resourceAliases) 
	{
  		if (resourceAliases==null)
  		{
			CTLogger log = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(log.error(526));
  		}
		// More than 2000 entries are refused before any chunk is built, so an oversized call
		// leaves the cached list unchanged.
		if (resourceAliases.size() > 2000)
		{
			CTLogger log = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(log.error(527));
		}
	    
  		int size = resourceAliases.size();
	    StringBuffer buffer = new StringBuffer();
	    AliasContent aliasContent = null;
	 
	    // Aliases are grouped into chunks of at most MAX_DB_EXPRESSION quoted names
	    for(int indx = 0; indx < size; indx++) 
	    {
			aliasContent = (AliasContent)resourceAliases.get(indx);
			if (aliasContent!=null)
			{
				if (buffer.length() > 0) buffer.append(",");
				buffer.append("'");
				// Doubling single quotes keeps a name such as O'Neil inside its SQL literal, as
				// 'O''Neil'.
				buffer.append(aliasContent.getResourceAlias().replaceAll("'", "''"));
				buffer.append("'");
				// The cut uses the position in the input list, and that position counts null
				// entries, so a chunk can hold fewer names than the limit. If the limit were 3,
				// five non-null aliases a to e would give the chunks 'a','b','c' and 'd','e'.
				if ((indx + 1) % QueryConstants.MAX_DB_EXPRESSION == 0) 
				{
					resourceAliasNames.add(buffer.toString().trim());
					buffer.delete(0, buffer.length());
				}
			}
	    }
	    // Adds the last partial chunk. The buffer is empty here when the input held no names or
	    // ended exactly on a full chunk.
	    if(buffer.length() > 0) 
	    {
	    	resourceAliasNames.add(buffer.toString().trim());
	    }
	}
	
}
