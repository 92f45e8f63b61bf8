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
 *  Query used to fetch specified set of resource types from data store.
 *  Returns a list of {@link com.caldazo.sm.rm.dom.type.ResourceType ResourceType}
 *  object whose resource type names are a part of the
 *  specified set.
 */

public class QueryForTypesInNameSet
    extends AbstractQuery
    implements QueryFilterFactory
{

    /**
     *  Used for serialization.
     */
    static final long   serialVersionUID         = -3585113718798732925L;
	/**
     *  User/Display labels.
     */
    protected List      userLabels               = null;

	/**
  	 *  Creates a new QueryForTypesInNameSet.
   	 */
	public QueryForTypesInNameSet() {
	    super();
	}
	
  /**
   * Clones this query; returns <code>null</code> if cloning fails.
   */
  public Object clone() {
	 try {	 	
		 // Returns null instead of throwing when cloning fails.
		 return (QueryForTypesInNameSet) super.clone();
	 } catch (Exception e) {
	 	 return null;
	 }			
  }  
  
	/**
	 *  @param builder filter expression builder
	 *
	 *  @return the filter object that was built
	 *
	 *  @throws CTIllegalArgumentException if <i>builder</i> is <code>null</code>
	 */
	public FilterExpression getFilterExpression(FilterBuilder builder)
	                                     throws CTIllegalArgumentException {
        if (builder == null) {
        	CTLogger logger = getTraceAccess();
            // Uses the same message code, 329, as QueryForTypeByName.
            throw new CTIllegalArgumentException(logger.error(329));
        }

        FilterExpression filter = null;

        try {
        	// Builds USERLABEL IN (labels); unlike QueryForTypeInSet, the list size is never
        	// limited.
        	filter = builder.filter()
        					.field("USERLABEL")
        					.in(userLabels)
        					.end();
        } catch (FilterException e) {
        	CTLogger logger = getTraceAccess();
            logger.error(e);

            // A filter build failure is logged and reported as null.
            return null;
        }

        return filter;
	}

    /**
     *  @param userLabels a list containing type names.
     *
     *  @throws IllegalArgumentException if <i>userLabels</i> is <code>null</code>
     */
    public void setUserLabels(List userLabels) {
        if (userLabels == null) {
        	CTLogger logger = getTraceAccess();
            throw new IllegalArgumentException(logger.error(496));
        }

        // Only null is rejected; the caller's list is kept by reference.
        this.userLabels = userLabels;
    }

}
