/*
 * Tracks the earliest and latest timestamps of a chosen date field over the rows it processes, on
 * top of the row counting done by CountRecorderImpl. The relation must be set before recordField,
 * which resolves and type-checks the field, and reset must run before rows arrive so the bounds
 * start from their sentinels.
 */
package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.TimeIntervalRecorder;

import java.sql.Types;
import java.util.Date;

/**
 * implementation of {@link TimeIntervalRecorder}.
 */
public class TimeIntervalRecorderImpl extends CountRecorderImpl implements
		TimeIntervalRecorder {
	private RelationDefinition relation = null;

	private long startTime;

	private long endTime;

	private int dateIndex;

	public TimeIntervalRecorderImpl() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.sm.mediation.spi.transformer.TimeIntervalRecorder#getTimeInterval()
	 */
	public TimeInterval getTimeInterval() {
		// With no counted rows no interval is returned; rows at times 5, 2 and 9 give the interval
		// 2 to 9.
		return (super.count == 0) ? null : new TimeIntervalDetails(startTime,
				endTime);
	}

	public void setRelation(RelationDefinition relation) {
		this.relation = relation;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.sm.mediation.spi.transformer.TimeIntervalRecorder#recordField(java.lang.String)
	 */
	public void recordField(String dateField) {
		dateIndex = relation.lookupIndex(dateField);
		if (dateIndex < 0) {
			throw new IllegalArgumentException(
					"Relation field not found: " + dateField);
		}
		// Both TIMESTAMP and DATE are accepted because process reads the value as a
		// java.util.Date.
		if ((!relation.isAcceptableType(dateIndex, Types.TIMESTAMP))
				&& (!relation.isAcceptableType(dateIndex, Types.DATE))) {
			throw new IllegalArgumentException(
					"Relation field is not a date: " + dateField);
		}
	}

	public void process(Object[] dataRow) {
		super.process(dataRow);
		long thisTime = ((Date) dataRow[dateIndex]).getTime();
		if (thisTime < startTime) {
			startTime = thisTime;
		}
		if (thisTime > endTime) {
			endTime = thisTime;
		}
	}

	public void reset() {
		super.reset();
		startTime = Long.MAX_VALUE;
		endTime = Long.MIN_VALUE;
	}
}
