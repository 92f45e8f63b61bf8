/*
 * Reads the grace period, a long, once at construction from the "graceperiod" property of the
 * "service" configuration "dom/slam", and exposes it through getGracePeriod.
 */
package com.caldazo.slm.sla.slam.util.conf;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class GracePeriodConf
{
	private static CTLogger log = LoggingManager.getLogger(GracePeriodConf.class);
    private static final long gracePeriodDefault = 0L;
    private static final String configurationName = "dom/slam";
    private static final String configurationType = "service";
    private static final String gracePeriod = "graceperiod";

    /**
     * Stays 30000 only when the configuration lookup throws CTException; the fallback passed for
     * an absent property is "0" instead.
     */
    private long gracePeriodValue = 30000L;
	
	public GracePeriodConf() 
	{
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration conf = null;
        
        try
        {
            conf = (URLPropertiesConfiguration) manager.lookup(
                    configurationType,
                    configurationName);

            String s;
            s = conf.getProperty(gracePeriod, Long.toString(gracePeriodDefault));
            // An empty value stops construction with RuntimeException, and a non-numeric one lets
            // the NumberFormatException from parseLong escape.
            if (s == null || s.length() == 0)
            {
                throw new RuntimeException("Failed to read the property: " + configurationType
                        + "/" + configurationName + "/" + gracePeriod);
            }
            //config the property for grace period
            gracePeriodValue = Long.parseLong(s); 
        }
        catch (CTException e)
        {
            // Only lookup failures are caught and logged, so the object is still built with the
            // 30000 value.
            log.error(e);
        }
	}
	
	public long getGracePeriod() {
		return gracePeriodValue;
	}	
}
