package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * This class is the mapping to the <code>clauseElement</code> element in the SlaBase XSD schema.
 */
public class XMLClauseElement
    extends ProvisioningSAXElement
{
  /**
   * Constructs a new <code>XMLClauseElement</code> object for the scoped element name.
   */
  public XMLClauseElement()
  {
    // Registers under "clauseElement", which is different from "clause".
    super(SlaBaseXMLElements.CLAUSE_ELEMENT_ELEMENT);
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
    // Throws ClassCastException if the broker does not implement SlaBaseBroker.
    SlaBaseBroker slaBroker = (SlaBaseBroker)broker;
    slaBroker.clauseElementStart(attributes);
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
    // Closes the clauseElement scope opened by clauseElementStart.
    SlaBaseBroker slaBroker = (SlaBaseBroker)broker;
    slaBroker.clauseElementEnd();
  }
}
