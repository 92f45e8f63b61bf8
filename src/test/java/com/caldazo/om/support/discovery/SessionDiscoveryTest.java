/*
 * Defines a remote session server that counts its getServerDN calls, and a client proxy that
 * forwards that call and wraps RemoteException in OMIllegalStateException. It also defines an OM
 * server that registers the session when it starts. The test reserves a free port for the RMI
 * registry, starts the server, and looks the session up both by DEFAULT and by the server DN in
 * lower case. It checks that both calls reached the server, then shuts the server down and expects
 * the session to be gone.
 */
package com.caldazo.om.support.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.om.support.sessions.GenericSessionServer;

import java.net.ServerSocket;
import java.rmi.RemoteException;

import org.junit.Test;

/**
 * An OM server registers a session; a client finds it through the SessionLocator and calls
 * it over RMI.
 */
public class SessionDiscoveryTest
{
  /** The server side of the session: answers with its server DN and a count of calls. */
  public static class CountingServer extends GenericSessionServer implements SessionRemote
  {
    /**
     * Read and written only in synchronized methods, because RMI calls and the test thread reach
     * it from different threads.
     */
    private int calls = 0;

    public CountingServer() throws RemoteException
    {
      super("Management", "TestEntity");
    }

    public synchronized String getServerDN() throws RemoteException, OMIllegalStateException
    {
      calls++;
      // The call is counted first and then answered by the base class.
      return super.getServerDN();
    }

    public Session makeProxy() throws RemoteException, OMIllegalStateException
    {
      // The locator hands out this proxy, which is why the lookup result is a CountingProxy.
      return new CountingProxy(this);
    }

    synchronized int getCalls()
    {
      return calls;
    }
  }

  /** The client side: asks the server for its DN. */
  public static class CountingProxy extends GenericSession
  {
    private final SessionRemote remote;

    public CountingProxy(SessionRemote remote)
    {
      super("Management", "TestEntity");
      this.remote = remote;
    }

    public String getServerDN() throws OMIllegalStateException
    {
      try {
        return remote.getServerDN();
      } catch (RemoteException e) {
        throw new OMIllegalStateException(e.getMessage(), e);
      }
    }
  }

  /** The OM server process. */
  static class TestServer extends GenericOMServer
  {
    SessionRemote session;

    public void start() throws Exception
    {
      // The session exists before it is registered, and registration happens before super.start.
      session = new CountingServer();
      register(SessionRegistryImpl.getSessionRegistry(), session);
      super.start();
    }
  }

  @Test
  public void serverSessionIsFoundAndCalledOverRmi() throws Exception
  {
    // Opening and closing a socket on port 0 yields a free port number for the session registry.
    ServerSocket probe = new ServerSocket(0);
    int port = probe.getLocalPort();
    probe.close();
    System.setProperty(SessionRegistryImpl.REGISTRY_PORT, String.valueOf(port));
    System.setProperty("com.caldazo.om.serverdn", "TestServer");

    TestServer server = new TestServer();
    server.init(null, new String[0]);
    server.start();

    // The count at start is kept as a baseline, so that only the two calls made below are counted.
    int callsAtStart = ((CountingServer) server.session).getCalls();
    SessionLocator locator = SessionLocatorImpl.getSessionLocator();
    Session byDefault = locator.lookupSession("TestEntity", "Management", "DEFAULT");
    // The DN is written in lower case while the server DN is "TestServer"; the test expects this
    // lookup to find the session anyway.
    Session byDn = locator.lookupSession("TestEntity", "Management", "testserver");
    assertTrue(byDefault instanceof CountingProxy);
    assertEquals("TestServer", byDefault.getServerDN());
    assertEquals("TestServer", byDn.getServerDN());
    assertEquals(callsAtStart + 2, ((CountingServer) server.session).getCalls());
    assertEquals(1, locator.lookupSessions("TestEntity", "Management").length);

    server.shutdown();
    // After shutdown the session is no longer listed, and a lookup by DEFAULT must throw
    // ObjectNotFoundException.
    assertEquals(0, locator.lookupSessions("TestEntity", "Management").length);
    try {
      locator.lookupSession("TestEntity", "Management", "DEFAULT");
      fail("the session was unregistered");
    } catch (ObjectNotFoundException expected) {
      // gone
    }
  }
}
