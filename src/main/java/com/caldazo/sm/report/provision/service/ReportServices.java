/*
 * Collects the report services in one place: the numeric identifiers 300 to 309, then one shared
 * instance of each service. Four are plain SearchService objects built here from a name and an
 * identifier. The other six are ProvisioningService subclasses whose constructors read their
 * identifier back from this interface.
 */
package com.caldazo.sm.report.provision.service;

import com.caldazo.provision.core.agent.service.SearchService;

public interface ReportServices
{
    // Report service identifiers

    public static final int SEARCH_FOR_ALL_REPORTS_INT = 300;

    /**
     * Values run consecutively from 300 to 309, and each one is used by exactly one service
     * instance below.
     */
    public static final int SEARCH_FOR_REPORTS_BY_ASSOCIATION_INT = 301;

    public static final int SEARCH_FOR_REPORT_BY_NAME_INT = 302;

    public static final int SYNCHRONISE_REPORTS_INT = 303;

    public static final int ADD_REPORT_ASSOCIATIONS_INT = 304;

    public static final int DELETE_REPORT_ASSOCIATIONS_INT = 305;

    public static final int SET_DEFAULT_REPORT_ASSOCIATIONS_INT = 306;

    public static final int SET_REPORT_ASSOCIATIONS_INT = 307;

    public static final int SEARCH_DELETE_REPORT_ASSOCIATION_INT = 308;

    public static final int SEARCH_FOR_REPORTS_BY_PACKAGE_INT = 309;

    // Report services

    public static final AddReportAssociationService ADD_REPORT_ASSOCIATIONS_SERVICE = new AddReportAssociationService();

    /**
     * The int fields are compile-time constants, so the subclass constructors that read them while
     * this interface is being initialised see their real values rather than zero.
     */
    public static final DeleteReportAssociationService DELETE_REPORT_ASSOCIATIONS_SERVICE = new DeleteReportAssociationService();

    public static final SetDefaultReportAssociationService SET_DEFAULT_REPORT_ASSOCIATION_SERVICE = new SetDefaultReportAssociationService();

    public static final SetReportAssociationService SET_REPORT_ASSOCIATIONS_SERVICE = new SetReportAssociationService();

    /**
     * SearchService takes the name first and the identifier second, the reverse of the
     * ProvisioningService subclass constructors.
     */
    public static final SearchService SEARCH_FOR_ALL_REPORTS_SERVICE = new SearchService("searchForAllReports", SEARCH_FOR_ALL_REPORTS_INT);

    public static final SearchService SEARCH_FOR_REPORTS_BY_ASSOCIATION_SERVICE = new SearchService("searchForReportsByAssociation", SEARCH_FOR_REPORTS_BY_ASSOCIATION_INT);

    public static final SearchService SEARCH_FOR_REPORTS_BY_PACKAGE_SERVICE = new SearchService("searchForReportsByPackage", SEARCH_FOR_REPORTS_BY_PACKAGE_INT);

    public static final SearchService SEARCH_FOR_REPORT_BY_NAME_SERVICE = new SearchService("searchForReportByName", SEARCH_FOR_REPORT_BY_NAME_INT);

    public static final SearchDeleteReportAssociationService SEARCH_DELETE_REPORT_ASSOCIATIONS_SERVICE = new SearchDeleteReportAssociationService();

    public static final SynchroniseReportsService SYNCHRONISE_REPORTS_SERVICE = new SynchroniseReportsService();
}
