package com.caldazo.sm.gui.monitor.report.connection;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.connection.HistoricalService;
import com.caldazo.sm.gui.monitor.report.bundle.ReportBundle;
import com.caldazo.sm.gui.monitor.report.entity.ReportDescriptor;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.report.client.reportclient.CTReportManager;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Report service entry points.<br> This service collaborates with the report
 * manager.
 */
public class ReportService {

    /** Report object type "KQI". */
    private static final String OBJECT_TYPE = "KQI";
    /** Local logger instance. */
    private static CTLogger log = LoggingManager.getLogger(ReportService.class);

    /**
     * Get a report list.
     *
     * @param context context.
     * @return a <code>List</code> containing <code>ReportDescriptor</code>, or
     * an empty list if no reports are found for that context.
     */
    public static List getReports(Context context) {
        // if its a global report return all reports, else the associated ones
        Boolean bool = (Boolean) context.getContext("isGlobalreport");
        // Global reports skip the model key and list every report, sorted by name.
        if (bool != null && bool) {
            return getAllReports();
        }

        EntityKey key = (EntityKey) context.getContext("modelKey");
        ArrayList result = new ArrayList();
        if (key != null) {
            try {
                Map tmpresult = null;

                // The result maps each report entity key to its name.
                tmpresult = CTReportManager.getReportManager().getAssocReport(null, OBJECT_TYPE, key);


                if (tmpresult != null) {
                    Iterator values = tmpresult.keySet().iterator();
                    while (values.hasNext()) {
                        EntityKey entityKey = (EntityKey) values.next();
                        String name = (String) tmpresult.get(entityKey);
                        ReportKey reportKey = null;
                        // Keys that are not StringMarshallable leave the descriptor without a
                        // report key.
                        if (entityKey instanceof StringMarshallable) {
                            StringMarshallable marshaller = (StringMarshallable) entityKey;
                            reportKey = new ReportKey();
                            // The report key is rebuilt from the marshalled string form of the
                            // entity key.
                            reportKey.unmarshal(marshaller.marshal());
                        }
                        ReportDescriptor desc = new ReportDescriptor();
                        desc.setReportKey(reportKey);
                        desc.setReportName(name);
                        desc.setDefault(false);
                        result.add(desc);
                    }
                }
            } catch (OMException omException) {
                Trace.error(omException);
            }
        }
        // Returned unsorted, unlike the global list; empty when there is no model key or the
        // lookup fails.
        return result;
    }

    /**
     * Get the default reports.
     *
     * @param context context.
     * @return a <code>List</code> containing <code>ReportDescriptor</code>, or
     * an empty list if no default report.
     */
    public static List getDefaultReports(Context context) {
        Boolean bool = (Boolean) context.getContext("isGlobalreport");
        // Global context never has a default report, so the result is an empty list.
        if (bool != null && bool) { // if global report
            // no default reports when global
            return new ArrayList();
        }

        EntityKey key = (EntityKey) context.getContext("modelKey");
        ArrayList result = new ArrayList();
        if (key != null) {
            if (Trace.isDebug2On()) {
                Trace.debug2("report Service: Entity key:" + key.toString());
            }
            try {
                // At most one default report exists per model, so the result has zero or one
                // element.
                ReportValue value = CTReportManager.getReportManager().getDefaultReport(OBJECT_TYPE, key);
                if (value != null) { // if there's a default report
                    if (Trace.isDebug1On()) {
                        Trace.debug1("Default report:" + value.toString());
                    }
                    EntityKey entityKey = value.getEntityKey();
                    // unmarshalling key
                    ReportKey reportKey = null;
                    if (entityKey instanceof StringMarshallable) {
                        StringMarshallable marshaller = (StringMarshallable) entityKey;
                        reportKey = new ReportKey();
                        reportKey.unmarshal(marshaller.marshal());
                    }
                    ReportDescriptor desc = new ReportDescriptor();
                    desc.setReportKey(reportKey);
                    desc.setReportName(value.getExtName());
                    desc.setDefault(true);
                    result.add(desc);
                } else {
                    if (Trace.isDebug1On()) {
                        Trace.debug1("Default report is null");
                    }
                }
            } catch (OMException ex) {
                Trace.error(ex);
            } catch (Exception ex) {
                Trace.error(ex);
            }
        }
        return result;
    }

