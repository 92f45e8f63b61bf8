/*
 * Alarm handler for corrupt data; the incident constructor pairs it with CorruptDataDetails, and
 * the no-argument one leaves setup to AdapterAlarmHandler.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.handlers.alarm.AdapterAlarmHandler;

public class CorruptDataHandler extends AdapterAlarmHandler
{

	public CorruptDataHandler()
	{
		super();
	}


	public CorruptDataHandler(CorruptDataIncident incident)
	{
		super(incident,new CorruptDataDetails());
	}

}
