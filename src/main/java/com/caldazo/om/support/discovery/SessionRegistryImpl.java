package com.caldazo.om.support.discovery;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.SessionRemote;

import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteObjectInvocationHandler;
import java.rmi.server.RemoteStub;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;

/**
 * The session registry over the JDK's RMI registry. A session is bound under
 * <code>om:&lt;entityType&gt;/&lt;sessionType&gt;/&lt;serverDN&gt;</code> (DN in lower case); a default
 * session is also bound under <code>om-default:&lt;entityType&gt;/&lt;sessionType&gt;</code>.
 * <p>
 * The RMI registry is the one at <code>com.caldazo.om.registry.host</code> (default localhost)
 * and <code>com.caldazo.om.registry.port</code> (default 1099). When none answers there, the
 * first server that registers a session creates it in its own process.
 */
public class SessionRegistryImpl implements SessionRegistry
{
  static {
    // The rmic stubs in the tree carry method hashes of other class names than these: exported
    // objects use the JDK's dynamic proxies, whose hashes come from the classes themselves.
    if (System.getProperty("java.rmi.server.ignoreStubClasses") == null)
      System.setProperty("java.rmi.server.ignoreStubClasses", "true");
  }

  /** System property: the host of the RMI registry. */
  public static final String REGISTRY_HOST = "com.caldazo.om.registry.host";

  /** System property: the port of the RMI registry. */
  public static final String REGISTRY_PORT = "com.caldazo.om.registry.port";

  /** Prefix of the names sessions are bound under. */
  static final String PREFIX = "om:";

  /** Prefix of the names default sessions are bound under. */
  static final String DEFAULT_PREFIX = "om-default:";

  /** The singleton. */
  private static SessionRegistryImpl registry = null;

  /** The RMI registry created in this process, if any: kept so it stays exported. */
  private static Registry localRegistry = null;

  private CTLogger category = LoggingManager.getLogger(SessionRegistryImpl.class);

  protected SessionRegistryImpl()
  {
  }

  /**
   * @return the session registry of this process.
   */
  public static synchronized SessionRegistry getSessionRegistry()
  {
    if (registry == null)
      registry = new SessionRegistryImpl();
    return registry;
  }

  public void registerSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException
  {
    bind(session, false);
  }

  public void registerDefaultSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException
  {
    bind(session, true);
  }

  public void unregisterSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException
  {
    unbind(session, false);
  }

  public void unregisterDefaultSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException
  {
    unbind(session, true);
  }

