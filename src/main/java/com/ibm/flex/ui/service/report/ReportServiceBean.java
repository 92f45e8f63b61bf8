/*
 * Lists and runs reports for Flex clients through the "svc.report" session service, building
 * browser URLs from report paths held in static fields. The constructor fills those fields once
 * per class, under the class lock, before any instance method uses them. getAvailableReports
 * checks a criteria map, pages through matching reports fifty at a time and turns each into a
 * ReportValue whose URL joins the configured paths with the report URI. executeReport finds a BIRT
 * report by name, adds the client locale taken from the session context, copies the parameters and
 * maps the output file path to a servlet URL.
 */
package com.ibm.flex.ui.service.report;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.flex.ui.service.context.Context;
import com.ibm.flex.ui.service.context.SessionManager;
import com.ibm.flex.ui.service.report.util.SessionUtil;
import com.ibm.sa.report.ReportException;
import com.ibm.sa.report.service.spi.session.ReportServiceLocal;
import com.ibm.sa.report.service.spi.transfer.ContextType;
import com.ibm.sa.report.service.spi.transfer.Report;
import com.ibm.sa.report.service.spi.transfer.ReportContext;
import com.ibm.sa.report.service.spi.transfer.ReportRole;
import com.ibm.sa.report.service.spi.transfer.ReportType;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class ReportServiceBean
 */
public final class ReportServiceBean
{
    
    /**
     * This constant defines the number of EntityValue to get from iterator.
     */
    private static final int REPORTLIST_BATCHSIZE = 50;
    
    /**
     * Keys read from the criteria map by getAvailableReports: role holds an Object[] of role
     * names, and contextType must parse as a non-negative int.
     */
    private static final String ROLE          = "role";
    private static final String CONTEXT_NAME  = "contextName";
    private static final String CONTEXT_TYPE  = "contextType";
    
    /**
     * Shared by all instances and set true only at the end of a successful init; read and written
     * under the ReportServiceBean class lock.
     */
    private static boolean      inited        = false;
    
    /**
     * Static and shared by every instance; written by init, then used as the middle part of each
     * report URL.
     */
    private static String       birtviewer_path;
    private static final String BIRTVIEWER_PATH_DEFAULT = "frameset?__report=";
    private static final String BIRTVIEWER_PATH_KEY     = "com.ibm.flex.ui.service.report.ReportServiceBean.birtviewer_path";
    
    private static final String BIRT_URL_PREFIX_KEY     = "com.ibm.flex.ui.service.report.ReportServiceBean.report_url_prefix";
    /**
     * The property value, or this default, is placed before the context path value to form
     * context_path.
     */
    private static final String BIRT_URL_PREFIX_DEFAULT = "https://${BIRT_HOST}:${BIRT_PORT}";
    
    private static String       context_path;
    private static final String CONTEXT_PATH_DEFAULT    = "/ibm/sa_reporting/";
    private static final String CONTEXT_PATH_KEY        = "com.ibm.flex.ui.service.report.ReportServiceBean.context_path";
    
    private static String       report_rootpath;
    private static final String REPORT_ROOTPATH_KEY     = "com.ibm.flex.ui.service.report.ReportServiceBean.report_rootpath";
    
    /**
     * Placed before the output file path in executeReport, once the session prefix is cut off.
     */
    private static String       servlet_url;
    private static final String SERVLET_URL_KEY         = "com.ibm.flex.ui.service.report.servlet_url_prefix";
    
    /**
     * Keys in the application session context dictionary that getClientLocale reads to build the
     * Locale.
     */
    private static final String SESSION_ATTR_LANGUAGE   = "Locale_Language";
    private static final String SESSION_ATTR_COUNTRY    = "Locale_Country";
    /**
     * Key under which prepareParameters adds the client Locale to the report parameters.
     */
    private static final String CEM_PARAM_LOCALE        = "locale";
    private static final String CEM_APPLICATION_CONTEXT = "application";
    /**
     * Parameter left out of the arguments passed to the report engine.
     */
    private static final String CEM_PARAM_PERIOD        = "PERIOD";

