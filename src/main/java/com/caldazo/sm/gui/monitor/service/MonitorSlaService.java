/*
 * Turns SLA create, update and delete notifications from the SLA service into cache events for the
 * monitor. The constructor registers with the SLA service and listens for its lifecycle, and
 * processEvent routes each event by type to a handler; creates and updates both end as an
 * SlaUpdateEvent. A delete first asks, on the Swing event thread, whether the cache holds the
 * deleted version. If it does, all SLAs with the same customer and name are fetched, and either
 * the most interesting one is sent as a forced update or a delete by id is sent. resyncRequired is
 * set when the service goes away and is consumed when it comes back.
 */
package com.caldazo.sm.gui.monitor.service;

import com.caldazo.gui.control.tree.async.util.CTFutureResult;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.spi.ServiceEvent;
import com.caldazo.gui.service.spi.ServiceListener;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.event.SlaDeleteEvent;
import com.caldazo.sm.gui.cache.monitor.event.SlaUpdateEvent;
import com.caldazo.sm.gui.cache.monitor.util.SlaUtil;
import com.caldazo.sm.gui.monitor.task.MonitorTaskManager;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import javax.swing.SwingUtilities;

/**
 * Monitor SLA service
 * 
 * Event threatment Each time there is an event concerning an SLA, SLA deletion
 * will need to retrieve the next sla candidate, or no candidate will be found.
 * If it is found, it will be automatically put in the table. If not, the SLA
 * will be deleted from the table
 * 
 * 
 * 
 */
