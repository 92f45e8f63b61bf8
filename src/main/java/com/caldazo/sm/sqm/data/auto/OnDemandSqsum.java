package com.caldazo.sm.sqm.data.auto;

public final class OnDemandSqsum extends OnDemandVariable {

  /**
   * The cond prefix is applied to name everywhere, including the squared term.
   */
  public String createExpression(String cond, String name) {
    if (null != cond) {
      name = new StringBuffer().append(cond).append(".").append(name).toString();
    }
    return new StringBuffer().append(name).append(".sqsum + ").append(name).append(" * ").append(name).toString();
  }

}
