package com.caldazo.sm.report.client.reportclient;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.report.CTReportLaunchManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.client.reporttool.CTReportToolFactory;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.om.sessions.ReportManagementSession;
import com.caldazo.sm.report.om.sessions.ReportRelationSession;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/*
 * Provides access to the report management and relation services, keeps a
 * cache of associated reports and displays reports through the configured
 * report tool connector. The singleton instance is obtained through
 * getReportManager().
 */
public class CTReportManager {

    /**
     * Passed to the connector as reportType for name-only invocation from viewReport(ReportKey,
     * String).
     */
    public static final int REPORT_NAME_ONLY = 1;

    /**
     * Passed to the connector as reportType for contextual invocation from viewReport(ReportKey,
     * Map).
     */
    public final static int CONTEXT_INVOCATION = 2;
    // Report input parameter names for context invocation

    public final static String SLA_NAME = "NameOfSLA";

    public final static String CONTRACT_ID = "IdentificationOfContract";

    public final static String SLA_ID = "IdentificationOfSLA";

    public final static String SLA_VERSION_ID = "IdentificationOfSLAVersion";

    public final static String KQI_RES_NAME = "ResourceName";

    public final static String KQI_RES_TYPE = "ResourceType";

    public final static String REPORT_START = "BeginTime";

    public final static String REPORT_START_RANGE = "&StartTime Range";

    public final static String REPORT_END = "EndTime";

    public final static String REPORT_END_RANGE = "EndTime Range";

    public final static String REPORT_CURRENT_TIME = "CurrentTime";

    public final static String RESOURCE_GROUP = "ResourceGroup";

    public static final String REPORT_TIME_FORMAT = "reportTimeFormat";

    public static final String TIME_ZONE_OFFSET = "TimeZoneOffset";

    /**
     * Created eagerly when the class loads, so the session lookups and connector setup in the
     * constructor run then.
     */
    private static CTReportManager instance = new CTReportManager();

    private ReportManagementSession managementSession = null;

    private ReportRelationSession relationSession = null;

    private CTReportingToolConnector reportConnector = null;

    /**
     * Launch mechanism the current reportConnector was built for; checkConnector compares it
     * against the live setting.
     */
    private int currentConnector;

    // Report input parameter names for non context invocation:

    /**
     * Filters reports based on the name.
     */
    public final static String REPORT_NAME = "Report.ReportName";

    /**
     * Filters reports based on name of customer.
     */
    public final static String CUSTOMER_NAME = "NameOfCustomer";

    /**
     * Filters reports based on name of contract.
     */
    public final static String CONTRACT_NAME = "NameOfContract";

    public final static String KQI_MODEL_NAME = "NameOfKQI";

    private CTReportLaunchManager launchManager = CTDesktopToolkit
            .getDesktopToolkit().getReportLaunchManager();

    /*
     * Map of cached lists of associated reports indexed by entity type and
     * entity key for each entity definition.
     */
    private final Map associatedReports;

    private final CTLogger trace = LoggingManager.getLogger(this.getClass());

    /**
     * Constructor
     */
    private CTReportManager() {
        // Initialised first so the final field is set even if the session lookups below fail.
        associatedReports = new HashMap();
        try {
            // Connection failures at start-up leave the sessions null; getManagementSession and
            // getRelationSession create them on first use.
            managementSession = getManagementSession(null);
            relationSession = getRelationSession(null);
        } catch (ServiceConnectionException exc) {
            // Connection failed so ignore for now
        }
        // When launching is disabled the connector stays null, and checkConnector builds one
        // when it is next called; while launching stays disabled that fails as an unknown type.
        currentConnector = launchManager.getReportLaunchMechanism();
        if (launchManager.isEnabled()) {
            reportConnector = CTReportToolFactory
                    .createReportToolConnector(currentConnector);
            reportConnector.init();
        } else
            reportConnector = null;
    }

    /**
     * Getter for the singleton instance of this class.
     * 
     * @return Returns the singleton instance of the report manager.
     */
    public static CTReportManager getReportManager() {
        return instance;
    }

    /**
     * If an exception is passed in, the existing report management session is
     * discarded and the error logged. A new session is created when none
     * exists or the current one does not respond to a ping.
     */
    synchronized private ReportManagementSession getManagementSession(
            OMException mostRecent) throws ServiceConnectionException {
        // A non-null exception means the caller's call on the current session failed, so the
        // session is dropped and rebuilt regardless of ping.
        if (mostRecent != null) {
            managementSession = null;
            trace.error(2, mostRecent);
        }

        if (trace.isDebug1On())
            trace.debug1("Connecting to report management service");
        // Every call pings the existing session, so each service request costs an extra round
        // trip.
        if (managementSession != null && managementSession.ping())
            return managementSession;

        managementSession = createManagementSession();
        return managementSession;
    }

