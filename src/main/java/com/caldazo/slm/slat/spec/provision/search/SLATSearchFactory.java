package com.caldazo.slm.slat.spec.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.SearchHandlerFactory;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.slm.slat.spec.provision.service.SLATServices;
import com.caldazo.slm.slat.spec.service.session.SLATManagerRemote;

/**
 * This is a factory that will create any SLAT related search service handlers.
 * 
 */
public class SLATSearchFactory extends SearchHandlerFactory {

	private SLATManagerRemote service = null;

	public SLATSearchFactory(SLATManagerRemote service,
			ServiceResponseGenerator responseGenerator) {
		super(responseGenerator);
		this.service = service;
	}

	/**
	 * This will look at the searchType of the search and return an appropriate
	 * search handler.
	 * 
	 * @return An instance of a ServiceSearchHandler.
	 * @throws Exception
	 *             An exception will be thrown if the service is not supported.
	 */
	public ServiceSearchHandler getSearchHandler() throws Exception {
		// A search must already be set on the factory; without it the search type cannot be read.
		if (super.search == null) {
			throw new Exception("No Search Service Initialized");
		}

		int searchId = this.search.getSearchType();
		ServiceSearchHandler handler = null;

		// Each case value must match the id given to the matching SearchService in SLATServices,
		// or that search falls through to the unsupported error.
		switch (searchId) {
		case SLATServices.SEARCH_FOR_ALL_SLATS_SERVICE_INT:
			// Search-for-all takes no attributes, so none are passed to the handler.
			handler = new SearchForAllHandler(service, responseGenerator);
			break;
		case SLATServices.SEARCH_FOR_SLATS_BY_PACKAGE_SERVICE_INT:
			handler = new SearchByPackageHandler(service, responseGenerator);
			handler.setAttributes(super.searchAttributes);
			break;
		case SLATServices.SEARCH_FOR_SLAT_SERVICE_INT:
			handler = new SearchForSLATHandler(service, responseGenerator);
			handler.setAttributes(super.searchAttributes);
			break;
		// Unknown search types throw instead of returning null, so callers never receive a null
		// handler.
		default:
			throw new Exception("Search Service With ID " + searchId
					+ " not supported");
		}
		return handler;
	}
}
