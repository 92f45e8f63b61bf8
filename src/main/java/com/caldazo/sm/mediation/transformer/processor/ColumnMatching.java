package com.caldazo.sm.mediation.transformer.processor;

import com.caldazo.sm.mediation.transformer.processor.format.DataFormat;

import java.util.ArrayList;

/**
 * ColumnMatching represent a column in collector data. It contains the index
 * of the corresponding csv column, format and default value.
 */
public class ColumnMatching implements Cloneable {
  public int  csvColumn;       //Csv column index
  public int  collectorColumn; //Collector table column
  public DataFormat format;
  public Object     defValue; //default value
  public ArrayList   noValue;
  public String      csvName; //name in csv column
  public String      collectorName;
  public ColumnMatching    defColReference = null;
  
  /**
   * Creates a copy of this object.
   * @return the copy.
   */
  public Object clone()
  {
    ColumnMatching co = null;
    try
    {
      // Shallow copy: format, defValue, noValue and defColReference are shared with the original.
      co = (ColumnMatching) super.clone();
    } catch(CloneNotSupportedException e)
    {
      // Cannot occur since the class is Cloneable; null would be returned otherwise.
      e.printStackTrace();
    }
    return co;
  }
}