    private static final CTLogger logger = LoggingManager.getLogger(ReportServiceBean.class);
    
    private static final String CONFIG_TYPE = "report";
    private static final String CONFIG_SERVICE = "default";
    
    private static final String CONTEXT_ERR_MSG = "Invalid context params: " + 
    		"report context name, type or role(s) not supplied or incorrect.";
    
    /**
     * Reads the report paths from the report configuration; a failed lookup leaves inited unset,
     * so the next bean reads them again.
     */
    private void init()
    {
        URLConfigurationManager manager = new URLConfigurationManager();
        URLPropertiesConfiguration reportConfig = null;

        // The report configuration is looked up as a URLPropertiesConfiguration; on either failure
        // init returns before any field is set.
        try{
        	reportConfig = (URLPropertiesConfiguration) manager.lookup(
       	     CONFIG_TYPE, CONFIG_SERVICE);
        } catch (ConfigurationException e) {
        	logger.error(e);
        	return;
        } catch (CTException e) {
        	logger.error(e);
        	return;
        }

        // Override the defaults if configuration is available
        birtviewer_path = reportConfig.getProperty(BIRTVIEWER_PATH_KEY,
                BIRTVIEWER_PATH_DEFAULT);
        context_path = reportConfig.getProperty(BIRT_URL_PREFIX_KEY,
                BIRT_URL_PREFIX_DEFAULT)
                + reportConfig.getProperty(CONTEXT_PATH_KEY,
                        CONTEXT_PATH_DEFAULT);
        report_rootpath = reportConfig.getProperty(REPORT_ROOTPATH_KEY);
        servlet_url = reportConfig.getProperty(SERVLET_URL_KEY);
        
        // Remove the first and trailing slashes from birtviewer_path
        birtviewer_path = birtviewer_path.replaceAll("^//*|//*$", "");

        // A trailing slash is ensured so that context_path + birtviewer_path keeps a path
        // separator between them.
        if (!context_path.endsWith("/")) {
            context_path += '/';
        }

        // A trailing slash is ensured so the report URI appended in getAvailableReports starts a
        // new path segment.
        if (!report_rootpath.endsWith("/")) {
            report_rootpath += '/';
        }

        if (logger.isDebug4On()) {
            logger.debug4("ReportServiceBean:birtviewer_path:" + birtviewer_path);
            logger.debug4("ReportServiceBean:context_path   :" + context_path);
            logger.debug4("ReportServiceBean:report_rootpath:" + report_rootpath);
        }
        // Set last, so inited is only true once every path field above has been assigned.
        inited = true;
    }
    
    /**
     * Constructor
     */
    public ReportServiceBean()
    {
        // The class lock keeps concurrent constructors from running init at the same time; after a
        // success later constructions skip it.
        synchronized(ReportServiceBean.class) {
            if (!inited) {
                init();
            }
        }
    }
    
