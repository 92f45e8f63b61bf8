package com.caldazo.sm.mediation.segment;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeConverter;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.raw.AbstractRawDataPreprocessor;
import com.caldazo.sm.mediation.spi.raw.GenericRawData;
import com.caldazo.sm.mediation.spi.raw.RawData;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the local time interval of raw data from its 3GPP file name
 */
public class IdPreprocessor extends AbstractRawDataPreprocessor {
	
	/**
	 * <code>IDRawData</code>
	 */
	private static class IDRawData extends GenericRawData {
		
		/**
		 * Kept so the stream and cleanup go to the original data instead of to the copy.
		 */
		final RawData inputData;
		
		IDRawData(RawData input) {
			super(input);
			this.inputData = input;
		}

		/**
		 * @return InputStream input stream for processing
		 * @throws IOException exception upon input stream creation
		 */
		public InputStream getInputStream() throws IOException {
			return this.inputData.getInputStream();
		}
	
		/**
		 * This methods will clean up a RawData
		 */
		public void cleanup() {
			// Cleanup is forwarded so the source data is released together with this wrapper.
			this.inputData.cleanup();
		}
	}
	
	
	private TimeConverter timeConverter = null;
	
	/**
	 * Constructor taking a generic mediation components
	 * @param mc mediation components
	 */
	public IdPreprocessor(MediationComponents mc) {
		this.timeConverter = mc.getTimeConverter();
	}
	
	/**
	 * Get the identifier
	 * @return the identifier
	 */
	public String getId() {
		return null;
	}

	/**
	 * Preprocess a raw data
	 * @param rd the raw data to preprocess
	 * @return the preprocessed raw data
	 */
	protected RawData preprocess(RawData rd) {
		try {
			// The id must follow the 3GPP pattern; the parsed times are then converted to local
			// time before use.
			TimeInterval timeInt = new FileTimeInterval(rd.getId());
			timeInt = this.timeConverter.getLocalTime(timeInt);
			IDRawData r = new IDRawData(rd);
			r.setLocalTimeInterval(timeInt);
			return r;
		} catch (FileTimeInterval.FilenameException fe) {
			// A bad name is logged and null is returned, so callers must deal with a null result
			// instead of an exception.
			LoggingManager.getLogger(this.getClass()).error(fe);
		}
		return null;
	}
}
