package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.sqm.persist.historical.spi.HistoricalData;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataConfiguration;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataFactory;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;

/**
 * Makes GenericHistoricalData series sized and spaced by its configuration.
 */
public final class GenericHistoricalDataFactory implements HistoricalDataFactory {

    private HistoricalDataConfiguration configuration;

    public GenericHistoricalDataFactory() {
    }

    public GenericHistoricalDataFactory(HistoricalDataConfiguration configuration) {
        this.configuration = configuration;
    }

    public HistoricalData makeHistoricalData(final String key, final HistoricalDataValueFactory valueFactory) {
        GenericHistoricalData data = new GenericHistoricalData();
        data.setHistoricalDataKey(key);
        data.setHistoricalDataValueFactory(valueFactory);
        data.valuePeriod = configuration.getTimeInterval();
        data.adjustCache(configuration.getNumPeriods());
        return data;
    }

    public HistoricalDataConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(final HistoricalDataConfiguration configuration) {
        this.configuration = configuration;
    }
}
