package com.caldazo.sm.sqm.util;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

/**
 * Immutable named data source type with a window size.
 */
public final class DataSourceTypeDetails implements DataSourceType {
  
  // Attributes
  private final String name;
  private final long windowSize;
    
  /**
   * 
   * @param name String
   * @param windowSize long
   */
  public DataSourceTypeDetails(String name, long windowSize) {
    this.name = name;
    this.windowSize = windowSize;
  }
  
  public long getWindowSize() {
    return this.windowSize;
  }

  public TimeSlicingSchedule getTimeSlicingSchedule() {
    return new TimeSlicingScheduleDetails(this.windowSize);
  }
  
  // ------------------------------------------------------------------------
  // Output methods
  // ------------------------------------------------------------------------
  
  public final String toString() {
    return this.name;
  }
  
  /**
   * Returns the name of this data source type.
   * @return String the name of this data source type.
   */
  public final String getName() {
    return this.name;
  }  
}
