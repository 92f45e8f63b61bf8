/*
 * Handles the end of a date element by parsing its text as day/month/year, checking the fields and
 * adding one DayPatternElement for that date to the pattern currently open in DateListXMLBroker.
 */
package com.caldazo.service.schedule.config;

import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * XMLDate.
 * Parses a date given as day/month/year.
 */
public class XMLDate extends GenericSAXElement {
  private static final String ELEMENT = "date";
  private static final String DATE = "date";
  
  private DayPatternElement currentDpElement;

	public XMLDate() {
    super(ELEMENT);
  }
	
  public void handleEnd(GenericSAXBroker broker,String value) throws ParsingException {
    // Exactly three slash-separated parts are needed; a non-numeric part makes parseInt throw
    // NumberFormatException rather than ParsingException.
    final String[] result = value.split("/");
    if (result.length != 3)
    	throw new ParsingException("Malformed date:" + value);
    final int day = Integer.parseInt(result[0]);
    // The month is stored zero-based, so "12/3/2024" gives day 12, month 2 and year 2024.
    final int month = Integer.parseInt(result[1]) - 1;
    final int year = Integer.parseInt(result[2]);
    // The day is checked only against 1 to 31, not against the month's length, and years before
    // 2000 are rejected.
    if (day < 1 || day > 31 || month < 0 || month > 11 || year < 2000)
    	throw new ParsingException("Malformed date:" + value);
		currentDpElement = new DayPatternElement(true, -1, day, month, year, 0, 0L,0L);
		((DateListXMLBroker)broker).addDayPatternElement(currentDpElement);
  }

}
