/*
 * Builds the mean as sum over row count: x.sum / rows, or with cond c, c.x.sum / c.rows. The
 * initial value is NaN.
 */
package com.caldazo.sm.sqm.data.auto;

public final class OnDemandMean extends OnDemandVariable {

  public String createExpression(String cond, String name) {
    if (cond == null) {
      return new StringBuffer().append(name).append(".sum").append(" / ").append("rows").toString();
    } else {
      return new StringBuffer().append(cond).append(".").append(name).append(".sum").append(" / ").append(cond).append(".").append("rows").toString();
    }
  }
  
  public String getInitial() {
    return "NaN";
  }
  
}
