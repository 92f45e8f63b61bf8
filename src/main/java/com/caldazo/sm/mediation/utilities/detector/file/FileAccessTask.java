package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.utilities.detector.file.async.AsyncException;
import com.caldazo.sm.mediation.utilities.detector.file.async.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Task for processing next batch of resource information such as opening
 * input streams to remote data objects.
 * 
 */
class FileAccessTask implements AsyncTask {

  private final FileAccess recordAccess;

  private final RawData record;

  private final OutputStream out;

  private final AsyncException asyncException;

  public FileAccessTask(FileAccess recordAccess, RawData record, OutputStream out,
      AsyncException asyncException) {
    this.recordAccess = recordAccess;
    this.record = record;
    this.out = out;
    this.asyncException = asyncException;
  }

  /**
   * Runs on the worker thread; the error is stored rather than thrown so that the reader of the
   * pipe sees it on its next read.
   */
  public void execute() {
    try {
      recordAccess.open(record, out);
    } catch (IOException e) {
      // Notify the InputStream user that the PipedInputStream will be broken
      asyncException.store(e);
    } finally {
      // The end of the transfer ends the reader's stream.
      try {
        out.close();
      } catch (IOException e) {
        asyncException.store(e);
      }
    }
  }

  public String toString() {
    return new StringBuffer().append("FileAccessTask: ").append(record.getId()).append(' ').append(
        record.getURL()).toString();
  }

}
