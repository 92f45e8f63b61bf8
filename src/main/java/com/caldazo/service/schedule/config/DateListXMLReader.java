/*
 * Parses date-list XML through the inherited SAX handler, to which a new DateListXMLBroker is
 * attached at construction; after parsing, getDayPatterns reads the name-to-pattern map that this
 * broker built.
 */
package com.caldazo.service.schedule.config;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

import java.util.Map;

/**
 * DateList XML Reader
 */
public class DateListXMLReader extends GenericSAXParser {
	
	public DateListXMLReader() throws ParsingException {
    super();
    DateListXMLBroker broker = new DateListXMLBroker();
    setDateListXMLBroker(broker);
  }
	
	public DateListXMLBroker getDateListXMLBroker() {
    return (DateListXMLBroker)super.handler.getGenericSAXBroker();
  }

  public void setDateListXMLBroker(DateListXMLBroker broker) {
  	try {
  		super.handler.setGenericSAXBroker(broker);
    } catch(ParsingException e) {
      // The checked ParsingException is rethrown unchecked with only its message; the original
      // exception is not attached as the cause.
      throw new IllegalArgumentException(e.getMessage());
    }
	}

  public Map getDayPatterns() {
    return getDateListXMLBroker().getDayPatterns();
  }
}
