package com.caldazo.sm.combiner.computation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;

/**
 * This class runs the calculation of a periodic combined KQI.
 */
public class CalculatePeriodicCombinedKqiWorker
   implements Runnable
{
   /**
    * The Logger that holds debug info.
    */
   private static final CTLogger category = LoggingManager.getLogger(
      CalculatePeriodicCombinedKqiWorker.class);

   /**
    * The computation that we are calculating for.
    */
   private PeriodicComputation computation;

   /**
    * Create the worker for the computation so that it can calculate the
    * values for the Computation.
    *
    * @param computation The computation.
    */
   public CalculatePeriodicCombinedKqiWorker(final PeriodicComputation computation)
   {
      this.computation = computation;
   }

   /**
    * This method is part of the implementation of Runnable.  This performs
    * the calculation on the KQI.
    */
   public void run()
   {
      try
      {
         computation.calculate();
      }
      catch (CombinerException ex)
      {
         if (category.isDebug1On())
         {
            category.debug1("Failed to calculate Periodic KQI: " +
                                    ex.getMessage());
         }

         category.error(ex);
      }
      catch (Exception ex)
      {
         if(category.isDebug1On())
         {
            category.debug1("Problem while calculating Periodic KQI: " + ex.getMessage());
         }
         category.error(ex);
      }
   }
}
