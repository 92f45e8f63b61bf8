/*
 * Parses one report association file by driving a new ReportAssociationBroker through
 * RegnSAXParser, so each parsed association is registered with ReportAssociationManager.
 */
package com.caldazo.sm.provisioning.regn.reportAssoc.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;

public class ReportAssociationParser
{

  private final String file;


  public ReportAssociationParser(final String file)
  {
    this.file = file;
  }

  public void parse() throws ParsingException, FileNotFoundException
  {
    // A fresh broker per call keeps no association state between parses.
    ReportAssociationBroker broker = new ReportAssociationBroker();
    RegnSAXParser parser = new RegnSAXParser(true);
    parser.parse(file, broker);
  }

}
