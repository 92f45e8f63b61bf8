package com.caldazo.sm.mediation.spi.batch;

import java.util.List;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.raw.RawData;

/**
 * A unit of work: the data of one time interval.
 */
public interface Batch {

	TimeInterval getTimeInterval();

	/**
	 * When true, getRawData gives the whole data; otherwise getDataChunks lists it.
	 */
	boolean hasSingleRawData();

	/** @return the raw data of a batch that has a single one */
	RawData getRawData();

	/** @return the {@link DataChunk}s of the batch */
	List getDataChunks();
}