    /**
     * Method to create a report management session for use with the data
     * access object pattern.
     * 
     * @return the new report management session
     */
    synchronized private ReportManagementSession createManagementSession()
            throws ServiceConnectionException {
        try {
            SessionLocator locator = SessionLocatorImpl.getSessionLocator();
            // This local shadows the field; the caller stores the result.
            ReportManagementSession managementSession = (ReportManagementSession) locator
                    .lookupSession("Report", "Management", "DEFAULT");
            if (trace.isDebug4On())
                trace.debug4("Got report management session");
            return managementSession;
        } catch (OMException ex) {
            // On failure the field is cleared so the next call retries the lookup.
            managementSession = null;
            trace.error(2, ex);
            ServiceConnectionException exc = new ServiceConnectionException(ex);
            throw exc;
        }
    }

    /**
     * If an exception is passed in, the existing report relation session is
     * discarded and the error logged. A new session is created when none
     * exists or the current one does not respond to a ping.
     */
    synchronized private ReportRelationSession getRelationSession(
            OMException mostRecent) throws ServiceConnectionException {
        // Same discard-and-rebuild rule as getManagementSession, logged with code 3.
        if (mostRecent != null) {
            relationSession = null;
            trace.error(3, mostRecent);
        }
        if (relationSession != null && relationSession.ping())
            return relationSession;
        relationSession = createRelationSession();
        return relationSession;
    }

    /**
     * Method to create a report relation session for use with the data access
     * object pattern.
     * 
     * @return the new report relation session
     */
    synchronized private ReportRelationSession createRelationSession()
            throws ServiceConnectionException {
        try {
            SessionLocator locator = SessionLocatorImpl.getSessionLocator();
            ReportRelationSession relationSession = (ReportRelationSession) locator
                    .lookupSession("Report", "Relation", "DEFAULT");
            if (trace.isDebug4On())
                trace.debug4("Got report relation session");
            return relationSession;
        } catch (OMException ex) {
            relationSession = null;
            trace.error(3, ex);
            ServiceConnectionException exc = new ServiceConnectionException(ex);
            throw exc;
        }
    }

    /**
     * An OMIllegalStateException triggers exactly one retry on a freshly created session; any
     * other failure, or a failing retry, is logged and rethrown.
     */
    public Map getAllReports(UserProfileValue mSureUser) throws Exception {
        Map reports = null;

        if (trace.isDebug4On())
            trace.debug4("Getting all reports");

        try {
            reports = getManagementSession(null).getAllReports(mSureUser);
        } catch (OMIllegalStateException exc) {
            try {
                reports = getManagementSession(exc).getAllReports(mSureUser);
            } catch (Exception ex) {
                trace.error(31, ex);
                throw ex;
            }
        } catch (Exception exc) {
            trace.error(4, exc);
            throw exc;
        }

        return reports;
    }

    /**
     * Method to display a report in non-context mode, i.e. report
     * values in reports context are filled from OM configuraion.
     * 
     * Report parameters initialization is delegated to the report tool
     * connector.
     * 
     * @param reportKey
     *            Key identifying report
     * @param reportName
     *            Name of report
     */
    public void viewReport(ReportKey reportKey, String reportName)
            throws ReportConnectorException {
        if (trace.isDebug4On()) {
            trace.debug4("Called non-context view report for report: "
                    + reportName);
        }
        // Build the parameter list:
        HashMap paramList = new HashMap();
        paramList.put(REPORT_NAME, reportName);

        // Must run before buildReport so the report is built by a connector matching the current
        // launch mechanism.
        checkConnector();
        // The external report info is loaded before the connector is used, and a failure there is
        // thrown as ReportConnectorException.
        Object object = reportConnector.buildReport(reportKey, paramList,
                REPORT_NAME_ONLY,getExtReportInfo(reportKey));

        // Display the report:
        reportConnector.displayReport(object);
    }

    /**
     * Method to display an external report in contextual mode, i.e. some
     * report parameters may be initialised with existing context values.
     * 
     * Report parameters initialization is delegated to the report tool
     * connector.
     * 
     * @param reportKey
     *            Key identifying report
     * @param paramList
     *            Map of parameter names and values used to initialise the
     *            report GUI.
     */
    public void viewReport(ReportKey reportKey, Map paramList)
            throws ReportConnectorException {
        if (trace.isDebug4On())
            trace.debug4("Called contextual view report for report context: "
                    + paramList);

        // Same ordering as the non-context viewReport: refresh the connector, then build, then
        // display.
        checkConnector();
        Object object = reportConnector.buildReport(reportKey, paramList,
                CONTEXT_INVOCATION,getExtReportInfo(reportKey));

        reportConnector.displayReport(object);
    }

