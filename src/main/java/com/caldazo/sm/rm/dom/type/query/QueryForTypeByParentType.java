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
 *  A type extender can set a type as a parent for this new type.
 *  This query fetches resource types from data store by parent type. Returns a list
 *  of {@link com.caldazo.sm.rm.dom.type.ResourceType ResourceType} object
 *  containing the resource types whose parent is the given type.
 */

public class QueryForTypeByParentType
    extends AbstractQuery
    implements QueryFilterFactory
{


    /**
     *  Used for serialization.
     */
    static final long   serialVersionUID         = -6124460923003016519L;
    /**
     *  PKUID of the parent type of the types we're looking for.
     */
    protected String    parentPrimaryKey                = null;


    /**
     *  Creates a new QueryForTypeByParentType.
     */
    public QueryForTypeByParentType() {
        super();
    }

  /**
   * Clones this query; returns <code>null</code> if cloning fails.
   */
  public Object clone() {
     try {
         // Returns null instead of throwing when cloning fails.
         return (QueryForTypeByParentType) super.clone();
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
            throw new CTIllegalArgumentException(logger.error(386));
        }

        FilterExpression filter = null;

        try {
            // Matches PARENTTYPE exactly against the stored key, which stays null if setParentType
            // was never called.
            filter = builder.filter()
                            .field("PARENTTYPE")
                            .equal(parentPrimaryKey)
                            .end();
        } catch (FilterException e) {
            CTLogger logger = getTraceAccess();
            logger.error(e);

            // A filter build failure is logged and turned into a null result, which callers have
            // to check.
            return null;
        }

        return filter;
    }

    /**
     *  Sets the parent type PKUID.
     *
     *  @param parentTypePKUID is the parent type PKUID
     *
     *  @throws OMIllegalArgumentException if<i>parentTypePKUID</i> 
     *  is <code>null</code>.
     */
    public void setParentType(String parentTypePKUID)
                      throws OMIllegalArgumentException {

        // Only null is rejected; an empty string is accepted and used as the parent key.
        if ( parentTypePKUID == null) {
            CTLogger logger = getTraceAccess();
            throw new OMIllegalArgumentException(logger.error(387));
        }

        // do not check the type key format.
        this.parentPrimaryKey = parentTypePKUID;                                                      
    }

}
