/*
 * Runs queued AsyncTask objects one at a time on the thread that calls run: enqueue puts tasks on
 * the queue, and run waits for each with a bounded timeout and executes it. stop clears the flag,
 * and the loop ends once its current wait or task finishes.
 */
package com.caldazo.sm.mediation.utilities.detector.file.async;

import com.caldazo.concurrent.Queue;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

final public class AsyncWorker implements Runnable {
   
   private final static long TIMEOUT = 1000;
	
   private final Queue queue = new Queue();
   /**
    * Volatile so that a stop called from another thread is seen by the run loop.
    */
   private volatile boolean running = true;
	
   private static final CTLogger LOGGER = LoggingManager.getLogger(AsyncWorker.class);
   
   
   private static int instanceCount = 0;
	
   private final String name;
   
	
   public AsyncWorker(String s) {
      // Each new worker takes the next shared counter value, so workers built with "scan" are
      // named "scan-1", then "scan-2".
      this.name = new StringBuffer().append(s).append("-").append(++instanceCount).toString();
   }
	
   public void run() {
      while (this.running) {
         AsyncTask atFile = (AsyncTask) this.queue.get(TIMEOUT);
         // A null result means the wait ended with no task, and the loop goes back to check
         // running.
         if (atFile != null) {
            if (LOGGER.isDebug4On())
               LOGGER.debug4(new StringBuffer().append("AsyncWorker: execute: ").append(atFile).toString());
            atFile.execute();
         }
      }
   }
	
   public void enqueue(AsyncTask atFile) {
      queue.put(atFile);
   }
	
   public void stop() {
      this.running = false;
   }
	
   public String toString() {
      return this.name;
   }
	 
}
