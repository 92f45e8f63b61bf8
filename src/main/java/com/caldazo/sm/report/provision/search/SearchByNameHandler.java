/*
 * Looks up one report by name in the report cache and writes it, with its associations, through
 * the base class; a null lookup result still produces the success wrapper but no report entry.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.provision.cache.ReportCache;
import com.caldazo.sm.report.provision.service.ReportServices;

public class SearchByNameHandler  extends RepServiceSearchHandler {
	
	ReportCache reportCache = null;
	String reportName = null;

	public SearchByNameHandler
	(
			RepServiceResponseGen responseGenerator,
			ReportCache reportCache,
			String reportName
	) throws Exception
	{
		super(
				responseGenerator, 
				ReportServices.SEARCH_FOR_REPORT_BY_NAME_SERVICE
		);
		this.reportCache = null;
		this.reportName = null;
		this.reportCache = reportCache;		
		this.reportName = reportName;
	}

	public void performSearch() throws Exception
	{		
		ReportValue report = this.reportCache.getReport(this.reportName);	
		super.processSearchResults(this.reportName, report);
	}
}
