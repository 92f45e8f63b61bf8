package com.caldazo.sm.sqm.data.auto;

public final class OnDemandSqsum extends OnDemandVariable {

  /**
   * The cond prefix applies only to the stored sum of squares; the squared value stays unprefixed,
   * as in OnDemandSum.
   */
  public String createExpression(String cond, String name) {
    String sqsum = name;
    if (null != cond) {
      sqsum = new StringBuffer().append(cond).append(".").append(name).toString();
    }
    return new StringBuffer().append(sqsum).append(".sqsum + ").append(name).append(" * ").append(name).toString();
  }

}
