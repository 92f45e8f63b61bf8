package com.caldazo.sm.report.client.reportclient;

import com.caldazo.sm.report.om.ReportKey;

import java.util.Map;

/**
 *         <p>
 *         This is the required report tool connector interface for CT reporting.
 */

public interface CTReportingToolConnector {
	
    /**
     * Creates and loads a report instance so that it is available to be 
     * displayed by this report connector. Use of this method allows for
     * a report to be loaded from an external source in parallel with other
     * reports thus optimising processing time when loading external content.
     * @param report Contains the content to be loaded.
     * @param paramList List of parameter names and values to pass into the tool.
     * @param reportType is the 'contextual' or 'name only' invocation designation.
     * @param contentMap Contains parameters required for accessing report content.
     * @return An Object that can be subsequently displayed or stored.
     */
    public Object buildReport(ReportKey report, Map paramList, 
        int reportType, Map contentMap);
        
    /**
     * Displays a report that has previously been loaded via the buildReport method.
     * @param reportInstance is an instance of the report tool or the widget required to hold the URL
     */
    public void displayReport(Object reportInstance);

    /**
     * perform any initialisation or setup required to connect to the report
     * tool.
     */
    public void init();

    /**
     * perform tear down of any resources currenty held by the connector.
     */
    public void destroy();

}
