/*
 * Holds one indicator value for subclasses to fill in and bases equality and hashing on that value
 * alone, so instances of different IndicatorValue classes compare equal when their values do.
 */
package com.caldazo.sm.sqm.util;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorValue;

public abstract class BaseIndicatorValue implements IndicatorValue {
  protected Object value = null;
  
  public final int compareTo(Object o) {
    Comparable comparable = (Comparable)o;
    return comparable.compareTo(this.value);
  }
  
  public final Object getValue() {
    return this.value;
  }
  
  public final boolean equals (Object o) {
    if(o == null || !(o instanceof IndicatorValue)) 
      return false;

    IndicatorValue indicatorValue = (IndicatorValue)o;

    if(this.value == null)
      return indicatorValue.getValue() == null;
    return this.value.equals(indicatorValue.getValue());    
  }
  
  public final int hashCode() {
    if(this.value != null)
      return this.value.hashCode();
    // A null value hashes to the fixed 11, matching equals, where two nulls count as equal.
    return 11;    
  }
}
