/*
 * Base for KQI indicator classes. It holds the formula and the subordinate input class, marks
 * every new instance as promotable, and delegates non-standard attributes and attribute types to
 * the formula.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;

import java.util.Set;

public abstract class KQIClassImpl extends IndicatorClassImpl implements KQIClass {

  protected Formula formula = null;
  protected IndicatorClass subordinateClass = null;

  public KQIClassImpl() {
    // KQIClasses can be source of promotion by default
    super.setPromoted(true);
  }

  public IndicatorClass getSubordinateClass() {
    return this.subordinateClass;
  }

  public void setSubordinateClass(IndicatorClass indicatorClass) {
    if (indicatorClass == null) {
      throw new IllegalArgumentException("indicatorClass is null");
    }
    this.subordinateClass = indicatorClass;
    // The subordinate class is also added to the inherited inputs collection, so it counts among
    // the inputs as well.
    this.inputs.add(indicatorClass);
  }

  public Formula getFormula() {
    return formula;
  }

  public void setFormula(Formula formula) {
    if (formula == null) {
      throw new IllegalArgumentException("formula is null");
    }
    this.formula = formula;
  }

  public Set getNonStandardAttributes() {
    // Needs a formula set first; with none, this and getAttributeType throw NullPointerException.
    return this.formula.getCalculatedAttributes();
  }

  public AttributeType getAttributeType(String name) {
    return this.formula.getAttributeType(name);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    buffer.append(" Formula=");
    buffer.append(this.formula);
    return buffer.toString();
  }

  /**
   * Takes the first of the new inputs as the subordinate class.
   * @param newInputs
   */
  public void setSubordinateClasses(Set newInputs){
  	// An empty set makes next() throw NoSuchElementException. For an unordered set, which element
  	// counts as "first" depends on its iteration order.
  	this.subordinateClass = (IndicatorClass)newInputs.iterator().next();
  	super.setSubordinateClasses(newInputs);
  }

}
