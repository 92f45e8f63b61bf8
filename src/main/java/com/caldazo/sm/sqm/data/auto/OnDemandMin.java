/*
 * Builds an expression that keeps the smaller of a value and its stored minimum. For name x it
 * gives: if x < x.min then x else x.min. With a cond c, the stored minimum becomes c.x.min.
 */
package com.caldazo.sm.sqm.data.auto;

public final class OnDemandMin extends OnDemandVariable {
  
  public String createExpression(String cond, String name) {
    return (cond == null)
        ? new StringBuffer().append("if ").append(name).append(" < ").append(name).append(".min then ").append(name).append(" else ").append(name).append(".min").toString()
        : new StringBuffer().append("if ").append(name).append(" < ").append(cond).append(".").append(name).append(".min then ").append(name)
            .append(" else ").append(cond).append(".").append(name).append(".min").toString();
  }
  
  public String getInitial() {
    return "Infinity";
  }

}
