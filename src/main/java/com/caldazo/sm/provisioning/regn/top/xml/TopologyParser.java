/*
 * Reads a topology file and passes each topology in it to the topology manager. Each call uses a
 * fresh ToplogyBroker, so no partial topology carries over between parses.
 */
package com.caldazo.sm.provisioning.regn.top.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;

public class TopologyParser
{

  private final String file;

  public TopologyParser(String file)
  {
    this.file = file;
  }
  
  public void parse() throws ParsingException, FileNotFoundException {
    ToplogyBroker broker = new ToplogyBroker();
    RegnSAXParser parser = new RegnSAXParser(true);

    parser.parse(file, broker);
  }
}
