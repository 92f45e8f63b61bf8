/*
 * Abstract time zone lookup for resources and indicators; returning null passes the lookup to the
 * next configured selector.
 */
package com.caldazo.sm.sqm.timezone.selection;

import com.caldazo.service.timezone.spi.TimeZone;

public abstract class TimeZoneSelector {
	private String name;

	public TimeZoneSelector() {
		super();
	}

	public abstract TimeZone getTimeZone(
			com.caldazo.sm.shared.interfaces.resource.Resource res);

	public abstract TimeZone getTimeZone(
			com.caldazo.sm.shared.interfaces.indicator.Indicator ind);

	public String getName() {
		return this.name;
	}

	/**
	 * Set right after reflective instantiation, using the selector's key from the selectors
	 * properties file.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
