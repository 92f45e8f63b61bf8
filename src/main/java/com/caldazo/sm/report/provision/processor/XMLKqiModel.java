/*
 * Handles the kqiModel element by casting the broker to ReportServiceProcessor and passing the
 * start tag's attributes to kqiModelStart; the end handler is empty, so nothing is sent when the
 * element closes.
 */
package com.caldazo.sm.report.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLKqiModel extends ProvisioningSAXElement {
	
	public XMLKqiModel()
	{
		super( ReportXMLElements.KQI_MODEL_ELEMENT );
	}
	public void handleStart(ProvisioningSAXBroker broker, Attributes attrs) 
	{
		ReportServiceProcessor reportProc = (ReportServiceProcessor) broker;
		reportProc.kqiModelStart(attrs);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {}
}
