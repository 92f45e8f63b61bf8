package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.shared.interfaces.indicator.HistoricalDataIterator;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Walks a copy of the entries of a time series; each step is a new iterator on the next entry.
 */
public final class GenericHistoricalDataIterator implements HistoricalDataIterator {

    private final Iterator<Map.Entry<Long, HistoricalDataValue>> rest;
    private final long period;
    private final long start;
    private final HistoricalDataValue value;

    private GenericHistoricalDataIterator(Iterator<Map.Entry<Long, HistoricalDataValue>> rest, long period) {
        Map.Entry<Long, HistoricalDataValue> e = rest.next();
        this.rest = rest;
        this.period = period;
        this.start = e.getKey();
        this.value = e.getValue();
    }

    static GenericHistoricalDataIterator make(TreeMap<Long, HistoricalDataValue> entries, long period) {
        Iterator<Map.Entry<Long, HistoricalDataValue>> it = entries.entrySet().iterator();
        return it.hasNext() ? new GenericHistoricalDataIterator(it, period) : null;
    }

    public HistoricalDataIterator getNext() {
        return rest.hasNext() ? new GenericHistoricalDataIterator(rest, period) : null;
    }

    public HistoricalDataValue getValue() {
        return value;
    }

    public TimeInterval getTimeInterval() {
        return new TimeIntervalDetails(start, start + period);
    }

    public long getTime() {
        return start + period;
    }
}
