/*
 * Supplies a JNDI initial context factory whose directory is a dynamic proxy that hands out an
 * in-VM ActiveMQ connection factory and topics, so the event code runs without a directory server.
 * The test installs that factory, gets an event sink for OMTestEntity, and subscribes two
 * recorders to a demultiplexor, one with a Create filter and one with an Update filter. It then
 * fires four events, one of them from a different server. Each recorder must end up holding only
 * its own type, and only from EventServer.
 */
package com.caldazo.om.support.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventDemultiplexor;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.support.sessions.GenericSession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NameParser;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.DirContext;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.Test;

/**
 * Events a server fires reach, over JMS (an ActiveMQ broker in this process), the listeners
 * subscribed through an event session of that server, by event type.
 */
public class EventFlowTest
{
  /**
   * The directory the JMS registrar looks the topic connection factory and topics up in:
   * cn=topic_cf/cn=NAME is the broker's factory, cn=topic/cn=NAME the topic NAME.
   */
  public static class BrokerDirectory implements InitialContextFactory
  {
    /**
     * The environment is ignored; every initial context is the root directory with an empty path.
     */
    public Context getInitialContext(Hashtable environment)
    {
      return directory("");
    }

    /**
     * Each returned context remembers only its path and handles lookup, getNameParser,
     * getNameInNamespace, close, hashCode, equals and toString; any other method throws
     * OperationNotSupportedException.
     */
    static DirContext directory(final String path)
    {
      return (DirContext) Proxy.newProxyInstance(DirContext.class.getClassLoader(), new Class[] {DirContext.class},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Exception
          {
            String name = method.getName();
            if (name.equals("lookup")) {
              String entry = args[0].toString();
              // An empty name returns a context for the same path, and at the root any name opens
              // a context at that name. For example, looking up "cn=topic" at the root, then
              // "cn=sqmslo" inside it, yields the ActiveMQTopic "sqmslo".
              if (entry.length() == 0 || path.length() == 0)
                return directory(entry.length() == 0 ? path : entry);
              // Takes the text after the first '=', so "cn=x" gives "x"; a name without '=' is
              // used whole, because indexOf returns -1.
              String leaf = entry.substring(entry.indexOf('=') + 1);
              if (path.equals("cn=topic_cf"))
                return new ActiveMQConnectionFactory("vm://omevents?broker.persistent=false&broker.useJmx=false");
              // Under any path other than cn=topic_cf a lookup yields a topic, not only under
              // cn=topic.
              return new ActiveMQTopic(leaf);
            }
            if (name.equals("getNameParser"))
              return new NameParser() {
                public javax.naming.Name parse(String n) throws javax.naming.InvalidNameException
                {
                  return new CompositeName(n);
                }
              };
            if (name.equals("getNameInNamespace"))
              return path;
            if (name.equals("close"))
              return null;
            // Identity-based hashCode and equals keep each proxy distinct.
            if (name.equals("hashCode"))
              return Integer.valueOf(System.identityHashCode(proxy));
            if (name.equals("equals"))
              return Boolean.valueOf(proxy == args[0]);
            if (name.equals("toString"))
              return "directory " + path;
            throw new OperationNotSupportedException(name);
          }
        });
    }
  }

  /** Records the events it is given. */
  static class Recorder implements EventListener
  {
    final List events = new ArrayList();
    /**
     * The latch counts down once per event, so await succeeds once at least the expected number of
     * events has arrived.
     */
    final CountDownLatch received;

    Recorder(int expected)
    {
      received = new CountDownLatch(expected);
    }

    public synchronized void event(Event event)
    {
      events.add(event);
      received.countDown();
    }

    public void startPackage()
    {
    }

    public void endPackage()
    {
    }
  }

  private static Event event(String type, String serverDN) throws Exception
  {
    EventImpl event = new EventImpl();
    event.setEventType(type);
    event.setServerDN(serverDN);
    return event;
  }

  @Test
  public void eventsOfAServerReachItsSessionSubscribersByType() throws Exception
  {
    // A new JNDI initial context falls back on this system property when its environment names no
    // factory, so the event code gets BrokerDirectory.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, BrokerDirectory.class.getName());
    // The server DN is EventServer, so the event from OtherServer below is not expected to reach
    // the recorders.
    System.setProperty("com.caldazo.om.serverdn", "EventServer");

    EventSink sink = new EventManagerFactoryImpl().getEventManager("OMTestEntity", true, false).getEventSink();
    EventDemultiplexor demultiplexor =
      EventDemultiplexorImpl.getEventDemultiplexor(new GenericSession("Event", "OMTestEntity"));
    Recorder creates = new Recorder(2);
    Recorder updates = new Recorder(1);
    demultiplexor.subscribe(new CreateEventFilterImpl(), creates);
    demultiplexor.subscribe(new UpdateEventFilterImpl(), updates);

    // Of these four events, the Create from OtherServer is excluded, the two Creates from
    // EventServer go to creates and the Update goes to updates, giving the expected counts of 2
    // and 1.
    sink.fireEvent("Create", event("Create", "OtherServer"));
    sink.fireEvent("Create", event("Create", "EventServer"));
    sink.fireEvent("Update", event("Update", "EventServer"));
    sink.fireEvent("Create", event("Create", "EventServer"));

    assertTrue("create events received", creates.received.await(20, TimeUnit.SECONDS));
    assertTrue("update event received", updates.received.await(20, TimeUnit.SECONDS));
    // The latches only prove a minimum, so the extra wait gives any unexpected event time to
    // arrive before the exact sizes are checked.
    Thread.sleep(500);
    assertEquals(2, creates.events.size());
    assertEquals(1, updates.events.size());
    for (int i = 0; i < creates.events.size(); i++) {
      Event e = (Event) creates.events.get(i);
      assertEquals("Create", e.getEventType());
      assertEquals("EventServer", e.getServerDN());
    }
  }
}