    /**
     * Asks the report management service to synchronise the reports for the
     * given user.
     */
    public void synchroniseReports(UserProfileValue mSureUser) throws Exception {
        if (trace.isDebug4On()) {
            trace.debug4("Synchronising reports");
        }
        try {
            getManagementSession(null).synchroniseReports(mSureUser);
        } catch (OMIllegalStateException exc) {
            try {
                getManagementSession(exc).synchroniseReports(mSureUser);
            } catch (Exception ex) {
                trace.error(32, ex);
                throw ex;
            }
        } catch (Exception exc) {
            trace.error(5, exc);
            throw exc;
        }
    }

    /**
     * Returns null on any failure instead of throwing; only a stale session is retried once.
     */
    public Map getAssocReport(UserProfileValue mSureUser, String objectType,
            Serializable objectKey) {
        Map reports = null;

        try {
            reports = getRelationSession(null).getAssocReport(mSureUser,
                    objectType, objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                reports = getRelationSession(exc).getAssocReport(mSureUser,
                        objectType, objectKey);
            } catch (Exception ex) {
                trace.error(33, ex);
            }
            // Returns null when the retry also fails, since reports is never assigned then.
            return reports;
        } catch (ReportException exc) {
            trace.error(6, exc);
            return null;
        } catch (ServiceConnectionException exc) {
            trace.error(exc);
            return null;
        }
        return reports;
    }

    /**
     * Failures are only logged, so callers cannot tell whether the association was created.
     */
    public void createAssocReport(ReportKey reportKey, String objectType,
            Serializable objectKey) {
        try {
            getRelationSession(null).createAssocReport(reportKey, objectType,
                    objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                getRelationSession(exc).createAssocReport(reportKey,
                        objectType, objectKey);
            } catch (Exception ex) {
                trace.error(34, ex);
            }
        } catch (Exception exc) {
            trace.error(7, exc);
        }
    }

    public void deleteAllAssocReport(String objectType, Serializable objectKey) {
        try {
            getRelationSession(null).deleteAllAssocReport(objectType, objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                getRelationSession(exc).deleteAllAssocReport(objectType,
                        objectKey);
            } catch (Exception ex) {
                trace.error(35, ex);
            }
        } catch (Exception exc) {
            trace.error(8, exc);
        }
    }

    public void deleteAssocReport(ReportKey reportKey, String objectType,
            Serializable objectKey) {
        try {
            getRelationSession(null).deleteAssocReport(reportKey, objectType,
                    objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                getRelationSession(exc).deleteAssocReport(reportKey,
                        objectType, objectKey);
            } catch (Exception ex) {
                trace.error(36, ex);
            }
        } catch (Exception exc) {
            trace.error(9, exc);
        }
    }

    /**
     * Unlike the association setters, failures here are rethrown after logging.
     */
    public ReportValue getDefaultReport(String objectType,
            Serializable objectKey) throws Exception {
        ReportValue reportValue = null;

        try {
            reportValue = getRelationSession(null).getDefaultReport(objectType,
                    objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                reportValue = getRelationSession(exc).getDefaultReport(
                        objectType, objectKey);
            } catch (Exception ex) {
                trace.error(37, ex);
                throw ex;
            }
        } catch (Exception exc) {
            trace.error(10, exc);
            throw exc;
        }
        return reportValue;
    }

    public void setDefaultReport(ReportKey reportKey, String objectType,
            Serializable objectKey) {
        try {
            getRelationSession(null).setDefaultReport(reportKey, objectType,
                    objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                getRelationSession(exc).setDefaultReport(reportKey, objectType,
                        objectKey);
            } catch (Exception ex) {
                trace.error(38, ex);
            }
        } catch (Exception exc) {
            trace.error(11, exc);
        }
    }

    public void deleteDefaultReport(ReportKey reportKey, String objectType,
            Serializable objectKey) {
        try {
            getRelationSession(null).deleteDefaultReport(reportKey, objectType,
                    objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                getRelationSession(exc).deleteDefaultReport(reportKey,
                        objectType, objectKey);
            } catch (Exception ex) {
                trace.error(39, ex);
            }
        } catch (Exception exc) {
            // Logged with the same code 9 as deleteAssocReport.
            trace.error(9, exc);
        }

    }

    /**
     * Retrieves values for a specified parameter and context. The name and
     * return type of the parameter is dependent upon the configuration of the
     * report plug-in for which the contextual method applies.
     * 
     * @param reportKey
     *            indentifies the report to which the parameter applies.
     * @param paramName
     *            the parameter identifier
     * @param paramContext
     *            the context detail for the PartialUpdate param types
     * @return - the contextual values for the parameter
     */
    public Serializable getParameterValue(ReportKey reportKey,
            String paramName, Map paramContext) {
        // Null is returned both when the service yields no value and when the call fails after the
        // one retry.
        Serializable value = null;
        try {
            value = getManagementSession(null).getParamValue(reportKey,
                    paramName, paramContext);
        } catch (OMIllegalStateException exc) {
            try {
                value = getManagementSession(exc).getParamValue(reportKey,
                        paramName, paramContext);
            } catch (Exception ex) {
                trace.error(40, ex);
            }
        } catch (Exception exc) {
            trace.error(12, exc);
            value = null;
        }
        return value;
    }

