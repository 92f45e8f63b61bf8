package com.caldazo.sm.mediation.spi;

import java.util.Date;

/**
 * A span of time: a start, included, and an end, excluded.
 */
public interface TimeInterval {

	Date getStart();

	Date getEnd();

	/** @return the length in milliseconds */
	long getSize();

	/** Orders by start, then by end. */
	int compareTo(TimeInterval other);

	/** @return whether this interval lies inside the other one */
	boolean within(TimeInterval other);
}
