/*
 * Receives a value's weight when a HistoricalDataValue fills it through fillIndicator.
 */
package com.caldazo.sm.sqm.persist.historical.spi;

public interface HistoricalDataValueVisitor {

  public void setWeight(final Double weight); 

}
