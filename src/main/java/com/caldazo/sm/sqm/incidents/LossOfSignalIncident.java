/*
 * Incident named "Loss of signal" with key LossOfSignal in the DataSourceError category; it builds
 * its own LossOfSignalHandler from itself, which reports with LossOfSignalDetails.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentCategory;

public class LossOfSignalIncident extends AdapterIncident
{
	public static String KEY = "LossOfSignal";
	
	public LossOfSignalIncident() 
	{
		super("Loss of signal");
		super.setIncidentKey(KEY);
		super.setIncidentCategory(AdapterIncidentCategory.DataSourceError);
		super.setIncidentHandler(new LossOfSignalHandler(this));
	}
}
