/*
 * Writes report search results as XML to the search response file. Each report is wrapped,
 * together with its KQI model associations, in a ReportProvisionable and serialised through
 * ProvisionableWrapper onto the inherited writer. Report details come from the ReportCache and
 * association data from the AssociationCache, both supplied when RepSearchResponseMngr builds the
 * generator. Each append method covers one shape of search result: all reports, one report by
 * name, the reports of one KQI model, or one report's models for a package. Any exception is
 * rethrown wrapped in an Error, which callers catching only Exception will not intercept.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.provision.core.agent.search.SearchResponseGenerator;
import com.caldazo.provision.core.util.ProvisionableWrapper;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.provision.KqiModelAssociation;
import com.caldazo.sm.report.provision.cache.AssociationCache;
import com.caldazo.sm.report.provision.cache.ReportCache;
import com.caldazo.sm.report.provision.util.ReportProvisionable;

import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepSearchResponseGen  extends SearchResponseGenerator {
	
	private final AssociationCache associationCache;
	private final ReportCache reportCache;

	public RepSearchResponseGen(File responseFile, FileWriter writer, String searchId,
			AssociationCache assocCache, ReportCache reportCache) {
		super(responseFile, writer, searchId);
		this.associationCache = assocCache;
		this.reportCache = reportCache;
	}

	/**
	 * Expects a map from report name to ReportValue, and a null or empty map writes nothing. Each
	 * report's associations are found by name in the full association map, whose values are
	 * per-report maps of models; a report with no entry is written with a null model collection.
	 */
	public void appendSearchResults(Map reports) {
		if ((reports == null) || reports.isEmpty()) return;
		try {
			Map reportAssocs = this.associationCache.getAllReportAssociations();
			
			Iterator itr = reports.entrySet().iterator();
			Map.Entry mapEntry = null;
			ProvisionableWrapper wrapper = new ProvisionableWrapper();
			ReportProvisionable provisionable = null;
			while (itr.hasNext())
			{
				mapEntry = ((Map.Entry)itr.next());
				String reportName = (String) mapEntry.getKey();
				ReportValue report = (ReportValue) mapEntry.getValue();
				
				Collection kqiModels = null;
				Map kqiModelsMap = (Map) reportAssocs.get(reportName);
				
				if (kqiModelsMap != null) kqiModels = kqiModelsMap.values();
				
				provisionable = new ReportProvisionable
				( 
						reportName, 
						report, 
						kqiModels
				); 
				
				wrapper.toXML(super.writer, provisionable);				
			}
			
		}
		catch (Exception ex) { throw new Error(ex); }
	}
	
	/**
	 * Unlike the other overloads, the model collection here is the values of the given map, while
	 * the report itself is fetched from the report cache by name.
	 */
	public void appendSearchResultsForPackage(String reportName, Map reports) {
		if ((reports == null) || reports.isEmpty()) return;
		try {

			ProvisionableWrapper wrapper = new ProvisionableWrapper();
			ReportValue report = (ReportValue) reportCache.getReport(reportName);
			Collection kqiModels = null;
			kqiModels = reports.values();
			ReportProvisionable provisionable = new ReportProvisionable
			( 
					reportName, 
					report, 
					kqiModels
			);
			
			wrapper.toXML(super.writer, provisionable);
			
		}
		catch (Exception ex) { throw new Error(ex); }
	}

	/**
	 * A null report writes nothing, so only the open and close written by the calling handler
	 * appear in the response.
	 */
	public void appendSearchResults(String reportName, ReportValue report) {
		if (report == null)  return;
		try {
			Map reportAssocs = this.associationCache.getAllReportAssociations();
			Map reportAssoc = (Map) reportAssocs.get(reportName);
			
			Collection kqiModels = null;
			if (reportAssoc != null) kqiModels = reportAssoc.values();
			ProvisionableWrapper wrapper = new ProvisionableWrapper();
			ReportProvisionable provisionable = new ReportProvisionable
			( 
					reportName,
					report,
					kqiModels
			) ;
			
			wrapper.toXML(super.writer, provisionable);
		}
		catch (Exception ex) { throw new Error(ex); }
	}

	/**
	 * Writes one ReportProvisionable per association, in list order, each carrying the model name
	 * and that association's default flag instead of a model collection.
	 */
	public void appendSearchResults(String kqiModelName, List reportAssocs) {
		
		if ((kqiModelName == null) || (reportAssocs == null)) return;
		try
		{
			int size = reportAssocs.size();
			String reportName = null;
			ReportValue report = null;
			KqiModelAssociation modelAssoc = null;
			ReportProvisionable provisionable = null;

			for (int indx=0; indx < size; ++indx)
			{
				modelAssoc = (KqiModelAssociation ) reportAssocs.get(indx);

				reportName = modelAssoc.getReportName();
				report = this.reportCache.getReport(reportName);
				provisionable = new ReportProvisionable(
						reportName,
						report,
						kqiModelName,
						modelAssoc.isDefault()
				);
				wrapper.toXML(super.writer, provisionable);
			}

		}
		catch (Exception exception) { throw new Error(exception); }
	}

}
