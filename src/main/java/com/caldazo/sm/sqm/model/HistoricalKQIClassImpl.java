/*
 * Abstract KQI class that adds a positive time slice offset, defaulting to 1, and prints its
 * subordinate input in toString.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.kqi.HistoricalKQIClass;

public abstract class HistoricalKQIClassImpl extends KQIClassImpl
		                                   implements HistoricalKQIClass {

	private int timeSliceOffset = 1;

	public int getTimeSliceOffset() {
		return timeSliceOffset;
	}

	/**
	 * Rejects 0 and negative values, so the offset stays at least 1; for example, passing 0 throws
	 * IllegalArgumentException and keeps the previous value.
	 */
	public void setTimeSliceOffset(int timeSliceOffset) {
		if (timeSliceOffset <= 0) {
			throw new IllegalArgumentException(
					"timeSliceOffset must be positive");
		}
		this.timeSliceOffset = timeSliceOffset;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("HistoricalKQIClass: ");
		buffer.append(" ");
		buffer.append(super.toString());
		buffer.append(" Input=");
		buffer.append(subordinateClass);
		return buffer.toString();
	}

}
