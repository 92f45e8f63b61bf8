package com.caldazo.sm.sqm.timezone.selection.selectors;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.resource.Resource;

/**
 * This selector will attempt to instantiate a GI instance from the breakdown resource instance
 * and use this instance's resolved time zone.
 */
public class BreakdownResource1GISelector extends GISelector {

    public BreakdownResource1GISelector() {
    }
    
    /**
     * A plain resource has no breakdown resource, so this selector never yields a time zone for
     * it.
     */
    public TimeZone getTimeZone(Resource res) {
        return null;
    }

    /**
     * Returns null when the indicator has no breakdown resource or that resource has no GI; the GI
     * lookup itself may also return null.
     */
    public TimeZone getTimeZone(Indicator ind) {
        Resource brRes = ind.getBreakdownResourceInstance();
        
        if (brRes != null) {
            String gi = brRes.getGI();
            
            if (gi != null)
                return super.getGITimeZone(gi);
        }

        return null;
    }
}
