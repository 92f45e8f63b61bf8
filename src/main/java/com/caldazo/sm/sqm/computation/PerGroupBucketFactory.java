package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;

/**
 * A factory for creating PerGroupBatchBucket.
 */
public class PerGroupBucketFactory extends BaseBatchBucketFactory
{

    /**
     * Create a new factory.
     * 
     * @param indicatorBucketFactory the factory which will be used by the
     *            batch buckets to create indicator buckets.
     * @param kqiClass the kpi class which created the factory.
     */
    public PerGroupBucketFactory(IndicatorBucketFactory indicatorBucketFactory, KQIClass kqiClass)
    {
        super(indicatorBucketFactory, kqiClass);
    }

    /**
     * {@inheritDoc}
     */
    public BatchBucket createBatchBucket(DataSource dataSource)
    {
        // A new per-group batch bucket is built for each data source.
        final PerGroupBatchBucket perGroupBatchBucket = new PerGroupBatchBucket(
                indicatorBucketFactory, dataSource, kqiClass);
        return perGroupBatchBucket;
    }
}
