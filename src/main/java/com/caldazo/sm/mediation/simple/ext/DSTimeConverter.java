/*
 * Replaces each record's time interval with one converted by a DataSourceTimeConverter and
 * forwards the same record to the next module. setDataSourceConfig creates the converter, so it
 * must run before newData.
 */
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

public class DSTimeConverter extends CollectorModule {

     private DataSourceTimeConverter timeConverter;
     private static final CTLogger trace = LoggingManager.getLogger(DSTimeConverter.class);

     public boolean newData(LabelRawData rawData) {

          TimeInterval timeInterval = rawData.getLocalTimeInterval();

          // The local interval of the record goes through the converter.
          TimeInterval localTimeInterval = this.timeConverter.getLocalTime(timeInterval);
          
          // No copy is made, so the caller's record is changed in place.
          LabelRawData output = rawData;

          output.setTimeInterval(localTimeInterval);
          
          if (trace.isDebug3On()) {
               trace.debug3("Converted time interval for raw data " + rawData.getId());
          }          
          
          return next.newData(output);
     }

     public void setDataSourceConfig(ConfigurationItem cfg) {

          // The window size comes from the windowsize key and falls back to 900000 when that key
          // is absent; the type name is always "any".
          DataSourceTypeDetails dsType = new DataSourceTypeDetails("any", cfg.getTimeOffset("windowsize", 900000L));

          DataSourceDetails ds = new DataSourceDetails(dsType, cfg);

          this.timeConverter = new DataSourceTimeConverter(ds);

     }

}
