/*
 * Persists one KQI collector through the snapshot persistence manager and hands the outcome to a
 * parallel-action barrier, as a one-shot pooled consumer. process() builds a CombinerActionResult:
 * a success named after the collector when one was supplied, or a failure with an explanatory
 * message when it is null. The result is then passed to the barrier if one was given.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.concurrent.AbstractPoolableConsumer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.server.actions.CombinerActionResult;
import com.caldazo.sm.combiner.server.actions.CombinerParallelActionSync;

public final class ComponentKqiCollectorSaveProcessor 
  extends AbstractPoolableConsumer {
  private final CTLogger category = 
    LoggingManager.getLogger(ComponentKqiCollectorSaveProcessor.class);

  private CombinerParallelActionSync barrier = null;
  private ComponentKqiCollector      collector = null;
  private final SnapshotPersistenceManager spMgr;

  
  public ComponentKqiCollectorSaveProcessor(ComponentKqiCollector theCollector,
                                            CombinerParallelActionSync theBarrier,
                                            SnapshotPersistenceManager spMgr) {
    this.collector = theCollector;
    this.barrier   = theBarrier;
    this.spMgr     = spMgr;
  }
  
  
  public final void process() {
    Object result = null;
    
    if (collector != null) {
      if (category.isDebug2On()) {
        category.debug2(
          "Saving KQI collector <" + collector + ">"        );
      }
      
      
      // this results necessarily in a commit of the collector
      this.spMgr.save(collector);
      // save returns no status, so success is recorded once it returns; an exception from save
      // leaves process() before the barrier receives any result.
      boolean opRes = true;
      result = new CombinerActionResult(collector.toString(), opRes, "");
      
      if (category.isDebug2On()) {
        category.debug2(
            "KQI collector < " + collector + "> " +
            "committed with result: " + result           );
      }
      
    } else {
      String msg = "Null parameter for KQI collector. Save request ignored.";
      result = new CombinerActionResult(
        "Invalid collector", false, msg        );
    }
    
    // The barrier is optional; with none, the result is simply discarded.
    if (barrier != null) {
      barrier.setResult(result);
    }
  }
  
  /**
   * Returning false tells the pool that a single process() call completes this consumer's work.
   */
  public final boolean moreToProcess() {
    return false;
  }
}
