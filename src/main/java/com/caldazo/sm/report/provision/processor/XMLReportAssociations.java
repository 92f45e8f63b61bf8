/*
 * Handles the reportAssociations element by passing its start attributes to the processor's
 * reportAssociationsStart and signalling its end through reportAssociationsEnd. Both calls cast
 * the broker to ReportServiceProcessor, so this handler works only with that broker type.
 */
package com.caldazo.sm.report.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLReportAssociations extends ProvisioningSAXElement {

	public XMLReportAssociations() 
	{
		super( ReportXMLElements.REPORT_ASSOCIATIONS_ELEMENT );
	}
	
	public void handleStart(ProvisioningSAXBroker broker, Attributes attrs) 
	{
		ReportServiceProcessor reportProc = (ReportServiceProcessor) broker;
		reportProc.reportAssociationsStart(attrs);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {

		ReportServiceProcessor reportProc = (ReportServiceProcessor) broker;
		reportProc.reportAssociationsEnd();
	}
}
