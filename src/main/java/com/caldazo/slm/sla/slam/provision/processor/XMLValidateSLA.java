package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

public class XMLValidateSLA extends ProvisioningSAXElement {

  /**
   * Creates a new XMLValidateSLA. Use the SLA Services ValidateSLA resource.
   */
  public XMLValidateSLA() {
    super(SLAServices.VALIDATE_SLA_SERVICE.getRequest());
  }

  /**
   * Start handler: activates the <code>Validate SLA</code> service.
   */
  public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
    // The broker handed to this element is assumed to be an SLAServiceProcessor; any other broker
    // fails here with a ClassCastException.
    SLAServiceProcessor processor = (SLAServiceProcessor) broker;
    // The service is activated before the object and key starts, so those calls see the Validate
    // SLA service as the current one.
    processor.activateService(SLAServices.VALIDATE_SLA_SERVICE, attributes);
    processor.objectStart(attributes);
    processor.keyStart(attributes);
  }

  /**
   * End handler: executes the <code>ValidateSLA</code> service.
   */
  public void handleEnd(ProvisioningSAXBroker broker, String value) {
    SLAServiceProcessor processor = (SLAServiceProcessor) broker;
    // The element's text value is not used; validation runs only on what was gathered since
    // handleStart.
    processor.executeValidate();
  }
}
