/*
 * Lazily created singleton holding the batch tuning that AlarmPublisher uses: batch size,
 * threshold, flush period and writer default sleep. The constructor looks up a
 * URLPropertiesConfiguration for type "adapter/incident" and service "alarmpub", then parses one
 * integer property per field. Any exception during lookup or parsing is logged, and the fields not
 * yet assigned keep their defaults.
 */
package com.caldazo.sm.shared.incident.handlers.alarm;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;

public class PublisherSettings {

    private static PublisherSettings instance = null;

    //Configuration manager types and services
    public static final String AT_PUB_TYPE = "adapter/incident";
    public static final String AT_PUB_SERVICE = "alarmpub";

    //Set default publisher values (incase the configuration manager is down or the configuration is not found)

    private int batchSize = 1000;
    private int batchThreshold=100;
    /**
     * AlarmPublisher starts its timed flusher only when this value is above zero.
     */
    private int batchFlushPeriod = 10000;
    private int batchDefSleep = 10000;

    
    protected PublisherSettings() {
        
        try {
            //Get configuration manager
            ConfigurationManager manager = ConfigurationManagerFactory.getInstance();

            //Load configuration
            URLPropertiesConfiguration cebProperties = (URLPropertiesConfiguration)
                    manager.lookup(AT_PUB_TYPE, AT_PUB_SERVICE);

            //Configuration initialized, set attributes
            batchSize = Integer.parseInt(cebProperties.getProperty("at.almpub.batch.size"));
            // If a value does not parse, Integer.parseInt throws NumberFormatException. This field
            // and the later ones then keep their defaults, while earlier fields keep the values
            // already parsed.
            batchThreshold = Integer.parseInt(cebProperties.getProperty("at.almpub.batch.threshold"));
            batchFlushPeriod = Integer.parseInt(cebProperties.getProperty("at.almpub.batch.flush.period"));
            batchDefSleep = Integer.parseInt(cebProperties.getProperty("at.almpub.batch.default.sleep"));
        }
        catch (Exception e) {
            
            LoggingManager.getLogger(getClass()).error(14);
        }
    }

    public static PublisherSettings getInstance() {
        
        if (instance == null) {
            
            // The second check under the class lock stops two threads that both saw null from each
            // constructing an instance.
            synchronized(PublisherSettings.class) {
                
                if (instance == null) {
                    
                    instance = new PublisherSettings();
                }
            }
        }

        return instance;
    }


    public int getBatchSize() {
        return batchSize;
    }

    public int getBatchThreshold() {
        return batchThreshold;
    }

    public int getBatchFlushPeriod() {
        return batchFlushPeriod;
    }

    public int getBatchDefSleep() {
        return batchDefSleep;
    }
 }
