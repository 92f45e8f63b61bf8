/*
 * Lists the reports for a package by writing the association cache's entries itself, between one
 * open and one close call, instead of using the base class helpers. Each list element is treated
 * as a map of which only the first key (a report name) and the first value (a map of that report's
 * KQI models) are used, e.g. {reportA -> {m1, m2}}.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.sm.report.provision.cache.AssociationCache;
import com.caldazo.sm.report.provision.service.ReportServices;

import java.util.List;
import java.util.Map;

public class SearchByPackageHandler extends RepServiceSearchHandler {
	
	private AssociationCache assocCache;
	private String packageName;

	public SearchByPackageHandler(
			RepServiceResponseGen responseGenerator,
			AssociationCache assocCache,
			String packageName
	) {
		super(
				responseGenerator, 
				ReportServices.SEARCH_FOR_REPORTS_BY_PACKAGE_SERVICE
		);
		this.assocCache = null;
		this.packageName = null;
		this.assocCache = assocCache;	
		this.packageName = packageName;	
	}

	public void performSearch() throws Exception
	{	
		List reportAssocs = this.assocCache.getReportAssociationsByPackage(this.packageName);	
		super.responseGenerator.openSearchSuccess(super.service, super.searchId);
		
		// An empty list still yields an open and a close with no entries between them.
		if ( reportAssocs.size() != 0){
		for (int i=0;i<reportAssocs.size();i++){
			Map reportMap = (Map)reportAssocs.get(i);
			String reportName = (String) reportMap.keySet().toArray()[0];
			
			((RepServiceResponseGen)super.responseGenerator).appendSearchResultsForPackage(reportName, 
					(Map) reportMap.values().toArray()[0]);
		   }
		}
		super.responseGenerator.closeSearchSuccess(super.service);

	}

}