public final class MonitorSlaService
                                     extends MonitorService
                                     implements
                                     ServiceListener
{
  /**
   * Indicates that the monitored slas must be resynced once the Sla service
   * is activated again
   * 
   */
  private boolean resyncRequired = false;

  /**
   * Monitor sla service constructor.
   * 
   */
  public MonitorSlaService()
  {
    super("Monitor Sla service");

    // Register the monitor to receive some events
    ServiceManager mgr = ServiceManager.getServiceManager();
    // lookupService can return null when the SLA service is unavailable; in that case neither the
    // service listener nor the event registration is made.
    SlaService srv = (SlaService) mgr.lookupService(SlaService.class);

    if (srv != null)
    {
      // service was available, so listen to if it is removed
      mgr.addServiceListener(SlaService.class, this);
      if (Trace.isDebug1On())
      {
        Trace.debug1("registering MonitorSlaService.");
      }

      // Registers this monitor with the SLA service; cleanup reverses this with unregister.
      srv.register(this);
    }
    else
    {
      if (Trace.isDebug1On())
      {
        Trace.debug1("failed to register MonitorSlaService");
      }
    }
  }

  /**
   * Only an SlaEvent whose entity is an Sla is handled; any other object, a non-Sla entity or an
   * event type other than 1, 2 or 3 is ignored without a trace.
   */
  public void processEvent(Object event)
  {
    if (event instanceof SlaEvent && event != null)
    {
      SlaEvent ev = (SlaEvent) event;

      EntityValue entityValue = ev.getEntityValue();

      if (entityValue != null && entityValue instanceof Sla)
      {
        Sla sla = (Sla) entityValue;

        // 1 = create, 2 = update, 3 = delete
        switch (ev.getEventType())
        {
          case 1:
            handleSlaCreate(sla);
            break;

          case 2:
            handleSlaUpdate(sla);
            break;

          case 3:
            handleSlaDelete(sla);
            break;
        }
      }
    }
  }

  /**
   * Resyncs only if a previous deactivation or termination set the flag, so the first activation
   * does nothing. Clearing the flag afterwards makes repeated activations resync once.
   */
  public void serviceActivated(ServiceEvent event)
  {

    if (Trace.isDebug4On())
    {
      Trace.debug4("MonitorSlaService: SlaService activated.");
      Trace.debug4("Resyncing all slas...");
    }

    if (resyncRequired)
    {
      MonitorTaskManager.resyncMonitoredSlas(false);

      resyncRequired = false;
    }
  }

  /**
   * Only records the loss here; the resync is deferred to serviceActivated.
   */
  public void serviceDeactivated(ServiceEvent event)
  {

    if (Trace.isDebug4On())
    {
      Trace.debug4("MonitorSlaService: SlaService deactivated.");
    }

    // We have lost the Sla service, setResync required is set to true
    resyncRequired = true;
  }

  /**
   * Treated like deactivation: the next activation triggers a resync.
   */
  public void serviceTerminated(ServiceEvent event)
  {

    if (Trace.isDebug4On())
    {
      Trace.debug4("MonitorSlaService: SlaService terminated.");
    }

    // We have lost the Sla service, setResync required is set to true
    resyncRequired = true;
  }

  /**
   * Handle sla creation by simulating an update event.
   * 
   * @param sla
   *          sla
   */
  private void handleSlaCreate(Sla sla)
  {
    if (Trace.isDebug1On())
    {
      Trace.debug1("Received Sla create:" + sla.toString());
      Trace.debug1("----> simulating an update event...");
    }

    SlaUpdateEvent event = new SlaUpdateEvent(sla);

    event.dispatch();
  }

  /**
   * Handle sla update.
   * 
   * @param sla
   */
  private void handleSlaUpdate(Sla sla)
  {
    // processEvent never passes null, because instanceof fails on null.
    if (sla != null)
    {
      if (Trace.isDebug1On())
      {
        Trace.debug1("Sla update:" + sla.toString());
      }

      if (Trace.isDebug4On())
      {
        Trace.debug4("sla update:" + sla);
      }

      SlaUpdateEvent event = new SlaUpdateEvent(sla);
      event.dispatch();
    }
  }

  /**
   * Handle sla delete
   * 
   * Find another version for the same sla, or send a delete if cannot fined
   * another version.
   * 
   * @param sla
   */
  private void handleSlaDelete(Sla sla)
  {

    if (Trace.isDebug1On())
    {
      Trace.debug1("Sla delete    :" + sla.toString());
      Trace.debug1("sla version id:" + sla.getVersionId());
      Trace.debug1("sla id        :" + sla.getId());
    }

    // Carries the cache lookup result back from the event thread. invokeAndWait returns only after
    // GetSla.run has called set, so res.get reads the SlaVersion or null.
    CTFutureResult res = new CTFutureResult();
    Object result = null;

    try
    {
      // invokeAndWait throws an Error when called on the event dispatch thread, so this handler
      // must be invoked from another thread.
      SwingUtilities.invokeAndWait(new GetSla(res, sla));
      result = res.get();
    }
    catch (InvocationTargetException e)
    {
      // On either exception result stays null, so the delete is treated as not used in the monitor
      // and no event is dispatched.
      Trace.error(e);
    }
    catch (InterruptedException e)
    {
      Trace.error(e);
    }

    // A non-null result means the cache holds this exact version id, so the monitor must either be
    // given a replacement version or drop the SLA.
    if (result != null)
    {
      if (Trace.isDebug2On())
      {
        Trace.debug2("Sla delete: version used in monitor...");
      }

      ServiceManager mgr = ServiceManager.getServiceManager();
      SlaService srv = (SlaService) mgr.lookupService(SlaService.class);

      // Fetches every SLA with the deleted one's customer and name in the maximum view; these are
      // the candidates to replace it.
      EntityValueIterator iter = srv.getSlas(sla.getCustomer(), sla.getName(),
                                             SlaView.VIEW_MAXIMUM);

      Sla latest = null;

      if (iter != null)
      {
        try
        {
          // The first batch asks for 500 entries and later ones for 1500; the loop stops at a null
          // or empty batch.
          Object[] array = iter.getNext(500);

          while ((array != null) && (array.length != 0))
          {
            for (int i = 0; i < array.length; i++)
            {
              Sla candidate = (Sla) array[i];

              if (candidate != null)
              {
                // The first non-null candidate is kept and then replaced whenever SlaUtil says
                // another is more interesting. For example, with A, B, C: latest starts as A, B
                // replaces it only if more interesting than A, and C is compared with whichever
                // won.
                if (latest == null)
                {
                  latest = candidate;
                }
                else if (SlaUtil.isMoreInterestingThan(candidate, latest))
                {
                  latest = candidate;
                }
              }

              array[i] = null;
            }

            array = iter.getNext(1500);
          }
        }
        catch (RemoteException e)
        {
          // A failure during iteration keeps the best candidate found in the batches already read,
          // so a replacement can still be sent.
          Trace.error(e);
        }
        catch (OMException e)
        {
          Trace.error(e);
        }
        finally
        {
          if (iter != null)
          {
            try
            {
              // Release runs in finally, whether the loop ended normally or by an exception.
              iter.release();
            }
            catch (RemoteException e)
            {
              Trace.error(e);
            }
          }
        }
      }

      if (latest != null)
      {
        if (Trace.isDebug3On())
        {
          Trace.debug3("Sla delete: found a replacement...");
          Trace.debug3("Sla delete: send update...");
        }

        SlaUpdateEvent event = new SlaUpdateEvent(latest);
        // Only this path sets the forced flag; creates and plain updates dispatch unforced events.
        event.setForcedUpdate(true);

        event.dispatch();
      }
      else
      {
        if (Trace.isDebug3On())
        {
          Trace.debug3("Sla delete: cannot found a replacement...");
          Trace.debug3("Sla delete: send delete...");
        }

        // The delete event is keyed by the SLA id, while the cache lookup above used the version
        // id.
        Long id = new Long(sla.getId());
        SlaDeleteEvent event = new SlaDeleteEvent(id);

        event.dispatch();
      }

    }
    else
    {
      if (Trace.isDebug1On())
      {
        Trace.debug2("Sla delete: version not used in monitor...");
      }
    }
  }

  /**
   * Runnable executed through invokeAndWait. It looks up the SlaManager singleton by version id
   * and stores the SlaVersion, or null if the cache has none, in the shared result.
   */
  private final class GetSla
                            implements
                            Runnable
  {
    private CTFutureResult res;
    private Sla sla;

    private GetSla(CTFutureResult res, Sla sla)
    {
      this.res = res;
      this.sla = sla;
    }

    public void run()
    {

      SlaManager manager = SlaManager.getInstance();

      SlaVersion version = manager
                                  .getSlaByVersionId(new Long(sla.getVersionId()));

      if (version != null)
      {
        if (Trace.isDebug4On())
        {
          Trace.debug4("get cache version id:" + sla.getVersionId());
          Trace.debug4("get cache id        :" + sla.getId());
        }
      }

      // Set even when version is null, so the caller sees null and treats the delete as not
      // monitored.
      res.set(version);
    }
  }

  /**
   * @see com.caldazo.sm.gui.monitor.service.MonitorService#cleanup()
   */
  protected void cleanup()
  {
    // Unregister the monitor from receiving some events
    ServiceManager mgr = ServiceManager.getServiceManager();
    // If the service is gone at cleanup, the unregister call is skipped and only a trace is
    // written.
    SlaService srv = (SlaService) mgr.lookupService(SlaService.class);

    if (srv != null)
    {
      if (Trace.isDebug1On())
      {
        Trace.debug1("unregistering MonitorSlaService.");
      }

      srv.unregister(this);
    }
    else
    {
      if (Trace.isDebug1On())
      {
        Trace.debug1("failed to unregister MonitorSlaService");
      }
    }
  }
}
