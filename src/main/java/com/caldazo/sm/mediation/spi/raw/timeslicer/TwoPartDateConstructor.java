/*
 * Adds a time-of-day offset from a named field to the day date another constructor gives.
 * setRelation must run before getDate, since it resolves the time field's index and lets the day
 * constructor resolve its own fields.
 */
package com.caldazo.sm.mediation.spi.raw.timeslicer;

import java.util.Date;

import com.caldazo.sm.mediation.spi.raw.RawDataTimeSlicer;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * A date made of a day from one constructor and a time of day (HHmm, or milliseconds) from a
 * named field.
 */
public class TwoPartDateConstructor implements RawDataTimeSlicer.DateConstructor {

	private final RawDataTimeSlicer.DateConstructor day;
	private final String timeField;
	private int timeIndex = -1;

	public TwoPartDateConstructor(RawDataTimeSlicer.DateConstructor day, String timeField) {
		this.day = day;
		this.timeField = timeField;
	}

	public void setRelation(RelationDefinition relation) {
		day.setRelation(relation);
		timeIndex = relation.lookupIndex(timeField);
	}

	public Date getDate(Object[] row) {
		Date date = day.getDate(row);
		Object time = row[timeIndex];
		// A missing day or time gives null, and RawDataTimeSlicerImpl drops such rows.
		if (date == null || time == null) {
			return null;
		}
		long offset;
		if (time instanceof Number) {
			offset = ((Number) time).longValue();
		} else {
			String hhmm = time.toString().trim();
			int value = Integer.parseInt(hhmm);
			// HHmm text: 1430 gives (14*60+30)*60000 = 52,200,000 ms. A Number is taken as
			// milliseconds as it is.
			offset = ((value / 100) * 60L + value % 100) * 60000L;
		}
		return new Date(date.getTime() + offset);
	}
}
