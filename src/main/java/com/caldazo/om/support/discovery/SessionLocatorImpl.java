package com.caldazo.om.support.discovery;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.discovery.SessionListener;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Finds sessions in the RMI registry the SessionRegistryImpl binds them in, and hands out
 * the client side session each one makes (SessionRemote.makeProxy()).
 * <p>
 * Sessions registered for session events are checked every
 * <code>com.caldazo.om.locator.period</code> milliseconds (default 30000): a listener hears
 * shutdown() when its session is gone or does not answer, and resync() when it is back.
 */
public class SessionLocatorImpl implements SessionLocator
{
  static {
    // The rmic stubs in the tree carry method hashes of other class names than these: exported
    // objects use the JDK's dynamic proxies, whose hashes come from the classes themselves.
    if (System.getProperty("java.rmi.server.ignoreStubClasses") == null)
      System.setProperty("java.rmi.server.ignoreStubClasses", "true");
  }

  /** System property: the period of the session checks, in milliseconds. */
  public static final String CHECK_PERIOD = "com.caldazo.om.locator.period";

  /** The singleton. */
  private static SessionLocatorImpl locator = null;

  private CTLogger category = LoggingManager.getLogger(SessionLocatorImpl.class);

  /** The watched sessions. */
  private final List watches = new ArrayList();

  /** Checks the watched sessions; made with the first watch. */
  private Timer timer = null;

  protected SessionLocatorImpl()
  {
  }

  /**
   * @return the session locator of this process.
   */
  public static synchronized SessionLocator getSessionLocator() throws OMIllegalStateException
  {
    if (locator == null)
      locator = new SessionLocatorImpl();
    return locator;
  }

  public Session lookupSession(String entityType, String sessionType, String serverDN)
    throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException
  {
    if ((entityType == null) || (sessionType == null))
      throw new OMIllegalArgumentException("An entity type and a session type must be given");
    // A null server DN asks for the default session.
    SessionRemote remote = lookupRemote(entityType, sessionType, serverDN);
    if (remote == null)
      throw new ObjectNotFoundException("No session " + entityType + "/" + sessionType + " of server " + serverDN);
    try {
      // Returns the client side session the server side one makes, not the remote object itself.
      return remote.makeProxy();
    } catch (RemoteException e) {
      throw new ObjectNotFoundException("The session " + entityType + "/" + sessionType + " of server " + serverDN
        + " does not answer: " + e.getMessage(), e);
    }
  }

  public Session[] lookupSessions(String entityType, String sessionType)
    throws OMIllegalArgumentException, OMIllegalStateException
  {
    if ((entityType == null) || (sessionType == null))
      throw new OMIllegalArgumentException("An entity type and a session type must be given");
    List sessions = new ArrayList();
    try {
      // With false, a lookup never creates a registry. With none answering, the result is an empty
      // array, never null.
      Registry registry = SessionRegistryImpl.getRegistry(false);
      // The trailing '/' keeps sessions of type "Query" from matching "QueryAll": the prefix is
      // "om:Order/Query/" for entity type Order.
      String prefix = SessionRegistryImpl.PREFIX + entityType + "/" + sessionType + "/";
      String[] names = registry.list();
      for (int i = 0; i < names.length; i++) {
        if (!names[i].startsWith(prefix))
          continue;
        try {
          sessions.add(((SessionRemote) registry.lookup(names[i])).makeProxy());
        } catch (NotBoundException e) {
          // unbound meanwhile
        } catch (RemoteException e) {
          // its server is gone: skipped
          if (category.isDebug3On())
            category.debug3("Session " + names[i] + " does not answer: " + e.getMessage());
        }
      }
    } catch (RemoteException e) {
      // no registry: no session
      if (category.isDebug3On())
        category.debug3("No session registry: " + e.getMessage());
    }
    return (Session[]) sessions.toArray(new Session[sessions.size()]);
  }

