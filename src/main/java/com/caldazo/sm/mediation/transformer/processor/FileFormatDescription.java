package com.caldazo.sm.mediation.transformer.processor;

import com.caldazo.sm.mediation.transformer.processor.xml.DataProcessorXMLBroker;
import com.caldazo.xml.common.ParsingException;

/**
 * 
 * Class describing used csv Format. It contains a headerDescription variable
 * containing column and filter definitions of given csv format,
 * ignoreHeader showing that we care about csv headerDescription and trigger
 * responsible for trigger.
 */
public final class FileFormatDescription {
  private final boolean                                     ignoreHeader;
  private final boolean                                     processHeader;
  private final Trigger                                     trigger;
  private final DataProcessorXMLBroker.HeaderDescription    headerDescription;

  /**
   * The trigger is created per timerEveryDay value; a failure to create it aborts construction
   * with ParsingException.
   */
  protected FileFormatDescription(FileFormatPreprocessed fileFormat, String timerEveryDay) throws ParsingException {
     ignoreHeader        = fileFormat.getIgnoreHeader();
     processHeader       = fileFormat.getProcessHeader();
     trigger             = fileFormat.getTrigger(timerEveryDay);
     headerDescription   = fileFormat.getHeaderDescription();                  
  }

  /**
   * Method returns if we should ignore context changes from csv data.
   *
   * @return if head changes should be ignored.
   */
  public boolean isIgnoreHeader() {
      return ignoreHeader;
  }

  //Returns true if we should process header
  public boolean isProcessHeader() {
  	return processHeader;
  }


  /**
   * Method returns trigger desription for current file format.
   *
   * @return the Trigger
   */
  public Trigger getTrigger() {
      return trigger;
  }

  /**
   * Method returns HeaderDescription that contains column and filter
   * definitions for this format.
   *
   * @return the column and filter description.
   */
  public DataProcessorXMLBroker.HeaderDescription getHeaderDescription() {
      return headerDescription;
  }
}
