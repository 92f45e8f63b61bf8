package com.caldazo.sm.gui.monitor.service;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.service.om.SessionEventListener;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.List;
import java.util.Vector;

/**
 * A Service class that processes event sent by the Event Bus.
 * 
 * <p>
 * The <code>processEvent</code> method must be overridden to process the
 * incoming events.
 * </p>
 */
public abstract class MonitorService extends GenericCommand 
  implements SessionEventListener
 {
	private List cache = new Vector();
	/**
	 * Starts locked, so events that arrive before the first unlock are queued.
	 */
	private volatile boolean isLocked = true;

	protected String serviceName = null;
	
  /**
   * Constructor
   */
  public MonitorService(String serviceName) {
  	this.serviceName = serviceName;
  	MonitorServiceManager.getInstance().registerMonitorService(this);
  }
  
  /**
   * Callback processing.
   */
	public void callback(final Object event) {
	  if (Trace.isDebug4On()) {
	    Trace.debug4("callback:" + serviceName + " " + event);
	  }
	  final boolean queued;
	  synchronized (this) {
	    queued = isLocked;
	    if (queued) {
	      if (Trace.isDebug4On()) {
	        Trace.debug4("caching event (locked service):" + cache.size());
	      }
	      // Queued events are replayed in arrival order by unlock.
	      cache.add(event);
	    }
	  }
	  if (!queued) {
	    processEvent(event);
	  }
	}

	/**
	 * Must be implemented by the concrete service to process an event.
	 */
	protected abstract void processEvent(final Object event);

	/**
	 * Must be implemented in subclass to clean up.
	 */
	protected abstract void cleanup();
	
	/**
	 * {@inheritDoc} 
	 */
	public void handleSessionEvent(SessionEvent event) {
	  callback(event);
	}
	
	/**
	 * Lock this service; incoming events are cached.
	 */
	protected synchronized void lock() {
	  isLocked = true;
    if (Trace.isDebug4On()) {
      Trace.debug4("Locking:" + serviceName);
    }
	}
	
	/**
	 * Unlock this service and process the cached events.
	 */
	protected synchronized void unlock() {
	  isLocked = false;
    if (Trace.isDebug4On()) {
      Trace.debug4("Unlocking:" + serviceName + " cache:" + cache.size());
    }
    // process cache
    for (int i = 0; i < cache.size(); i++) {
      // Runs with the lock held, and the size is read again on each step, so events added to the
      // cache while it drains are processed too.
      processEvent(cache.get(i));
    }
    cache.clear();
	}

}
