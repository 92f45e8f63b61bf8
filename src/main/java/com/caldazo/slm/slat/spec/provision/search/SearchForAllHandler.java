package com.caldazo.slm.slat.spec.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.spec.provision.service.SLATServices;
import com.caldazo.slm.slat.spec.service.session.SLATManagerRemote;

import java.util.ArrayList;

/**
 * This is the search handler class to retrieve all the SLATs.
 * 
 */
public class SearchForAllHandler extends ServiceSearchHandler {

	private SLATManagerRemote service = null;

	private ArrayList results = null;

	/**
	 * Owning constructor.
	 * 
	 * @param service
	 */
	public SearchForAllHandler(SLATManagerRemote service,
			ServiceResponseGenerator responseGenerator) {

		super(responseGenerator, SLATServices.SEARCH_FOR_ALL_SLATS_SERVICE);
		this.service = service;
	}

	/**
	 * This is the search method.
	 */
	public void performSearch() throws Exception {

		results = new ArrayList();

		// get the iterator.
		EntityValueIterator iterator = null;

		try {
			// The iterator is assigned inside the try so the finally block can release it even
			// when result processing fails.
			iterator = service.getAllSLATs(null, SlaView.VIEW_MAXIMUM);
			super.processSearchResults(iterator);
		} finally {
			// Release errors are ignored so that they never hide a failure from the search itself.
			try {
				iterator.release();
			} catch (Exception e) {
				// eat it
			}
		}
	}
}
