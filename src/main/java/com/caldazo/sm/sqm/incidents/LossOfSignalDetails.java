/*
 * Fixed alarm settings for loss of signal: warning severity, loss-signal cause, communications
 * event type, failed-client-connection specific problem, and a final value of 1.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sm.shared.incident.handlers.alarm.AlarmHandlerDetails;

class LossOfSignalDetails extends AlarmHandlerDetails
{
	LossOfSignalDetails()
	{
		super(PerceivedSeverity.WARNING,
				ProbableCause.LOSS_SIGNAL,
				EventType.COMMUNICATIONS_ALARM, 
				SpecificProblem.FAIL_CLIENT_CONNECTION, 
				1);
	}
}
