package com.caldazo.om.common;

/**
 * Makes empty entity values of one type.
 */
public interface EntityValueFactory
{
  /**
   * Each call gives a fresh value of the factory's one entity type.
   */
  EntityValue makeEntityValue();
}
