/*
 * Returns the fixed SQL string SELECT PKUID,CATEGORYNAME FROM SA_RES_TECHCATEGORY, listing every
 * key and name pair with no WHERE clause.
 */
package com.caldazo.sm.rm.dom.technology.query;

public class QueryForTechnologyPKUIDAndName
{
  public String format()
  {
    StringBuffer queryBuffer = new StringBuffer();

    queryBuffer.append("SELECT ");
    queryBuffer.append("PKUID");
    queryBuffer.append(",");
    queryBuffer.append("CATEGORYNAME");
    queryBuffer.append(" FROM ");
    queryBuffer.append("SA_RES_TECHCATEGORY");

    return queryBuffer.toString().trim();
  }
}
