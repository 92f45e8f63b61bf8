package com.caldazo.sm.mediation.parser;

import com.caldazo.csv.CSVReader;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.parser.InputStreamParser;
import com.caldazo.sm.mediation.spi.parser.ParsingException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser for CSV files.
 */
public class CSVParser extends InputStreamParser {

  /**
   * Zero means no separator was configured, and the reader keeps its default.
   */
  private char separator = (char) 0;


  /**
   * Call the full constructor with the default configuration instance.
   *
   * @param components MediationComponents
   */
  public CSVParser(MediationComponents components) {
    this(components, components.getConfigurationItems()
               .getCollectorConfigurationItems().getGenericCollectorConfig());
  }

  /**
   * Configuration-dependent part of the constructor.
   * Reads configuration parameters.
   *
   * @param components MediationComponents
   * @param config configuration holding the optional separator
   */
  public CSVParser(MediationComponents components,
      ConfigurationItem config) {

    super(components.getTraceAccess());
    String sep = config.getString("separator", null);
    if (sep != null)  {
      // Only the first character of the configured string is used; an empty string throws
      // StringIndexOutOfBoundsException.
      setSeparator(sep.charAt(0));
    }
  }

  public void setSeparator(char sep) {
    this.separator = sep;
  }

  /**
   * Parse CSV data from the given stream.
   */
  protected void parse(Reader rawReader) throws IOException, ParsingException {
    final CSVReader reader = new CSVReader(rawReader);
    if (separator != (char) 0)  {
      reader.setSeparator(separator);
    }
    List recordList = new ArrayList();
    int line = 0;
    try {
      while (reader.readRecord(recordList)) {
        // The list is cleared after each record because readRecord fills the same list again;
        // process gets its own array copy.
        final Object[] objList = recordList.toArray();
        line++;
        output.process(objList);
        recordList.clear();
      }
    } catch (IOException e) {
      logger.error(e);
      // Read errors are rethrown unchecked, after the records so far have already been passed on,
      // and the reader is left unclosed.
      throw new IllegalStateException(
          "CSV parsing failed : " + e.toString() );
    }
    // Normally it can not happen ...
    try {
      // A failure while closing is ignored, so parsing that already finished still counts as
      // successful.
      reader.close();
    } catch (IOException ex) {
    }

    logger.info("Finished the CSV file parsing"
        + " : " + line
        + " lines processed.");
  }

  public char getSeparator() {
    return separator;
  }
}
