package com.caldazo.sm.shared.interfaces.indicator;

/**
 * The generic interface which needs to be implemented by all indicator value resolvers.
 */
public interface IndicatorValueResolver
{
  /**
   * Method which will be implemented by all the Resolvers to resolve
   * Double indicator
   * @param value Value of the indicator
   * @throws Exception Exception in case of error.
   */
  public void processReal(Double value) throws Exception;
  
  /**
   * Method which will be implemented by all the Resolvers to resolve
   * Interger inidicator
   * @param value Value of the indicator
   * @throws Exception Exception in case of error
   */
  public void processInteger(Long value) throws Exception;
 
 /**
   * Method which will be implemented by all the Resolvers to resolve
   * Boolen inidicator
   * @param value Value of the indicator
   * @throws Exception Exception in case of error
   */
  public void processBoolean(Boolean value) throws Exception;
  
  /**
   * Method which will be implemented by all the Resolvers to resolve
   * String inidicator
   * @param value Value of the indicator
   * @throws Exception Exception in case of error
   */
  public void processString(String value) throws Exception;
}
