package com.caldazo.sm.adapter.usecases.a3a;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeConverter;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.spi.raw.AbstractRawDataPreprocessor;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.raw.RawData;

import java.io.File;
import java.util.Date;

/**
 * An alternative implementation that
 * ignores the content of the input rawdata and
 * builds a new local file rawdata object.
 */
class A3APreprocessor extends AbstractRawDataPreprocessor {
    /**
     * Constructor.
     * Get something from the mediation components.
     */
    A3APreprocessor(MediationComponents components) {
	// get a time converter.
	timeConverter = components.getTimeConverter();
    }

    /**
     * Id for the preprocessor.
     */
    public String getId() {
	// This ID names the preprocessor to the framework; keep it stable if anything looks it up.
	return "A3RawDataPreprocessor";
    }

    /**
     * Process the input rawdata object, and turn it into a LocalFileData object.
     */
    protected RawData preprocess(RawData rawData) {
	// work out the time interval: the data source's time of the raw data, in local time
	Date start = timeConverter.convertToLocalTime(rawData.getLastModificationTime());
	// Start and end come from the same converter call, so the interval is expected to have no
	// length.
	Date end = timeConverter.convertToLocalTime(rawData.getLastModificationTime());
	TimeInterval timeInterval = new TimeIntervalDetails(start, end);

	// no local file is attached
	File newFile = null;

	// let the old raw data clean up
	rawData.cleanup();

	// make up the new raw data object
	LocalFileData newRawData = new LocalFileData(rawData, newFile);

	// include the time interval
	newRawData.setLocalTimeInterval(timeInterval);

	// The original raw data has already been cleaned up, so only the new object should be used
	// afterwards.
	return newRawData;
    }

    /**
     * Set once in the constructor from the mediation components and reused by every preprocess
     * call.
     */
    private TimeConverter timeConverter;
}
