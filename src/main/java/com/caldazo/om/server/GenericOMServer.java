package com.caldazo.om.server;

import com.caldazo.bootstrap.ProcessProviderBase;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.sessions.SessionRemote;

import java.rmi.NoSuchObjectException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The process of an OM server, started by DefaultProcessController.main(server, args).
 * Subclasses create their session servers in init() and publish them with register() in
 * start(); shutdown() withdraws what is still published and unexports the sessions, so the
 * process can end.
 */
public class GenericOMServer extends ProcessProviderBase
{
  static {
    // The rmic stubs in the tree carry method hashes of other class names than these: exported
    // objects use the JDK's dynamic proxies, whose hashes come from the classes themselves.
    if (System.getProperty("java.rmi.server.ignoreStubClasses") == null)
      System.setProperty("java.rmi.server.ignoreStubClasses", "true");
  }

  /** Category used to trace information and errors. */
  protected CTLogger category = null;

  /** The sessions published through register(), with their registry. */
  private final List registered = new ArrayList();

  public GenericOMServer()
  {
    // Looked up by the runtime class, so a subclass logs under its own name.
    category = LoggingManager.getLogger(getClass());
  }

  public void init(ProcessController controller, String[] args) throws Exception
  {
    super.init(controller, args);
    if (category.isDebug1On())
      category.debug1("OM server " + ServerDN.getServerDN() + " initialising");
  }

  public void start() throws Exception
  {
    super.start();
    if (category.isDebug1On())
      category.debug1("OM server " + ServerDN.getServerDN() + " started");
  }

  /**
   * Withdraws the sessions still published through register() and unexports them.
   */
  public void shutdown()
  {
    Object[][] sessions;
    synchronized (registered) {
      // Copied under the lock because unregister takes the same lock and removes entries from the
      // list while the loop below runs.
      sessions = (Object[][]) registered.toArray(new Object[registered.size()][]);
    }
    // The last session registered is withdrawn first; each unregister call removes its own entry.
    for (int i = sessions.length - 1; i >= 0; i--)
      unregister((SessionRegistry) sessions[i][0], (SessionRemote) sessions[i][1]);
    if (category.isDebug1On())
      category.debug1("OM server " + ServerDN.getServerDN() + " shut down");
    super.shutdown();
  }

  /**
   * Publishes a session server under the server DN and as the default session of its entity
   * and session type.
   */
  protected void register(SessionRegistry registry, SessionRemote session) throws Exception
  {
    // Recorded only after the registry accepts it, so a failed registration leaves nothing for
    // shutdown to withdraw.
    registry.registerDefaultSession(session);
    synchronized (registered) {
      registered.add(new Object[] {registry, session});
    }
  }

  /**
   * Withdraws a session published by register() and unexports it; failures are logged.
   */
  protected void unregister(SessionRegistry registry, SessionRemote session)
  {
    // A null session is ignored.
    if (session == null)
      return;
    synchronized (registered) {
      boolean found = false;
      // Matched by identity, not equals; a session never registered, or already withdrawn, makes
      // the call a no-op.
      for (int i = 0; i < registered.size(); i++)
        if (((Object[]) registered.get(i))[1] == session) {
          registered.remove(i);
          found = true;
          break;
        }
      if (!found)
        return;
    }
    // A registry failure is only logged, so the session is still unexported below.
    try {
      registry.unregisterDefaultSession(session);
    } catch (Exception e) {
      category.error(e);
    }
    try {
      // With force true the object is unexported even while calls are in progress.
      UnicastRemoteObject.unexportObject(session, true);
    } catch (NoSuchObjectException e) {
      // not exported
    }
  }
}
