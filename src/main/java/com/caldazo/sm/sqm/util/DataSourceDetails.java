/*
 * Describes one configured data source: it keeps the type and configuration item it is given and
 * reads the name, time shift and optional time zone from that item once, in the constructor. A
 * time zone id the JDK does not recognize makes construction fail, while an absent one leaves the
 * time zone null.
 */
package com.caldazo.sm.sqm.util;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.TimeZone;

public final class DataSourceDetails implements DataSource {
  
  // Attributes
  private String name = null;
  
  private final DataSourceType type;
  private final ConfigurationItem parameters;
  private final long timeShift;
  
  private final TimeZone timeZone;
    
  /**
   * 
   * @param type DataSourceType
   * @param parameters ConfigurationItem
   */
  public DataSourceDetails(DataSourceType type, ConfigurationItem parameters) {
    this.type = type;
    this.parameters = parameters;
    
    // Without a "name" key the configuration item's id becomes the name.
    name = parameters.getString("name", parameters.getId());
    // A missing "timeshift" key gives a shift of 0.
    timeShift = parameters.getTimeOffset("timeshift", 0L);
    String tz = parameters.getString("timezone", null);
    if(tz != null) {
      timeZone = TimeZone.getTimeZone(tz);
      // An unknown id resolves to GMT, so a zero offset needs the id to be checked
      if(timeZone.getRawOffset() == 0) {
        // Only zero-offset zones reach this scan; the id must match an available id exactly, case
        // included, or construction throws.
        String[] locs = TimeZone.getAvailableIDs();
        boolean correctLocation = false;
        for(int i = 0; i < locs.length; i++)
          if(locs[i].equals(tz)) {
            correctLocation = true;
            break;
          }
        if(!correctLocation)
          throw new IllegalStateException("Invalid location: " + tz);
      }
    } else
      timeZone = null;
  }
  
  public final DataSourceType getDataSourceType() {
    return this.type;
  }
  
  public final TimeZone getTimezone() {
    return this.timeZone;
  }
  
  public String toString() {
    return name;
  }
  
  public final String getName() {
    return this.name;
  }  
  
  public long getTimeShift() {
    return timeShift;
  }
  
  public final ConfigurationItem getConfiguration() {
    return parameters;
  }

  public long getLag() {
    return 0;
  }
}
