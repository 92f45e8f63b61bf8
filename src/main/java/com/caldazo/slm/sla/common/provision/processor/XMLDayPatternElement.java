package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * This class is the mapping to the <code>dayPatternElement</code> element in the SlaBase XSD schema.
 */
public class XMLDayPatternElement
    extends ProvisioningSAXElement
{
  /**
   * Constructs a new <code>XMLDayPatternElement</code> object for the scoped element name.
   */
  public XMLDayPatternElement()
  {
    // Registers under "dayPatternElement". All of its data is read from attributes at the start
    // event, so the end event does nothing.
    super(SlaBaseXMLElements.DAYPATTERNELEMENT_ELEMENT);
  }

  /**
   * Have the scoped element perform the operation for the start element processing. The passed broker
   * is cast to the custom broker for the SlaBase definition operations. The collected attributes for the
   * element are passed through to be used for the element creation.
   * @param broker the SLA data broker used to manage state
   * @param attributes the element attributes used to define the element
  */  
  public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
  {
    // The broker must implement SlaBaseBroker, or this cast throws ClassCastException.
    SlaBaseBroker slaBroker = (SlaBaseBroker)broker;
    slaBroker.dayPatternElementStart(attributes);
  }

  /**
   * No processing is needed at the end of the element.
   * @param broker the SLA data broker used to manage state
   * @param data the character data associated with the element
   */
  public void handleEnd(ProvisioningSAXBroker broker, String data)
  {}
}
