/*
 * Turns a read request for a record into a task queued on the shared worker, so the FileAccess
 * read runs later on the worker's thread while the caller returns at once.
 */
package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.utilities.detector.file.async.AsyncException;
import com.caldazo.sm.mediation.utilities.detector.file.async.AsyncWorker;

import java.io.OutputStream;

/**
 * Queues tasks on the worker for opening file adapter records asynchronously.
 * 
 */
class AsyncFileAccess {

  private final AsyncWorker worker;

  private final FileAccess recordAccess;

  public AsyncFileAccess(FileAccess recordAccess, AsyncWorker worker) {
    this.recordAccess = recordAccess;
    this.worker = worker;
  }

  /**
   * Errors from opening the record, or from closing out, reach the reader only through e, which
   * the queued task stores.
   */
  public void openLater(RawData record, OutputStream out, AsyncException e) {
    worker.enqueue(new FileAccessTask(recordAccess, record, out, e));
  }

}
