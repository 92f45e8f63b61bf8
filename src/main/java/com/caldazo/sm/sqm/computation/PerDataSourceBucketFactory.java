package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;

/**
 * A factory for creating a PerDatasourceBatchBucket.
 */
public class PerDataSourceBucketFactory extends BaseBatchBucketFactory
{

    /**
     * Create a new factory.
     * 
     * @param factory the factory which will be used by the batch buckets to
     *            create indicator buckets.
     * @param kqiClass the kpi class which created the factory.
     */
    public PerDataSourceBucketFactory(IndicatorBucketFactory factory, KQIClass kqiClass)
    {
        super(factory, kqiClass);
    }

    /**
     * {@inheritDoc}
     */
    public BatchBucket createBatchBucket(DataSource dataSource)
    {
        // A new batch bucket is built per data source, and each one creates its own indicator
        // bucket.
        final PerDataSourceBatchBucket perDataSourceBatchBucket = new PerDataSourceBatchBucket(
                indicatorBucketFactory, dataSource, kqiClass);

        return perDataSourceBatchBucket;
    }
}
