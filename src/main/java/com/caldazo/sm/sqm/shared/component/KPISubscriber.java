/*
 * Callback contract for KPI snapshots grouped by batch and KPI class; the interface itself
 * enforces no call order.
 */
package com.caldazo.sm.sqm.shared.component;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.sqm.batch.BatchData;

public interface KPISubscriber {
	public void processStartOfBatch(BatchData batch);

	public void processKPI(IndicatorSnapshot kpi);

	public void processEndOfKPIClass(KPIClass kpiClass);

	public void processEndOfBatch();
}
