/*
 * Base for batch bucket factories, holding the indicator bucket factory and KQI class that
 * subclasses pass to the batch buckets they create.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.kqi.KQIClass;

public abstract class BaseBatchBucketFactory implements BatchBucketFactory {

    protected final IndicatorBucketFactory indicatorBucketFactory;

    protected final KQIClass kqiClass;



    public BaseBatchBucketFactory(IndicatorBucketFactory indicatorBucketFactory, KQIClass kqiClass) {

        this.indicatorBucketFactory = indicatorBucketFactory;
        this.kqiClass = kqiClass;
    }
}
