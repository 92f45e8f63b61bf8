/*
 * Builds an expression that keeps the larger of a value and its stored maximum. For name x it
 * gives: if x > x.max then x else x.max. With a cond c, the stored maximum becomes c.x.max.
 */
package com.caldazo.sm.sqm.data.auto;

public final class OnDemandMax extends OnDemandVariable {

  public String createExpression(String cond, String name) {
    return cond == null
        ? new StringBuffer().append("if ").append(name).append(" > ").append(name).append(".max then ").append(name).append(" else ").append(name).append(".max").toString()
        : new StringBuffer().append("if ").append(name).append(" > ").append(cond).append(".").append(name).append(".max then ").append(name)
            .append(" else ").append(cond).append(".").append(name).append(".max").toString();
  }

  public String getInitial() {
    return "-Infinity";
  }
}
