/*
 * Base for modules that list time intervals around a base date.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import java.util.Date;
import java.util.List;

public abstract class WindowType extends Module {

	public static final long ONEHOUR = 1000 * 3600;
	public static final long ONEDAY = ONEHOUR * 24;
	public static final long ONEWEEK = ONEDAY * 7;
	/**
	 * A month is taken as exactly four weeks, or 28 days, so three months is 84 days.
	 */
	public static final long ONEMONTH = ONEWEEK * 4;
	public static final long THREEMONTHS = ONEMONTH * 3;

	public abstract List<TimeInterval> getIntervals(Date base);
	
	public long getExpected(long granularity) {
		return 0; //default behaviour
	}
}
