/*
 * Fixed alarm settings for adapter errors: warning severity, adapter-error cause, processing-error
 * event type, error-processing specific problem, and a final value of 1.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sm.shared.incident.handlers.alarm.AlarmHandlerDetails;

class AdapterErrorDetails extends AlarmHandlerDetails
{
	AdapterErrorDetails()
	{
		super(PerceivedSeverity.WARNING,
				ProbableCause.ADAPTER_ERROR,
				EventType.PROCESSING_ERROR_ALARM, 
				SpecificProblem.ERROR_PROCESSING,
				1);
	}
}