    /**
     * Retrieves values for all parameter and context. The details of all the
     * parameter is dependent upon the configuration of the report plug-in for
     * which the contextual method applies.
     * 
     * @param reportKey
     *            indentifies the report to which the parameter applies.
     * @param paramValues
     *            the parameter values
     * @return - the contextual values for the parameter
     */
    public Serializable getParamValues(ReportKey reportKey,
            Map paramValues) {
        Serializable value = null;
        try {
            value = getManagementSession(null).getParamValues(reportKey,
                    paramValues);
        } catch (OMIllegalStateException exc) {
            try {
                value = getManagementSession(exc).getParamValues(reportKey,
                        paramValues);
            } catch (Exception ex) {
                trace.error(41, ex);
            }
        } catch (Exception exc) {
            trace.error(13, exc);
            value = null;
        }
        return value;
    }

    /*
     * Caches associated reports for the specified object that has been updated.
     * If there are no associated reports the entry is removed from the
     * cache.
     */
    private void updateAssocReportsCache(Event event) {
        Map reports = null;

        String objectType = null;
        Serializable objectKey = null;

        try {
            // If reading the event fails, type and key stay null and the lookup and cache update
            // still go ahead with them.
            objectType = event.getEntityValue().getEntityType();
            objectKey = event.getEntityValue().getEntityKey();
        } catch (OMIllegalStateException exc) {
            trace.error(14, exc);
        }

        try {
            reports = getRelationSession(null).getAssocReport(null, objectType,
                    objectKey);
        } catch (OMIllegalStateException exc) {
            try {
                reports = getRelationSession(exc).getAssocReport(null,
                        objectType, objectKey);
            } catch (Exception ex) {
                trace.error(14, ex);
                return;
            }
        } catch (ReportException exc) {
            trace.error(14, exc);
            return;
        } catch (ServiceConnectionException exc) {
            // Unlike the other failures, a connection failure falls through with reports null,
            // which removes the cached entry.
            trace.error(14, exc);
        }

        // The cache has two levels: entity type to a Hashtable from entity key to the associated
        // reports.
        Hashtable objectKeyToReports = (Hashtable) associatedReports
                .get(objectType);

        if (objectKeyToReports == null) {
            objectKeyToReports = new Hashtable();
            associatedReports.put(objectType, objectKeyToReports);
        }

        // A null result removes the key, so absence of an entry means no associated reports are
        // known.
        if (reports == null) {
            objectKeyToReports.remove(objectKey);
        } else {
            objectKeyToReports.put(objectKey, reports);
        }
    }

    /**
     * Destroy Report Manager and tidy up any resources that may be held in use
     * by the report connector.
     */
    public void shutdown() {
        // The connector is not cleared here, so calling shutdown twice destroys it twice.
        if (reportConnector != null) {
            reportConnector.destroy();
        }
    }

    /*
     * Recreates the report connector when the configured launch mechanism has
     * changed since the connector was last created.
     */
    public void checkConnector() {

        // The launch mechanism can change at run time; the connector is replaced when it
        // differs from the one in use, or created when none exists yet.
        int correctConnector = launchManager.getReportLaunchMechanism();
        if (currentConnector != correctConnector || reportConnector == null) {
            // The old connector is destroyed before the new one is created so its resources are
            // released first.
            if (reportConnector != null) {
                reportConnector.destroy();
            }
            currentConnector = correctConnector;
            reportConnector = CTReportToolFactory
                    .createReportToolConnector(currentConnector);
            trace.debug1("changing report connector to:"
                    + reportConnector.getClass());
            // A new connector is usable only after init, which must follow creation.
            reportConnector.init();
        }

    }

    public boolean isEnabled() {
        return launchManager.isEnabled();
    }
    
    /**
     * Both connection and service failures are wrapped in ReportConnectorException, keeping the
     * cause and its message.
     */
    private Map getExtReportInfo(ReportKey key) throws ReportConnectorException {
        try {
            Map map = getManagementSession(null).getExtReportInfo(key);
            return map;
        } catch (ServiceConnectionException e) {
            throw new ReportConnectorException(
                    "Couldn't obtain a management session while loading external report. "
                            + e.getMessage(), e);
        } catch (OMException e) {
            throw new ReportConnectorException(
                    "Loading external report failed. " + e.getMessage(), e);
        }
    }
    
    
}
