package com.caldazo.sm.rm.dom.type.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.om.query.AbstractQuery;

/**
 *  Query used to fetch resource types from data store by name. Returns a list
 *  of {@link com.caldazo.sm.rm.dom.type.ResourceType ResourceType} object
 *  containing the resource type identified by the given name.
 */

public class QueryForTypeByName
    extends AbstractQuery
    implements QueryFilterFactory
{

		

    /**
     *  Used for serialization.
     */
    static final long   serialVersionUID         = 3767601959639282238L;
	/**
     *  User/Display label.
     */
    protected String    userLabel                = null;

	/**
  	 *  Creates a new QueryForTypeByName.
   	 */
	public QueryForTypeByName() {
	    super();
	}
	
  /**
   * Clones this query; returns <code>null</code> if cloning fails.
   */
  public Object clone() {
	 try {	 	
		 // The cast is checked at run time; any exception from cloning is swallowed and the caller
		 // receives null, so callers must test the result.
		 return (QueryForTypeByName) super.clone();
	 } catch (Exception e) {
	 	 return null;
	 }			
  }    

    /**
     *  @param builder a filter expression builder.
     *
     *  @return the filter object that was built.
     *
     *  @throws CTIllegalArgumentException if <i>builder</i> is
     *      <code>null</code>.
     */
    public FilterExpression getFilterExpression(FilterBuilder builder)
                                         throws CTIllegalArgumentException {
        if (builder == null) {
            CTLogger logger = getTraceAccess();
            // A null builder is rejected before any filter is built, so a later failure can only
            // come from building the filter.
            throw new CTIllegalArgumentException(logger.error(329));
        }

        FilterExpression filter = null;

        try {
            // Matches USERLABEL exactly; userLabel is still null here if setUserLabel was never
            // called.
            filter = builder.filter()
                            .field("USERLABEL")
                            .equal(userLabel)
                            .end();
        } catch (FilterException e) {
            CTLogger logger = getTraceAccess();
            logger.error(e);

            // A filter build failure is logged and reported as null rather than thrown, so callers
            // must handle a null filter.
            return null;
        }

        return filter;
    }

    /**
     *  Sets the resource type User Label.
     *
     *  @param userLabel a string.
     *
     *  @throws OMIllegalArgumentException if <i>userLabel</i> is
     *      <code>null</code> or the empty string.
     */
    public void setUserLabel(String userLabel)
                      throws OMIllegalArgumentException {
        // Both null and the empty string are rejected, so a stored label always has at least one
        // character.
        if ((userLabel == null) || (userLabel.length() == 0)) {
            CTLogger logger = getTraceAccess();
            throw new OMIllegalArgumentException(logger.error(330));
        }

        this.userLabel = userLabel;
    }

}
