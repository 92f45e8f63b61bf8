/*
 * Collects named day patterns while a date-list document is parsed. The element handlers
 * registered in load call newDayPattern when a list starts, addDayPatternElement for each date
 * inside it and endDayPattern when it ends, so one pattern is open at a time and finished patterns
 * are kept in a map keyed by list name.
 */
package com.caldazo.service.schedule.config;

import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

import java.util.HashMap;
import java.util.Map;

/**
 * DateList XML broker
 */
public class DateListXMLBroker extends GenericSAXBroker {
  private Map dateLists = null;
  private String currentName = null;
  private DayPattern currentDp = null;
	
  public DateListXMLBroker() throws ParsingException {
    dateLists = new HashMap();
    load();
  }
	
  protected void load() throws ParsingException {
    super.elements.add(new XMLDateList());
    super.elements.add(new XMLDate());
  }
  
  /**
   * A new list is refused while the previous one is still open, so nested lists fail here.
   */
  public void newDayPattern(String name) { 
  	if (currentDp != null)
  		throw new IllegalArgumentException("Unfinished Date List");
  	currentName = name;
  	currentDp = new DayPattern();
  }

  public void endDayPattern() {
  	// A repeated list name replaces the pattern stored earlier under that name.
  	dateLists.put(currentName,currentDp);
  	currentDp = null;
	}

  public void addDayPatternElement(DayPatternElement dpe) {
  	// Must be called between newDayPattern and endDayPattern; outside that window currentDp is
  	// null.
  	currentDp.addPatternElement(dpe);
	}

  /**
   * Returns the broker's own map, not a copy.
   */
  public Map getDayPatterns() {
    return dateLists;
  }
}
