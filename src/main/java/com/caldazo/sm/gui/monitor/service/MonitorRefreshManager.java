/*
 * Keeps a singleton list of SLAs, each identified by name, customer and lifecycle, plus a
 * background task that calls process every 2000 ms. process tries each registered SLA once.
 * refreshSla reads every SLA with that customer and name from the SlaService and keeps the most
 * interesting one according to SlaUtil. It dispatches an SlaUpdateEvent when that SLA has a
 * different, more interesting lifecycle than the one registered. The list is shared between the
 * callers of registerSla and stop and the worker thread.
 */
package com.caldazo.sm.gui.monitor.service;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.sm.gui.cache.monitor.event.SlaUpdateEvent;
import com.caldazo.sm.gui.cache.monitor.util.SlaUtil;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

/**
 * Ensure that we are using the latest knowledge of 
 * a SLA in the gui context.
 */
public final class MonitorRefreshManager
{
	private static final MonitorRefreshManager instance = new MonitorRefreshManager();
	/**
	 * Only the most recently started task is referenced; startup and stop act on it.
	 */
	private RefreshTask task = null;
	/**
	 * A Vector, so each single call is synchronized; contains followed by add in registerSla is
	 * still two separate calls.
	 */
	private List slas = new Vector();
	
	/**
	 * Returns the shared instance.
	 */
	public static MonitorRefreshManager get() {
		return instance;
	}
	
	/**
	 * Starts the refresh task, replacing a running one.
	 */
	public void startup() {
	  if (task == null) {
		  task = new RefreshTask();
	    final Thread worker = new Thread(task);
	    worker.setPriority(Thread.NORM_PRIORITY);
	    worker.start();
	  } else {
	    if (Trace.isDebug1On()) {
	      Trace.debug1("Thread already started...");
	    }
	    // The old task only has its flag cleared, so its thread may finish its current sleep and
	    // run process once more alongside the new one.
	    task.stop();
	    task = new RefreshTask();
	    final Thread worker = new Thread(task);
	    worker.setPriority(Thread.NORM_PRIORITY);
	    worker.start();
	  }
	}	

	/**
	 * Register an old sla for refresh
	 */
	public void registerSla(final String name, final String customer, final Lifecycle life) {
	  final SlaRefreshItem item = new SlaRefreshItem(name, customer, life);
	  // Duplicates are detected through equals, which compares customer, name and lifecycle.
	  if (!slas.contains(item)) {
	    slas.add(item);
	  } else {
	    if (Trace.isDebug1On()) {
	      Trace.debug1("refresh mgr:" + name + " " + customer + " already added");
	    }
	  }
	}
	
	/**
	 * Stops the refresh task and drops the registered slas.
	 */
	public void stop() {
	  // Clearing drops pending refreshes even if the worker is mid-pass, since that pass works on
	  // its own array copy.
	  slas.clear();
	  if (task != null) {
      task.stop();
      task = null;	    
	  }	  
	}

	/**
	 * Refreshes every registered sla so the gui uses the latest version
	 * of it.
	 */
	private void process() {
	  if (Trace.isDebug1On()) {
	    Trace.debug1("refresh mgr: refreshing " + slas.size() + " slas...");
	  }
	  // A snapshot array is iterated so SLAs registered during the pass are left for the next one.
	  final Object[] items = slas.toArray();
	  SlaRefreshItem it = null;
	  for (int i = 0; i < items.length; i++) {
	    it = (SlaRefreshItem)items[i];
	    refreshSla(it.getName(), it.getCustomer(), it.getLifecycle());
	    // Each item is removed after one attempt, whether or not an update was found.
	    slas.remove(it);
	  }
	}
	
