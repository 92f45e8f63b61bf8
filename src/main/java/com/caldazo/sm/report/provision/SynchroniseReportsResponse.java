package com.caldazo.sm.report.provision;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.provision.cache.AssociationCache;
import com.caldazo.sm.report.provision.cache.ReportCache;
import com.caldazo.sm.report.provision.util.ReportResponse;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Class to return a provisionable object representation of a report Synchronisation response.
 */
public class SynchroniseReportsResponse implements Provisionable {
    /**
     * Association cache where all report and kqimodel assocations are held.
     */
    private final AssociationCache associationCache;
    
    /**
     * All the reports to return in response.
     */
    private final Map reports;

    // Public Methods
    /**
     * SynchronisReport response to vend.
     * 
     * @param assocCache
     *            Association cache where all report and kqimodel assocations are held.
     * @param reportCache
     *            Collection of reports cached relating to this time.
     */
    public SynchroniseReportsResponse(AssociationCache assocCache, ReportCache reportCache) {
        // The report map is taken once, here, so later changes to the cache affect this response
        // only if the cache returns a live map.
        this.reports = reportCache.getAllReports();
        this.associationCache = assocCache;
    }

    /**
     * Convert to xml.
     * 
     * @param result ProvisionableElement to append xml.
     * @throws SAXException
     *             if there are problems with the XML streaming
     */
    public void appendXML(ProvisionableElement result) throws SAXException {
        // check the reports collection is not empty
        if (reports == null || reports.isEmpty()) {
            // Nothing is written at all, not even an empty reports element, when there are no
            // reports.
            return;
        }
        try {
            ProvisionableElement reportsElement = result
              .startElement("reports");
            Map reportAssocs = associationCache.getAllReportAssociations();
            Iterator itr = reports.entrySet().iterator();
            Map.Entry mapEntry = null;
            ReportResponse reportResponse = ReportResponse.getInstance();

            // append report config details
            while (itr.hasNext()) {
                mapEntry = (Map.Entry) itr.next();
                String reportName = (String) mapEntry.getKey();
                ReportValue report = (ReportValue) mapEntry.getValue();
                Collection kqiModels = null;
                // The association cache is keyed by report name. A report with no associations
                // passes a null collection instead of an empty one.
                Map kqiModelsMap = (Map) reportAssocs.get(reportName);
                if (kqiModelsMap != null) {
                    kqiModels = kqiModelsMap.values();
                }
                reportResponse.appendXML(reportsElement, reportName, report, kqiModels);
            }
            reportsElement.endElement();
        } catch (OMIllegalStateException exception) {
            // This rethrows as an Error, which is unchecked, so the failure passes through callers
            // that only catch SAXException.
            throw new Error(exception);
        }
    }
}
