/*
 * Binds the technologyCategory element to the processor by forwarding its start and end to
 * objectStart and objectEnd. The processor's active service decides whether the category is built,
 * given a task, queued or ignored.
 */
package com.caldazo.sm.rm.dom.technology.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLTechnologyCategory extends ProvisioningSAXElement
  {
  public XMLTechnologyCategory()
    {
    super(TechnologyXMLElements.TC_ELEMENT);
    }

  /**
   * Starts a technology category object on the processor.
   */
  public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
    TechnologyServiceProcessor processor = (TechnologyServiceProcessor)broker;
    processor.objectStart(attributes);
    }

  /**
   * Ends the technology category object on the processor.
   */
  public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
    TechnologyServiceProcessor processor = (TechnologyServiceProcessor)broker;
    processor.objectEnd();
    }
  }
