/*
 * Collects the SLA provisioning services as shared static instances, each tied to an operation
 * name and, where shown, an integer code. Generic core services (create, delete, update,
 * search-delete, search-update) are built from a name alone. Search services receive both a name
 * and a code. The custom subclasses read their code from the constants below inside their own
 * constructors. Code 1438 is used by CreateOrUpdateSLAService as a literal, and no constant here
 * names it.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;
import com.caldazo.slm.sla.common.provision.service.SLABaseServices;

/**
 * Suppresses the serialization warning, which SLABaseServices raises by being serializable without
 * a serialVersionUID here.
 */
@SuppressWarnings("serial")
public class SLAServices extends SLABaseServices{

	/**
	 * Codes are compile-time constants, so subclass constructors that run during this class's
	 * static initialisation already see their final values.
	 */
	public static final int CREATE_SLA_SERVICE_INT = 1400;
	public static final int CREATE_SLA_FROM_SLAT_SERVICE_INT = 1439;
	public static final int DELETE_SLA_SERVICE_INT = 1401;
	public static final int UPDATE_SLA_SERVICE_INT = 1402;
	public static final int ACTIVATE_SLA_SERVICE_INT = 1422;
	public static final int RECYCLE_SLA_SERVICE_INT = 1423;
	public static final int VALIDATE_SLA_SERVICE_INT = 1425;
	public static final int TERMINATE_SLA_SERVICE_INT = 1426;
	/**
	 * Search codes run 1427 to 1432, plus 1436 for the package search, and each is passed to its
	 * SearchService below.
	 */
	public static final int SEARCH_FOR_ALL_SLAS_SERVICE_INT = 1427;
	public static final int SEARCH_FOR_SLA_SERVICE_INT = 1428;
	public static final int SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE_INT = 1429;
	public static final int SEARCH_FOR_SLA_BY_CUSTOMER_SERVICE_INT = 1430;
	public static final int SEARCH_FOR_SLA_BY_PROVIDER_SERVICE_INT = 1431;
	public static final int SEARCH_FOR_SLA_BY_PERIOD_SERVICE_INT = 1432;
	public static final int SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE_INT = 1436;
	public static final int SEARCH_DELETE_SLA_SERVICE_INT = 1433;
	public static final int SEARCH_UPDATE_SLA_SERVICE_INT = 1434;
	public static final int TERMINATE_ALL_SLAS_SERVICE_INT = 1435;
	public static final int TERMINATE_SLAS_BY_PACKAGE_SERVICE_INT = 1437;
	
	/**
	 * Generic core services take only the operation name, so no code from above is passed to them.
	 */
	public static final CreateService CREATE_SLA_SERVICE = new CreateService("createSLA");

	/**
	 * Custom subclasses take no arguments and pick up their code and name from their own
	 * constructors.
	 */
	public static final CreateFromSLATService CREATE_SLA_FROM_SLAT_SERVICE = new CreateFromSLATService();
	
	public static final DeleteService DELETE_SLA_SERVICE = new DeleteService("deleteSLA");

	public static final UpdateService UPDATE_SLA_SERVICE = new UpdateService("updateSLA");

	public static final ActivateSLAService ACTIVATE_SLA_SERVICE = new ActivateSLAService();

	public static final RecycleSLAService RECYCLE_SLA_SERVICE = new RecycleSLAService();

	public static final ValidateSLAService VALIDATE_SLA_SERVICE = new ValidateSLAService();
	
    public static final TerminateSLAService TERMINATE_SLA_SERVICE = new TerminateSLAService();

    public static final TerminateAllSLAsService TERMINATE_ALL_SLAS_SERVICE = new TerminateAllSLAsService();

    public static final TerminateSLAsByPackageService TERMINATE_SLAS_BY_PACKAGE_SERVICE = new TerminateSLAsByPackageService();

	/**
	 * Search services get both the name and the matching code, e.g. searchForSLA with 1428.
	 */
	public static final SearchService SEARCH_FOR_ALL_SLAS_SERVICE = new SearchService("searchForAllSLAs",SEARCH_FOR_ALL_SLAS_SERVICE_INT);

	public static final SearchService SEARCH_FOR_SLA_SERVICE = new SearchService("searchForSLA", SEARCH_FOR_SLA_SERVICE_INT);

	public static final SearchService SEARCH_FOR_SLAS_BY_CUSTOMER_SERVICE = new SearchService("searchForSLAsByCustomer",SEARCH_FOR_SLA_BY_CUSTOMER_SERVICE_INT);

	public static final SearchService SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE = new SearchService("searchForSLAsByLifecycle",SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE_INT);

	public static final SearchService SEARCH_FOR_SLAS_BY_PERIOD_SERVICE = new SearchService("searchForSLAsByPeriod",SEARCH_FOR_SLA_BY_PERIOD_SERVICE_INT);

	public static final SearchService SEARCH_FOR_SLAS_BY_PROVIDER_SERVICE = new SearchService("searchForSLAsByProvider",SEARCH_FOR_SLA_BY_PROVIDER_SERVICE_INT);

	public static final SearchService SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE = new SearchService("searchForSLAsByPackage",SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE_INT);

    public static final SearchDeleteService SEARCH_DELETE_SLA_SERVICE = new SearchDeleteService("searchDeleteSLAs");

	public static final SearchUpdateService SEARCH_UPDATE_SLA_SERVICE = new SearchUpdateService("searchUpdateSLAs");
	
    /**
     * Last registry entry, and the only service whose code has no constant in this class.
     */
    public static final CreateOrUpdateSLAService CREATE_OR_UPDATE_SLA_SERVICE = new CreateOrUpdateSLAService();
	
}
