/*
 * Before each test, an in-memory LDAP server and a non-persistent ActiveMQ broker start on free
 * loopback ports, and system properties pass the LDAP port and the configuration root on. The test
 * uses RegistrarTool to bind a connection factory aimed at the broker, and the sqmslo topic, into
 * LDAP, and checks that JndiDumpTool prints both entries. Next, a text message and an SQMSLOAlarm
 * travel through JMS and SEN connections that find the topic by name. The test then unregisters
 * the topic, and the After method stops both servers.
 */
package com.caldazo.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.jms.config.RegistrarTool;
import com.caldazo.jndi.JndiDumpTool;
import com.caldazo.sen.jms.JmsSENConnection;
import com.caldazo.sen.jms.JmsSENPublisher;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENListener;
import com.caldazo.sen.sqmslo.SQMSLOAlarm;
import com.caldazo.sen.sqmslo.SQMSLOAlarmSENFactory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * RegistrarTool binds a topic connection factory and a topic in LDAP, JndiDumpTool prints them,
 * and the JMS and SEN connections found through LDAP pass messages through an ActiveMQ broker.
 */
public class JmsLdapTest
{
  private InMemoryDirectoryServer ldap;
  private BrokerService broker;

  @Before
  public void start() throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=caldazo,dc=test");
    // A null schema turns off schema checking, so entries with object classes the default schema
    // lacks can still be added.
    config.setSchema(null);
    // These additional bind credentials are the principal and password the JNDI context below
    // binds with.
    config.addAdditionalBindCredentials("cn=admin,dc=caldazo,dc=test", "secret");
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    ldap = new InMemoryDirectoryServer(config);
    ldap.add("dn: dc=caldazo,dc=test", "objectClass: top", "objectClass: domain", "dc: caldazo");
    ldap.startListening();

    broker = new BrokerService();
    broker.setPersistent(false);
    broker.setUseJmx(false);
    // Port 0 picks a free port; the real connect string is read back from the transport connector
    // when the factory is registered.
    broker.addConnector("tcp://127.0.0.1:0");
    broker.start();

    // The LDAP port is only known at runtime, so it is published as ldap.port for code that reads
    // that property.
    System.setProperty("ldap.port", String.valueOf(ldap.getListenPort()));
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    // The JDK's filter for LDAP object factories allows ActiveMQ's JNDIReferenceFactory and the
    // JDK's own LDAP classes, and !* rejects all others; this lets the factory and topic
    // references stored in LDAP be turned back into objects.
    System.setProperty("jdk.jndi.ldap.object.factoriesFilter",
        "org.apache.activemq.jndi.JNDIReferenceFactory;java.naming/com.sun.jndi.ldap.**;!*");
  }

  @After
  public void stop() throws Exception
  {
    broker.stop();
    ldap.shutDown(true);
  }

  /**
   * Loads a properties file from src/test/resources/jms and closes the stream even when loading
   * fails.
   */
  private static Properties load(String name) throws Exception
  {
    Properties props = new Properties();
    FileInputStream in = new FileInputStream("src/test/resources/jms/" + name);
    try {
      props.load(in);
    } finally {
      in.close();
    }
    return props;
  }

  @Test
  public void messagesPassThroughObjectsBoundInLdap() throws Exception
  {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + ldap.getListenPort() + "/dc=caldazo,dc=test");
    env.put(Context.SECURITY_PRINCIPAL, "cn=admin,dc=caldazo,dc=test");
    env.put(Context.SECURITY_CREDENTIALS, "secret");
    InitialDirContext context = new InitialDirContext(env);
    Properties factory = load("default_cf.properties");
    // Replaces the address list from the file with the broker's actual connect string, which
    // includes the port chosen at runtime.
    factory.setProperty("init.imq.imqAddressList", broker.getTransportConnectors().get(0).getPublishableConnectString());
    // The connection factory is registered first and the topic second, both through the context
    // bound as admin.
    RegistrarTool.getInstance().register(context, "-imq", factory);
    RegistrarTool.getInstance().register(context, "-imq", load("sqmslo_topic.properties"));
    String dump = dump();
    assertTrue(dump, dump.contains("cn=default"));
    assertTrue(dump, dump.contains("cn=sqmslo"));

    // A capacity of 10 is ample for the single message expected.
    final BlockingQueue received = new ArrayBlockingQueue(10);
    // The subscriber exists before anything is published, because a topic subscriber only receives
    // messages sent while it is subscribed.
    JMSSubscriberConnection subscriber = new JMSSubscriberConnection("sqmslo", null, new JMSListener() {
      public void onMessage(Message message) {
        received.add(message);
      }
    });
    JMSPublisherConnection publisher = new JMSPublisherConnection("sqmslo");
    publisher.publishTextMessage("hello");
    // poll returns null after 10 seconds without a message, and the cast and getText that follow
    // would then fail the test.
    Message message = (Message) received.poll(10, TimeUnit.SECONDS);
    assertEquals("hello", ((TextMessage) message).getText());

    // The map carries the topic name under param1 and the name of the SEN factory class under
    // param2.
    Map ctx = new HashMap();
    ctx.put("param1", "sqmslo");
    ctx.put("param2", SQMSLOAlarmSENFactory.class.getName());
    JmsSENConnection senConnection = new JmsSENConnection(ctx);
    final BlockingQueue sens = new ArrayBlockingQueue(10);
    senConnection.subscribe(new SENListener() {
      public void onSEN(SEN sen) {
        sens.add(sen);
      }
      public void startPackage() {
      }
      public void endPackage() {
      }
    });
    // The listener is subscribed before startup, and the SEN publisher is only created after this
    // connection has started.
    senConnection.startup();
    JmsSENPublisher senPublisher = new JmsSENPublisher("sqmslo");
    senPublisher.startup();
    SQMSLOAlarm alarm = new SQMSLOAlarm();
    long now = System.currentTimeMillis();
    // Of all these fields, only the SLO name and the resource name are checked on the alarm that
    // arrives.
    alarm.init("slo1", "rule1", "model1", 0, "res1", 42.0, 2, 1, now, now - 60000, now, null, null, 7, "x > 40");
    senPublisher.publish(alarm);
    SQMSLOAlarm got = (SQMSLOAlarm) sens.poll(10, TimeUnit.SECONDS);
    assertEquals("slo1", got.getSloName());
    assertEquals("res1", got.getResourceName());

    // Everything is shut down in the reverse order of its creation.
    senPublisher.shutdown();
    senConnection.shutdown();
    publisher.shutdown();
    subscriber.shutdown();

    // Only the topic is unregistered, so the factory entry stays in LDAP.
    RegistrarTool.getInstance().unregister(context, "-imq", load("sqmslo_topic.properties"));
    context.close();
    assertFalse(dump().contains("cn=sqmslo"));
  }

  /**
   * Swaps System.out for a buffer to capture what JndiDumpTool.main prints for "default"; finally
   * puts the old stream back even if main throws.
   */
  private static String dump()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream dump = new ByteArrayOutputStream();
    System.setOut(new PrintStream(dump, true));
    try {
      JndiDumpTool.main(new String[] {"default"});
    } finally {
      System.setOut(out);
    }
    return dump.toString();
  }
}
