package com.ibm.sa.sqm.slo.service.spi.event;

import java.io.Serializable;

/**
 * Tells the evaluation runtimes of a data source type that its SLO definitions changed.
 */
public class SLOChangeEvent implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final String dataSourceType;

  public SLOChangeEvent(String dataSourceType)
  {
    this.dataSourceType = dataSourceType;
  }

  public String getDataSourceType()
  {
    return dataSourceType;
  }
}
