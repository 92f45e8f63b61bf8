package com.caldazo.slm.slat.spec.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.spec.provision.service.SLATServices;
import com.caldazo.slm.slat.spec.service.session.SLATManagerRemote;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

/**
 * This class is responsible for searching for a single SLAT.
 * 
 */
public class SearchForSLATHandler extends ServiceSearchHandler {

	private SLATManagerRemote service = null;

	/**
	 * Owning constructor.
	 * 
	 * @param service
	 */
	public SearchForSLATHandler(SLATManagerRemote service,
			ServiceResponseGenerator responseGenerator) {

		super(responseGenerator, SLATServices.SEARCH_FOR_SLAT_SERVICE);
		this.service = service;
	}

	/**
	 * This is the search method.
	 */
	public void performSearch() throws Exception {

		//get the attributes and attempt to find the SLAT
		String name = (String) attributes.get("name");
		// A blank or whitespace-only name is rejected before any remote call is made.
		if (name == null || name.trim().length() == 0) {
			throw new Exception("The attribute name must be specified");
		}
		SLAT slat = null;
		// The SLAT is passed to result processing as returned, with no null check here.
		slat = service.getSLAT(name, SlaView.VIEW_MAXIMUM, null);
		super.processSearchResults(slat);
	}
}
