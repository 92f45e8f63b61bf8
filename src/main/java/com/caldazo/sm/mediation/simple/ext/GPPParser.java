/*
 * Derives each record's time interval from its file name with a FilenameParser and forwards only
 * records whose name yields an interval. setDataSourceConfig builds the parser, so it must run
 * before newData.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.bootstrap.spi.FilenameParser;
import com.caldazo.sm.mediation.simple.bootstrap.util.FilenameParserBuilder;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.TimeInterval;

public class GPPParser extends CollectorModule {
    
    private static final CTLogger trace = LoggingManager.getLogger(GPPParser.class);
    
    private FilenameParser parser;
    
    public GPPParser() {
        super();
    }

    
    
    public boolean newData(LabelRawData rawData) {
        
        String path = rawData.getId();
        
        try {
            // The name is cut after the last '/' and then after the last '\', so "/in/sub\f.xml"
            // becomes "f.xml".
            int n = path.lastIndexOf('/');
            String id = (n >= 0)? path.substring(n+1) : path;
            
            n = id.lastIndexOf('\\');
            id = (n >= 0)?  id.substring(n+1) : id;
            
            TimeInterval remoteTimeInterval = this.parser.parse(id);
            
            // A null interval means the name didn't match, and the record is dropped while true is
            // still returned.
            if (remoteTimeInterval == null) {
                return true;
            }
            
            rawData.setTimeInterval(remoteTimeInterval);
            return super.newData(rawData);            
        } catch (Exception ex) {
            trace.error(26, new Object[] { path, ex.getMessage() }, ex );
            return true;
        }
        
    }
    
    public void setDataSourceConfig(ConfigurationItem cfg) {
        
        // The base call runs first, because the builder then reads the inherited collectorConfig
        // and dataSourceConfig fields.
        super.setDataSourceConfig(cfg);

        FilenameParserBuilder builder = new FilenameParserBuilder();
        this.parser = builder.buildParser(this.collectorConfig, this.dataSourceConfig);
    }
    
}
