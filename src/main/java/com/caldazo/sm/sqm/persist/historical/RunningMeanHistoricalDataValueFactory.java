package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;

/**
 * This factory creates running mean historical data samples.
 *
 * @see HistoricalDataValue
 */
public class RunningMeanHistoricalDataValueFactory
	implements HistoricalDataValueFactory {

	/**
	 * Every call returns a new instance, so no sample state is shared between entries.
	 */
	public HistoricalDataValue createHistoricalDataValue() {
	    return new RunningMeanHistoricalDataValue();
	}

}
