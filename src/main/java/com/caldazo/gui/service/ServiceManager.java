package com.caldazo.gui.service;

import com.caldazo.gui.service.spi.ServiceEvent;
import com.caldazo.gui.service.spi.ServiceListener;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The client services, one per class. A service is created and activated the first time it is
 * looked up or loaded; listeners are told when it changes state.
 */
public final class ServiceManager {

  private static final CTLogger log = LoggingManager.getLogger(ServiceManager.class);

  private static final ServiceManager instance = new ServiceManager();

  /**
   * One service per class, kept in load order, which getServices and closeServices follow.
   */
  private final Map services = new LinkedHashMap();
  /**
   * Keyed by class. fire looks listeners up by the service's own class, so a listener added for a
   * superclass is never told.
   */
  private final Map listeners = new HashMap();
  /** The services last seen inactive. */
  private final List deactivated = new ArrayList();

  private ServiceManager() {
  }

  public static ServiceManager getServiceManager() {
    return instance;
  }

  /**
   * Returns the service of a class, creating and activating it if needed.
   *
   * @param serviceClass a subclass of {@link GenericService}
   * @return the service, or null if it cannot be created
   */
  public GenericService lookupService(Class serviceClass) {
    GenericService service;
    // Only the map read holds the lock; loading and activation run outside it.
    synchronized (this) {
      service = (GenericService) services.get(serviceClass);
    }
    if (service == null)
      service = loadService(serviceClass);
    return service;
  }

  /**
   * Creates (if needed) and activates the service of a class.
   *
   * @return the service, or null if it cannot be created
   */
  public GenericService loadService(Class serviceClass) {
    GenericService service;
    boolean created = false;
    synchronized (this) {
      service = (GenericService) services.get(serviceClass);
      if (service == null) {
        try {
          // Needs a reachable no-argument constructor. Any failure gives null and stores nothing.
          service = (GenericService) serviceClass.getDeclaredConstructor().newInstance();
        }
        catch (Throwable t) {
          // An exception thrown by the constructor arrives wrapped, so its cause is logged.
          log.warn("service " + serviceClass.getName() + " cannot be created: " + (t.getCause() != null ? t.getCause() : t));
          return null;
        }
        services.put(serviceClass, service);
        created = true;
      }
    }
    // Activation runs outside the lock, so a slow connect does not block other lookups.
    activate(service, created);
    return service;
  }

  /**
   * Activates a service if it is not active, and tells its listeners the outcome.
   *
   * @return whether it is active
   */
  public boolean activate(GenericService service) {
    return activate(service, false);
  }

  /**
   * A service just created is activated even if it reports itself active (a service may report
   * the state of another one it relies on).
   */
  private boolean activate(GenericService service, boolean created) {
    boolean active;
    try {
      // A service that is already active is not activated again, unless it was just created.
      active = (!created && service.isActive()) || service.activate();
    }
    catch (RuntimeException e) {
      log.warn("service " + service.getName() + " not activated: " + e);
      active = false;
    }
    synchronized (this) {
      // deactivated holds each inactive service once; a successful activation takes it out.
      if (active)
        deactivated.remove(service);
      else if (!deactivated.contains(service))
        deactivated.add(service);
    }
    // Listeners are told after every attempt, even when the state did not change.
    fire(service, active ? 0 : 1);
    return active;
  }

  /**
   * @return whether a loaded service is not active
   */
  public synchronized boolean hasDeactivatedServices() {
    // Only adds newly inactive services. One that became active again stays listed until activate
    // is called on it.
    for (Iterator it = services.values().iterator(); it.hasNext();) {
      GenericService s = (GenericService) it.next();
      boolean active;
      try {
        active = s.isActive();
      }
      catch (RuntimeException e) {
        active = false;
      }
      if (!active && !deactivated.contains(s))
        deactivated.add(s);
    }
    return !deactivated.isEmpty();
  }

  /**
   * @return the loaded services
   */
  public synchronized List getServices() {
    return new ArrayList(services.values());
  }

  public synchronized void addServiceListener(Class serviceClass, ServiceListener listener) {
    List l = (List) listeners.get(serviceClass);
    if (l == null)
      listeners.put(serviceClass, l = new ArrayList());
    l.add(listener);
  }

  /**
   * Closes every service and tells their listeners.
   */
  public void closeServices() {
    List all;
    synchronized (this) {
      all = new ArrayList(services.values());
      // The maps are emptied before closing, so a lookup during closing creates a fresh service.
      services.clear();
      deactivated.clear();
    }
    for (Iterator it = all.iterator(); it.hasNext();) {
      GenericService s = (GenericService) it.next();
      try {
        // A failing close is logged and the rest are still closed; listeners are told of
        // termination either way.
        s.close();
      }
      catch (RuntimeException e) {
        log.warn(e);
      }
      fire(s, 2);
    }
  }

  /**
   * what is 0 for activated, 1 for deactivated, and anything else for terminated.
   */
  private void fire(GenericService service, int what) {
    List l;
    synchronized (this) {
      List registered = (List) listeners.get(service.getClass());
      if (registered == null)
        return;
      // Listeners stay registered after closeServices. The copy is called outside the lock, so a
      // listener may call back into the manager.
      l = new ArrayList(registered);
    }
    ServiceEvent event = new ServiceEvent(service);
    for (Iterator it = l.iterator(); it.hasNext();) {
      ServiceListener sl = (ServiceListener) it.next();
      if (what == 0)
        sl.serviceActivated(event);
      else if (what == 1)
        sl.serviceDeactivated(event);
      else
        sl.serviceTerminated(event);
    }
  }
}
