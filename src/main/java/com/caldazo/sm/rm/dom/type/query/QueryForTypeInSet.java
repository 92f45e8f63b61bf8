package com.caldazo.sm.rm.dom.type.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

/**
 *  Query used to fetch resource types from data store if the identifier is in the
 *  specified set. Returns a list of {@link com.caldazo.sm.rm.dom.type.ResourceType
 *  ResourceType} objects whose resource type identifier is a member of the
 *  specified set.
 */

public class QueryForTypeInSet
    extends AbstractQuery
    implements QueryFilterFactory
{

    /**
     *  Used for serialization.
     */
    static final long   serialVersionUID = 2716324963037115485L;
	/**
     *  List of the resource types identifiers.
     */
    protected List      resourceTypePrimaryKeys = null;

	/**
  	 *  Creates a new QueryForTypeInSet.
   	 */
	public QueryForTypeInSet() {
	    super();
	}

  /**
   * Clones this query; returns <code>null</code> if cloning fails.
   */
  public Object clone() {
	 try {	 	
		 // Returns null instead of throwing when cloning fails.
		 return (QueryForTypeInSet) super.clone();
	 } catch (Exception e) {
	 	 return null;
	 }			
  }  
  
	/**
	 *  @param builder a filter expression builder.
	 *
	 *  @return the filter object that was built.
	 *
	 *  @throws CTIllegalArgumentException if <i>builder</i> is <code>null</code>.
	 */
	public FilterExpression getFilterExpression(FilterBuilder builder)
	                                     throws CTIllegalArgumentException {
        if (builder == null) {
        	CTLogger logger = getTraceAccess();
            throw new CTIllegalArgumentException(logger.error(440));
        }

        FilterExpression filter = null;

        try {
        	// Builds PKUID IN (keys); an empty list is accepted by the setter and handed to the
        	// builder as it is.
        	filter = builder.filter()
        					.field("PKUID")
        					.in(resourceTypePrimaryKeys)
        					.end();
        } catch (FilterException e) {
        	CTLogger logger = getTraceAccess();
            logger.error(441, e);

            // The failure is logged under its own message code and reported as null.
            return null;
        }

        return filter;
	}

    /**
     *  @param resourceTypePrimaryKeys a list containing identifiers of
     *      resource types.
     *
     *  @throws IllegalArgumentException if <i>resourceTypePrimaryKeys</i>
     *      is <code>null</code> or holds more than 1000 elements.
     */
    public void setResourceTypePrimaryKeys(List resourceTypePrimaryKeys) {
        if (resourceTypePrimaryKeys == null) {
        	CTLogger logger = getTraceAccess();
            throw new IllegalArgumentException(logger.error(442));
        }
        // it cannot be greater than 1000
        if (resourceTypePrimaryKeys.size() > 1000) {
        	CTLogger logger = getTraceAccess();
            throw new IllegalArgumentException(logger.error(476));
        }
        
        // The caller's list is kept by reference, so changing it later changes the filter built
        // from it.
        this.resourceTypePrimaryKeys = resourceTypePrimaryKeys;
    }

}
