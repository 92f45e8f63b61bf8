/*
 * Exposes the report-specific append methods on the service response generator by casting the
 * inherited searchGenerator to RepSearchResponseGen and delegating each call unchanged. The cast
 * relies on searchGenerator being a RepSearchResponseGen; the constructor takes a
 * RepSearchResponseMngr, whose factory methods return that type.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.sm.report.om.ReportValue;

import java.util.List;
import java.util.Map;

public class RepServiceResponseGen extends ServiceResponseGenerator{

	public RepServiceResponseGen(RepSearchResponseMngr searchManager) {
		super(searchManager);
	}

	public void appendSearchResults(Map reports) {
		((RepSearchResponseGen)super.searchGenerator).appendSearchResults(reports);
	}

	public void appendSearchResultsForPackage(String reportName, Map reports) {
		((RepSearchResponseGen)super.searchGenerator).appendSearchResultsForPackage(reportName, reports);
	}
	
	public void appendSearchResults(String reportName, ReportValue report) {
		((RepSearchResponseGen)super.searchGenerator).appendSearchResults(reportName, report);
	}

	public void appendSearchResults(String kqiModelName, List reportAssocs) {
		((RepSearchResponseGen)super.searchGenerator).appendSearchResults(kqiModelName, reportAssocs);
	}

}
