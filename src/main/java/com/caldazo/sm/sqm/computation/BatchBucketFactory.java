/*
 * Creates the batch bucket for a given data source.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;

public interface BatchBucketFactory {
    BatchBucket createBatchBucket(DataSource dataSource);
}
