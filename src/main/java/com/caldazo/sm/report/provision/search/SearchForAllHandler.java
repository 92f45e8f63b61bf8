/*
 * Fetches every report from the report cache as a name-to-report map and hands it to the base
 * class, which writes each report with its KQI model associations inside one success response.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.sm.report.provision.cache.ReportCache;
import com.caldazo.sm.report.provision.service.ReportServices;

import java.util.Map;

public class SearchForAllHandler extends RepServiceSearchHandler {
	
	private ReportCache reportCache;

	public SearchForAllHandler(
			RepServiceResponseGen responseGenerator,
			ReportCache reportCache
	) throws Exception
	{
		super(
				responseGenerator, 
				ReportServices.SEARCH_FOR_ALL_REPORTS_SERVICE
		);
		this.reportCache = null;
		this.reportCache = reportCache;		
	}

	public void performSearch() throws Exception
	{
		Map reports = this.reportCache.getAllReports();	
		super.processSearchResults(reports);
	}
}
