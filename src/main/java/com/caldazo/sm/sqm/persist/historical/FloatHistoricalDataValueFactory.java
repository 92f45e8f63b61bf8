/*
 * Creates a new FloatHistoricalDataValue with value 0 on each call, to be filled later by
 * fillValue or readExternal.
 */
package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;

/**
 * Factory of {@link FloatHistoricalDataValue}s.
 */
public class FloatHistoricalDataValueFactory implements HistoricalDataValueFactory {

	public HistoricalDataValue createHistoricalDataValue() {
		return new FloatHistoricalDataValue();
	}

}
