/*
 * Defines a Widget entity (value interface, descriptor and value class), an event session server
 * for Widget with its proxy, and an OM server that registers only that event session and keeps a
 * management server in a field. The test reserves a free registry port and reuses EventFlowTest's
 * in-VM broker directory. It then starts the server, finds the event session through the
 * SessionLocator and subscribes with a Create filter. Finally it fires an Update and then a Create
 * for one widget from the management server, and expects exactly the Create, carrying the widget's
 * name and key.
 */
package com.caldazo.om.support.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.EventSessionRemote;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityKeyBase;
import com.caldazo.om.support.common.EntityValueBase;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.om.support.events.EventFlowTest;
import com.caldazo.om.support.reflection.EntityDescriptorBase;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;

import org.junit.Test;

/**
 * A client finds the event session of an OM server through the SessionLocator, subscribes to
 * its Create events, and receives the entity value the server's management session fires.
 */
public class SessionEventsTest
{
  /** The attributes of a widget. */
  public interface WidgetValue extends EntityValue
  {
    /**
     * Widget answers this from its NAME attribute.
     */
    String getName();
  }

  /** Describes the widgets: entity type "Widget". */
  public static class WidgetDescriptor extends EntityDescriptorBase
  {
    private static final long serialVersionUID = 1L;

    public WidgetDescriptor() throws java.beans.IntrospectionException, OMIllegalArgumentException
    {
      super(WidgetValue.class);
    }

    public String getName()
    {
      // "Widget" is also the entity type the sessions and the key below use.
      return "Widget";
    }
  }

  /** A widget entity value. */
  public static class Widget extends EntityValueBase implements WidgetValue
  {
    private static final long serialVersionUID = 1L;

    public Widget(EntityDescriptor descriptor) throws OMIllegalArgumentException
    {
      super(descriptor);
    }

    public String getName()
    {
      // Reads the NAME attribute, which the test sets to "first widget".
      return (String) get("NAME");
    }
  }

  /** The event session of the widgets. */
  public static class WidgetEventServer extends GenericEventServer implements EventSessionRemote
  {
    private static final long serialVersionUID = 1L;

    public WidgetEventServer() throws RemoteException
    {
      super("Widget");
    }

    public Session makeProxy() throws RemoteException, OMIllegalStateException
    {
      try {
        // makeProxy may only throw RemoteException or OMIllegalStateException, so the proxy
        // constructor's OMIllegalArgumentException is wrapped.
        return new GenericEventProxy("Widget", this);
      } catch (OMIllegalArgumentException e) {
        throw new OMIllegalStateException(e.getMessage(), e);
      }
    }
  }

  /** The OM server process. */
  static class WidgetServer extends GenericOMServer
  {
    GenericManagementServer management;

    public void start() throws Exception
    {
      // The management server is kept in a field so that the test can fire events through it; only
      // the event server is registered.
      management = new GenericManagementServer("Widget");
      register(SessionRegistryImpl.getSessionRegistry(), new WidgetEventServer());
      super.start();
    }
  }

  @Test
  public void createEventOfTheManagementSessionReachesTheEventSessionSubscriber() throws Exception
  {
    // Opening and closing a socket on port 0 yields a free port number for the session registry.
    ServerSocket probe = new ServerSocket(0);
    int port = probe.getLocalPort();
    probe.close();
    System.setProperty(SessionRegistryImpl.REGISTRY_PORT, String.valueOf(port));
    System.setProperty("com.caldazo.om.serverdn", "WidgetServer");
    // Events travel through the in-VM ActiveMQ broker that EventFlowTest's directory hands out.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EventFlowTest.BrokerDirectory.class.getName());

    WidgetServer server = new WidgetServer();
    server.init(null, new String[0]);
    server.start();
    try {
      // The DEFAULT lookup returns the registered event session's proxy, which is cast to
      // EventSession.
      EventSession events = (EventSession) SessionLocatorImpl.getSessionLocator().lookupSession("Widget", "Event", "DEFAULT");
      assertEquals("WidgetServer", events.getServerDN());
      assertTrue(Arrays.asList(events.getFilterTypes()).contains("Create"));
      final BlockingQueue received = new ArrayBlockingQueue(10);
      // Subscribing happens before anything is fired, so the Create event cannot be published
      // before a listener exists.
      events.subscribe(events.makeEventFilter("Create"), new EventListener() {
        public void event(Event event)
        {
          received.add(event);
        }

        public void startPackage()
        {
        }

        public void endPackage()
        {
        }
      });

      EntityDescriptor descriptor = new WidgetDescriptor();
      Widget widget = new Widget(descriptor);
      // The key's server DN matches the serverdn property, and the event is expected to report it;
      // w-1 is the primary key checked below.
      EntityKeyBase key = new EntityKeyBase();
      key.setEntityType("Widget");
      key.setPrimaryKey("w-1");
      key.setServerDN("WidgetServer");
      widget.setEntityKey(key);
      widget.setAttributeValue("NAME", "first widget");
      // The Update is fired first; the Create filter should hold it back, and the final poll
      // checks that it never arrives.
      server.management.fireEventNotification(widget, "Update");
      server.management.fireEventNotification(widget, "Create");

      Event event = (Event) received.poll(20, TimeUnit.SECONDS);
      assertTrue("a create event arrives", event != null);
      assertEquals("Create", event.getEventType());
      assertEquals("WidgetServer", event.getServerDN());
      assertEquals("first widget", event.getEntityValue().getAttributeValue("NAME"));
      assertEquals("w-1", event.getEntityValue().getEntityKey().getPrimaryKey());
      // One more second without an event shows that neither the Update nor a second Create was
      // delivered.
      assertEquals(null, received.poll(1, TimeUnit.SECONDS));
    } finally {
      // The server shuts down even when an assertion fails, which frees the registry port and the
      // registration.
      server.shutdown();
    }
  }
}
