package com.caldazo.slm.slat.spec.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.spec.provision.service.SLATServices;
import com.caldazo.slm.slat.spec.service.session.SLATManagerRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class is responsible for implementing the logic for searching for all
 * the SLATs in a single package.
 * 
 */
public class SearchByPackageHandler extends ServiceSearchHandler {

	private SLATManagerRemote service = null;

	private ArrayList results = null;

	/**
	 * Owning constructor.
	 * 
	 * @param service
	 */
	public SearchByPackageHandler(SLATManagerRemote service,
			ServiceResponseGenerator responseGenerator) {

		super(responseGenerator, SLATServices.SEARCH_FOR_SLATS_BY_PACKAGE_SERVICE);
		this.service = service;

	}

	/**
	 * This is the search method.
	 */
	public void performSearch() throws Exception {

		// A new list is made on every search, so results from an earlier run are not carried over.
		results = new ArrayList();

		// get the package name and attempt to find its SLATs
		String packageName = (String) super.attributes.get("package");
		EntityValueIterator iterator = null;

		try {
			// get the iterator for all the SLATs in the package.
			iterator = service.getSLATsInPackage(packageName,
					SlaView.VIEW_MAXIMUM, null);

			// collect the entities.
			appendSearchResults(iterator);
		} finally {
			// If the lookup threw before assigning the iterator, release fails on null and that
			// failure is swallowed, so the first exception is the one reported.
			try {
				iterator.release();
			} catch (Exception e) {
				// eat it
			}
		}

		// place the results in the xml output.
		writeSearchResults();
	}

	/**
	 * This will loop through the iterator and add all the contained elements
	 * into the results array.
	 */
	private void appendSearchResults(EntityValueIterator iterator)
			throws OMException, RemoteException {

		Object[] theseResults = null;

		if (iterator != null) {
			// Pages are read until an empty page comes back; a 900 item result takes three full
			// pages (400, 400, 100) and one empty page to finish.
			do {
				// call with a page size of 400.
				theseResults = iterator.getNext(400);
				results.addAll(Arrays.asList(theseResults));
			} while (theseResults.length != 0);
		}
	}

	/**
	 * This will place the results into the xml resonse.
	 */
	private void writeSearchResults() {

		// Results are written only when the list exists, then dropped so the handler holds no
		// entities after writing.
		if (results != null) {
			responseGenerator.openSearchSuccess(super.service, searchId);
			responseGenerator.appendSearchResults(results.toArray());
			responseGenerator.closeSearchSuccess(super.service);
		}
		// garbage.
		results = null;
	}
}
