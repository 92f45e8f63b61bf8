/*
 * Incident named "Adapter Error" with key AdapterError in the BadDataFormat category; it builds
 * its own AdapterErrorHandler from itself, which reports with AdapterErrorDetails.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentCategory;

public class AdapterErrorIncident extends AdapterIncident
{
	public static String KEY = "AdapterError";
	
	public AdapterErrorIncident() 
	{
		super("Adapter Error");
		super.setIncidentKey(KEY);
		super.setIncidentCategory(AdapterIncidentCategory.BadDataFormat);
		super.setIncidentHandler(new AdapterErrorHandler(this));
	}
}
