/*
 * Incident named "Corrupt Data" with key CorruptData in the BadDataFormat category; it builds its
 * own CorruptDataHandler from itself, which reports with CorruptDataDetails.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentCategory;

public class CorruptDataIncident extends AdapterIncident
{
	public static String KEY = "CorruptData";
	
	public CorruptDataIncident() 
	{
		super("Corrupt Data");
		super.setIncidentKey(KEY);
		super.setIncidentCategory(AdapterIncidentCategory.BadDataFormat);
		super.setIncidentHandler(new CorruptDataHandler(this));
	}
}
