/*
 * Fetches clause history and KQI history for one context on two parallel threads, merges them by
 * timestamp and gives the result to the owning panel on the Swing event thread. Each worker stores
 * its array under the gatherer's lock and calls syncData, and only the call that finds both arrays
 * set performs the merge. A null service or a null result sends a one-time failure to the panel
 * and leaves that array null, so no merge follows. The caller sets the context, then calls
 * initialise; cancel stops delivery of a merge that has not yet begun.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical;

import com.caldazo.sm.gui.monitor.detail.clausehistorical.connection.ClauseHistoricalService;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntityValue;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseKQIHistoricalEntityValue;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.connection.HistoricalService;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public final class HistoricalDataGatherer
{
	private ClauseHistoricalPanel panel = null;
	private Context context = null;
	private boolean cancelled = false;
	/**
	 * Set on the first failure, so panel.serviceUnavailable runs at most once even when both
	 * workers fail.
	 */
	private boolean failed = false;
	HistoricalEntity[] kqiData = null;
	ClauseHistoricalEntity[] clauseData = null;
	
	/**
	 * One entry per KQI sample, in KQI order.
	 */
	ClauseHistoricalEntity[] mergedData = null;

	class ClauseDataWorker extends Thread
	{
		public void run()
		{			
			ClauseHistoricalService service = ClauseHistoricalService.getInstance();
			if (service != null)
			{
				ClauseHistoricalEntityValue[] entities = service.getClauseHistoricalData(context);
				if (entities != null)
				{	
					// Locking on the gatherer makes storing the array and the both-present check
					// in syncData atomic against the other worker, so the merge runs exactly once.
					synchronized (HistoricalDataGatherer.this)
					{
						HistoricalDataGatherer.this.clauseData = entities;
						syncData();
					}
				}
				else
				{
					serviceUnavailable();
				}
			}
			else
			{
				serviceUnavailable();
			}
		}
	}
	
	class KQIDataWorker extends Thread
	{
		public void run()
		{
			HistoricalService service = HistoricalService.getInstance();
			if (service != null)
			{
				HistoricalEntity[] entities = service.getHistoricalEntities(context);
				if (entities != null)
				{	
					synchronized (HistoricalDataGatherer.this)
					{
						HistoricalDataGatherer.this.kqiData = entities;
						syncData();
					}
				}
				else
				{
					serviceUnavailable();
				}
			}
			else
			{
				serviceUnavailable();
			}
		}
	}
	
	ClauseDataWorker clauseWorker = null;
	KQIDataWorker kqiWorker = null;
	
	public HistoricalDataGatherer(ClauseHistoricalPanel panel)
	{
		this.panel = panel;
	}
	
	/**
	 * Must be called before initialise, since both workers read context.
	 */
	protected void setKQIContext(Context ctx)
	{
		this.context = ctx;
	}
	
	/**
	 * The two threads finish in no fixed order, which is why syncData waits for both arrays.
	 */
	public void initialise()
	{
		
		clauseWorker = new ClauseDataWorker();
		clauseWorker.setPriority(Thread.NORM_PRIORITY);
		kqiWorker = new KQIDataWorker();
		kqiWorker.setPriority(Thread.NORM_PRIORITY);
		
		clauseWorker.start();		
		kqiWorker.start();
	}
	
	/**
	 * Caller must hold the gatherer's lock. Both arrays are expected to be sorted by ascending
	 * time, and j never moves backwards.
	 */
	private void syncData()
	{
		if (cancelled) return;
		
		if ((kqiData != null) && (clauseData != null))
		{
			// KQI samples without a matching clause sample are filled in from the KQI data
			mergedData = new ClauseHistoricalEntity[kqiData.length];
			int j = 0;
			for(int i=0; i < kqiData.length; i++)
			{
				// Example: KQI times 10, 20, 30 and clause times 20, 25. Time 10 gets a wrapper,
				// 20 takes the clause entry and moves j to 1, then 30 skips 25 and gets a wrapper,
				// so three entries result.
				while ((j < clauseData.length) && clauseData[j].getTime() < kqiData[i].getTime())
				{
					j++;
				}
				if ((j < clauseData.length) && clauseData[j].getTime() == kqiData[i].getTime())
				{
					mergedData[i] = clauseData[j];
					j++;
				}
				else
				{
					// Marks the KQI entity in place, then wraps it as a clause entity.
					kqiData[i].setSeverity(6);
					mergedData[i] = new ClauseKQIHistoricalEntityValue(kqiData[i]);
				}
			}
			
			try
			{

			// Panel methods touch Swing components and so run on the event thread; this worker
			// blocks until the panel has applied the data.
			SwingUtilities.invokeAndWait(
					new Runnable()
					{
						public void run()
						{
							panel.initializeEntities(mergedData,
									context.getContext("HistoricalPeriod"));
						}
					});
			}
			catch(InvocationTargetException target)
			{
				Trace.error(target);

			}
			catch(InterruptedException interrupt)
			{
				Trace.error(interrupt);
			}
		}
	}
	
	private synchronized void serviceUnavailable()
	{
		if (failed) return;
		failed = true;
		
		try
		{
			SwingUtilities.invokeAndWait(
				new Runnable()
				{
					public void run()
					{
						panel.serviceUnavailable();
					}
				});
		}
		catch(InvocationTargetException target)
		{
			Trace.error(target);
		}
		catch(InterruptedException interrupt)
		{
			Trace.error(interrupt);
		}		
	}
	
	protected void cancel()
	{
		cancelled = true;
	}
	
}
