/*
 * Creates a new CountHistoricalDataValue on each call, with value and count zero until fillValue
 * or readExternal sets them.
 */
package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;

/**
 * Factory of {@link CountHistoricalDataValue}s.
 */
public class CountHistoricalDataValueFactory implements HistoricalDataValueFactory {
	public HistoricalDataValue createHistoricalDataValue() {
		return new CountHistoricalDataValue();
	}
}
