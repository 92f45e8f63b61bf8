package com.caldazo.sm.mediation.pipe;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.collector.sqladapter.SQLtoCSVConverter;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.collector.CollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.QueryCollector;
import com.caldazo.sm.mediation.spi.pipe.FileWriter;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pipe step that writes the aggregated records as a CSV file.
 * Can be used for example to store the aggregated data into a CSV file
 */
public class CSVWriter implements FileWriter {

  protected static final String SUFFIX = ".csv";

  protected final CTLogger trace;

  protected File dir;

  protected File outFile;

  protected SQLtoCSVConverter pipe;

  protected RelationDefinition rel;

  protected boolean header;

  protected char separator = ',';

  /**
   * Creates a pipe step for CSV writing.
   * No default output is set here, you have
   * to specify it for example with {@link #setFile} or {@link #setFilename}.
   */
  public CSVWriter() {
    this.trace = LoggingManager.getLogger(this.getClass());
  }

  /**
   * Creates a pipe step for CSV writing.
   * Output directory is taken from the collector configuration.
   *
   * @param components MediationComponents
   */
  public CSVWriter(MediationComponents components) {
    this();
    CollectorConfiguration collectorConfig =
        components.getConfigurationItems()
                  .getCollectorConfigurationItems().getCollectorConfig();

    dir = new File(collectorConfig.getDownload());
  }

  /**
   * Creates a pipe step for CSV writing.
   * Default output directory is specified by the argument.
   *
   * @param baseDir Default directory for the output file.
   */
  public CSVWriter(String baseDir) {
    this();
    dir = new File(baseDir);
  }

  /**
   * The static synchronized lock plus a 1 ms sleep makes every name unique within this JVM,
   * because each call returns a different millisecond.
   */
  protected static synchronized String getUniqueName() {
    Long time = new Long(System.currentTimeMillis());
    try {
      Thread.sleep(1);
    } catch (java.lang.InterruptedException exception) {
        // no-op ...
    }
    return time.toString();
  }

  protected void createOutFile() throws IOException {
    if (outFile == null) {
      // A temporary file is used only when no name was set; createTempFile needs a prefix of at
      // least three characters, which a millisecond timestamp always has.
      outFile = File.createTempFile(getUniqueName(), SUFFIX, dir);
    } else  {
      /* delete the file if it already exists */
      if (outFile.exists()) {
        // A file of the same name is replaced, so a rerun for the same period overwrites earlier
        // output.
        outFile.delete();
      }
      outFile.createNewFile();
    }
  }

  /*
   * Call the constructor of CSVConverter and set the working file.
   * @see com.caldazo.sm.mediation.spi.pipe.PipeStep#open()
   */
  public void open() {
    try {
      createOutFile();
      FileOutputStream out = new FileOutputStream(outFile);
      // The relation, header and separator must be set before open, because the converter captures
      // them at this point.
      pipe = new SQLtoCSVConverter(out, rel, header, separator);
    } catch (IOException ex) {
      trace.error(ex);
      throw new RuntimeException("Can't save CSV output: " + ex);
    }
  }

  public void close() {
    closeFile();
  }

  public void process(Object[] row) {
    // Calling process before open throws NullPointerException, since pipe is only created in open.
    pipe.process(row);
  }

  public File getFile() {
    return outFile;
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.spi.pipe.FileWriter#setHeader(boolean)
   */
  public void setHeader(boolean header) {
    this.header = header;
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.spi.pipe.FileWriter#setRelation(
   *         com.caldazo.sm.mediation.spi.relation.RelationDefinition)
   */
  public void setRelation(RelationDefinition relation) {
    rel = relation;
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.spi.pipe.FileWriter#setFilename(java.lang.String)
   */
  public void setFilename(String basename) {
    // Without a directory the call is ignored, so the no-argument constructor needs setFile
    // instead.
    if (dir != null)  {
      outFile = new File(dir, basename + SUFFIX);
    }
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.spi.pipe.FileWriter#setFile(java.io.File)
   */
  public void setFile(File file)  {
     this.outFile = file;
  }

  public void setFilename(String id, TimeInterval timeInterval) {
     String basename =
         QueryCollector.get3GPPFilename(timeInterval, id);
     setFilename(basename);
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.mediation.spi.pipe.FileWriter#setSeparator(char)
   */
  public void setSeparator(char separator) {
    this.separator = separator;
  }

  public void closeFile() {
    pipe.close();
  }

  public boolean isFileClosed() {
    return pipe.isClosed() ;
  }

  public void reOpenFile() {
    try {
      // Appends to the existing file instead of truncating it, so rows written before closeFile
      // are kept.
      FileOutputStream out = new FileOutputStream(outFile.getAbsolutePath(), true);
      pipe.reOpen(out);
    } catch (IOException ex) {
      trace.error(ex);
      throw new RuntimeException("Can't reopen CSV output: " + ex);
    }
 }
}
