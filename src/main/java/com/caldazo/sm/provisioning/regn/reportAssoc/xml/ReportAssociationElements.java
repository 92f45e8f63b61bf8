/*
 * Builds once the set of SAX element handlers for the report association format and exposes it to
 * ReportAssociationBroker. Each handler matches one element name and forwards its start or end
 * callback to the broker, casting the generic broker to ReportAssociationBroker, so these elements
 * only work with that broker.
 */
package com.caldazo.sm.provisioning.regn.reportAssoc.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXElement;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElements;

import org.xml.sax.Attributes;

/** Report Association SAX broker elements.
  *
  */
class ReportAssociationElements
{

  /** Singleton instance.
    */
  private static ReportAssociationElements instance = null;

  /** SAX generic elements.
    */
  private final GenericSAXElements elements = new GenericSAXElements();


  /** Hidden constructor for singleton.
    */
  private ReportAssociationElements() throws ParsingException
  {
    elements.add(new ReportAssociationElement());
    elements.add(new KqiModelElement());
  }


  /** Returns the instance for this class.
    */
  public static ReportAssociationElements getReportAssociationElements() throws ParsingException
  {
    // Created on the first call and reused afterwards, so every broker shares the same elements
    // object.
    if (instance == null)
      instance = new ReportAssociationElements();
    return instance;
  }

  public GenericSAXElements getGenericSAXElements()
  {
    return elements;
  }

  // Report Association Element subclasses -------------------------------------------------------------------

  private class ReportAssociationElement extends RegnSAXElement {

    ReportAssociationElement() {
      super("reportAssociation");
    }

    public void handleStart(GenericSAXBroker broker, Attributes attrs) throws ParsingException {
      ((ReportAssociationBroker)broker).startReportAssociation(attrs);
    }

    /**
     * Closing the element stores the finished association; the element text passed as value is
     * ignored.
     */
    public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {
      ((ReportAssociationBroker)broker).endReportAssociation();
    }

  }
  
  /**
   * Overrides only handleStart; addKqiModel reads everything it needs from the element's
   * attributes.
   */
  private class KqiModelElement extends RegnSAXElement {

    KqiModelElement() {
      super("kqiModel");
    }

    public void handleStart(GenericSAXBroker broker, Attributes attrs) throws ParsingException {
      ((ReportAssociationBroker)broker).addKqiModel(attrs);
    }

  }

}
