/*
 * A single externalizable stored value that exposes a float value, a weight and a byte type, and
 * can copy itself into an IndicatorSnapshot or pass its data to a visitor.
 */
package com.caldazo.sm.sqm.persist.historical.spi;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

import java.io.Externalizable;

public interface HistoricalDataValue extends Externalizable {
  
  public static final String  FLOAT_TYPE = "float"; 
  public static final String  COUNT_TYPE = "count"; 
  public static final String  WFLOAT_TYPE = "weight"; 
  
  /**
   * Byte type codes from 0 to 4 sit alongside the string names above; RMEAN has no string
   * counterpart here.
   */
  public static final byte NULL = (byte)0; 
  public static final byte FLOAT= (byte)1;
  public static final byte COUNT = (byte)2;
  public static final byte RMEAN = (byte)3;
  public static final byte WFLOAT = (byte)4;

  public float getValue(); 

  public float getWeight(); 

  /** 
   * Used to link the relation between HistoricalDataValue  
   * and values properties in HistoricalDataValueVisitor
   * @param visitor
   */
  public void fillIndicator(final HistoricalDataValueVisitor visitor); 
  
  public void fillValue(final IndicatorSnapshot snapshot);
  
  public byte getType();
}
