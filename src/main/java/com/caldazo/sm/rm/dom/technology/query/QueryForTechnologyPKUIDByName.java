/*
 * Builds a plain SQL string that looks up the PKUID in SA_RES_TECHCATEGORY for one CATEGORYNAME.
 * setTechnologyName stores the name and rejects null, and format places it in a quoted literal.
 * The logger comes from LoggingManager, since this class does not extend AbstractQuery.
 */
package com.caldazo.sm.rm.dom.technology.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class QueryForTechnologyPKUIDByName
{
  private String technologyName = null;

  /**
   * For the name a'b, format returns SELECT PKUID FROM SA_RES_TECHCATEGORY WHERE
   * CATEGORYNAME='a''b'. An unset name is written as the text null.
   */
  public String format() {
    StringBuffer queryBuffer = new StringBuffer();

    queryBuffer.append("SELECT ");
    queryBuffer.append("PKUID");
    queryBuffer.append(" FROM ");
    queryBuffer.append("SA_RES_TECHCATEGORY");
    queryBuffer.append(" WHERE ");
    queryBuffer.append("CATEGORYNAME");
    queryBuffer.append("=");
    queryBuffer.append("'");
    // Quotes are doubled so the value cannot end the SQL literal
    queryBuffer.append(this.technologyName == null ? null : this.technologyName.replace("'", "''"));
    queryBuffer.append("'");

    return queryBuffer.toString().trim();
  }

  public void setTechnologyName(String technologyName) {
    if (technologyName == null) {
      CTLogger myLogger = LoggingManager.getLogger(getClass());

      throw new IllegalArgumentException(myLogger.error(491));
    }
    this.technologyName = technologyName;
  }
}
