/*
 * Triggers report synchronisation on the processor when the synchroniseReports element closes;
 * handleStart is not overridden, and the element's text value is ignored.
 */
package com.caldazo.sm.report.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

public class XMLSynchroniseReports extends ProvisioningSAXElement {

	/**
	 * Create a new instance of XMLSynchroniseReports.
	 */
	public XMLSynchroniseReports() 
	{
		super(ReportXMLElements.SYNCHRONISE_REPORTS_ELEMENT);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		ReportServiceProcessor processor = (ReportServiceProcessor) broker;
		processor.synchroniseReports();
	}

}
