/*
 * Static helpers that move report data between the report manager and Swing list models.
 * getAllReports and getAssociatedReports build models for display. getAssociatedReports finds the
 * KQI by name in the cached KQI service and flags its default report. setAssociatedReports writes
 * an edited list back for the same KQI. validate checks a list's default flag. Both KQI methods
 * identify the owner by the fixed type string "KQI" plus the cached model's key.
 */
package com.caldazo.sm.report.config.gui;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.report.client.reportclient.CTReportManager;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.DefaultListModel;

public abstract class DataOperations {
    public DataOperations() {
    }


    /**
     * Gets all the reports in the system, sorted
     * 
     * @return DefaultListModel with a list of reports
     */
    public static DefaultListModel getAllReports() {
        // If the manager returns null, the model comes back empty.
        DefaultListModel listModel = new DefaultListModel();
        try {
            Hashtable allReports = (Hashtable) CTReportManager.getReportManager().getAllReports(null);
            if (allReports != null) {
                Enumeration reportIds = allReports.keys();
                ArrayList tmpList = new ArrayList();
                while (reportIds.hasMoreElements()) {
                    ReportKey reportKey = (ReportKey) reportIds.nextElement();
                    // Table keys are report keys and values are report names.
                    tmpList.add(new Report(reportKey, (String) allReports.get(reportKey)));
                }
                // The order comes from Report's natural ordering, not from the table's order.
                Collections.sort(tmpList);
                Iterator elements = tmpList.iterator();
                while (elements.hasNext()) {
                    listModel.addElement(elements.next());
                }
            }
            return listModel;
        } catch (Exception e) {
        	// Failures are printed, not rethrown. The caller gets an empty or partly filled model.
        	e.printStackTrace();
            return listModel;
        }
    }

    /**
     * Replaces the reports associated with the given KQI and sets the default one.
     * 
     * @return 1 if the KQI was found, 0 otherwise
     */
    public static int setAssociatedReports(String KQIname, DefaultListModel reportList) {
        // Every element is later cast to AssociatedReport, so the model must hold only those.
        Enumeration reports = reportList.elements();
        AssociatedReport defaultReport = null;
        ServiceManager mgr = ServiceManager.getServiceManager();
        KQICacheService srv = (KQICacheService)mgr.lookupService(KQICacheService.class);
        
        // An unknown KQI name changes nothing and yields 0.
        CachedKQIModel inf=srv.getCachedKQIModel(KQIname);
        String KQIvalue = "KQI";
         if (inf != null) {
    	 EntityKey KQIkey=(EntityKey) inf.getModelKey();

        try {
            // The old default is cleared first. An error here is printed and ignored, so the
            // association rewrite below still runs.
            ReportValue reportValue = CTReportManager.getReportManager().getDefaultReport(KQIvalue, KQIkey);
            if (reportValue != null) {
                EntityKey entityKey = reportValue.getEntityKey();
                ReportKey reportKey = null;
                // The report key is rebuilt from the entity key's marshalled string. Otherwise it
                // stays null and null is passed to the delete.
                if (entityKey instanceof StringMarshallable) {
                    StringMarshallable marshaller = (StringMarshallable) entityKey;
                    reportKey = new ReportKey();
                    reportKey.unmarshal(marshaller.marshal());
                }
                CTReportManager.getReportManager().deleteDefaultReport(reportKey, KQIvalue, KQIkey);
            }
        } catch (Exception omException) {
        	omException.printStackTrace();
        }

        // All existing associations are dropped and each list entry is recreated, so the stored
        // set ends up matching the list exactly. Exceptions from these calls are not caught here.
        CTReportManager.getReportManager().deleteAllAssocReport(KQIvalue, KQIkey);
        while (reports.hasMoreElements()) {
            AssociatedReport currentReport = (AssociatedReport) reports.nextElement();
            if (currentReport.isDefault()) {
                // If several entries are flagged, the last one in list order becomes the default.
                defaultReport = currentReport;
            }
            CTReportManager.getReportManager().createAssocReport(currentReport.getReportId(), KQIvalue, KQIkey);
        }
        if (defaultReport != null) {
            // The default is set only after its association has been recreated above.
            CTReportManager.getReportManager().setDefaultReport(defaultReport.getReportId(), KQIvalue, KQIkey);
        }
        return 1;
    }
         return 0;
    }

    public static DefaultListModel getAssociatedReports(String selectedKQIname) {
        DefaultListModel listModel = new DefaultListModel();
        
        try {
        	String KQItype="KQI";
        	ServiceManager mgr = ServiceManager.getServiceManager();
        	KQICacheService srv = (KQICacheService)mgr.lookupService(KQICacheService.class);        
        	CachedKQIModel inf=srv.getCachedKQIModel(selectedKQIname);
        	// An unknown KQI name yields an empty model.
        	if (inf != null) {
        	Serializable KQIid=(EntityKey) inf.getModelKey();
            Hashtable associatedReports = (Hashtable) CTReportManager.getReportManager().getAssocReport(null, KQItype, KQIid);
            Enumeration reportIds = associatedReports.keys();
            boolean isDefault = false;
            ReportValue defaultReport = CTReportManager.getReportManager().getDefaultReport(KQItype, KQIid);
            while (reportIds.hasMoreElements()) {
                isDefault = false;
                EntityKey entityKey = (EntityKey) reportIds.nextElement();
                ReportKey reportKey = null;
                // Converts each entity key to a ReportKey so the name can be looked up in the same
                // table.
                if (entityKey instanceof StringMarshallable) {
                    StringMarshallable marshaller = (StringMarshallable) entityKey;
                    reportKey = new ReportKey();
                    reportKey.unmarshal(marshaller.marshal());
                }
                String reportValue = (String) associatedReports.get(reportKey);
                // The default is matched by name, not by key. Any associated report whose name
                // equals the default's external name is flagged.
                if (defaultReport != null && reportValue.compareTo(defaultReport.getExtName()) == 0) {
                    isDefault = true;
                }
                listModel.addElement(new AssociatedReport(reportValue, reportKey, isDefault));
            }
        	}
            return listModel;
        } catch (Exception e) {
            // Unlike getAllReports, failures are rethrown with the KQI name attached.
            throw new RuntimeException("Unable to load associated reports for KQI " + selectedKQIname, e);
        }
    }

    // valid if the list is empty or contains a default report
    public static int validate(DefaultListModel reportList) {
        // Returns 1 for valid and 0 for invalid. For example, an empty list gives 1, and two
        // entries with neither flagged give 0.
        int valid = 0;
        if (reportList.getSize() == 0) {
            valid = 1;
            return valid;
        }
        Enumeration reports = reportList.elements();
        while (reports.hasMoreElements()) {
            AssociatedReport report = (AssociatedReport) reports.nextElement();
            if (report.isDefault()) {
                valid = 1;
                break;
            }
        }
        return valid;
    }

}
