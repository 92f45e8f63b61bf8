/*
 * Produces a new HistoricalDataValue on each call.
 */
package com.caldazo.sm.sqm.persist.historical.spi;

public interface HistoricalDataValueFactory {

  HistoricalDataValue createHistoricalDataValue();

}
