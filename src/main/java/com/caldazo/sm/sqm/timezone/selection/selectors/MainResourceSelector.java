package com.caldazo.sm.sqm.timezone.selection.selectors;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelector;

/**
 * This selector obtains the time zone from the main resource if such resource is available.
 */
public class MainResourceSelector extends TimeZoneSelector {

	public MainResourceSelector() {
	}
	
	/**
	 * An indicator without a main resource yields null instead of failing.
	 */
	public TimeZone getTimeZone(Indicator ind) {
		Resource res = ind.getResource();
		return res != null ? res.getTimezone() : null;
	}

	/**
	 * Unlike the indicator overload, res is not checked for null here.
	 */
	public TimeZone getTimeZone(Resource res) {
	    return res.getTimezone();
	}
}
