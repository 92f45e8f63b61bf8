/*
 * Query that builds a filter with no field conditions. getFilterExpression opens a filter on the
 * caller's builder and closes it straight away, and problems are reported through the inherited
 * getTraceAccess logger.
 */
package com.caldazo.sm.rm.dom.technology.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.om.query.AbstractQuery;

public class QueryForAllTechnology extends AbstractQuery implements QueryFilterFactory
{
  static final long serialVersionUID = 7695771498506786030L;

  /**
   * Casts the superclass copy to this type; if that throws, the exception is dropped and the
   * caller receives null.
   */
  public Object clone()
  {
    try {
      return (QueryForAllTechnology)super.clone();
    }
    catch (Exception e) {
    }
    return null;
  }

  public FilterExpression getFilterExpression(FilterBuilder filterBuilder)
    throws CTIllegalArgumentException
  {
    // A null builder is rejected with CTIllegalArgumentException, whose message is the text
    // returned when code 54 is logged.
    if (filterBuilder == null) {
      CTLogger myLogger = getTraceAccess();
      throw new CTIllegalArgumentException(myLogger.error(54));
    }

    // A FilterException is logged, and control falls through to return null.
    try
    {
      return filterBuilder.filter().end();
    } catch (FilterException fe) {
      CTLogger myLogger = getTraceAccess();

      myLogger.error(fe);
    }return null;
  }
}
