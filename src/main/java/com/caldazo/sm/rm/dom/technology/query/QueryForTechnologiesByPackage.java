/*
 * Query that limits results to rows whose PACKAGENAME field equals a stored package name.
 * setPackageName stores the value and rejects blank input. getFilterExpression reads that value to
 * form one equality condition on the supplied builder; if the builder raises FilterException, it
 * logs the exception and returns null.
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

public class QueryForTechnologiesByPackage extends AbstractQuery
  implements QueryFilterFactory
{
  static final long serialVersionUID = 2082267123124319789L;
  /**
   * Stays null until setPackageName succeeds; getFilterExpression hands it to equal as it stands.
   */
  protected String packageName = null;

  public Object clone() {
    try {
      return (QueryForTechnologiesByPackage)super.clone();
    }
    catch (Exception e) {
    }
    return null;
  }

  public FilterExpression getFilterExpression(FilterBuilder filterBuilder)
    throws CTIllegalArgumentException
  {
    // A null builder fails fast with a CTIllegalArgumentException carrying the logged code 406
    // message.
    if (filterBuilder == null) {
      CTLogger myLogger = getTraceAccess();
      throw new CTIllegalArgumentException(myLogger.error(406));
    }

    FilterExpression filterExpression = null;
    try {
      // The chain filter, field, equal, end forms one condition; with packageName "core" it
      // compares PACKAGENAME with core.
      filterExpression = filterBuilder.filter().field("PACKAGENAME").equal(this.packageName).end();

      return filterExpression;
    } catch (FilterException fe) {
      CTLogger myLogger = getTraceAccess();

      myLogger.error(fe);
    }return null;
  }

  public void setPackageName(String theName) throws OMIllegalArgumentException
  {
    // Whitespace-only input counts as blank: "  " trims to length 0 and is rejected, while " a "
    // passes and is stored untrimmed.
    if ((theName == null) || (theName.trim().length() == 0)) {
      CTLogger myLogger = getTraceAccess();
      throw new OMIllegalArgumentException(myLogger.error(405));
    }
    this.packageName = theName;
  }
}
