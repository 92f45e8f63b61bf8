package com.caldazo.gui.service.om;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.om.support.events.CreateEventFilterImpl;
import com.caldazo.om.support.events.DeleteEventFilterImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A client service on the sessions of one entity type: its management session
 * ("&lt;entity&gt;"/"Management"/"DEFAULT") and, if supported, its event session, whose create,
 * update and delete events are passed to the registered commands.
 */
public abstract class GenericOMService extends AbstractOMService implements EventListener {

  /** The server DN the sessions are looked up with. */
  protected static final String DN = "DEFAULT";

  private final CTLogger log = LoggingManager.getLogger(GenericOMService.class);

  /** The management session, null while the service is not active. */
  protected ManagementSession managementSession = null;

  /** The event session, null if not supported or not active. */
  protected EventSession eventSession = null;

  private final List subscriptions = new ArrayList();

  public GenericOMService(String name, String description) {
    super(name, description);
  }

  /**
   * @return the entity type of the sessions, e.g. "KqiModel"
   */
  public abstract String getEntityName();

  public abstract boolean isManagementSessionSupported();

  public abstract boolean isEventSessionSupported();

  protected String getSessionUrn() {
    return getEntityName();
  }

  /**
   * Looks up the sessions and subscribes to the events.
   */
  public synchronized boolean activate() {
    try {
      SessionLocator locator = SessionLocatorImpl.getSessionLocator();
      // Only missing sessions are looked up, so activating a half active service keeps the session
      // it already holds.
      if (isManagementSessionSupported() && managementSession == null)
        managementSession = (ManagementSession) locator.lookupSession(getEntityName(), "Management", DN);
      if (isEventSessionSupported() && eventSession == null) {
        eventSession = (EventSession) locator.lookupSession(getEntityName(), "Event", DN);
        // One subscription each for create, update and delete, all delivered to event.
        subscriptions.add(eventSession.subscribe(new CreateEventFilterImpl(), this));
        subscriptions.add(eventSession.subscribe(new UpdateEventFilterImpl(), this));
        subscriptions.add(eventSession.subscribe(new DeleteEventFilterImpl(), this));
      }
      return true;
    }
    catch (Exception e) {
      log.warn("service " + getName() + " not activated: " + e);
      // Any failure drops both sessions and all subscriptions, so isActive turns false even if one
      // session was found.
      release();
      return false;
    }
  }

  public synchronized boolean isActive() {
    // Active when every supported session is held; with neither supported, it is always active.
    return (!isManagementSessionSupported() || managementSession != null)
        && (!isEventSessionSupported() || eventSession != null);
  }

  /**
   * Passes a session event to the registered commands.
   */
  public void event(Event event) {
    // Passed on without holding the service's lock, on the thread that delivered the event.
    notifyCommands(event);
  }

  public synchronized void close() {
    // Commands are cancelled first, then the subscriptions and sessions are released.
    super.close();
    release();
  }

  private void release() {
    // Subscriptions exist only while eventSession is set. A failing unsubscribe is logged and the
    // rest are still tried.
    for (Iterator it = subscriptions.iterator(); it.hasNext();) {
      try {
        eventSession.unsubscribe((Subscription) it.next());
      }
      catch (Exception e) {
        log.warn(e);
      }
    }
    subscriptions.clear();
    // Only called from the synchronized activate and close, so the fields change under the
    // service's lock.
    managementSession = null;
    eventSession = null;
  }
}
