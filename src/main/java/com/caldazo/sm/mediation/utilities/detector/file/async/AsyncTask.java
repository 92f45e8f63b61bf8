/*
 * A unit of work that an AsyncWorker runs by calling execute.
 */
package com.caldazo.sm.mediation.utilities.detector.file.async;

public interface AsyncTask {
   
   public void execute();
}
