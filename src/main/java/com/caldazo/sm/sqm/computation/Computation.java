/*
 * Drives the computation of one KQI class. At construction it registers itself as a reader of
 * every subordinate indicator class. Each snapshot goes to the batch bucket of its data source,
 * created on first use. End-of-batch signals are counted per data source; when one has arrived
 * from every subordinate class, the bucket publishes its indicators unless the batch was
 * cancelled, is cleared, and the end of batch is forwarded to this class's publisher.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.concurrent.ConsumerPool;
import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.IndicatorReader;
import com.caldazo.sm.sqm.shared.component.PublisherAccess;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;
import com.caldazo.sm.sqm.shared.component.SubscriberRegistration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Computation implements IndicatorReader {

    protected static final CTLogger category = LoggingManager.getLogger(Computation.class);

    protected final ComponentManager componentManager;

    protected final KQIClass kqiClass;

    protected final BatchBucketFactory batchBucketFactory;

    protected final SnapshotPublisher snapshotPublisher;

    /**
     * Last non-null consumer returned while registering for subordinate classes; stays null if
     * none was returned.
     */
    private PoolableConsumer poolableConsumer = null;

    /**
     * Key: DataSource Value: BatchBucket
     */
    protected Map batchBuckets = new HashMap(4);

    public Computation(KQIClass kqiClass, BatchBucketFactory batchBucketFactory) {

        if (category.isDebug1On()) {
            category.debug1("Computation created for " + kqiClass.getName());
        }

        this.kqiClass = kqiClass;
        this.batchBucketFactory = batchBucketFactory;
        this.componentManager = ComponentManager.getInstance();

        // The publisher is fetched before doSubscribing(), so it is set before this reader is
        // handed to the registration.
        PublisherAccess publishers = (PublisherAccess) componentManager.getImplementation(PublisherAccess.class);
        snapshotPublisher = publishers.getPublisher(kqiClass);

        doSubscribing();
    }



    private void doSubscribing() {

        final SubscriberRegistration subscriberRegistration = (SubscriberRegistration) componentManager
                .getImplementation(SubscriberRegistration.class);

        // we need to register for all the classes we need so we don't miss the end of batch messages
        final Set subordinateClasses = kqiClass.getSubordinateClasses();
        Iterator iter = subordinateClasses.iterator();

        while (iter.hasNext()) {

            IndicatorClass subordinateClass = (IndicatorClass) iter.next();

            // When several classes return a consumer, the one from the last class iterated is
            // kept.
            PoolableConsumer possibleConsumer = subscriberRegistration.addReader(subordinateClass, this);

            if (possibleConsumer != null) { // we assume that returning a PoolableConsumer means we want to have

                // our own pool
                poolableConsumer = possibleConsumer;
            }
        }
    }



    /**
     * Snapshots of one data source always go to that source's batch bucket, so data from different
     * sources never mixes.
     */
    public void processIndicator(IndicatorSnapshot indicatorSnapshot) {

        final BatchData batch = indicatorSnapshot.getBatch();
        final DataSource dataSource = batch.getDataSource();

        BatchBucket batchBucket = (BatchBucket) batchBuckets.get(dataSource);

        if (batchBucket == null) {
            batchBucket = batchBucketFactory.createBatchBucket(dataSource);
            batchBuckets.put(dataSource, batchBucket);
        }

        int updated = batchBucket.processIndicator(indicatorSnapshot);

        if (category.isDebug3On()) {

            StringBuffer buffer = new StringBuffer("Updated ");
            buffer.append(updated);
            buffer.append(" indicator buckets");
            category.debug3(buffer.toString());
        }

        if (category.isDebug4On()) {

            category.debug4(batchBucket.toString());
        }
    }



    /**
     * Also creates the bucket for a data source that sent no snapshot, so its end-of-batch signals
     * are still counted.
     */
    public void processEndOfBatch(BatchData batch) {

        final DataSource dataSource = batch.getDataSource();
        BatchBucket batchBucket = (BatchBucket) batchBuckets.get(dataSource);

        // A data source that has not sent a snapshot yet gets its bucket here, so the end-of-batch
        // is still counted.
        if (batchBucket == null) {

            if (category.isDebug1On()) {
                category.debug1("No data in batch " + batch + " for " + kqiClass.getName() + " computation");
            }

            batchBucket = batchBucketFactory.createBatchBucket(dataSource);
            batchBuckets.put(dataSource, batchBucket);
        }

        // If we have a data from each subordinate
        if (!batchBucket.decrement()) {
            // With two subordinate classes, the first end-of-batch for a data source returns here
            // and the second completes the batch.
            return;
        }

        // We have all data from each subordinate so lets tell our subscribers
        //
        if (category.isDebug3On()) {
            category.debug3("Completed computations for " + kqiClass.getName() + " and batch " + batch.getBatchId());
        }

        // A cancelled batch publishes nothing but is still cleared and its end of batch still
        // forwarded.
        if (!batch.isCancelled()) {

            // For all indicator sstatus on each resource
            batchBucket.publishIndicators(batch);

        }

        // Clearing empties the resource buckets before the next batch's snapshots arrive for this
        // data source.
        batchBucket.clear(); // and clean for next bacth

        snapshotPublisher.endOfBatch(batch);
    }



    /**
     * Delegates to the consumer kept during subscription.
     */
    public final void joinPool(ConsumerPool consumerPool) {

        poolableConsumer.joinPool(consumerPool);
    }
}
