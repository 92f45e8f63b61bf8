/*
 * Reads three integer limits for the SQM monitor from the "rca" configuration found under
 * "service/dom". Each limit is loaded on its first call and then cached in a static field.
 */
package com.caldazo.sm.gui.monitor.sqm;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

public class SQMUtil
{
  private SQMUtil()
  {
  }

  /**
   * The value -1 marks a limit as not yet loaded, so a configured value of -1 is read again on
   * every call.
   */
  private static int max = -1;
  private static int maxQuerySize = -1;
  private static int warningQuerySize = -1;
  
  public static int getMaxDisplayKQI()
  {
    if (max == -1) {
      try {
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration rca = (URLPropertiesConfiguration) manager.lookup("service/dom", "rca");
        // Falls back to 1000 when the property is absent; a non-numeric value makes parseInt throw
        // NumberFormatException, which is not caught.
        String prop = rca.getProperty("rca.sqm.displaykqi.max", "1000");
        max = Integer.parseInt(prop);
      }
      catch (CTException ex) {
      }
    }
    // After a CTException the field stays -1, so -1 is returned and the next call tries the lookup
    // again.
    return max;
  }

  public static int getMaxQuerySize()
  {
    if (maxQuerySize == -1) {
      try {
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration rca = (URLPropertiesConfiguration) manager.lookup("service/dom", "rca");
        String prop = rca.getProperty("rca.sqm.query.result.maxsize", "5000");
        maxQuerySize = Integer.parseInt(prop);
      }
      catch (CTException ex) {
      }
    }
    return maxQuerySize;
  }
  
  public static int getWarningQuerySize()
  {
    if (warningQuerySize == -1) {
      try {
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration rca = (URLPropertiesConfiguration) manager.lookup("service/dom", "rca");
        String prop = rca.getProperty("rca.sqm.query.result.warningsize", "1000");
        warningQuerySize = Integer.parseInt(prop);
      }
      catch (CTException ex) {
      }
    }
    return warningQuerySize;
  }



  
}
