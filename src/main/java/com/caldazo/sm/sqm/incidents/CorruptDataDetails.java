/*
 * Fixed alarm settings for corrupt data: major severity, corrupt-data cause, processing-error
 * event type, unknown-input-data specific problem, and a final value of 1.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sm.shared.incident.handlers.alarm.AlarmHandlerDetails;

class CorruptDataDetails extends AlarmHandlerDetails
{
	CorruptDataDetails()
	{
		super(PerceivedSeverity.MAJOR,
				ProbableCause.CORRUPT_DATA,
				EventType.PROCESSING_ERROR_ALARM, 
				SpecificProblem.UNKNOWN_INPUT_DATA,
				1);
	}
}
