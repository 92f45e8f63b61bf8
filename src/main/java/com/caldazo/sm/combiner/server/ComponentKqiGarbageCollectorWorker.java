package com.caldazo.sm.combiner.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;

/**
 * Runnable that trims spent snapshots from one collector, meant to run off the caller's thread.
 */
public class ComponentKqiGarbageCollectorWorker implements Runnable {
  /**
   * A logger for this class
   */
  protected static CTLogger category =
    LoggingManager.getLogger(ComponentKqiGarbageCollectorWorker.class);

  /**
   * The collector to trim
   */
  protected ComponentKqiCollector collector = null;


  /**
   * Constructor
   */
  public ComponentKqiGarbageCollectorWorker
      (ComponentKqiCollector collector) {
    this.collector = collector;
  }


  /**
   * Run the cleanup of the collector.
   * Nothing is thrown, apart from eventual unchecked runtime exceptions.
   */
  public void run() {
    // A CombinerException is logged rather than rethrown, so one failed trim does not stop the
    // thread running this task.
    try {
      this.collector.removeSpentSnapshots();
    } catch (CombinerException ex) {
      if (category.isDebug1On()) {

          category.debug1("Failed to trim collector: " +
                              this.collector.getModel().getName() +
                          ex.getMessage());
      }
      category.error(ex);
    }
  }

}
