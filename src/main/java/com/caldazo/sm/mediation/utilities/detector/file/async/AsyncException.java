/*
 * Holds the latest exception recorded by one thread so another can rethrow it from check; check
 * does not clear it, so later calls throw again.
 */
package com.caldazo.sm.mediation.utilities.detector.file.async;

import java.io.IOException;

public final class AsyncException {
   
   private IOException exception = null;
   
   public AsyncException() {}
   
   public synchronized void store(IOException ee) {
      exception = ee;
   }
   
   /**
    * Any other exception is wrapped, keeping only its toString text as the message.
    */
   synchronized void store(Exception ee) {
      exception = new IOException(ee.toString());
   }
   
   public synchronized void check() throws IOException {
      if (exception != null)
         throw exception;
   }
}
