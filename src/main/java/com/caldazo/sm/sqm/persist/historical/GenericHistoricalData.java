package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.sqm.persist.historical.spi.HistoricalData;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;
import java.util.TreeMap;

/**
 * The time series of one key: values stored under the start time of their period, at most as
 * many as the cache size, the oldest dropped first. The externalized form is the period, the
 * cache size, the entry count, then time and value of each entry.
 */
public final class GenericHistoricalData implements HistoricalData {

    private String key;
    private HistoricalDataValueFactory valueFactory;
    /** length of one period in ms */
    long valuePeriod;
    private int cacheSize = 1;
    private final TreeMap<Long, HistoricalDataValue> values = new TreeMap<Long, HistoricalDataValue>();

    public GenericHistoricalData() {
    }

    public void setHistoricalDataKey(String key) {
        this.key = key;
    }

    public String getHistoricalDataKey() {
        return key;
    }

    public void setHistoricalDataValueFactory(HistoricalDataValueFactory valueFactory) {
        this.valueFactory = valueFactory;
    }

    public synchronized void addHistoricalDataValue(long time, HistoricalDataValue value) {
        values.put(time, value);
        adjustCache(cacheSize);
    }

    /**
     * Sets the number of periods kept (at least one) and drops the oldest entries beyond it.
     */
    public synchronized void adjustCache(int numPeriods) {
        cacheSize = Math.max(numPeriods, 1);
        while (values.size() > cacheSize) {
            values.pollFirstEntry();
        }
    }

    /**
     * @return the value of the latest period that starts before time, or null
     */
    public synchronized HistoricalDataValue getLatestHistoricalDataValue(long time) {
        Map.Entry<Long, HistoricalDataValue> e = values.lowerEntry(time);
        return e == null ? null : e.getValue();
    }

    /**
     * @return an iterator over all entries, oldest first, or null if there is none
     */
    public synchronized GenericHistoricalDataIterator getIterator() {
        return GenericHistoricalDataIterator.make(new TreeMap<Long, HistoricalDataValue>(values), valuePeriod);
    }

    /**
     * @return an iterator over the entries of the count periods that end with the one starting
     * at time, step periods apart, oldest first; null if none of them is stored
     */
    public synchronized GenericHistoricalDataIterator getIterator(int count, long time, int step) {
        TreeMap<Long, HistoricalDataValue> window = new TreeMap<Long, HistoricalDataValue>();
        for (int i = 0; i < count; i++) {
            long t = time - i * (long) step * valuePeriod;
            HistoricalDataValue v = values.get(t);
            if (v != null) {
                window.put(t, v);
            }
        }
        return GenericHistoricalDataIterator.make(window, valuePeriod);
    }

    public synchronized void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(valuePeriod);
        out.writeInt(cacheSize);
        out.writeInt(values.size());
        for (Map.Entry<Long, HistoricalDataValue> e : values.entrySet()) {
            out.writeLong(e.getKey());
            e.getValue().writeExternal(out);
        }
    }

    public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        valuePeriod = in.readLong();
        cacheSize = in.readInt();
        int n = in.readInt();
        values.clear();
        for (int i = 0; i < n; i++) {
            long time = in.readLong();
            HistoricalDataValue value = valueFactory.createHistoricalDataValue();
            value.readExternal(in);
            values.put(time, value);
        }
    }
}
