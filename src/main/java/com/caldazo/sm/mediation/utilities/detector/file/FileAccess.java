package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.sm.mediation.spi.raw.RawData;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Facade for dependency injection of the method to read from an FTP server used as the queued
 * step within asynchronous resource access.
 * 
 */
interface FileAccess {

  /**
   * Writes the remote content of the record to out, throwing IOException on failure.
   */
  public void open(RawData rawData, OutputStream out) throws IOException;

}
