/*
 * Writes each row as one line of double-quoted values joined by the inherited separator, through a
 * PrintWriter this class owns instead of the parent's converter. open creates or recreates the
 * output file, process appends lines, close releases the writer, and reOpenFile appends to the
 * same file. A null writer is the closed state that close, isFileClosed and reOpenFile all rely
 * on.
 */
package com.caldazo.sm.mediation.pipe;

import com.caldazo.sm.mediation.spi.MediationComponents;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Pipe step that writes the aggregated records as a CSV file.
 * Every value is written in double quotes, separated by the configured separator.
 * */
public class SimpleCSVWriter extends CSVWriter {

  private PrintWriter writer;

  /**
   * Shared by every process call on this instance and cleared at the start of each one.
   */
  private StringBuffer line = new StringBuffer();

  public SimpleCSVWriter() {
  }

  public SimpleCSVWriter(MediationComponents components) {
    super(components);
  }

  public SimpleCSVWriter(String baseDir) {
    super(baseDir);
  }


  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.pipe.CSVWriter#open()
   */
  public void open() {
    try {
      createOutFile();
      FileOutputStream out = new FileOutputStream(outFile);
      writer = new PrintWriter(out);
    } catch (IOException ex) {
      trace.error(ex);
      throw new RuntimeException("Can't save CSV output: " + ex);
    }
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.pipe.CSVWriter#close()
   */
  public void close() {
    // Returning early when already closed lets close be called more than once.
    if (writer == null) {
      return;
    }
    writer.close();
    writer = null;
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.pipe.CSVWriter#isFileClosed()
   */
  public boolean isFileClosed() {
    return writer == null;
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.pipe.CSVWriter#process(java.lang.Object[])
   */
  public void process(Object[] row) {
    // Example: row {a, 1} with separator ',' yields "a","1". An empty row throws here because
    // row[0] is read before the loop.
    line.setLength(0);
    line.append('\"');
    line.append(row[0]);
    line.append('\"');
    for (int i = 1; i < row.length; i++)  {
      line.append(separator);
      line.append('\"');
      line.append(row[i]);
      line.append('\"');
    }
    writer.println(line);
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.pipe.CSVWriter#reOpenFile()
   */
  public void reOpenFile() {
    if (writer != null) {
      return;
    }
    try {
      // Append mode keeps the lines written before close.
      FileOutputStream out = new FileOutputStream(outFile.getAbsolutePath(), true);
      writer = new PrintWriter(out);
    } catch (IOException ex) {
      trace.error(ex);
      throw new RuntimeException("Can't save CSV output: " + ex);
    }
  }
}
