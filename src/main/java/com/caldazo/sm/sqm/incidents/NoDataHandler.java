/*
 * Alarm handler for missing data; the incident constructor pairs it with NoDataDetails, and the
 * no-argument one leaves setup to AdapterAlarmHandler.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.handlers.alarm.AdapterAlarmHandler;

public class NoDataHandler extends AdapterAlarmHandler
{

	public NoDataHandler()
	{
		super();
	}


	public NoDataHandler(NoDataIncident incident)
	{
		super(incident,new NoDataDetails());
	}

}
