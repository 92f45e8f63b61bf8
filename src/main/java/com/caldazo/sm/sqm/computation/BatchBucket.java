/*
 * Computation creates one batch bucket per data source and passes it every snapshot and
 * end-of-batch signal for that source. Subclasses route snapshots into per-resource indicator
 * buckets, created on first use and kept across batches. decrement() tells the caller when an
 * end-of-batch has arrived from every subordinate class; the caller then calls publishIndicators()
 * and clear(), which reach every indicator bucket in the map.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorCreator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the indicator buckets of one data source per resource and counts down
 * the end of batch signals of the subordinate classes.
 */
public abstract class BatchBucket {

    protected final CTLogger category = LoggingManager.getLogger(this.getClass());

    protected final IndicatorCreator indicatorCreator;

    protected final DataSource dataSource;

    protected final KQIClass kqiClass;

    private final IndicatorBucketFactory indicatorBucketFactory;

    /**
     * Maps each Resource to its IndicatorBucket; entries stay across batches, since clear()
     * empties the buckets but not the map.
     */
    private final HashMap indicatorBuckets = new HashMap(50);

    /**
     * Number of subordinate classes read at construction; the counter is reset to this after each
     * completed batch.
     */
    private final int countDownFrom;

    private int counter = 0;

    public BatchBucket(IndicatorBucketFactory indicatorBucketFactory,
            DataSource dataSource, KQIClass kqiClass) {
        this.indicatorBucketFactory = indicatorBucketFactory;
        this.dataSource = dataSource;
        this.kqiClass = kqiClass;

        final Set inputs = kqiClass.getSubordinateClasses();

        // With no subordinate classes this is 0, and decrement() then returns true on every call.
        countDownFrom = inputs.size();
        counter = countDownFrom; // we count back from inputs.size()

        final ComponentManager componentManager = ComponentManager.getInstance();
        indicatorCreator = (IndicatorCreator) componentManager.getImplementation(IndicatorCreator.class);

    }



    /**
     * With countDownFrom 3, three calls return false, false, true; the third resets the counter to
     * 3 for the next batch.
     */
    public boolean decrement() {

        if (--counter > 0) {
            return false;
        }

        counter = countDownFrom; // reset

        return true;
    }



    /**
     * Anonymous resources, or resources with no indicator, yield null and nothing is cached, so
     * such lookups are repeated on every snapshot.
     */
    protected IndicatorBucket getIndicatorBucket(Resource resource) {

        IndicatorBucket bucket = (IndicatorBucket) indicatorBuckets.get(resource);

        if (bucket == null) {

            if (category.isDebug4On()) {
                category
                        .debug4("Bucket is null for resource: '" + resource + "' in computation for kqiClass "
                                + kqiClass.getName());
            }
            Indicator indicator = getIndicator(resource);

            if (indicator == null) {
                return null;
            }

            bucket = indicatorBucketFactory.createIndicatorBucket(indicator);

            indicatorBuckets.put(resource, bucket);
        }

        return bucket;
    }



    /**
     * Finds or creates the indicator for this KQI class and the resource; anonymous resources have
     * none.
     */
    protected Indicator getIndicator(Resource resource) {

        if (resource.isAnonymous()) {
            return null;
        }

        Indicator indicator = null;
        indicator = indicatorCreator.getOrCreateIndicator(kqiClass, resource);

        return indicator;
    }



    /**
     * Returns the number of indicator buckets updated, which Computation logs.
     */
    public abstract int processIndicator(IndicatorSnapshot indicatorSnapshot);



    /**
     * Every bucket in the map publishes for the batch, in HashMap iteration order.
     */
    public void publishIndicators(BatchData batch) {

        final Iterator iter = indicatorBuckets.values().iterator();

        while (iter.hasNext()) {

            final IndicatorBucket bucket = (IndicatorBucket) iter.next();

            bucket.publishIndicator(batch);
        }
    }



    public void clear() {

        final Iterator iter = indicatorBuckets.values().iterator();

        while (iter.hasNext()) {

            final IndicatorBucket bucket = (IndicatorBucket) iter.next();

            bucket.clear();
        }
    }



    public String toString() {

        StringBuffer buffer = new StringBuffer();

        buffer.append(super.toString());
        buffer.append(": dataSource=");
        buffer.append(dataSource.getName());
        buffer.append(": kqiClass=");
        buffer.append(kqiClass.getName());
        buffer.append(": countDownFrom=");
        buffer.append(countDownFrom);
        buffer.append(": counter=");
        buffer.append(counter);

        return buffer.toString();
    }
}
