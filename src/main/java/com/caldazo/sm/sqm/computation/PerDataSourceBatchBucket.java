package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceGroupCreator;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.batch.BatchData;

/**
 * A Bucket for batches.
 */
public class PerDataSourceBatchBucket extends BatchBucket
{

    /** The indicator bucket whose value will be updated. */
    private IndicatorBucket indicatorBucket = null;

    /**
     * Creates a new PerDataSourceBatchBucket.
     * 
     * @param factory the factory used to create indicator buckets.
     * @param dataSource the data source (might be null).
     * @param kqiClass the kqi class which created the batch bucket.
     */
    public PerDataSourceBatchBucket(IndicatorBucketFactory factory, DataSource dataSource,
            KQIClass kqiClass)
    {
        super(factory, dataSource, kqiClass);
        // Exactly one indicator bucket is created eagerly per data source; it is null when no
        // group or indicator could be obtained.
        indicatorBucket = createIndicatorBucket(factory, kqiClass);
    }

    /**
     * Creates an indicator bucket using the specified factory.
     * 
     * @param factory the factory to use in order to create the indicator
     *            bucket.
     * @param kqiClass the kqi class
     * @return the created indicator bucket; null if none specified.
     */
    private IndicatorBucket createIndicatorBucket(IndicatorBucketFactory factory, KQIClass kqiClass)
    {
        final ComponentManager componentManager = ComponentManager.getInstance();

        final ResourceGroupCreator resourceGroupCreator = (ResourceGroupCreator) componentManager
                .getImplementation(ResourceGroupCreator.class);

        if (dataSource == null)
        {
            return null;
        }
        final ResourceType resourceType = kqiClass.getResourceType();
        // For example, data source "ds1" and resource type "Cell" give the group name "ds1_Cells".
        final String groupName = dataSource.getName() + "_" + resourceType.getName() + "s";
        Resource resource = null;

        // The group is created or reused by name, so every bucket for the same data source and
        // type shares one group resource.
        resource = resourceGroupCreator.createOrReferenceRG(resourceType, groupName);

        if (resource == null)
        {
            return null;
        }

        final Indicator indicator = super.getIndicator(resource);
        if (indicator == null)
        {
            return null;
        }

        return factory.createIndicatorBucket(indicator);
    }

    /**
     * {@inheritDoc}
     */
    public int processIndicator(IndicatorSnapshot indicatorSnapshot)
    {
        if (indicatorBucket == null)
        {
            // Returning 0 reports that no indicator bucket was updated.
            return 0;
        }
        indicatorBucket.processIndicator(indicatorSnapshot);
        if (category.isDebug4On())
        {
            category.debug4(indicatorBucket);
        }
        // The return value counts the indicator buckets updated by this snapshot, which here is
        // one.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    public void publishIndicators(BatchData batch)
    {
        if (indicatorBucket == null)
        {
            // Without an indicator bucket there is nothing to publish.
            return;
        }
        indicatorBucket.publishIndicator(batch);

    }
}
