/*
 * Finds the reports associated with one KQI model by asking the association cache for that model's
 * list of associations. It then writes them through the base class's list overload, which emits
 * one entry per association with its default flag.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.sm.report.provision.cache.AssociationCache;
import com.caldazo.sm.report.provision.service.ReportServices;

import java.util.List;

public class SearchByAssociationHandler extends RepServiceSearchHandler {

	private AssociationCache assocCache;
	private String kqiModelName;

	public SearchByAssociationHandler
	(
			RepServiceResponseGen responseGenerator,
			AssociationCache assocCache,
			String kqiModelName
	) {
		super(
				responseGenerator, 
				ReportServices.SEARCH_FOR_REPORTS_BY_ASSOCIATION_SERVICE
		);
		this.assocCache = null;
		this.kqiModelName = null;
		this.assocCache = assocCache;	
		this.kqiModelName = kqiModelName;	
	}

	public void performSearch() throws Exception
	{	
		List reportAssocs = this.assocCache.getReportAssociations(this.kqiModelName);	
		super.processSearchResults(this.kqiModelName, reportAssocs);
	}

}
