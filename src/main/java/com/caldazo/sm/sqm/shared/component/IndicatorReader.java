package com.caldazo.sm.sqm.shared.component;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.batch.BatchData;

/**
 * An IndicatorReader is the internal interface supported by modules/components
 * for reading indicators.
 * 
 */
public interface IndicatorReader {

	public void processIndicator(IndicatorSnapshot snapshot);

	public void processEndOfBatch(BatchData batch);
}
