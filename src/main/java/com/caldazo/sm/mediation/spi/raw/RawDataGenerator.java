package com.caldazo.sm.mediation.spi.raw;

import java.util.Date;

import com.caldazo.sm.mediation.spi.Generator;

/**
 * Gives its raw data to the listener set here.
 */
public interface RawDataGenerator extends Generator {

	void setListener(RawDataListener listener);

	/** Sets the time from which generation resumes, or null to start afresh. */
	void setResumeTime(Date resumeTime);
}