    /**
     * Returns the reports available for the given context name, context type and roles.
     */
    public ReportValue[] getAvailableReports(Map criteria)
            throws NumberFormatException, IllegalArgumentException, OMException, ReportException, RemoteException {

        if (logger.isDebug4On())
            logger.debug4(mapToString(criteria));
        
        // contextName is required; a missing value, like every other bad criterion below, is
        // reported with the same CONTEXT_ERR_MSG.
        Object val = criteria.get(CONTEXT_NAME);
        if (val == null) {
            throw new IllegalArgumentException(CONTEXT_ERR_MSG);
        }
        
        String contextName = val.toString().trim();

        // The role value is cast straight to Object[], so a value of any other type fails with
        // ClassCastException.
        Object[] roles = (Object[])criteria.get(ROLE);
        
        val = criteria.get(CONTEXT_TYPE);
        if (val == null) {
            throw new IllegalArgumentException(CONTEXT_ERR_MSG);
        }
        
        // contextType may be any object whose trimmed toString parses, e.g. " 2 " gives 2; a parse
        // failure is rethrown as IllegalArgumentException.
        int reportContext=0;
        try {
            reportContext = Integer.parseInt(val.toString().trim());
        } catch (NumberFormatException e1) {
            throw new IllegalArgumentException(CONTEXT_ERR_MSG);
        }

        // An empty name, a negative type, or a missing or empty role array are all rejected before
        // the service is looked up.
        if ("".equals(contextName) || reportContext < 0
                || roles == null || roles.length < 1) {
            throw new IllegalArgumentException(CONTEXT_ERR_MSG);
        }

        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();

        ReportServiceLocal session = null;
        EntityValueIterator iterator = null;
        List lst = new ArrayList();
        try {
            session = (ReportServiceLocal) registrar.lookupSession(
                    "svc.report", "default");
            // Each role element becomes a ReportRole through its toString value, in the same order
            // as the input.
            ReportRole[] reportRoles = new ReportRole[roles.length];
            for (int i=0; i<reportRoles.length; i++){
                reportRoles[i] = new ReportRole();
                reportRoles[i].setRole(roles[i].toString());
            }
            
            if (logger.isDebug4On())
                logger.debug4("ReportServiceBean: Searching reports...");
                    
            // The numeric type is turned into a ContextType and paired with the name to search by
            // context and roles.
            iterator = session.searchForReportsByContextAndRole(
                    new ReportContext(contextName, ContextType
                    .getContextType(reportContext)), reportRoles);

            com.ibm.sa.report.service.transfer.ReportValue report = null;
            // The first batch is fetched here so its size can be logged; the loop below fetches
            // further batches itself.
            EntityValue[] array = iterator.getNext(REPORTLIST_BATCHSIZE);

            if (logger.isDebug4On() && array != null)
                logger.debug4("ReportServiceBean:found reports:" + array.length);

            // Batches of up to REPORTLIST_BATCHSIZE are read until the iterator returns null or an
            // empty array.
            for (; array != null && array.length != 0; array = iterator
                    .getNext(REPORTLIST_BATCHSIZE)) {
                    
                for (int i = 0; i < array.length; i++) {
                    report = (com.ibm.sa.report.service.transfer.ReportValue) array[i];

                    // Null description and category become empty strings before the ReportValue is
                    // built.
                    String desc = (report.getDescription() == null ? "" : report.getDescription());
                    String category = (report.getCategory()==null ? "" : report.getCategory());
                    lst.add(new ReportValue(report.getReportName(), 
                            context_path + birtviewer_path + report_rootpath + report.getReportURI(), 
                            desc, category ));

                    if (logger.isDebug4On())
                        logger.debug4("Report: " +report);

                }
            }

        } catch (OMException e) {
            logger.error(e);
            throw e;
        } catch (ReportException e) {
            logger.error(e);
            throw e;
        } catch (RemoteException e) {
            logger.error(e);
            throw e;
        } finally {
            // The iterator is released on both success and failure; a failed release is only
            // logged, so it does not replace the result or the exception in flight.
            try {
                if (iterator != null)
                    iterator.release();
            } catch (RemoteException e) {
                logger.error(e);
            }
        }
        
        if (logger.isDebug4On())
            logger.debug4("ReportServiceBean:returning..");
        
        // An empty array is returned when no report matched.
        return (ReportValue[]) lst.toArray(new ReportValue[0]);
    }

