/*
 * Moves published rows through two stages before they are persisted. copyPublish appends to a
 * growable queue that the CopyToContextHandler thread drains into publish. publish admits a row
 * only if the processor grants it, places it in a fixed ring, and blocks when the ring is full.
 * The Reader thread takes rows from the ring and persists each one through its context. endBatch
 * drains both stages whenever the context order changes, applies the persistence policy per table,
 * flushes, and routes an end-of-batch message.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceAccess;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.kpipublishing.EndOfBatchMessage;
import com.caldazo.sm.sqm.kpipublishing.KPIMessageProcessor;
import com.caldazo.sm.sqm.kpipublishing.StartOfBatchMessage;
import com.caldazo.sm.sqm.kpipublishing.SupplierInterface;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.Persistence;
import com.caldazo.sm.sqm.persist.TableImpl;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

import java.util.HashMap;

final class PublisherQueue implements PublisherConnector {

  final Persistence persistence;
  final PublisherContextBase[] contexts;
  final PublisherChecker processor;
  /**
   * Ring of pending rows. Its monitor guards readPointer, writePointer and queueCounter, and
   * publish, next and endBatch wait on it.
   */
  final PublisherDataMessage[] queue;
  final int queueThreshold;
  final KPIMessageProcessor router;
  int readPointer = 0;
  int writePointer = 0;
  /**
   * Counts the queued rows plus one for the row the Reader is handling. It starts at 1, and next()
   * decrements it only when the Reader comes back for another row, so a count of zero means
   * nothing is queued and nothing is in flight.
   */
  int queueCounter = 1;
  BatchData currentBatch;
  private final CopyToContextHandler copyHandler;
  final CTLogger trace = LoggingManager.getLogger(this.getClass());
  private KPIPersistenceAccessImpl kpiPersistAccessImpl;
  /**
   * Reused every batch; maps each table name to whether the policy allows writing to that table.
   */
  HashMap tableWrites;
  Object[] tableNames;
 
  PublisherQueue(Persistence persistence, PublisherContextBase[] contexts, PublisherChecker processor, DataSource dataSource, KPIPersistenceAccessImpl kpiPersistAccessImpl) {
    this.kpiPersistAccessImpl = kpiPersistAccessImpl;
    this.tableWrites = new HashMap();
    this.persistence = persistence;
    this.contexts = contexts;
    for (int i = 0; i < this.contexts.length; i++) {
      this.contexts[i].setQueue(this);
    }
    this.processor = processor;
    ParameterManager pm = ParameterManagerImpl.getParameterManager();
    // The ring size is also the starting capacity of the copy queue.
    int queueSize = pm.getNumberOfKpiMessages();
    queueThreshold = pm.getNumberOfKpiMessagesThreshold();
    queue = new PublisherDataMessage[queueSize];
    ComponentManager cm = ComponentManager.getInstance();
    SupplierInterface supplierIf = (SupplierInterface) cm.getImplementation(SupplierInterface.class);
    router = supplierIf.getKPIMessageProcessor(dataSource);
    Reader reader = new Reader(this);
    reader.start();
    copyHandler = new CopyToContextHandler(queueSize);
    copyHandler.start();
  }

  public void beginBatch(BatchData batch) {
    currentBatch = batch;
    for (int i = 0; i < contexts.length; i++) {
      contexts[i].beginBatch(batch);
    }
    StartOfBatchMessage message = new StartOfBatchMessage(batch);
    batch.increment();
    router.process(message);
  }

  public void endBatch() {
    if (trace.isDebug4On()) {
      trace.debug4("Processing end of batch");
    }

    int order = -1;
    KPIPersistenceAccess.KPIPersistencePolicy policy = kpiPersistAccessImpl.getPolicy();
    for (int i = 0; i < contexts.length; i++) {
      PublisherContextBase ctx = contexts[i];
      // Draining happens only when the order differs from the previous context's order, so
      // consecutive contexts with the same order share one drain. Because order starts at -1, the
      // first context drains unless its own order is -1.
      if (ctx.order != order) {
        // Waits until the copy handler has forwarded everything, the message it has taken
        // included, then until the Reader has consumed everything, so contexts of one order end
        // the batch on complete data.
        synchronized (copyHandler) {
          while (copyHandler.cQueueCounter > 0 || copyHandler.publishing) {
            try {
              copyHandler.wait(10000);
            } catch (Exception ex) {
            }
          }
        }
        synchronized (queue) {
          while (queueCounter > 0) {
            try {
              queue.wait(10000);
            } catch (Exception ex) {
            }
          }
        }
        order = ctx.order;
      }
      // Without a policy, each context ends its batch here. With a policy, contexts only process
      // here, and writes are decided per table below.
      if (policy == null){
        ctx.endBatch(persistence);
      } else {
        ctx.processBatch(persistence);
      }
    }
    
    if (policy != null){
      // Table names are fetched once and cached; a null result is fetched again on the next batch.
      if (tableNames == null){
        tableNames = kpiPersistAccessImpl.getTablenames();
      }
      if (tableNames != null) {
        for (int indx = 0; indx < tableNames.length; indx++) {
          String tableName = (String) tableNames[indx];
          long rowCount = kpiPersistAccessImpl.getRowCount(tableName);
          if (policy.canWrite(new TableImpl(tableName, rowCount))){
            tableWrites.put(tableName, new Boolean(true));
          } else {
            tableWrites.put(tableName, new Boolean(false));
          }
        }
        for (int i = 0; i < contexts.length; i++) {
          contexts[i].persistBatch(persistence, tableWrites);
        }
      }
      // Row counts are cleared even when no table names were returned.
      kpiPersistAccessImpl.clearRowCounts();
    }
    
    if (persistence != null) {
      persistence.flush();
    }
    EndOfBatchMessage message = new EndOfBatchMessage(currentBatch);
    router.process(message);
  }

  public Publisher getPublisher(String name) {
    // The name is upper-cased and then compared exactly, so only relations whose names are stored
    // in upper case can match; if none matches, the result is null.
    name = name.toUpperCase();
    for (int i = 0; i < contexts.length; i++) {
      if (contexts[i].relation.getRelationName().equals(name)) {
        return contexts[i];
      }
    }
    return null;
  }

  void copyPublish(PublisherDataMessage msg) {
    // This never blocks on capacity, because the copy queue grows; the handler thread calls
    // publish later.
    copyHandler.put(msg);
  }

  void publish(PublisherDataMessage msg) {
    // A row the processor refuses is released and dropped, not queued.
    boolean permitted = processor.grantPublish();
    if (!permitted) {
      if (trace.isDebug1On()) {
        trace.debug1("Publish message between batches");
      }
      msg.release();
      return;
    }
    synchronized (queue) {
      // When the ring is full, publishers block until the Reader brings the count down to length
      // minus threshold. For example, with size 100 and threshold 20, the publisher waits for 80.
      if (queueCounter == queue.length) {
        CongestionNotification.notify("PersistenceQueue");

        // The timed wait re-checks the condition at least every 10 seconds, and interruptions are
        // ignored.
        while (queueCounter > queue.length-queueThreshold) {
          try {
            queue.wait(10000);
          } catch (Exception ex) {
          }
        }
      }
      queue[writePointer++] = msg;
      if (writePointer == queue.length) {
        writePointer = 0;
      }
      // A notify is needed only when the count leaves zero, since zero is the only count at which
      // the Reader waits.
      if (queueCounter++ == 0) {
        queue.notify();
      }
    }
  }
  
  public void close(){
    if (persistence != null){
      persistence.close();
    }
  }

  final class Reader extends Thread {

    final PublisherQueue queue;

    Reader(PublisherQueue queue) {
      super("PublisherQueueReader");
      this.queue = queue;
    }

    PublisherDataMessage next() {
      // The caller must hold the ring's monitor. The decrement retires the previous row, and the
      // notify wakes a blocked publisher at the resume level, or endBatch at zero.
      if (--queue.queueCounter == queue.queue.length-queue.queueThreshold || 
          queue.queueCounter == 0) {
        queue.queue.notify();
      }
      while (queue.queueCounter == 0) {
        try {
          queue.queue.wait(10000);
        } catch (Exception ex) {
        }
      }
      PublisherDataMessage msg = queue.queue[queue.readPointer++];
      if (queue.readPointer == queue.queue.length) {
        queue.readPointer = 0;
      }
      return msg;
    }

    void processMessage() {
      PublisherDataMessage msg;

      // Only taking the row holds the lock; persisting runs outside it, so publishers are not held
      // up meanwhile.
      synchronized (queue.queue) {
        msg = next();
      }
      try {
        PublisherContext context = msg.context;
        context.rowNumber++;
        context.translateResources(msg);
        context.persist(msg, queue.persistence);
      } finally {
        // The row is released even if translation or persistence throws; run then logs the error
        // and keeps looping.
        msg.release();
      }
    }

    public void run() {
      while (true) {
        try {
          processMessage();
        } catch (Exception ex) {
          queue.trace.error(ex);
        }
      }
    }

  }

  final class CopyToContextHandler extends Thread {

    /**
     * Growable FIFO guarded by this thread's own monitor. publishing marks a row that get has
     * taken but that publish has not yet finished, and endBatch waits on it.
     */
    PublisherDataMessage[] cQueue;
    int cReadPointer = 0;
    int cWritePointer = 0;
    int cQueueCounter = 0;
    boolean publishing = false;

    CopyToContextHandler(int size) {
      super("CopyToContextHandler");
      cQueue = new PublisherDataMessage[size];
    }

    synchronized PublisherDataMessage get() {
      while (cQueueCounter == 0) {
        try {
          wait(10000);
        } catch (Exception ex) {
        }
      }

      PublisherDataMessage msg = cQueue[cReadPointer];
      cQueue[cReadPointer++] = null;
      if (cReadPointer == cQueue.length) {
        cReadPointer = 0;
      }

      cQueueCounter--;
      // This is set under the same lock as the decrement, so endBatch never sees an empty queue
      // while a taken row is still unpublished.
      publishing = true;
      return msg;
    }

    synchronized void put(PublisherDataMessage msg) {
      if (cQueueCounter == cQueue.length) {
        // When full, the queue doubles and copies rows oldest first. For example, size 4 with the
        // read pointer at 2 moves slots 2, 3, 0, 1 into slots 0 to 3, and writing continues at
        // slot 4 of 8.
        PublisherDataMessage[] q = new PublisherDataMessage[cQueue.length * 2];
        for (int i = 0; i < cQueue.length; i++) {
          q[i] = cQueue[cReadPointer++];
          if (cReadPointer == cQueue.length) {
            cReadPointer = 0;
          }
        }
        cReadPointer = 0;
        cWritePointer = cQueue.length;
        cQueue = q;
      }

      cQueue[cWritePointer++] = msg;
      if (cWritePointer == cQueue.length) {
        cWritePointer = 0;
      }

      if (cQueueCounter++ == 0) {
        notify();
      }
    }

    public void run() {
      while (true) {
        try {
          PublisherDataMessage msg = get();
          try {
            // This calls the enclosing queue's publish, which can block on a full ring; publishing
            // is cleared afterwards even if it throws.
            publish(msg);
          } finally {
            synchronized (this) {
              publishing = false;
            }
          }
        } catch (Exception ex) {
          trace.error(ex);
        }
      }
    }
  }

}