  private void bind(SessionRemote session, boolean asDefault) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (session == null)
      throw new OMIllegalArgumentException("A session to register must be given");
    try {
      String entityType = session.getEntityType();
      String sessionType = session.getSessionType();
      String serverDN = session.getServerDN();
      // Exports the session, if needed, before the registry is reached.
      Remote stub = toStub(session);
      Registry rmiRegistry = getRegistry(true);
      // rebind replaces any earlier binding, so a restarted server takes over its name. The
      // session name goes first; if binding the default then fails, the session name stays bound.
      rmiRegistry.rebind(sessionName(entityType, sessionType, serverDN), stub);
      if (asDefault)
        rmiRegistry.rebind(defaultName(entityType, sessionType), stub);
      if (category.isDebug2On())
        category.debug2("Registered session " + entityType + "/" + sessionType + " of server " + serverDN
          + (asDefault ? " (default)" : ""));
    } catch (RemoteException e) {
      throw new OMIllegalStateException("Cannot register the session: " + e.getMessage(), e);
    }
  }

  private void unbind(SessionRemote session, boolean asDefault) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (session == null)
      throw new OMIllegalArgumentException("A session to unregister must be given");
    try {
      String entityType = session.getEntityType();
      String sessionType = session.getSessionType();
      // With false, unregistering never creates a registry; with none answering it fails with
      // OMIllegalStateException.
      Registry rmiRegistry = getRegistry(false);
      unbindIfSame(rmiRegistry, sessionName(entityType, sessionType, session.getServerDN()), session);
      // the default name goes too while it names this session
      unbindIfSame(rmiRegistry, defaultName(entityType, sessionType), session);
      if (category.isDebug2On())
        category.debug2("Unregistered session " + entityType + "/" + sessionType);
    } catch (RemoteException e) {
      throw new OMIllegalStateException("Cannot unregister the session: " + e.getMessage(), e);
    }
  }

  /**
   * Unbinds a name only while it still names this session: a server started since under the
   * same name keeps its binding.
   */
  private void unbindIfSame(Registry rmiRegistry, String name, SessionRemote session) throws RemoteException
  {
    try {
      Remote bound = rmiRegistry.lookup(name);
      Remote own = null;
      try {
        // Compared as stubs: both sides are references to the remote object, not the object
        // itself.
        own = RemoteObject.toStub(session);
      } catch (NoSuchObjectException e) {
        // no longer exported: the name can only be stale
      }
      // A session no longer exported unbinds the name, whatever it names.
      if ((own == null) || bound.equals(own))
        rmiRegistry.unbind(name);
    } catch (NotBoundException e) {
      // already gone
    }
  }

  /**
   * The stub of an exported session; a session that is not exported yet is exported here.
   */
  private static Remote toStub(SessionRemote session) throws RemoteException
  {
    try {
      return RemoteObject.toStub(session);
    } catch (NoSuchObjectException e) {
      // Port 0 takes any free port.
      return UnicastRemoteObject.exportObject(session, 0);
    }
  }

  /**
   * The name a session is bound under.
   */
  static String sessionName(String entityType, String sessionType, String serverDN)
  {
    return PREFIX + entityType + "/" + sessionType + "/" + normalise(serverDN);
  }

  /**
   * The name the default session of an entity and session type is bound under.
   */
  static String defaultName(String entityType, String sessionType)
  {
    // There is no server DN here: each entity and session type has one default, the last one
    // registered.
    return DEFAULT_PREFIX + entityType + "/" + sessionType;
  }

  /**
   * Server DNs compare without case.
   */
  static String normalise(String serverDN)
  {
    if (serverDN == null)
      return ServerDN.DEFAULT;
    // Locale.ENGLISH keeps the result independent of the default locale: " CN=Srv1 " gives
    // "cn=srv1". A null DN becomes ServerDN.DEFAULT as it is.
    return serverDN.trim().toLowerCase(Locale.ENGLISH);
  }

  /**
   * The RMI registry sessions are bound in.
   *
   * @param create true to create it in this process when none answers
   */
  public static synchronized Registry getRegistry(boolean create) throws RemoteException
  {
    // Synchronized so that two threads cannot both create a registry. Once one is created here, it
    // is used whatever the host property says.
    if (localRegistry != null)
      return localRegistry;
    String host = System.getProperty(REGISTRY_HOST, "localhost");
    // The properties are read on each call until a registry is created in this process.
    int port = Integer.getInteger(REGISTRY_PORT, Registry.REGISTRY_PORT).intValue();
    Registry rmiRegistry = LocateRegistry.getRegistry(host, port);
    // A registry created in a process that exports with dynamic proxies (see above) has no
    // skeleton and refuses the JDK's registry stub (it calls by operation number): call it by
    // method hash instead, which every registry answers.
    if (rmiRegistry instanceof RemoteStub)
      rmiRegistry = (Registry) Proxy.newProxyInstance(SessionRegistryImpl.class.getClassLoader(),
        new Class[] {Registry.class}, new RemoteObjectInvocationHandler(((RemoteStub) rmiRegistry).getRef()));
    try {
      // getRegistry only makes a reference and contacts nobody; list() is what finds out whether a
      // registry answers.
      rmiRegistry.list();
      return rmiRegistry;
    } catch (RemoteException e) {
      if (!create)
        throw e;
    }
    // Created on this host at the configured port, even when the host property names another
    // machine. A port taken meanwhile makes this throw ExportException, a RemoteException.
    localRegistry = LocateRegistry.createRegistry(port);
    LoggingManager.getLogger(SessionRegistryImpl.class).debug1("Created the session registry on port " + port);
    return localRegistry;
  }
}
