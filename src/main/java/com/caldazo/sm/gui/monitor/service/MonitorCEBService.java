/*
 * Bridges the client event broker to the monitor: the constructor registers with the broker and
 * cleanup unregisters. Each SlaStateSEN received is copied field by field into a
 * ClauseElementEvent, which is then dispatched. A shouldResync flag is set when the broker goes
 * away or restarts, so that the next availability notice resyncs the monitored SLAs once. The base
 * class callback path ends in an empty processEvent, so events take effect only through
 * onCebEvent.
 */
package com.caldazo.sm.gui.monitor.service;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.ceb.ui.ClientEventBrokerService;
import com.caldazo.slm.ceb.ui.ClientEventListener;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.event.ClauseElementEvent;
import com.caldazo.sm.gui.monitor.detail.drilldown.rollup.RollupLevelsCache;
import com.caldazo.sm.gui.monitor.task.MonitorTaskManager;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * Implementation of CEB service receiving states and events.
 */
public class MonitorCEBService extends MonitorService 
	implements ClientEventListener
{
  /**
   * Set by the unavailable and restarted callbacks and consumed by cebServiceAvailable.
   */
  private boolean shouldResync = false;
  
  /**
   * Constructor.
   */
  public MonitorCEBService() {
    // The base constructor also registers this service with MonitorServiceManager.
    super("CEB Service");
    // registers to the CEB service
    final ServiceManager mgr = ServiceManager.getServiceManager();
    final ClientEventBrokerService srv = (ClientEventBrokerService)
    	mgr.lookupService(ClientEventBrokerService.class);
    // If the broker service is not found, registration is only traced and not retried here.
    if (srv != null) {
      if (Trace.isDebug1On()) {
        Trace.debug1("registering MonitorCEBService.");
      }
      srv.register(this);
    } else {
      if (Trace.isDebug1On()) {          
        Trace.debug1("failed to register MonitorCEBService");
      }
    }    
  }
  
  /**
   * {@inheritDoc}
   */
  public void cebServiceAvailable() {
    if (Trace.isDebug4On()) {
      Trace.debug1("MonitorCEBService: Service available: resync=" + 
        shouldResync);
    }
    // The flag is cleared before resyncing, so a later availability notice without a new outage
    // does nothing; the first availability notice after startup triggers no resync either.
    if (shouldResync) {
      shouldResync = false;
      MonitorTaskManager.resyncMonitoredSlas(true);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void cebServiceUnavailable() {
    if (Trace.isDebug4On()) {
      Trace.debug1("MonitorCEBService: Service unavailable");
    }
    shouldResync = true;
  }

  /**
   * {@inheritDoc}
   */
  public void cebServiceRestarted() {
    if (Trace.isDebug4On()) {
      Trace.debug1("MonitorCEBService: Service restarted");
    }
    shouldResync = true;
  }     

  /**
   * Events are received through {@link #onCebEvent(SEN)} instead.
   */
  @Override
  protected void processEvent(final Object event) {
  }
  
  /**
   * {@inheritDoc}
   */
  public void onCebEvent(final SEN sen) {
    // transform SLAStateSEN into ClauseElementEvent and dispatch message
    
    if (!(sen instanceof SlaStateSEN)) {
      if (Trace.isDebug4On()) {          
        Trace.debug1("MonitorCEBService: invalid event:" + sen);
      }
      // Any event that is not an SlaStateSEN is dropped after the trace.
      return;
    }
 
    final SlaStateSEN senEvent = (SlaStateSEN)sen;
    if (Trace.isDebug4On()) {          
      Trace.debug1("MonitorCEBService: processing event:" + sen);
    }
    
    // fetch sen values
    final float acc = senEvent.getAccuracy();
    final int state = senEvent.getClauseElmState();
    final double value = senEvent.getKqiValue();
    final String snapshot = senEvent.getSnapshotKey();
    final String gi = senEvent.getGi();
    final long end = senEvent.getEndTime();
    final long start = senEvent.getStartTime();
    final long slaid = senEvent.getSlaId();
    final long clauseId = senEvent.getClauseElmId();
    final long timestamp = senEvent.getTimestamp();
    final double weight = senEvent.getWeight();
    final int timeZone = senEvent.getTimezone();
    final String model = senEvent.getKqiName();
    final String[] resources = senEvent.getResourceName();
    final String type = senEvent.getResourceType();    
    
    // create (pseudo) ClauseElementEvent and dispatch
    final ClauseElementEvent tmp = new ClauseElementEvent();
    
    // resolve rollup ID and label
    final String key = senEvent.getRollupLevel();
    // The label is kept even if it cannot be resolved; the id is resolved in two steps, label to
    // Integer id and id to RollupLevel, and is set only if both lookups succeed.
    if (key != null) {
      tmp.setRollupLabel(key);
      final Integer rollupLevelId = RollupLevelsCache.getInstance().getRollupLevel(
        senEvent.getRollupLevel());
      if (rollupLevelId != null) {
        final RollupLevel rollupLevel = RollupLevelsCache.getInstance().
          getRollupLevel(rollupLevelId, null);
        if (rollupLevel != null) {
          tmp.setRollupId(rollupLevel.getId());
        }
      }
    }
  
    tmp.setRuleContext(senEvent.getRule());
    tmp.setAccuracy(acc);
    tmp.setState(state);
    // The clause id is stored as a boxed Long.
    tmp.setClauseId(new Long(clauseId));
    tmp.setEndTime(end);
    tmp.setStartTime(start);
    tmp.setGi(gi);
    tmp.setKqiValue(value);
    tmp.setSlaVersionId(slaid);
    tmp.setSnapshot(snapshot);
    tmp.setState(SlaClauseElement.resolveState(state));
    // The SEN timestamp serves as the version number of the event.
    tmp.setVersionNumber(timestamp);
    tmp.setResourceNames(resources);
    tmp.setResourceType(type);
    tmp.setModelName(model);
    tmp.setWeight(weight);
    tmp.setTimeZone(timeZone);

    // All fields are set before dispatch, so receivers see the complete event.
    tmp.dispatch();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void cleanup() {
    // unregisters from the CEB service
    final ServiceManager mgr = ServiceManager.getServiceManager();
    final ClientEventBrokerService srv = (ClientEventBrokerService)
    	mgr.lookupService(ClientEventBrokerService.class);
    if (srv != null) {
      if (Trace.isDebug1On()) {
        Trace.debug1("unregistering MonitorCEBService.");
      }
      // Unregistering happens only when the broker service can be found.
      srv.unregister(this);
    } else {
      if (Trace.isDebug1On()) {          
        Trace.debug1("failed to register MonitorCEBService");
      }
    }
  }

}
