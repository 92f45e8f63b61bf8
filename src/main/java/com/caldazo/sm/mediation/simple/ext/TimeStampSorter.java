/*
 * Holds every incoming item in a TreeSet and releases them downstream, in the set's order, only
 * when noMoreData arrives.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;

import java.util.TreeSet;

public class TimeStampSorter extends CollectorModule {

    private final TreeSet<LabelRawData> list = new TreeSet<LabelRawData>();

    @Override
    public boolean newData(LabelRawData rawData) {
        // An item that compares equal to one already held is not added.
        list.add(rawData);
        return true;
    }

    @Override
    public boolean noMoreData() {
        for (LabelRawData ld : list) {
            next.newData(ld);
        }
        list.clear();
        return next.noMoreData();
    }

    @Override
    public void reset() {
        list.clear();
        super.reset();
    }
}
