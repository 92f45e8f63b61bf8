/*
 * Tags each incoming raw data item with a stream number by matching its id against regular
 * expressions, then always hands the item on to the parent collector's newData. The patterns come
 * from configuration in setCollectorConfig, so that call must come first; with no patterns, items
 * pass through untagged.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.ConfigurationItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StreamDefinitionModule extends CollectorModule {
    /**
     * Kept in configuration order; the pattern at position i yields stream i+1.
     */
    private final ArrayList<Pattern> patterns = new ArrayList<Pattern>();
    private CTLogger trace = LoggingManager.getLogger(StreamDefinitionModule.class);
    
    /*
     * (non-Javadoc)
     * @see com.caldazo.sm.mediation.simple.spi.CollectorModule#newData(com.caldazo.sm.mediation.simple.raw.LabelRawData)
     */
    @Override
    public boolean newData(LabelRawData rawData) {
        if (patterns.size() > 0) {
            for (int i=0;i < patterns.size(); i++) {
                // find() matches anywhere in the id, and the first matching pattern wins, so an id
                // matching patterns 2 and 3 gets stream 2.
                if (patterns.get(i).matcher(rawData.getId()).find()) {
                    rawData.setStream(i+1);
                    if (trace.isDebug3On()) {
                        trace.debug3("Set stream="+(i+1)+" for file "+rawData.getId());
                    }
                    return(super.newData(rawData));
                }
            }
            // No pattern matched: the stream is left unchanged here, although the log reports 0.
            if (trace.isDebug3On()) {
                trace.debug3("Set stream="+(0)+" for file "+rawData.getId());
            }
            return(super.newData(rawData));      // no stream is found
        } else {
            return(super.newData(rawData));              // module is disabled
        }
    }

    /*
     * (non-Javadoc)
     * @see com.caldazo.sm.mediation.simple.spi.CollectorModule#setCollectorConfig(com.caldazo.sm.mediation.spi.ConfigurationItem)
     */
    @Override
    public void setCollectorConfig(ConfigurationItem cfg) {
        int ndx = 1;
        String patternString;
        // Reads stream.pattern.1, stream.pattern.2 and so on, stopping at the first missing key,
        // so with keys 1, 2 and 4 only two patterns load; repeated calls append to the list.
        while((patternString = cfg.getString("stream.pattern."+ndx++, null)) != null) {
            patterns.add(Pattern.compile(patternString));
        }
    }

}
