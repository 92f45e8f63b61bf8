/*
 * Query that selects rows whose PARENTCATEGORY field equals a stored parent primary key.
 * setParentType supplies the key. getFilterExpression turns it into one equality condition on the
 * given builder; if the builder raises FilterException, it logs the exception and returns null.
 */
package com.caldazo.sm.rm.dom.technology.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.om.query.AbstractQuery;

public class QueryForTechnologyByParent extends AbstractQuery
  implements QueryFilterFactory
{
  static final long serialVersionUID = -1669618021172705775L;
  /**
   * Holds the key given to setParentType and is null before that call; it is compared against
   * PARENTCATEGORY.
   */
  protected String parentPrimaryKey = null;

  public Object clone() {
    try {
      return (QueryForTechnologyByParent)super.clone();
    }
    catch (Exception e) {
    }
    return null;
  }

  public FilterExpression getFilterExpression(FilterBuilder filterBuilder)
    throws CTIllegalArgumentException
  {
    // A null builder raises CTIllegalArgumentException with the message logged for code 377.
    if (filterBuilder == null) {
      CTLogger myLogger = getTraceAccess();
      throw new CTIllegalArgumentException(myLogger.error(377));
    }

    FilterExpression filterExpression = null;
    try {
      // With parentPrimaryKey "p1", the filter compares PARENTCATEGORY with p1.
      filterExpression = filterBuilder.filter().field("PARENTCATEGORY").equal(this.parentPrimaryKey).end();

      return filterExpression;
    } catch (FilterException fe) {
      CTLogger myLogger = getTraceAccess();

      myLogger.error(fe);
    }return null;
  }

  public void setParentType(String theParentPk) throws OMIllegalArgumentException
  {
    // Only null is rejected here; an empty or blank key is stored as given.
    if (theParentPk == null) {
      CTLogger myLogger = getTraceAccess();
      throw new OMIllegalArgumentException(myLogger.error(378));
    }

    this.parentPrimaryKey = theParentPk;
  }
}
