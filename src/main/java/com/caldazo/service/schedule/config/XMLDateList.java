/*
 * Handles the datelist element: its start opens a new named pattern in DateListXMLBroker and its
 * end stores that pattern, so date elements parsed in between are added to it.
 */
package com.caldazo.service.schedule.config;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * XMLDateList.
 */
public class XMLDateList extends GenericSAXElement {
  private static final String ELEMENT = "datelist";
  private static final String NAME = "name";
  
  private ArrayList dateList = null;

  
  public XMLDateList() {
    super(ELEMENT);
  }

  public void handleStart(GenericSAXBroker broker,Attributes attributes) throws ParsingException {
  	// Exactly one attribute is required; if it is not named "name", getValue returns null and the
  	// pattern is opened under a null name.
  	if(attributes.getLength() != 1) throw new ParsingException();
    String name = attributes.getValue(NAME);
    ((DateListXMLBroker)broker).newDayPattern(name);
  }

  public void handleEnd(GenericSAXBroker broker,String value) throws ParsingException {
  	((DateListXMLBroker)broker).endDayPattern();
  }

}
