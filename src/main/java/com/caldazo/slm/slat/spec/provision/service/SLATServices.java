package com.caldazo.slm.slat.spec.provision.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.UpdateService;
import com.caldazo.slm.sla.common.provision.service.SLABaseServices;

/**
 * This class defines the ResultSpecification object service identifiers that
 * will be used through the agent. This list is not designed to be a complete
 * list, but only list those services that the particular agent is responsible
 * for processing. Other services that do not match the identifiers specified in
 * this class will be passed to other agents.
 * 
 */
public class SLATServices extends SLABaseServices {

	/**
	 * These ids must match the ids passed to the services below and the cases in
	 * SLATSearchFactory; a mismatch leaves a search unrouted.
	 */
	public static final int DELETE_SLAT_SERVICE_INT = 14010;

	public static final int SEARCH_DELETE_SLAT_SERVICE_INT = 14330;

	/**
	 * The same value is repeated as a literal in SEARCH_FOR_ALL_SLATS_SERVICE, so change both
	 * together.
	 */
	public static final int SEARCH_FOR_ALL_SLATS_SERVICE_INT = 14270;

	public static final int SEARCH_FOR_SLAT_SERVICE_INT = 14280;

	public static final int SEARCH_FOR_SLATS_BY_PACKAGE_SERVICE_INT = 14281;
	
	/**
	 * ValidateSLATService takes its id from this constant, so this field is the only place that
	 * value is set.
	 */
	public static final int VALIDATE_SLAT_SERVICE_INT = 14250;

	/**
	 * Create service
	 */
	public static final CreateService CREATE_SLAT_SERVICE = new CreateService(
			"createSLAT");

	/**
	 * Delete service.
	 */
	public static final DeleteService DELETE_SLAT_SERVICE = new DeleteService(
			"deleteSLAT");

	/**
	 * The update service.
	 */
	public static final UpdateService UPDATE_SLAT_SERVICE = new UpdateService(
			"updateSLAT");

	/**
	 * A search for all service.
	 */
	public static final SearchService SEARCH_FOR_ALL_SLATS_SERVICE = new SearchService(
			"searchForAllSLATs", 14270);

	/**
	 * A search for all SLATs in a single package.
	 */
	public static final SearchService SEARCH_FOR_SLATS_BY_PACKAGE_SERVICE = new SearchService(
			"searchForSLATsByPackage", 14281);

	/**
	 * Search for a single SLAT.
	 */
	public static final SearchService SEARCH_FOR_SLAT_SERVICE = new SearchService(
			"searchForSLAT", 14280);

	/**
	 * The search delete multiple SLATs service
	 */
	public static final SearchDeleteService SEARCH_DELETE_SLAT_SERVICE = new SearchDeleteService(
			"searchDeleteSLATs");
	
	/**
	 * The validate SLAT service.
	 */
	public static final ValidateSLATService VALIDATE_SLAT_SERVICE = new ValidateSLATService();
	
	/**
	 * Create or update SLAT.
	 */
	public static final CreateOrUpdateSLATService CREATE_OR_UPDATE_SLAT_SERVICE = new CreateOrUpdateSLATService();
	
}
