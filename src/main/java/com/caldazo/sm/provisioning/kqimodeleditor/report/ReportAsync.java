/*
 * Runs one of the three Reporter.report variants on whichever thread executes this Runnable: a set
 * category picks the category report, otherwise a set model value picks the single-model report,
 * otherwise the full report.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.report;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

public class ReportAsync implements Runnable {

	private Reporter reporter = null;

	private String category = null;

	private KqiModelValue kmv = null;

	public ReportAsync(Reporter reporter) {
		this.reporter = reporter;

	}

	public ReportAsync(Reporter reporter, String category) {
		this.reporter = reporter;
		this.category = category;
	} // constructor

	public ReportAsync(Reporter reporter, KqiModelValue kmv) {
		this.reporter = reporter;
		this.kmv = kmv;
	} // constructor

	/**
	 * Each constructor sets at most one of category or kmv, so this order only matters when a null
	 * argument was passed.
	 */
	public void run() {
		if (category != null)
			reporter.report(category);
		else if (kmv != null)
			reporter.report(kmv);
		else
			reporter.report();
	} // run

} // ReportAsync
