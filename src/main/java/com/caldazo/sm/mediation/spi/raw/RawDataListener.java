package com.caldazo.sm.mediation.spi.raw;

public interface RawDataListener {

	/**
	 * Called once for each piece, before the closing noMoreData.
	 */
	void newData(RawData data);

	/** Ends the data given since the last call. */
	void noMoreData();
}
