/*
 * Query that matches rows whose CATEGORYNAME is any member of a list of names. setCategoryNames
 * stores the list after a null check. getFilterExpression builds an in condition from it on the
 * caller's builder; if the builder raises FilterException, it logs the exception and returns null.
 */
package com.caldazo.sm.rm.dom.technology.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

public class QueryForTechnologyInNameSet extends AbstractQuery
  implements QueryFilterFactory
{
  static final long serialVersionUID = 4607934659288084019L;
  /**
   * Raw List set by setCategoryNames. The reference itself is kept, so later changes to the
   * caller's list show up in filters built afterwards.
   */
  private List categoryNames = null;

  public Object clone() {
    try {
      return (QueryForTechnologyInNameSet)super.clone();
    }
    catch (Exception e) {
    }
    return null;
  }

  public FilterExpression getFilterExpression(FilterBuilder filterBuilder)
    throws CTIllegalArgumentException
  {
    // Null builders are refused with CTIllegalArgumentException and the message logged for code
    // 406.
    if (filterBuilder == null) {
      CTLogger myLogger = getTraceAccess();
      throw new CTIllegalArgumentException(myLogger.error(406));
    }

    FilterExpression filterExpression = null;
    try {
      // With names ["a","b"], the filter accepts rows whose CATEGORYNAME is a or b.
      filterExpression = filterBuilder.filter().field("CATEGORYNAME").in(this.categoryNames).end();

      return filterExpression;
    } catch (FilterException fe) {
      CTLogger myLogger = getTraceAccess();

      myLogger.error(fe);
    }return null;
  }

  public void setCategoryNames(List theNameSet) {
    // Throws the unchecked IllegalArgumentException, with the message logged for code 494.
    if (theNameSet == null) {
      CTLogger myLogger = getTraceAccess();
      throw new IllegalArgumentException(myLogger.error(494));
    }

    this.categoryNames = theNameSet;
  }
}
