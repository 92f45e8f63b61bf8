/*
 * Mutable holder for a warning level, a violation level and a clause; the levels default to 0.0
 * and the clause to null until set.
 */
package com.ibm.sa.sloeval.eng;

public final class Threshold
{
  private double warning;
  private double violation;
  private String clause;
  
  public double getWarning()
  {
    return warning;
  }
  public void setWarning(double warning)
  {
    this.warning=warning;
  }
  public double getViolation()
  {
    return violation;
  }
  public void setViolation(double violation)
  {
    this.violation=violation;
  }
  public String getClause()
  {
    return clause;
  }
  public void setClause(String clause)
  {
    this.clause=clause;
  }
}
