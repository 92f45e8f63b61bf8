/*
 * Incident named "No Data" with key NoData in the DataSourceError category; it builds its own
 * NoDataHandler from itself, which reports with NoDataDetails.
 */
package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentCategory;

public class NoDataIncident extends AdapterIncident
{
	public static String KEY = "NoData";
	
	public NoDataIncident() 
	{
		super("No Data");
		super.setIncidentKey(KEY);
		super.setIncidentCategory(AdapterIncidentCategory.DataSourceError);
		super.setIncidentHandler(new NoDataHandler(this));
	}
}
