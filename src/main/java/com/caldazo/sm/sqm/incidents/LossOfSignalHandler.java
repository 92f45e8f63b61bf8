/*
 * Alarm handler for loss of signal; it pairs the incident with LossOfSignalDetails and adds a
 * publisher flush after the inherited processing.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.handlers.alarm.AdapterAlarmHandler;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

public class LossOfSignalHandler extends AdapterAlarmHandler
{

	public LossOfSignalHandler()
	{
		super();
	}


	public LossOfSignalHandler(LossOfSignalIncident incident)
	{
		super(incident,new LossOfSignalDetails());
	}

  /**
   * The flush happens only after super.process returns normally; if it throws, tryFlush is
   * skipped.
   */
  public void process(AdapterContext context) throws IncidentHandellingException {
    super.process(context);
    alarmPublisher.tryFlush();
  }
  
}
