package com.caldazo.sm.sqm.data.auto;

public final class OnDemandStddev extends OnDemandVariable {

  /**
   * Sample standard deviation from sqsum, mean and rows, for example sqsum 14, mean 2, rows 3
   * gives sqrt((14-12)/2); zero for one row or fewer.
   */
  public String createExpression(String cond, String name) {
    String rows = "rows";
    if (null != cond) {
      name = new StringBuffer().append(cond).append(".").append(name).toString();
      rows = new StringBuffer().append(cond).append(".").append(rows).toString();
    }
    return new StringBuffer().append("if ").append(rows).append(" > 1 then ")
        .append("sqrt((").append(name).append(".sqsum - ").append(name).append(".mean * ").append(name)
        .append(".mean * ").append(rows).append(") / (").append(rows).append(" - 1)) else 0").toString();
  }
}
