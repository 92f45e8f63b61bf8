package com.caldazo.sm.mediation.spi.raw;

/**
 * Turns the raw data of an input generator into other raw data.
 */
public interface RawDataPreprocessor extends RawDataGenerator, RawDataListener {

	/**
	 * AbstractRawDataPreprocessor and the time slicer also register themselves as its listener.
	 */
	void setInputRawDataGenerator(RawDataGenerator rawDataGenerator);
}
