/*
 * Presents a stored KQI snapshot as an indicator snapshot, pairing it with its indicator class,
 * resources and batch. Value, weight, accuracy, key, timezone and compute time come from the KQI
 * record, and the time interval comes from the batch. The indicator is an inner wrapper over the
 * same fields.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.kqims.om.kqi.KQISnapshot;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class ComputationSnapshot implements IndicatorSnapshot {

    /**
     * All four fields are fixed at construction; kqi and batch are read on each call, so neither
     * may be null when their getters are used.
     */
    final KQISnapshot kqi;
    final IndicatorClass ic;
    final Resource[] resource;
    final BatchData batch;

    public ComputationSnapshot(KQISnapshot kqi, IndicatorClass ic, Resource[] resource, BatchData batch) {
        this.kqi = kqi;
        this.ic = ic;
        this.resource = resource;
        this.batch = batch;
    }

    @Override
    public Float getAccuracy() {
        return kqi.getAccuracy();
    }

    @Override
    public String getAdditionalInfo() {
        return null;
    }

    @Override
    public Float getAgedAccuracy() {
        return null;
    }

    @Override
    public BatchData getBatch() {
        return batch;
    }

    @Override
    public String getComputationInfo() {
        return null;
    }

    /**
     * This non-static inner class reads the enclosing snapshot's class, resources and KQI
     * timezone, and its indicator key is null.
     */
    class IndicatorWrapper implements Indicator {

        @Override
        public String getDisplayName() {
            return ic.getName();
        }

        @Override
        public IndicatorClass getIndicatorClass() {
            return ic;
        }

        @Override
        public IndicatorKey getIndicatorKey() {
            return null;
        }

        @Override
        public Resource[] getResource() {
            return resource;
        }

        @Override
        public Integer getTimezone() {
            return kqi.getTimezone();
        }

        @Override
        public String getName() {
            return ic.getName();
        }

    }

    /**
     * Returns a new wrapper on each call, each backed by the same snapshot.
     */
    @Override
    public Indicator getIndicator() {
        return new IndicatorWrapper();
    }

    @Override
    public IndicatorSnapshot getMostRecent(IndicatorSnapshot snapshot) {
        return null;
    }

    @Override
    public Date getSLMComputeTime() {
        return kqi.getSlmComputeTime();
    }

    @Override
    public String getSnapshotKey() {
        return kqi.getSnapshotKey();
    }

    @Override
    public TimeInterval getTimeInterval() {
        // Uses the batch's interval rather than anything stored on the KQI record.
        return batch.getTimeInterval();
    }

    @Override
    public Integer getTimezone() {
        return kqi.getTimezone();
    }

    @Override
    public Number getValue() {
        return kqi.getValue();
    }

    /**
     * Value accuracy and accuracy both return the KQI accuracy.
     */
    @Override
    public Float getValueAccuracy() {
        return kqi.getAccuracy();
    }

    @Override
    public Double getWeight() {
        return kqi.getWeight();
    }

    @Override
    public void readExternal(ObjectInput in) {
        
    }

    @Override
    public void writeExternal(ObjectOutput out) {
        
    }

}
