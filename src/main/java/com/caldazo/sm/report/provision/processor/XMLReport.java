/*
 * Handles the report element by passing its start attributes to the processor's objectStart and
 * signalling its end through objectEnd, so the processor sees each report as a start/end pair; a
 * broker that is not a ReportServiceProcessor fails the cast.
 */
package com.caldazo.sm.report.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLReport extends ProvisioningSAXElement {

	public XMLReport() 
	{
		super( ReportXMLElements.REPORT_ELEMENT );
	}
	
	public void handleStart(ProvisioningSAXBroker broker, Attributes attrs) 
	{
		ReportServiceProcessor reportProc = (ReportServiceProcessor) broker;
		reportProc.objectStart(attrs);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {

		ReportServiceProcessor reportProc = (ReportServiceProcessor) broker;
		reportProc.objectEnd();
	}
}
