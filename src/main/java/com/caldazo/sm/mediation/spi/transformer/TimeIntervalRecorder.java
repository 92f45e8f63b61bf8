package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Counts rows and records the time interval their dates span.
 */
public interface TimeIntervalRecorder extends CountRecorder {

	TimeInterval getTimeInterval();

	void setRelation(RelationDefinition relation);

	/**
	 * Names the field whose dates make up the recorded interval.
	 */
	void recordField(String dateField);
}
