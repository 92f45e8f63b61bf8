package com.caldazo.sen.spi;

import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;

/**
 * Alarm service event notification.
 * 
 */
public interface SENAlarm extends SEN {

	/**
	 * Cause of alarm
	 * 
	 * @return The cause of the problem
	 */
	ProbableCause getProbableCause();

	/**
	 * Alarm severity
	 * 
	 * @return The severity
	 */
	PerceivedSeverity getPerceivedSeverity();

	/**
	 * Specific problem
	 * 
	 * @return Specific problem
	 */
	SpecificProblem getSpecificProblem();

	/**
	 * Additional information
	 * 
	 * @return additional text
	 */
	String getAdditionalText();

	/**
	 * Additional information
	 * 
	 * @return Structured additional info
	 */
	AdditionalInformation getAdditionalInformation();

}
