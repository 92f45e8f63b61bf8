/*
 * Contract for one keyed time series: values are created through a value factory, added with a
 * long timestamp, read back through an iterator taking count, time and step, and serialized
 * through Externalizable.
 */
package com.caldazo.sm.sqm.persist.historical.spi;

import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataIterator;

import java.io.Externalizable;

public interface HistoricalData extends Externalizable {

  public void setHistoricalDataKey(String key); 

  public void setHistoricalDataValueFactory(HistoricalDataValueFactory valueFactory);

  public void addHistoricalDataValue(long l, HistoricalDataValue value); 
  
  public GenericHistoricalDataIterator getIterator(int count, long time, int step);

}
