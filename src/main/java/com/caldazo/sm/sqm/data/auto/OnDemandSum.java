/*
 * Adds the value to its stored sum: x.sum + x, or c.x.sum + x with a cond c. The added value is
 * never prefixed.
 */
package com.caldazo.sm.sqm.data.auto;

public final class OnDemandSum extends OnDemandVariable {

  public String createExpression(String cond, String name) {
    if (cond == null) {
      return new StringBuffer().append(name).append(".sum + ").append(name).toString();
    } else {
      return new StringBuffer().append(cond).append(".").append(name).append(".sum + ").append(name).toString();
    }
  }
}
