package com.caldazo.sm.sqm.incidents;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentCategory;

/**
 * Describes where data flow has been detected missing
 */
public class LateDataIncident extends AdapterIncident {
	/**
	 * Incident key prefix
	 */
	public static String KEY = "LateData";

	/**
	 * Input Data Missing Message
	 */
	public static String LATE_INPUT_DATA_MESSAGE = "Late Batch";

	/**
	 * Allows incident to be initialised with a meaningful description
	 * For example - the missing batch information
	 * @param outIntervalBetween dates where it is that data flow has been detected missing
	 */
	public LateDataIncident(TimeInterval outIntervalBetween){
		// The description embeds the interval's string form.
		super("Late Data " + outIntervalBetween);
		// The key depends on the interval's hashCode, so two equal intervals share a key and two
		// intervals with the same hash also collide.
		setIncidentKey(KEY + outIntervalBetween.hashCode());
		setIncidentCategory(AdapterIncidentCategory.DataSourceError);
		// The handler is given this incident before the constructor returns.
		setIncidentHandler(new LateDataHandler(this));
	}
}
