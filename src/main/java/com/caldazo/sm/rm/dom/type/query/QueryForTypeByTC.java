package com.caldazo.sm.rm.dom.type.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.om.query.AbstractQuery;

/**
 *  Query used to fetch resource types identified by a given TC from the
 *  data store. Returns a list of {@link com.caldazo.sm.rm.dom.type.ResourceType
 *  ResourceType} object whose resource type identifier is the given TC reference.
 */

public class QueryForTypeByTC
    extends AbstractQuery
    implements QueryFilterFactory
{


    /**
     *  Used for serialization.
     */
    static final long   serialVersionUID         = -1027470978898132534L;
    /**
     *  Primary key of the Technology that contains types we're looking for.
     */
    protected Object    technologyPrimaryKey                = null;


    /**
     *  Creates a new QueryForTypeByTC.
     */
    public QueryForTypeByTC() {
        super();
    }

  /**
   * Clones this query; returns <code>null</code> if cloning fails.
   */
  public Object clone() {
     try {
         // Returns null instead of throwing when cloning fails.
         return (QueryForTypeByTC) super.clone();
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
            throw new CTIllegalArgumentException(logger.error(375));
        }

        FilterExpression filter = null;

        try {
            // Matches TECHNOLOGYTAG against the primary key read from the entity key, kept as
            // Object rather than as a string.
            filter = builder.filter()
                            .field("TECHNOLOGYTAG")
                            .equal(technologyPrimaryKey)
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
     *  Sets the Technology concerned by this query.
     *
     *  @param technologyEntityKey is the Entity key of the resource TC
     *      concerned
     *
     *  @throws OMIllegalArgumentException if <i>technologyEntityKey</i> is
     *      <code>null</code> or if its primary key cannot be read
     */
    public void setTechnologyKey(EntityKey technologyEntityKey)
                      throws OMIllegalArgumentException {
        // Trace and check argument
        if (technologyEntityKey == null) {
            CTLogger logger = getTraceAccess();
            throw new OMIllegalArgumentException(logger.error(379));
        }
        try {
            // The key is read once here, so later changes to the EntityKey do not reach this
            // query.
            technologyPrimaryKey = technologyEntityKey.getPrimaryKey();
        } catch (OMIllegalStateException e) {
            CTLogger logger = getTraceAccess();
            // A key whose primary key cannot be read is reported as an illegal argument, with the
            // original message passed to the log entry.
            throw new OMIllegalArgumentException(logger.error(376,
                        new Object[] { e.getMessage() }));
        }
    }

}