    /**
     * Get all reports from report manager.
     *
     * @return a list of ReportDescriptor.
     */
    private static List getAllReports() {
        Map tmp = null;
        try {
            // On failure tmp stays null and formatReports returns an empty list.
            tmp = CTReportManager.getReportManager().getAllReports(null);
        } catch (Exception ex) {
            Trace.error(ex);
        }
        return formatReports(tmp);
    }

    /**
     * View a report
     *
     * @param context
     * Context containing report information.
     */
    public static void viewReport(Context context) {

        // check for global report flag
        Boolean bool = (Boolean) context.getContext("isGlobalreport");

        if (Trace.isDebug3On()) {
            Trace.debug3("Report context:" + context.toStringDebug() + " " + bool);
        }
        // A missing flag counts as not global.
        if (bool != null && bool) {
            viewGlobalReport(context);
        } else {
            viewContextualReport(context);
        }
    }

    /**
     * Run a global report.
     *
     * @param context context.
     */
    private static void viewGlobalReport(Context context) {
        ReportKey key = (ReportKey) context.getContext("reportKey");
        String name = (String) context.getContext("reportName");
        if (Trace.isDebug3On()) {
            Trace.debug3("Starting global report:" + key + " " + name);
        }

        // check for null
        if (key != null && name != null) {
            CTReportManager.getReportManager().viewReport(key, name);
        }
    }

