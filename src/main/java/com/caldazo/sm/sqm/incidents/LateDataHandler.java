package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.handlers.alarm.AdapterAlarmHandler;

/**
 * Handles when data flow should have flowed, but didn't.
 */
public class LateDataHandler extends AdapterAlarmHandler {

	/**
	 * Empty constructor
	 */
	public LateDataHandler() {	
		super();
	}

	/**
	 * Constructor
	 * @param theIncident to process
	 */
	public LateDataHandler(LateDataIncident theIncident) {
		// Each handler gets its own LateDataDetails, so every incident carries the fixed alarm
		// settings.
		super(theIncident, new LateDataDetails());
	}

}
