package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.utilities.DataSourceTimeConverter;
import com.caldazo.sm.sqm.util.DataSourceDetails;
import com.caldazo.sm.sqm.util.DataSourceTypeDetails;

/**
 * This class is a Collector component that is responsible to convert system time into the data source's 
 * time zone.
 */
public class SYSTimeConverter extends CollectorModule {

    private DataSourceTimeConverter timeConverter;

    private static final CTLogger trace = LoggingManager.getLogger(SYSTimeConverter.class);

    /**
     * newData converts the given rawData time intervals into data source defined range 
     */
    @Override
    public boolean newData(LabelRawData rawData) {
        TimeInterval ti = rawData.getLocalTimeInterval();
        TimeInterval convertedTi = timeConverter.getDataSourceTime(ti);
        LabelRawData output = rawData;
        output.setTimeInterval(convertedTi);
        if (trace.isDebug3On()) {
            trace.debug3("Converted time interval from local to remote for raw data " + rawData.getId());
        }
        return next.newData(output);
    }

    /**
     * setDataSourceConfig extract the time intervals length. Utilities.SystemToDataSourceTimeConverter
     * is a help class that an will do the conversion in the newData.
     */
    @Override
    public void setDataSourceConfig(ConfigurationItem cfg) {
        DataSourceTypeDetails dsType = new DataSourceTypeDetails("any", cfg.getTimeOffset("windowsize", 900000L));
        DataSourceDetails ds = new DataSourceDetails(dsType, cfg);
        timeConverter = new DataSourceTimeConverter(ds);
    }
}