    /**
     * Run a contextual report.
     *
     * @param context context.
     */
    private static void viewContextualReport(Context context) {
        Map params = new HashMap();
        // extract useful information
        ReportKey key = (ReportKey) context.getContext("reportKey");
        String name = (String) context.getContext("reportName");
        String model = (String) context.getContext("model");

        if (Trace.isDebug3On()) {
            Trace.debug3("Starting contextual report:" + key + " " + name + " " + model);
        }

        // check for null and build params
        if (key != null && name != null && model != null) {
            // The report gets only context values that are not null; missing entries are left out
            // of params.
            params.put("Report.ReportName", name);
            params.put("NameOfKQI", model);
            initContext(context, "NameOfSLA", "NameOfSLA", params);
            initContext(context, "customerName", "NameOfCustomer", params);
            // The SLA name is sent both as the SLA name and as the contract name, and slaId as
            // both contract and SLA id.
            initContext(context, "NameOfSLA", "NameOfContract", params);
            initContext(context, "slaId", "IdentificationOfContract", params);
            initContext(context, "slaId", "IdentificationOfSLA", params);
            initContext(context, "slaVersionId", "IdentificationOfSLAVersion", params);
            String[] resNames = (String[]) context.getContext("resourceNames");
            if (resNames != null) {
                // The names are joined with commas, for example {"a", null, "b"} becomes "a,,b".
                params.put("ResourceName", getResourceName(resNames));
            }
            initContext(context, "resourceType", "ResourceType", params);
            initContext(context, "reportStart", "BeginTime", params);
            initContext(context, "reportStartRange", "&StartTime Range", params);
            initContext(context, "reportEnd", "EndTime", params);
            initContext(context, "reportEndRange", "EndTime Range", params);
            initContext(context, "reportCurrentTime", "CurrentTime", params);
			initContext(context, "resourceGroup","ResourceGroup",params);
            initContext(context,"reportTimeFormat","reportTimeFormat",params);
			initContext(context,"TimeZoneOffset","TimeZoneOffset",params);

            initContext(context, "gi", "Topology", params);
            Object customer = context.getContext("customerName");
            Object sla = context.getContext("NameOfSLA");
            if (customer != null && sla != null) {
                // Combined key, for example customer "C1" and SLA "S1" give "C1:S1".
                params.put("NameOfCustomer&&Service", customer + ":" + sla);
            }


            String gi = (String) context.getContext("gi");
            // Without a GI the report is deferred: the task loads it, adds Topology and opens the
            // report itself, so this method returns here.
            if (gi == null || gi.equals("")) {
                // lazzy init, run a query for GI
                if (log.isDebug4On()) {
                    log.debug4("Running query for GI");
                }
                GIRetrieverTask task = new GIRetrieverTask(context, key, params);
                AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), task);
                worker.setTitle(ReportBundle.getString("async.giretriever.title"));
                worker.start();
                return;
            } // end if gi = null
            else {
                if (log.isDebug4On()) {
                    log.debug4("GI not null:" + gi);
                }
            }
            // normal flow
            CTReportManager.getReportManager().viewReport(key, params);
        } else {
            if (Trace.isDebug1On()) {
                Trace.debug1("Cannot start a contextual report:" + key + " " + name + " " + model);
            }
        }
    }

    /**
     * Fill up parameter map if context found.
     *
     * @param context the context.
     * @param contextKey the context key.
     * @param paramKey the param key.
     * @param params the parameters' map.
     */
    private static void initContext(Context context, String contextKey, String paramKey, Map params) {
        // try to extract information from context
        Object value = context.getContext(contextKey);
        if (value != null) {
            params.put(paramKey, value.toString());
        }
    }

    /**
     * Helper to sort reports map by name.
     *
     * @param map a map of reports.
     * @return a <code>List</code> of <code>ReportDescriptor</code> sorted by
     * name.
     */
    private static List formatReports(Map map) {
        List result = new ArrayList();
        if (map != null) {
            // fill up the list
            Iterator enumeration = map.keySet().iterator();
            while (enumeration.hasNext()) {
                ReportKey key = (ReportKey) enumeration.next();
                ReportDescriptor desc = new ReportDescriptor();
                desc.setReportKey(key);
                desc.setDefault(false);
                desc.setReportName((String) map.get(key));
                result.add(desc);
            }
        }
        // ReportDescriptor must be Comparable for this sort; the ordering is by name as
        // documented.
        Collections.sort(result);
        return result;
    }

    /** Report GI retriever asyn task.<br> */
    static class GIRetrieverTask extends AbstractAsyncShortTask {

        private Context context = null;
        private ReportKey key = null;
        private Map params = new HashMap();

        /**
         * Creates a new GIRetrieverTask.
         *
         * @param context context.
         * @param key key.
         * @param params params map.
         */
        public GIRetrieverTask(Context context, ReportKey key, Map params) {
            // The text and the minimum display time of the progress dialog come from the bundle.
            super(ReportBundle.getString("async.giretriever.text"),
            ReportBundle.getInt("async.giretriever.mindisplay"));
            this.context = context;
            this.key = key;
            this.params = params;
        }

        /** Query for GI and start the report! */
        @Override
        public boolean doTask() {
            if (log.isDebug1On()) {
                log.debug1("Querying for gi for " + context.getContext("model"));
            }
            long start = System.currentTimeMillis();
            // populate full GI
            HistoricalService.getInstance().populateGI(context);
            initContext(context, "gi", "Topology", params);
            long duration = System.currentTimeMillis() - start;
            if (log.isDebug1On()) {
                log.debug1("reportService: query duration: " + duration);
            }
            // gi looks ok, can pop up the report
            Runnable viewReport = new Runnable() {

                public void run() {
                    CTReportManager.getReportManager().viewReport(key, params);
                }
            };
            // The report is opened on the event dispatch thread, not on the task's worker thread.
            EventQueue.invokeLater(viewReport);
            return true;
        }
    }

    /**
     * Join the resource names with commas; null names are left empty.
     */
    public static final String getResourceName(String[] resourceNames) {
        // An empty array gives an empty string; a null array throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resourceNames.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            if (resourceNames[i] != null) {
                sb.append(resourceNames[i]);
            }
        }
        return sb.toString();
    }
}
