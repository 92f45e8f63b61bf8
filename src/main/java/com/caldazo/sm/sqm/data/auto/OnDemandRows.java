/*
 * Counts rows as rows + 1, or c.rows + 1 with a cond c. isNamed returns false, and the name
 * argument is ignored.
 */
package com.caldazo.sm.sqm.data.auto;

public final class OnDemandRows extends OnDemandVariable {

  public boolean isNamed() {
    return false;
  }
  
  public String createExpression(String cond, String name) {
    return (cond == null)
        ? "rows + 1"
        : new StringBuffer().append(cond).append(".rows + 1").toString();
  }

  
}
