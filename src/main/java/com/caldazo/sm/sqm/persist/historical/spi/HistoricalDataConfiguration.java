/*
 * Supplies a time interval and a number of periods for historical data.
 */
package com.caldazo.sm.sqm.persist.historical.spi;

public interface HistoricalDataConfiguration {

  public long getTimeInterval(); 
  public int getNumPeriods(); 

}
