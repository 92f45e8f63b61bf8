package com.caldazo.sm.sqm.incidents;

import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sm.shared.incident.handlers.alarm.AlarmHandlerDetails;

/**
 * Details for incident which is initiated firstly when data flow is detected missing;
 * SENDetails instance is supplied to incident at its creation time
 *
 */
class LateDataDetails extends AlarmHandlerDetails {

	/**
	 * Every late-data alarm is raised as a WARNING communications alarm for a receive failure with
	 * invalid input data; the final argument is passed on to AdapterAlarmHandler unchanged.
	 */
	LateDataDetails() {
		super(PerceivedSeverity.WARNING,
				ProbableCause.RECEIVE_FAILURE, 
				EventType.COMMUNICATIONS_ALARM, 
				SpecificProblem.INVALID_INPUT_DATA,
				1);
	}
}
