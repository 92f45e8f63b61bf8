package com.caldazo.sm.sqm.timezone.selection.selectors;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.resource.Resource;

/**
 * This selector will attempt to instantiate a GI instance from the main resource instance
 * and use this instance's resolved timezone.
 */
public class MainResourceGISelector extends GISelector {

    public MainResourceGISelector() {
    }
    
    /**
     * Unlike the indicator overload, res must not be null here.
     */
    public TimeZone getTimeZone(Resource res) {
        String gi = res.getGI();
        if (gi != null)
            return super.getGITimeZone(gi);
        
        return null;
    }
    
    /**
     * Null when the indicator has no main resource or that resource has no GI.
     */
    public TimeZone getTimeZone(Indicator ind) {
        Resource res = ind.getResource();

        if (res != null) {
            String gi = res.getGI();
            if (gi != null)
                return super.getGITimeZone(gi);
        }

        return null;
    }

}
