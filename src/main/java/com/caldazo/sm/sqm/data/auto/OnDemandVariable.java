/*
 * Base for aggregate expressions: named by default, initial value "0", and not final. Subclasses
 * supply createExpression.
 */
package com.caldazo.sm.sqm.data.auto;

public abstract class OnDemandVariable {

  public boolean isNamed(){
    return true;
  }
  
  public abstract String createExpression(String cond, String name);
  
  public String getInitial() {
    return "0";
  }
  
  public boolean isFinal(){
    return false;
  }
  
  
}
