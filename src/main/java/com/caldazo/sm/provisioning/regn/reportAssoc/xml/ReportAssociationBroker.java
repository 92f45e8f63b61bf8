/*
 * Collects report associations from SAX callbacks: startReportAssociation opens a
 * ReportAssociationData from the element's reportName and category attributes, addKqiModel adds
 * KQI models to that open object, and endReportAssociation hands it to the
 * ReportAssociationManager singleton. The element handlers registered in the constructor drive
 * these calls, so a kqiModel is only attached when it arrives between the start and end of its
 * report association.
 */
package com.caldazo.sm.provisioning.regn.reportAssoc.xml;

import com.caldazo.sm.provisioning.regn.reportAssoc.ReportAssociationData;
import com.caldazo.sm.provisioning.regn.reportAssoc.ReportAssociationManager;
import com.caldazo.sm.provisioning.regn.util.xml.NoSuchAttributeException;
import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXBroker;
import com.caldazo.xml.common.ParsingException;

import org.xml.sax.Attributes;

/** Report Association xml broker. 
  *
  */
class ReportAssociationBroker extends RegnSAXBroker {

  /**
   * The association being built; set by start, cleared by end, and null between associations.
   */
  private ReportAssociationData assoc = null;


  /* constructor
    */
  public ReportAssociationBroker() throws ParsingException {
    super.setGenericSAXElements(ReportAssociationElements.getReportAssociationElements().getGenericSAXElements());
  }


  // startReportAssociation -----------------------------------------------------------------------

  public void startReportAssociation(Attributes attrs) throws ParsingException {
    category.debug1("ReportAssociationBroker: startReportAssociation");
    String reportName = getString(attrs, "reportName");
    String cat = getString(attrs, "category");
    assoc = new ReportAssociationData(reportName, cat);
  }

  public void endReportAssociation() {
    category.debug1("ReportAssociationBroker: endReportAssociation: "+assoc);
    ReportAssociationManager.getReportAssociationManager().add(assoc);
    assoc = null;
  }

  // Report Association Elements -------------------------------------------------------------------------

  public void addKqiModel(Attributes attrs) throws ParsingException {
    category.debug1("ReportAssociationBroker: addKqiModel");
    try {
      String modelName = getString(attrs, "modelName");
      try {
        // When the default attribute is missing, getBoolean throws NoSuchAttributeException and
        // the inner catch adds the model without a default flag.
        boolean def = getBoolean(attrs, "default");
        assoc.addKqiModel(modelName, def);
      } catch (NoSuchAttributeException e) {
        assoc.addKqiModel(modelName);
      }
    } catch (Exception e) {
      category.error(e);
      throw new ParsingException(e);
    }
  }

}
