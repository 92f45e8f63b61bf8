/*
 * Persistent record for a report whose getEntityValue casts the stored state data to ReportValue.
 */
package com.caldazo.sm.report.om.pdm;

import com.caldazo.persist.BasePersistent;
import com.caldazo.sm.report.om.ReportValue;

public class PersistentReport extends BasePersistent {

	public ReportValue getEntityValue() {
		return (ReportValue) super.state.getData();
	}
	
	
}
