/*
 * Returns a new, empty WeightedHistoricalDataValue on each call, to be filled later by fillValue
 * or readExternal.
 */
package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;

/**
 * Factory for creating weighted historical data values.
 *
 */
public class WeightedHistoricalDataValueFactory implements HistoricalDataValueFactory {

    public HistoricalDataValue createHistoricalDataValue() {
        return new WeightedHistoricalDataValue();
    }

}
