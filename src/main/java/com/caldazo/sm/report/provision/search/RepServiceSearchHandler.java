/*
 * Serves as the base for the report search handlers. Subclasses implement performSearch to read
 * from a cache, and most of them pass the result to one of the processSearchResults overloads.
 * Each overload writes its results between openSearchSuccess and closeSearchSuccess on the shared
 * response generator.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.sm.report.om.ReportValue;

import java.util.List;
import java.util.Map;

public abstract class RepServiceSearchHandler extends ServiceSearchHandler {

	public RepServiceSearchHandler(
			RepServiceResponseGen responseGenerator, SearchService service) {
		super(responseGenerator, service);
	}
	
	/**
	 * The open call must come before the append and the close after it, because the results are
	 * written between them into the same response; if the append throws, the close is never
	 * reached.
	 */
	public void processSearchResults(Map reports) throws Exception
	{
		super.responseGenerator.openSearchSuccess(super.service, super.searchId);	
		((RepServiceResponseGen)super.responseGenerator).appendSearchResults(reports);		
		super.responseGenerator.closeSearchSuccess(super.service);
	}
	
	public void processSearchResults(String reportName, ReportValue report) throws Exception
	{
		super.responseGenerator.openSearchSuccess(super.service, super.searchId);	
		((RepServiceResponseGen)super.responseGenerator).appendSearchResults(reportName, report);		
		super.responseGenerator.closeSearchSuccess(super.service);
	}

	public void processSearchResults(String kqiModelName, List reportAssocs) throws Exception
	{
		super.responseGenerator.openSearchSuccess(super.service, super.searchId);	
		((RepServiceResponseGen)super.responseGenerator).appendSearchResults(kqiModelName, reportAssocs);		
		super.responseGenerator.closeSearchSuccess(super.service);
	}
	public abstract void performSearch() throws Exception;

}
