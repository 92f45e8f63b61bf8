/*
 * Handles the createOrUpdateTechnology element as one self-contained request. Its start tag
 * activates the service and opens the object and key, which queues a task, and its end tag closes
 * the object and runs the queue, so each element is applied at its own end.
 */
package com.caldazo.sm.rm.dom.technology.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.technology.provision.service.TechnologyServices;

import org.xml.sax.Attributes;

public class XMLCreateOrUpdateTechnology extends ProvisioningSAXElement
{
  public XMLCreateOrUpdateTechnology()
  {
    super(TechnologyXMLElements.CREATE_OR_UPDATE_TC_ELEMENT);
  }

  /**
   * Activates the create-or-update service and starts the object and its key.
   */
  public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
  {
    TechnologyServiceProcessor processor = (TechnologyServiceProcessor)broker;
    // Activation comes first because it may run tasks left over from the previous service.
    processor.activateService(TechnologyServices.CREATE_OR_UPDATE_TECHNOLOGY_SERVICE, attributes);
    processor.objectStart(attributes);
    processor.keyStart(attributes);
  }

  /**
   * Ends the object and executes the queued service tasks.
   */
  public void handleEnd(ProvisioningSAXBroker broker, String value)
  {
    TechnologyServiceProcessor processor = (TechnologyServiceProcessor)broker;
    processor.objectEnd();
    processor.executeServiceTasks();
  }
}
