/*
 * Creates HistoricalData instances from a key and a value factory, and carries a settable
 * HistoricalDataConfiguration.
 */
package com.caldazo.sm.sqm.persist.historical.spi;

public interface HistoricalDataFactory {

  public HistoricalData makeHistoricalData(final String key, 
      final HistoricalDataValueFactory valueFactory); 

  public HistoricalDataConfiguration getConfiguration(); 
  public void setConfiguration(final HistoricalDataConfiguration configuration);
}
