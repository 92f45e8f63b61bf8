/*
 * Supplies canned report lists: each method blocks for 3000 ms, then returns 30 new
 * ReportDescriptors with null keys, named Name_0 to Name_29 and not default, or Default_0 to
 * Default_29 and marked default.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.report.entity.ReportDescriptor;

import java.util.ArrayList;
import java.util.List;

public class ReportTestService {
	
	
	public static List getReports(Context context) {
		try {
			// Any exception from the sleep, including InterruptedException, is swallowed, so the
			// thread's interrupt status stays cleared.
			Thread.sleep(3000);
		} catch (Exception ee) {
		}
		
		List result = new ArrayList();
		ReportDescriptor desc = null;
		for (int t = 0; t < 30; t++) {
			desc = new ReportDescriptor();
			desc.setDefault(false);
			desc.setReportKey(null);
			desc.setReportName("Name_" + t);
			result.add(desc);
		}
		
		return result;
	}
	
	public static List getDefaultReports(Context context) {
		try {
			Thread.sleep(3000);
		} catch (Exception ee) {
		}
		
		List result = new ArrayList();
		ReportDescriptor desc = null;
		for (int t = 0; t < 30; t++) {
			desc = new ReportDescriptor();
			desc.setDefault(true);
			desc.setReportKey(null);
			desc.setReportName("Default_" + t);
			result.add(desc);
		}
		
		return result;
	}

}
