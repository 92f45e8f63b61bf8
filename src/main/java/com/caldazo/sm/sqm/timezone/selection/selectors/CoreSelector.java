/*
 * Supplies the core time zone from the shared time zone lookup for every resource or indicator,
 * whatever the argument. Both getTimeZone overloads delegate to getCoreTimeZone, which fetches the
 * lookup on first use and keeps it in tzLookup for later calls.
 */
package com.caldazo.sm.sqm.timezone.selection.selectors;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelector;

public class CoreSelector extends TimeZoneSelector {

    /* The timezone lookup, obtained lazily and then kept */
    private TimeZoneLookup tzLookup;
    
    public CoreSelector() {
    }
    
    /**
     * @return The NMS core timezone.
     * @throws IllegalStateException if the timezone lookup cannot be obtained
     */
    private TimeZone getCoreTimeZone() {
        // If fetching fails, tzLookup stays null, so the next call tries again.
        if (tzLookup == null) {
            try {
                tzLookup = TimeZoneLookup.getInstance();
            } catch (TimeZoneManagementException tex) {
                // The cause is not chained; only its message is kept.
                throw new IllegalStateException(tex.getMessage());
            }
        }
        
        return tzLookup.getCoreTimeZone();
    }
    
	public TimeZone getTimeZone(Resource res) {
	    return getCoreTimeZone();
	}

    public TimeZone getTimeZone(Indicator ind) {
        return getCoreTimeZone();
    }
}
