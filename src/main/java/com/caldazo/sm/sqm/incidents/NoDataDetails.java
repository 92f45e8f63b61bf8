/*
 * Fixed alarm settings for missing data: warning severity, receive-failure cause, communications
 * event type, invalid-input-data specific problem, and a final value of 1.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sm.shared.incident.handlers.alarm.AlarmHandlerDetails;

class NoDataDetails extends AlarmHandlerDetails
{
	NoDataDetails()
	{
		super(PerceivedSeverity.WARNING,
				ProbableCause.RECEIVE_FAILURE,
				EventType.COMMUNICATIONS_ALARM, 
				SpecificProblem.INVALID_INPUT_DATA, 
				1);
	}
}
