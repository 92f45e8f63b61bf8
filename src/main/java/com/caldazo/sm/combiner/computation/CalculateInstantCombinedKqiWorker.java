package com.caldazo.sm.combiner.computation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.server.KQI;

/**
 * This class is responsible for calculating the value of a KQI based on
 * Instant Values.
 *
 */
public final class CalculateInstantCombinedKqiWorker
   implements Runnable
{
   /**
    * The logger that holds debug information.
    */
   private static final CTLogger category = LoggingManager.getLogger(
      CalculateInstantCombinedKqiWorker.class);

   /**
    * The Computation that we are attached to.
    */
   private final InstantComputation computation;

   /**
    * The KQI we will calculate for.
    */
   private final KQI kqi;

   /**
    * Set up the object's internal variables.
    *
    * @param computation the Computation that owns us.
    * @param kqi The KQI to calculate.
    */
   public CalculateInstantCombinedKqiWorker(final InstantComputation computation, final KQI kqi)
   {
      this.computation = computation;
      this.kqi = kqi;
   }

   /**
    * Perform the actual calculation.
    */
   public void run()
   {
      try
      {
          computation.calculate(kqi);
      }
      catch (Exception ex)
      {
         if (category.isDebug1On())
         {
            category.debug1("Problem while calculating Instant KQI: " + ex.getMessage());
         }

         category.error(ex);
      }
   }
}
