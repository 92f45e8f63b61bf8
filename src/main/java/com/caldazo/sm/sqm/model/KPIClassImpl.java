/*
 * Represents a KPI indicator class that adds a context name and a context column name to the
 * inherited indicator-class state. Whatever else is set, it reports the shared CustomFormulaImpl
 * instance as its formula and has no non-standard attributes.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.sqm.formula.CustomFormulaImpl;

import java.util.HashSet;
import java.util.Set;

public class KPIClassImpl extends IndicatorClassImpl implements KPIClass {

  private String contextName = null;
  private String contextColumnName = null;

  public KPIClassImpl() {
  }

  public Formula getFormula() {
    return CustomFormulaImpl.theInstance;
  }

  /**
   * A new empty set is built on each call, so a caller that adds to the result affects no other
   * caller.
   */
  public Set getNonStandardAttributes() {
    Set attributes = new HashSet();
    return attributes;
  }

  public void setContextName(String contextName) {
    this.contextName = contextName;
  }

  public String getContextName() {
    return this.contextName;
  }

  public void setContextColumnName(String contextColumnName) {
    this.contextColumnName = contextColumnName;
  }

  public String getContextColumnName() {
    return this.contextColumnName;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("KPIClass: ");
    buffer.append(super.toString());
    buffer.append(" Context=");
    // Null context values print as "null", because StringBuffer.append accepts them.
    buffer.append(this.contextName);
    buffer.append(" Context Column=");
    buffer.append(this.contextColumnName);
    return buffer.toString();
  }

}
