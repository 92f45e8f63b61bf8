package com.caldazo.sm.sqm.timezone.selection.selectors;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelector;

/**
 * This selector obtains the time zone from the breakdown resource instance if available. A plain
 * resource never yields a time zone with this selector.
 */
public class BreakdownResource1Selector extends TimeZoneSelector {

    public BreakdownResource1Selector() {
    }
    
	/**
	 * Plain resources always yield null here, so later selectors must supply the time zone.
	 */
	public TimeZone getTimeZone(Resource res) {
	    return null;
	}

	/**
	 * Uses the breakdown resource's own time zone, which may itself be null; a missing breakdown
	 * resource yields null.
	 */
	public TimeZone getTimeZone(Indicator ind) {
	    Resource brRes = ind.getBreakdownResourceInstance();
	    
	    if (brRes != null)
	        return brRes.getTimezone();
	    
	    return null;
	}
}
