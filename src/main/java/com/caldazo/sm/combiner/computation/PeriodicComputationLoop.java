package com.caldazo.sm.combiner.computation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.persistence.EmptyBatch;
import com.caldazo.sm.sqm.persist.RPKQIPersistenceManager;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;

import java.util.Date;

/**
 * This class performs the actual KQI calculation per model. An array of
 * periodic KQI calculators is passed to this class and a new thread is
 * started. Models are then periodically calculated by calling the
 * calculate() method on each model that is due.
 * 
 * Due to the need for easy tracking of
 * calculation triggers and determination of calculation period for
 * each model, a calculation loop has been written that decides models
 * to be calculated based on their schedules. Most of the time, the loop
 * waits for some time until the next calculation is due, sounds as
 * non-busy waiting. Each time, a new set of models is provided through
 * signal(), the loop wakes up immediately.
 * 
 * A new set of models is provided by the model factory
 * (ComputationModelFactory) to all calculator models for a KPI model that
 * has been changed since the last calculation. These KQI models are then
 * passed to this class.
 * 
 * It must be assured that each time the model vector is updated, the loop
 * goes back to the start of the loop to reset model schedules for the
 * calling thread.
 * If an exception is thrown, the loop must be restarted after logging the exception.
 * An exception caused by e.g. a XML configuration error must
 * not terminate the thread.
 */
public class PeriodicComputationLoop extends Thread
{
	/** current vector container of KPI models to be calculated. The getter
	  * of this variable is the loop method and the setter is the signal()
	  * method
      */
	private PeriodicComputationBase[] models = new PeriodicComputationBase[0];

	/** set by signal() when the model vector changed; the loop method
	  * takes it over as the new model vector.
	  */
	private PeriodicComputationBase[] newModels;

	/** trace category used for all logging */
	private final CTLogger trace = LoggingManager.getLogger( PeriodicComputationLoop.class );

	/** 
	 * constructs a new PeriodicComputationLoop object which itself inherits from
	 * Thread. The start() method must be called to start the calculation loop.
	 */
	PeriodicComputationLoop()
	{
		super( "PeriodicComputationThread" );
	}


	/**
	 *  implement the Runnable.run() method. Only calls the loop() method until
	 *  the whole VM terminates.
	 */
	public void run()
	{
		while( true )
		{
			try
			{
				// Any exception escaping loop() is logged and loop() is entered again, so a bad
				// model never ends the thread; models keeps its last value across the restart.
				loop();
			}
			catch(Exception ex)
			{
				trace.error(ex);
			}
		}
	}

	/**
	 * implements the calculation loop. This loop autonomously calls all
	 * necessary KQI calculations and logs information about scheduling to
	 * predefined trace points.
	 */
	private void loop()
	{
		// tmp - used for sleeping until next calculation, 0 if no model
		long tmp = 0;

		// endless loop that never exits
		while(true)
		{
			// synchronize till running loop instance in order to
			// make sure that NewModels is not currently changed
			// and the Models in use are processed
			synchronized( this )
			{
				// if new model vector has been assigned through signal(),
				// read number of models, set schedules and go on with loop
				if( newModels != null )
				{
					// update model vector with new models
					models = newModels;
					// Cleared under the lock so the same vector is taken over only once; a later
					// signal() simply replaces it before the next pass.
					newModels = null;

					// write model vector change to trace log
					if ( trace.isDebug4On() )
						trace.debug4("Model vector was updated: "+models.length);

					// all models after vector reception with never completed
					// model calculation cycle donot have initialized schedules
					for(int i = 0; i < models.length; i++ )
						if(models[i].getScheduledTime() == 0)
							models[i].setScheduledTime();
				}

				// find next time to be woke up for calculation: iterate thru
				// all models asking for next schedule time and find minimum
				tmp = 0;
				for( int i = 0; i<models.length; i++)
				{
					long schedule = models[i].getScheduledTime();
					// A schedule of 0 means "not scheduled" and is skipped; tmp stays 0 only if
					// every model has schedule 0.
					if( schedule != 0 && (tmp == 0 || schedule < tmp) )
						tmp = schedule;
				}

				if ( trace.isDebug4On() )
					if (tmp > 0 )
						trace.debug4("Next periodic computation scheduled on: " + new java.util.Date(tmp));
			}

			if( models.length == 0 )
			{
				// With no models the loop still wakes every 60000 ms, so a missed notify() delays
				// pickup by at most a minute.
				tmp = 60000l;		// no models calculated: sync every minute
			}
			else
			{
				// Absolute time becomes a delay, e.g. next due at 10:00:05 and now 10:00:02 gives
				// 3000 ms; zero or negative means overdue and the wait is skipped.
				tmp = tmp - System.currentTimeMillis();
			}

			if (tmp > 0)
			{
				synchronized( this )
				{
					try
					{
						// wait() releases the lock, so signal() can store a new vector and
						// notify() ends the wait early; the loop then goes back to the top and
						// takes it over.
						wait(tmp);
					}
					catch(InterruptedException ex)
					{
						// interrupted: restart the loop
						if ( trace.isDebug4On() )
							trace.debug4("New vector received");
						// Back to the top so the schedules are read again rather than calculating
						// with a stale delay.
						continue;	// system time may has changed.
					}
				}
			}

			if(models.length == 0 )
				continue;	// reset thread to read new models

			// iterate through all current models and call method calculate
			// on every immediate schedule possible
			long now = System.currentTimeMillis();
			int count = 0;
			trace.trace(66);	// loop iteration
			for( int i=0; i<models.length; i++)
			{
				// Every model due by now runs in this pass, so several models with close schedules
				// are handled together.
				if(models[i].getScheduledTime() <= now)
				{
					count++;
					try
					{
						// throws RuntimeExceptions: NullPointer ...
						models[i].calculate();
					}
					catch(Exception ex)
					{
						trace.error(ex);
					}
					// Rescheduled even when calculate() failed, so a failing model does not run
					// again on every pass.
					models[i].setScheduledTime();
				}
			}

				// persist Data into RPKQI schema
				if(count > 0)
				{
					try{
					// One persistence batch per pass, and only when at least one model was
					// calculated.
					RPKQIPersistenceManager.getInstance().saveBatch(new EmptyBatch("CombinerBatch",null,null,"JMS"));
					}catch(BatchException bex)
					{
						trace.error(bex);
					}
				}
			trace.trace(67, new Object[]{Integer.toString(count)});
		}
	}

	void signal(PeriodicComputationBase[] mod)
	{
		synchronized( this )
		{
			newModels = mod;
			// Wakes the loop thread only if it is inside wait(); otherwise the pending vector is
			// taken over at the next pass.
			notify();
		}
	}

}
