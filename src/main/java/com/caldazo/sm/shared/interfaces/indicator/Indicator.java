package com.caldazo.sm.shared.interfaces.indicator;

import com.caldazo.sm.shared.interfaces.NamedObject;
import com.caldazo.sm.shared.interfaces.resource.Resource;

/** 
*
* An interface which specifies what information should be returned for a ReportedIndicator (ReportedIndIndicatorType instantiation) by the Indicatory
*
*/
public interface Indicator extends NamedObject
{
  
  /**
   * Returns a reference to the IndicatorType of whom this is an instance
   *
   * @return A reference to the IndicatorType
   */
  public IndicatorClass getIndicatorClass();
  
  /**
   * Returns the Resource for this IndicatorClass
   *
   * @return Resource
   */
  public Resource getResource();

  /**
   * Returns the Display Name of this Indicator
   *
   * @return Display Name
   */
  public String getDisplayName();
  
  /**
   * Returns IndicatorKey of this Indicator
   *
   * @return IndicatorKey
   */
  public IndicatorKey getIndicatorKey ();

  /**
   * Returns Resource which defines the detained category of the IndicatorClass, if the IndicatorClass is regionalized
   *
   * @return Null if not regionalized else returns the Resource
   */
  public Resource getBreakdownResourceInstance();
  
  /**
   * Returns the Time Zone in which this Indicator is Resoved
   *
   * @return ID number of the Time Zone  
   */
  public Integer getTimezone();
  
}
