/*
 * Builds a plain SQL string that reads CATEGORYNAME from SA_RES_TECHCATEGORY for one PKUID.
 * setTechnologyPKUID supplies the key, and format splices it into a quoted literal: key 7 gives
 * SELECT CATEGORYNAME FROM SA_RES_TECHCATEGORY WHERE PKUID='7'.
 */
package com.caldazo.sm.rm.dom.technology.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class QueryForTechnologyNameByPKUID
{
  private String technologyPKUID = null;

  /**
   * Without a prior setTechnologyPKUID call, the null key is appended as the text null, so the
   * clause reads PKUID='null'.
   */
  public String format() {
    StringBuffer queryBuffer = new StringBuffer();

    queryBuffer.append("SELECT ");
    queryBuffer.append("CATEGORYNAME");
    queryBuffer.append(" FROM ");
    queryBuffer.append("SA_RES_TECHCATEGORY");
    queryBuffer.append(" WHERE ");
    queryBuffer.append("PKUID");
    queryBuffer.append("=");
    queryBuffer.append("'");
    // Quotes are doubled so the value cannot end the SQL literal
    queryBuffer.append(this.technologyPKUID == null ? null : this.technologyPKUID.replace("'", "''"));
    queryBuffer.append("'");

    return queryBuffer.toString().trim();
  }

  public void setTechnologyPKUID(String theTechnologyPk)
  {
    // Null keys throw IllegalArgumentException, with the message logged for code 490 through
    // LoggingManager.
    if (theTechnologyPk == null) {
      CTLogger myLogger = LoggingManager.getLogger(getClass());

      throw new IllegalArgumentException(myLogger.error(490));
    }
    this.technologyPKUID = theTechnologyPk;
  }
}
