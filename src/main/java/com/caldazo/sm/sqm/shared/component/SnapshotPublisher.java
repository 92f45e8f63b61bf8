package com.caldazo.sm.sqm.shared.component;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.batch.BatchData;

/**
 * A Publisher is the internal interface supported by management modules for
 * delivering indicators to components.
 * 
 */
public interface SnapshotPublisher {

	public void publish(IndicatorSnapshot snapshot);

	public void endOfBatch(BatchData batch);
}