	/**
	 * SLA table entry
	 */
	private static class SlaRefreshItem {
	  private String customer = null;
	  private String name = null;
	  private Lifecycle life = null;
	  protected SlaRefreshItem(final String name, 
	                           final String customer, 
			  									 final Lifecycle life) {
	    this.customer = customer;
	    this.name = name;
	    this.life = life;
	  }
    public String getName() {
      return name;
    }
    public String getCustomer() {
      return customer;
    }
    public Lifecycle getLifecycle() {
      return life;
    }
	  @Override
	  public boolean equals(Object ob) {
	    final SlaRefreshItem t = (SlaRefreshItem)ob;
	    return (t.getCustomer().equals(getCustomer()) &&
	    				t.getName().equals(getName()) && 
	    				t.getLifecycle().equals(getLifecycle()));
	  }
	  @Override
	  public int hashCode() {
	    // A constant hash keeps hashCode consistent with equals for any fields equals compares.
	    return 1;
	  }
	}
		
	/**
	 * The job that is called periodically.
	 */
	private static class RefreshTask implements Runnable
	{
	  private boolean isRunning = true;
	  private static final int WAIT=2000;
	  public void run() {
	    // stop only clears the flag, so the loop ends after the current sleep and process call; an
	    // interrupt also ends it, but only after one more process call.
	    while (isRunning) {
	      try {
	        Thread.sleep(WAIT);
	      } catch (InterruptedException any) {
	        Trace.error(any);
	        isRunning = false;
	      }
	      // process the registered slas through the shared instance
	      MonitorRefreshManager.get().process();
	    }
	  }
	  protected void stop() {
	    isRunning = false;
	  }
	}	
	
	/**
	 * refresh a single old SLA
	 */
	private static void refreshSla(final String name, 
	                               final String customer, 
	                               final Lifecycle cycle) {
	  if (Trace.isDebug1On()) {
	    Trace.debug1("Trying to refresh:" + name + " " + customer + " " + cycle);
	  }
    final ServiceManager mgr = ServiceManager.getServiceManager();
    final SlaService srv = (SlaService)
      mgr.lookupService(SlaService.class);
    final EntityValueIterator iter = srv.getSlas(customer, name, SlaView.VIEW_MAXIMUM);
    Object[] array = null;
    Sla latest = null;
    if (iter != null) {
      try {
        // the read-all loop
        array = iter.getNext(500);
        while (array != null && array.length != 0) {
          for (int i = 0; i < array.length; i++)  {
            Sla tmp = (Sla) array[i];
            if (tmp != null) {
              // Null entries are skipped; the first non-null SLA is the starting candidate, and a
              // later one replaces it only if SlaUtil ranks it more interesting.
              if (latest == null) {
                latest = tmp;
              } else {
                Lifecycle pc = latest.getLifecycle();
                Lifecycle sc = tmp.getLifecycle();
                
                if (SlaUtil.isMoreInterestingThan(tmp, latest)) {
                  latest = tmp;
                } else {
                  if (Trace.isDebug1On()) {
                    Trace.debug1(sc + " not more interesting than :" + pc);
                  }
                }
              }
            }
            // Each entry is cleared once examined, so the batch holds no references longer than
            // needed.
            array[i] = null;            
          }
          array = iter.getNext(1500);
        }
      } catch (RemoteException any) {
        Trace.error(any);
      } catch (OMException any) {
        Trace.error(any);
      } finally {
        try {
          iter.release();
        } catch (RemoteException any) {
          Trace.error(any);
        }
      }
    }
    // post an event to the ui bus
    if (latest != null &&
        SlaUtil.isMoreInterestingThan(latest.getLifecycle(), cycle) &&
        !latest.getLifecycle().equals(cycle)) {
      if (Trace.isDebug3On()) {
        Trace.debug3("refresh mgr: found a replacement...");
        Trace.debug3("refresh mgr: send update...");
      }
      // Reached only when a candidate was found whose lifecycle is more interesting than the
      // registered one and not equal to it; otherwise the registration simply lapses.
      SlaUpdateEvent event = new SlaUpdateEvent(latest);
      event.dispatch();
    } else {
      if (Trace.isDebug4On()) {
        Trace.debug4("refresh mgr: discard update...");
        Trace.debug4("refresh mgr: current sla: " + name + " " + customer + " " + cycle);
        if (latest != null) {
          Trace.debug4("refresh mgr: latest:" + 
            latest.getName() + " " + latest.getCustomer() + " " + latest.getLifecycle());
        } else {
          Trace.debug4("refresh mgr: no sla found...");
        }
      }
    }
	}
}
