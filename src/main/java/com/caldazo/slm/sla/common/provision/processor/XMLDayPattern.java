package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * This class is the mapping to the <code>dayPattern</code> element in the SlaBase XSD schema.
 */
public class XMLDayPattern
    extends ProvisioningSAXElement
{
  /**
   * Constructs a new <code>XMLDayPattern</code> object for the scoped element name.
   */
  public XMLDayPattern()
  {
    // Registers under "dayPattern".
    super(SlaBaseXMLElements.DAYPATTERN_ELEMENT);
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
    slaBroker.dayPatternStart(attributes);
  }

  /**
   * Have the scoped element perform the operation for the end element processing. The broker is
   * cast to the custom SlaBase broker used for the SlaBase definition management
   * operations. The character data is not used.
   * @param broker the SLA data broker used to manage state
   * @param data the character data associated with the element
   */
  public void handleEnd(ProvisioningSAXBroker broker, String data)
  {
    // The character data is ignored, and the broker's dayPatternEnd closes the pattern.
    SlaBaseBroker slaBroker = (SlaBaseBroker)broker;
    slaBroker.dayPatternEnd();
  }
}
