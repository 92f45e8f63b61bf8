/*
 * Routes each incoming indicator snapshot to the indicator buckets of the resource groups that
 * contain the snapshot's resource. The constructor obtains the group lookup component from
 * ComponentManager. processIndicator asks that component for the resource's groups, passing the
 * model's tags, fetches each group's bucket through the inherited getIndicatorBucket, and feeds
 * the snapshot to it. The return value counts how many group buckets were updated.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceGroupLookup;
import com.caldazo.sm.shared.interfaces.tag.Tags;

import java.util.List;

/**
 * A bucket for storing/creating indicator buckets per group.
 */
public class PerGroupBatchBucket extends BatchBucket
{

    /** The resource group lookup component. */
    private ResourceGroupLookup resourceGroupLookup = null;

    /**
     * Creates a new PerGroupBatchBucket.
     * 
     * @param factory the factory which will create the indicator buckets
     * @param dataSource the data source (may be null).
     * @param kqiClass the model which created the batch bucket.
     */
    public PerGroupBatchBucket(IndicatorBucketFactory factory, DataSource dataSource,
            KQIClass kqiClass)
    {
        super(factory, dataSource, kqiClass);

        final ComponentManager componentManager = ComponentManager.getInstance();

        resourceGroupLookup = (ResourceGroupLookup) componentManager
                .getImplementation(ResourceGroupLookup.class);

    }

    /**
     * {@inheritDoc}
     */
    public int processIndicator(IndicatorSnapshot indicatorSnapshot)
    {
        final Indicator indicator = indicatorSnapshot.getIndicator();
        final Resource resource = indicator.getResource();
        List resourceGroups = null;

        // Tags come from the model, not from the resource; getGroupsList receives null for the
        // conventional lookup, as the debug message below reports.
        Tags theTags = kqiClass.getTags();

        // empty tags are treated as no tags
        if (theTags != null && theTags.isEmpty())
        {
            theTags = null;
        }

        if (category.isDebug4On())
        {
            category.debug4("Model " + kqiClass.getName() + (theTags == null
                    ? " is NOT tagged, using conventional group lookup."
                    : " is tagged, using tagged group lookup."));
        }

        resourceGroups = resourceGroupLookup.getGroupsList(resource, theTags);

        // Null and empty results are handled alike: nothing is updated and 0 is reported.
        if (resourceGroups == null || resourceGroups.size() == 0)
        {
            if (category.isDebug4On())
            {
                category.debug4("No groups found for " + resource.getName() + ":"
                        + resource.getResourceType().getName());
            }
            return 0;
        }

        final int size = resourceGroups.size();
        int updated = 0;

        for (int i = 0; i < size; ++i)
        {
            final Resource resourceGroup = (Resource) resourceGroups.get(i);

            // A group for which the superclass yields no bucket is skipped and not counted, so the
            // result can be below the group count; for example, 3 groups with one null bucket
            // return 2.
            final IndicatorBucket indicatorBucket = super.getIndicatorBucket(resourceGroup);

            if (indicatorBucket != null)
            {
                // The same snapshot instance is fed to every matching group bucket.
                indicatorBucket.processIndicator(indicatorSnapshot);
                updated++;
                if (category.isDebug4On())
                {
                    category.debug4(resource.getName() + " ==> " + resourceGroup.getName() + " : "
                            + indicatorBucket);
                }
            }
        }

        return updated;
    }
}
