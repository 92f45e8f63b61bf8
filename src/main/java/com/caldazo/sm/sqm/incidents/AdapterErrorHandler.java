/*
 * Alarm handler for adapter errors; the incident constructor pairs it with AdapterErrorDetails,
 * and the no-argument one leaves setup to AdapterAlarmHandler.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.handlers.alarm.AdapterAlarmHandler;

public class AdapterErrorHandler extends AdapterAlarmHandler
{

	public AdapterErrorHandler()
	{
		super();
	}


	public AdapterErrorHandler(AdapterErrorIncident incident)
	{
		super(incident,new AdapterErrorDetails());
	}

}