    /**
     * Returns the contents of a Map as a formatted String.
     * 
     * @param map
     * @return a String representation of the Map argument
     */
    private String mapToString(Map map)
    {
        Iterator it = map.entrySet().iterator();
        StringBuilder b = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String val = null;
            // Array values are listed with a comma after each element, e.g. {"a","b"} gives
            // "[a,b,]"; other values use their toString.
            if(pair.getValue() instanceof Object[]) {
                Object[] ary = (Object[])pair.getValue();
                val = "[";
                for (int i = 0; i < ary.length; i++) {
                    val += ary[i].toString() + ",";
                }
                val += "]";
            } else {
                val = pair.getValue().toString();
            }
            b.append("Incoming param: " + pair.getKey() + " = " + val + "\n");
         }
        return b.toString();
    }
    
    /**
     * Executes the named BIRT report and returns the servlet URL of its output.
     */
    public String executeReport(String reportName, Map<String, Object> parameters)
            throws Exception {

        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
        ReportServiceLocal server = (ReportServiceLocal) registrar
                .lookupSession("svc.report", "default");
                
        // The report is looked up by name, limited to the BIRT report type.
        Report report = server.searchForReport(reportName, ReportType.BIRT);
        
        // The session-specific prefix comes from the current Flex HTTP request and is passed to
        // the service with the arguments.
        String prefix = SessionUtil.getSessionSpecificPrefix(FlexContext.getHttpRequest());
        
        // The caller's parameter map also gains the locale entry, since prepareParameters writes
        // into it.
        Map args = prepareParameters(parameters);

        if (logger.isDebug4On())
            logger.debug4("ReportServiceBean attempting to execute report: " + report.getReportName()
                    + "(" + report.getReportURI() +") with prefix " + prefix + " and args: " + args);
        
        String outputFile = server.executeReport(report, args, prefix);
        
        // The first prefix.length() characters of the output path are swapped for servlet_url,
        // e.g. prefix "/out/s1", output "/out/s1/r.html" gives servlet_url + "/r.html".
        return servlet_url + outputFile.substring(prefix.length());
    }
    
    /**
     * Get the prepared a Map of report parameters
     * The following actions are performed
     * - adding the client locale parameter
     * - unpacking the parameter values, leaving out PERIOD
     * 
     * @param parameters
     * @return
     */
    private Map prepareParameters(Map<String, Object> parameters) {
        Locale loc = getClientLocale();
        
        // Put into the caller's map before copying, so the locale reaches args through the same
        // loop as the other parameters.
        parameters.put(CEM_PARAM_LOCALE, loc);
        
        // Unpack the parameters
        Map args = new HashMap(); 
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Every entry except PERIOD is copied, with collection values turned into new lists.
            if (!CEM_PARAM_PERIOD.equals(entry.getKey())) 
                args.put(entry.getKey(), unpackParameter(entry.getValue()));
        }

        return args;
    }

    /**
     * In case of a Collection, create a new list of unpacked values
     * 
     * @param value
     * @return
     */
    private Object unpackParameter(Object value) {
        // Collections are copied into new ArrayLists element by element, recursively, so nested
        // collections become nested lists; other values are returned as they are.
        if (value instanceof Collection) 
        {
            List l = new ArrayList();
            for (Iterator it = ((Collection) value).iterator(); it.hasNext();) 
            {
                l.add(unpackParameter(it.next()));
            }
            return l;
        }
        return value;
    }
    
    /**
     * Return the Locale for the current client in current session.
     * The locale information has previously been stored into CEM context.
     * 
     * @return client Locale
     */
    private Locale getClientLocale() {
        // Without a current Flex session the JVM default locale is returned.
        FlexSession fSession = FlexContext.getFlexSession();
        if(fSession != null) {
            String sessionId = fSession.getId();
            // The locale strings are read from the session's application context, keyed by the
            // Flex session id.
            Context context = SessionManager.getInstance().getSessionContext(sessionId, CEM_APPLICATION_CONTEXT);
            Dictionary dictionary = context.getContent();
            String language = (String) dictionary.get(SESSION_ATTR_LANGUAGE);
            String country = (String) dictionary.get(SESSION_ATTR_COUNTRY);
            // Language and country are used as stored, e.g. "en" and "US" give the locale en_US.
            Locale loc = new Locale(language, country);
    
            if (logger.isDebug4On())
                logger.debug4("building locale: " +  loc.toString());
            return loc;
        } else {
            return Locale.getDefault();
        }
    }
    
}
