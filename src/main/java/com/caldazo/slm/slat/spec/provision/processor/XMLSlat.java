/*
 * Maps the slat element onto the processor's object lifecycle: the start tag calls objectStart,
 * which builds the task and construct for the active service, and the end tag calls objectEnd,
 * which queues search-delete tasks and closes the context.
 */
package com.caldazo.slm.slat.spec.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLSlat extends ProvisioningSAXElement {
	
	/**
	 * Constructs a new <code>XMLSlat</code> instance.
	 */
	public XMLSlat( )
	{
		super(SLATXMLElements.SLAT_ELEMENT);		
	}
	
	// ------------------------------------------------------
	// Base Methods
	// ------------------------------------------------------
	
	/**
	 * @see ProvisioningSAXElement#handleStart(ProvisioningSAXBroker, Attributes)
	 */
	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
	{
		// The broker must be a SLATServiceProcessor; any other broker causes a ClassCastException.
		SLATServiceProcessor processor = (SLATServiceProcessor) broker;
		
		processor.objectStart(attributes);
	}

	/**
	 * @see ProvisioningSAXElement#handleEnd(ProvisioningSAXBroker, String)
	 */
	public void handleEnd(ProvisioningSAXBroker broker, String value)
	{
		((SLATServiceProcessor) broker).objectEnd();
	}
}
