/*
 * Stores a combiner data source's name, type and lag time, and checks each value as it is set. The
 * setters reject a null or empty name or type, and a negative lag, with IllegalArgumentException.
 * The message for that exception comes from the class logger for a numbered error code. Equality
 * and hashCode depend only on name and type, so two sources that differ only in lag are equal and
 * hash alike.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public final class GenericCombinerDataSource implements CombinerDataSource {

  private String dataSourceName = "";

  private String dataSourceType = "";

  private long dataLagTime = 0;

  public final boolean equals(Object secondObject) {

    // Any CombinerDataSource implementation can compare equal to this one, not only instances of
    // this class.
    if (secondObject == null || !(secondObject instanceof CombinerDataSource)) {
      return false;
    }

    CombinerDataSource secondDS = (CombinerDataSource) secondObject;

    if (secondDS == this) {
      return true;
    }

    // If the other source's getters throw, for example a NullPointerException when its name is
    // null, the result is false and the exception does not propagate.
    try {
      return (secondDS.getDataSourceName().equals(dataSourceName) && secondDS.getDataSourceType()
              .equals(dataSourceType));
    } catch (Exception ex) {
      return false;
    }

  } /* end of equals */

  public final int hashCode() {
    // The result is the sum of the two string hashes. Both fields start as empty strings and the
    // setters refuse null, so neither getter can return null here.
    return getDataSourceName().hashCode() + getDataSourceType().hashCode();
  } /* end of hashCode */

  public final String getDataSourceName() {
    return dataSourceName;
  }

  public final void setDataSourceName(String newDSname) {
    if ((newDSname == null) || (newDSname.length() == 0)) {
      // The logger is fetched only on the failure path. The value it returns for the error code
      // becomes the exception's argument.
      CTLogger category = LoggingManager.getLogger(this.getClass());
      // error code 4: data source name not defined
      throw new IllegalArgumentException(category.error(4));
    }
    this.dataSourceName = newDSname;
    return;
  }

  public final String getDataSourceType() {
    return dataSourceType;
  }

  public final void setDataSourceType(String dsType) {
    if ((dsType == null) || (dsType.length() == 0)) {
      CTLogger category = LoggingManager.getLogger(this.getClass());
      // error code 5: data source type not defined
      throw new IllegalArgumentException(category.error(5));
    }
    this.dataSourceType = dsType;
    return;
  }

  public final long getDataLagTime() {
    return dataLagTime;
  }

  public final void setDataLagTime(long lag) {
    // Zero is accepted and is also the initial value; only negative lags are rejected.
    if (lag < 0) {
      CTLogger category = LoggingManager.getLogger(this.getClass());
      // error code 6: data source lag not valid
      throw new IllegalArgumentException(category.error(6));
    }
    this.dataLagTime = lag;
    return;
  }

}