  /**
   * The registered server side session, or null when there is none or its server is gone.
   */
  private SessionRemote lookupRemote(String entityType, String sessionType, String serverDN)
  {
    List names = new ArrayList();
    // A null DN, or the default DN in any case or with spaces, tries the default name first and
    // then the session bound under the default DN.
    if ((serverDN == null) || ServerDN.DEFAULT.equalsIgnoreCase(serverDN.trim())) {
      names.add(SessionRegistryImpl.defaultName(entityType, sessionType));
      names.add(SessionRegistryImpl.sessionName(entityType, sessionType, ServerDN.DEFAULT));
    }
    else
      names.add(SessionRegistryImpl.sessionName(entityType, sessionType, serverDN));
    Registry registry;
    try {
      registry = SessionRegistryImpl.getRegistry(false);
    } catch (RemoteException e) {
      if (category.isDebug3On())
        category.debug3("No session registry: " + e.getMessage());
      return null;
    }
    boolean anyServer = names.size() > 1;
    // Then every other server of this entity and session type is tried, in the order the registry
    // lists them, which is not fixed.
    if (anyServer) {
      // asked for the default: a server registered under its own DN only does too
      try {
        String prefix = SessionRegistryImpl.PREFIX + entityType + "/" + sessionType + "/";
        String[] bound = registry.list();
        for (int i = 0; i < bound.length; i++)
          if (bound[i].startsWith(prefix) && !names.contains(bound[i]))
            names.add(bound[i]);
      } catch (RemoteException e) {
        // A registry that cannot list counts as no session.
        return null;
      }
    }
    for (Iterator it = names.iterator(); it.hasNext();) {
      String name = (String) it.next();
      try {
        // ping makes sure the server still answers. A stale binding of a gone server falls through
        // to the next name.
        Remote remote = registry.lookup(name);
        ((SessionRemote) remote).ping();
        return (SessionRemote) remote;
      } catch (NotBoundException e) {
        // try the next name
      } catch (RemoteException e) {
        if (category.isDebug3On())
          category.debug3("Session " + name + " does not answer: " + e.getMessage());
      }
    }
    return null;
  }

  public void registerForSessionEvents(Session session, SessionListener listener)
    throws OMIllegalArgumentException, OMIllegalStateException
  {
    if ((session == null) || (listener == null))
      throw new OMIllegalArgumentException("A session and a listener must be given");
    // Each call adds a watch, so a listener registered twice hears each event twice.
    Watch watch = new Watch(session.getEntityType(), session.getSessionType(), session.getServerDN(), listener);
    synchronized (watches) {
      watches.add(watch);
      if (timer == null) {
        // The period is read once, with the first watch, and the first check comes one period
        // later. The timer is a daemon, so it does not keep the process alive.
        long period = Long.getLong(CHECK_PERIOD, 30000L).longValue();
        timer = new Timer("SessionLocator", true);
        timer.schedule(new TimerTask() {
          public void run()
          {
            checkWatches();
          }
        }, period, period);
      }
    }
  }

  public void unregisterFromSessionEvents(Session session, SessionListener listener)
    throws OMIllegalArgumentException, OMIllegalStateException
  {
    if ((session == null) || (listener == null))
      throw new OMIllegalArgumentException("A session and a listener must be given");
    String entityType = session.getEntityType();
    String sessionType = session.getSessionType();
    String serverDN = SessionRegistryImpl.normalise(session.getServerDN());
    synchronized (watches) {
      for (Iterator it = watches.iterator(); it.hasNext();) {
        Watch watch = (Watch) it.next();
        // Listeners compare by identity, and DNs after normalise on both sides, so case and spaces
        // do not matter. Every matching watch is removed.
        if ((watch.listener == listener) && watch.entityType.equals(entityType)
            && watch.sessionType.equals(sessionType) && watch.serverDN.equals(serverDN))
          it.remove();
      }
    }
  }

  /**
   * Tells the listeners of the sessions that went away or came back.
   */
  private void checkWatches()
  {
    Watch[] current;
    synchronized (watches) {
      // Copied under the lock and checked without it, so the remote lookups below do not hold up
      // registrations.
      current = (Watch[]) watches.toArray(new Watch[watches.size()]);
    }
    for (int i = 0; i < current.length; i++) {
      Watch watch = current[i];
      // A watch on the default DN stays up while any server of its type answers, as lookupRemote
      // falls back to them.
      boolean up = lookupRemote(watch.entityType, watch.sessionType, watch.serverDN) != null;
      try {
        if (watch.up && !up)
          watch.listener.shutdown();
        else if (!watch.up && up)
          watch.listener.resync();
      } catch (RuntimeException e) {
        // A listener that throws does not stop the checks of the others.
        category.error(e);
      }
      // Set even when the listener threw, so the same event is not told again.
      watch.up = up;
    }
  }

  /**
   * A session watched for a listener.
   */
  private static final class Watch
  {
    final String entityType;
    final String sessionType;
    final String serverDN;
    final SessionListener listener;
    /**
     * Starts up, so a session already gone at registration is reported by shutdown() at the first
     * check. After that, only the single timer thread changes it.
     */
    boolean up = true;

    Watch(String entityType, String sessionType, String serverDN, SessionListener listener)
    {
      this.entityType = entityType;
      this.sessionType = sessionType;
      // Normalised here so that unregisterFromSessionEvents can match it.
      this.serverDN = SessionRegistryImpl.normalise(serverDN);
      this.listener = listener;
    }
  }
}
