/*
 * Chooses the search handler for the current search from its numeric search type and gives it the
 * shared response generator plus the cache and search attribute it needs. The inherited search
 * must be set before getSearchHandler is called, or an exception is thrown.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.provision.core.agent.spi.search.SearchHandlerFactory;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.sm.report.provision.cache.AssociationCache;
import com.caldazo.sm.report.provision.cache.ReportCache;

public class ReportSearchFactory extends SearchHandlerFactory{
	
	private final ReportCache reportCache;
	private final AssociationCache assocCache;

	public ReportSearchFactory
	(
			RepServiceResponseGen responseGenerator,
			ReportCache reportCache,
			AssociationCache assocCache
	) {
		super(responseGenerator);
		this.reportCache = reportCache;
		this.assocCache  = assocCache;
	}

	public ServiceSearchHandler getSearchHandler() throws Exception
	{
		if (this.search == null) 
			throw new Exception("No Search Service Initialized");
		
		int searchId = this.search.getSearchType();
		switch (searchId)
		{
			// search for all reports
			case 300:
				return new SearchForAllHandler
				(
						(RepServiceResponseGen)this.responseGenerator,
						this.reportCache
				);
			// search for reports by KQI model association
			case 301:
				// Types 301, 302 and 309 each need a search attribute. An empty attribute map
				// returns null instead of a handler, while a map that lacks the specific key
				// passes null as the name.
				if (this.searchAttributes.isEmpty()) return null;
				return new SearchByAssociationHandler
				(
						(RepServiceResponseGen)this.responseGenerator,
						this.assocCache,
						(String)this.searchAttributes.get("name")
				);
			// search for a report by name
			case 302:
				if (this.searchAttributes.isEmpty()) return null;
				return new SearchByNameHandler
				(
						(RepServiceResponseGen)this.responseGenerator,
						this.reportCache,
						(String)this.searchAttributes.get("name")
				);
			// search for reports by package
			case 309:
				if (this.searchAttributes.isEmpty()) return null;
				return new SearchByPackageHandler
				(
					(RepServiceResponseGen)this.responseGenerator,
					this.assocCache,
					(String)this.searchAttributes.get("package")
				);
		}
		// Any other type, such as 305, ends here with an exception naming the type.
		throw new Exception("Search Service With ID "+searchId+" not supported");
	}

}
