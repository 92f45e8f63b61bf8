/*
 * Holds two dates that bound an interval, made from Dates or epoch milliseconds, and shows them as
 * text.
 */
package com.caldazo.util;

import java.io.Serializable;
import java.util.Date;

/**
 * A time interval: a start, included, and an end, excluded.
 */
public class TimeIntervalDetails implements Serializable {

	private static final long serialVersionUID = -2319865721547870153L;

	private final Date start;
	private final Date end;

	public TimeIntervalDetails(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public TimeIntervalDetails(long start, long end) {
		this(new Date(start), new Date(end));
	}

	public String toString() {
		// The closing "[" marks the end as excluded; a null date prints as "null".
		return "[" + start + " - " + end + "[";
	}
}
