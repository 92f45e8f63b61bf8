package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.tag.Tags;

/**
 * A bucket for storing/creating indicator buckets per resource.
 */
public class PerResourceBatchBucket extends BatchBucket
{

    /**
     * The model's tags are read once at construction and used to filter every incoming resource.
     */
    private Tags modelTags = null;

    /**
     * Creates a new PerResourceBatchBucket.
     * 
     * @param indicatorBucketFactory the factory which will create the
     *            indicator buckets
     * @param dataSource the data source (may be null).
     * @param kqiClass the model which created the batch bucket.
     */
    public PerResourceBatchBucket(IndicatorBucketFactory indicatorBucketFactory, DataSource dataSource, KQIClass kqiClass)
    {
        super(indicatorBucketFactory, dataSource, kqiClass);
        modelTags = kqiClass.getTags();
    }

    /**
     * {@inheritDoc}
     */
    public int processIndicator(IndicatorSnapshot indicatorSnapshot)
    {
        final Indicator indicator = indicatorSnapshot.getIndicator();
        final Resource resource = indicator.getResource();

        // check Tags compatibility
        if (category.isDebug4On())
        {
            category.debug4("Model name =" + kqiClass.getName());
            category.debug4("Model tags =" + modelTags);
            category.debug4("Resource tags =" + resource.getTags());
        }

        // A model with no tags, or empty tags, accepts every resource.
        if (modelTags == null || modelTags.isEmpty())
        {
            // no tags? then it is compatible
        }
        else
        {
            final Tags rTags = resource.getTags();

            // A tagged model rejects resources that have no tags at all.
            if (rTags == null)
            {
                // tags needed but resource has none (out of scope)
                category.debug4("The indicator is NOT compatible");
                return 0;
            }

            // compatible??
            if (!modelTags.compatible(rTags))
            {
                category.debug4("The indicator is NOT compatible");
                return 0;
            }

        }// ENDIF (model's tags compatible with resource tags

        if (category.isDebug4On())
        {
            category.debug4("The indicator is compatible, tag wise...");
        }

        // Anonymous resources are never given their own bucket, even when their tags are
        // compatible.
        if (resource.isAnonymous())
        {
            return 0;
        }

        final IndicatorBucket indicatorBucket = super.getIndicatorBucket(resource);

        // A missing bucket counts as no update.
        if (indicatorBucket == null)
        {
            return 0;
        }

        indicatorBucket.processIndicator(indicatorSnapshot);
        if (category.isDebug4On())
        {
            category.debug4(indicatorBucket);
        }

        return 1;
    }
}
