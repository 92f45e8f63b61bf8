/*
 * Runs the gateway end to end in one JVM. The setup brings up, in order, an LDAP directory holding
 * the JMS bindings, an embedded broker, an SMTP server, a trap printer whose output is captured,
 * and the time zone schema and server. The gateway starts last because it looks up its topics and
 * sessions as it starts. Tests publish events through short-lived publishers, or fire them through
 * the in-process alarm event server, then poll the captured output with regular expressions. Every
 * fixture is static and shared by all tests, and ports are picked at run time and passed on as
 * system properties before anything reads them.
 */
package com.caldazo.slm.oss.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.jms.config.RegistrarTool;
import com.caldazo.mail.Contact;
import com.caldazo.mail.MailRecipients;
import com.caldazo.sen.SENAlarmFactory;
import com.caldazo.sen.jms.JmsSENPublisher;
import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SEN;
import com.caldazo.service.event.AbstractOMEventServer;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.timezone.service.session.TimeZoneManagerRemote;
import com.caldazo.slm.alarm.active.spi.event.ActiveAlarmEvent;
import com.caldazo.slm.alarm.active.spi.transfer.ActiveAlarm;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmAcknowledgementStatus;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmInformation;
import com.caldazo.slm.alarm.active.transfer.AlarmAcknowledgementStatusImpl;
import com.caldazo.slm.oss.service.config.SnmpConfigurations;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;
import com.caldazo.snmp.tools.console.TrapDump;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeMessage;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OSS gateway started as its process does (ServiceStarter), with its agents named in
 * src/test/resources/oss/config/service/dom/oss.properties: events sent to its JMS topics
 * (ActiveMQ, topics bound in an in-memory LDAP) come out as SNMP v1 traps and v3 informs (received
 * by TrapDump), a mail (GreenMail on port 25) and lines on the socket; the heartbeat traps come
 * every second and an acknowledged active alarm becomes a trap. The heartbeat reads the core time
 * zone from the session "TZ", served here over MariaDB (TEST_MARIADB_URL).
 */
public class ServiceStarterTest
{
  private static InMemoryDirectoryServer ldap;
  private static BrokerService broker;
  private static GreenMail smtp;
  private static GenericOMServer timeZones;
  private static AlarmEvents alarms;
  private static ServiceStarter gateway;
  private static PrintStream out;
  /**
   * Holds everything TrapDump prints; it is never cleared, so each test matches anywhere in output
   * that earlier tests also wrote.
   */
  private static final ByteArrayOutputStream dump = new ByteArrayOutputStream();
  private static int socketPort;

  /** The server of the time zone session. */
  static class TimeZoneServer extends GenericOMServer
  {
    TimeZoneManagerRemote remote;

    /**
     * The session is registered only after the base init, and this server is started before the
     * gateway, so the heartbeat's lookup of the time zone session can reach it.
     */
    public void init(ProcessController controller, String[] args) throws Exception
    {
      super.init(controller, args);
      remote = new TimeZoneManagerRemote();
      SessionRegistrar.getSessionRegistrar().registerSession(remote);
    }
  }

  /** The event server of the active alarm session. */
  static class AlarmEvents extends AbstractOMEventServer
  {
    AlarmEvents()
    {
      // Binds this event server to the "alarm.active" name given to the base class.
      super("alarm.active");
    }

    /**
     * Left empty because events come only from fire, called by the test.
     */
    public void startup()
    {
    }

    /**
     * Exposes the inherited fireEvent so a test can push an event as the alarm session would.
     */
    void fire(ActiveAlarmEvent event) throws Exception
    {
      fireEvent(event);
    }
  }

  @BeforeClass
  public static void start() throws Exception
  {
    System.setProperty("com.caldazo.config.root", "src/test/resources/oss/config");
    System.setProperty("application.name", "oss");
    System.setProperty("com.caldazo.om.registry.port", String.valueOf(freePort()));
    socketPort = freePort();
    System.setProperty("oss.socket.port", String.valueOf(socketPort));
    // One free UDP port is given both to the gateway's trap target and to the SNMP listener, so
    // traps reach TrapDump; the socket is closed first so TrapDump can bind it.
    DatagramSocket udp = new DatagramSocket(0);
    System.setProperty("oss.trap.port", String.valueOf(udp.getLocalPort()));
    System.setProperty("snmp.port", String.valueOf(udp.getLocalPort()));
    udp.close();
    // The filter accepts ActiveMQ's reference factory and the LDAP provider's own classes and
    // rejects all others ("!*"), so the topic references stored below can still be rebuilt on
    // lookup.
    System.setProperty("jdk.jndi.ldap.object.factoriesFilter",
        "org.apache.activemq.jndi.JNDIReferenceFactory;java.naming/com.sun.jndi.ldap.**;!*");

    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=caldazo,dc=test");
    // A null schema lets the domain and JMS entries be added without schema checks.
    config.setSchema(null);
    config.addAdditionalBindCredentials("cn=admin,dc=caldazo,dc=test", "secret");
    // Port 0 lets the listener take any free loopback port, read back once it listens.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    ldap = new InMemoryDirectoryServer(config);
    ldap.add("dn: dc=caldazo,dc=test", "objectClass: top", "objectClass: domain", "dc: caldazo");
    ldap.startListening();
    System.setProperty("ldap.port", String.valueOf(ldap.getListenPort()));

    broker = new BrokerService();
    broker.setPersistent(false);
    broker.setUseJmx(false);
    // The connector also binds a free port; its real address is read from the transport connector
    // when the factory is registered.
    broker.addConnector("tcp://127.0.0.1:0");
    broker.start();

    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + ldap.getListenPort() + "/dc=caldazo,dc=test");
    // The bind uses the admin credentials added to the directory config.
    env.put(Context.SECURITY_PRINCIPAL, "cn=admin,dc=caldazo,dc=test");
    env.put(Context.SECURITY_CREDENTIALS, "secret");
    InitialDirContext context = new InitialDirContext(env);
    Properties factory = new Properties();
    factory.setProperty("jndi.name", "cn=default,cn=topic_cf");
    factory.setProperty("factory.type", "TopicConnectionFactory");
    // The factory entry carries the broker's actual connect string, so clients that look it up
    // reach this broker.
    factory.setProperty("init.imq.imqAddressList", broker.getTransportConnectors().get(0).getPublishableConnectString());
    RegistrarTool.getInstance().register(context, "-imq", factory);
    // Each topic is stored as cn=<name>,cn=topic; the names match those that send publishes to.
    String[] topics = {"EVALSNMP", "EVALEMAIL", "systemlog", "externalsnmp"};
    for (int i = 0; i < topics.length; i++) {
      Properties topic = new Properties();
      topic.setProperty("jndi.name", "cn=" + topics[i] + ",cn=topic");
      topic.setProperty("factory.type", "Topic");
      topic.setProperty("init.imq.imqDestinationName", topics[i]);
      RegistrarTool.getInstance().register(context, "-imq", topic);
    }
    context.close();

    smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    smtp.start();

    out = System.out;
    // Stdout is redirected before TrapDump starts so all it prints lands in dump; autoflush makes
    // the text visible to received without delay.
    System.setOut(new PrintStream(dump, true));
    Thread dumper = new Thread(new Runnable() {
      public void run()
      {
        TrapDump.main(new String[0]);
      }
    });
    // A daemon thread, so the endless trap listener does not keep the JVM alive after the tests.
    dumper.setDaemon(true);
    dumper.start();

    String url = System.getenv("TEST_MARIADB_URL");
    // The environment URL wins; otherwise a local default database is used.
    Connection db = DriverManager.getConnection(url != null ? url : "jdbc:mariadb://127.0.0.1:3306/caldazo", "caldazo", "caldazo");
    try {
      Statement statement = db.createStatement();
      String schema = new String(Files.readAllBytes(Paths.get(
          "src/main/resources/resources/service/timezone/persist/sa_timezone.sql")), StandardCharsets.UTF_8);
      // The script is split at lines holding only a slash; pieces that are empty once comment
      // lines are removed, such as the tail after the last slash, are skipped.
      for (String sql : schema.split("(?m)^/\\s*$")) {
        if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
          statement.execute(sql);
        }
      }
    } finally {
      db.close();
    }
    timeZones = new TimeZoneServer();
    timeZones.init(null, new String[0]);
    timeZones.start();
    alarms = new AlarmEvents();

    gateway = new ServiceStarter();
    // The gateway reads the properties set above and resolves its topics from the directory here,
    // so it must come after every fixture.
    gateway.init(null, new String[0]);
    gateway.start();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    // Null checks let cleanup run when setup failed before the gateway or the time zone server
    // existed.
    if (gateway != null) {
      gateway.shutdown();
    }
    if (out != null) {
      // The original stdout is restored before the remaining servers stop, so their output is not
      // captured.
      System.setOut(out);
    }
    if (timeZones != null) {
      timeZones.shutdown();
    }
    smtp.stop();
    broker.stop();
    ldap.shutDown(true);
  }

  private static int freePort() throws Exception
  {
    // Binding port 0 and closing the socket yields a port that was free a moment ago.
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  /** Waits up to 10 s for TrapDump to have printed what the expression matches. */
  private static String received(String regex) throws Exception
  {
    // Polls up to 100 times at 100 ms; (?s) lets ".*" span lines. The buffer is returned even
    // without a match, so callers must still assert.
    for (int i = 0; i < 100 && !dump.toString().matches("(?s).*" + regex + ".*"); i++) {
      Thread.sleep(100);
    }
    return dump.toString();
  }

  private static void send(String topic, SEN sen) throws Exception
  {
    // Each message gets its own publisher, started before publishing and shut down afterwards.
    JmsSENPublisher publisher = new JmsSENPublisher(topic);
    publisher.startup();
    publisher.publish(sen);
    publisher.shutdown();
  }

  private static SlaStateSEN slaState(String sla, MailRecipients recipients) throws Exception
  {
    RuleContext rule = new RuleContext();
    rule.setScheduleQualifier("always");
    rule.setValue(95.0);
    SlaStateSEN sen = new SlaStateSEN();
    long now = System.currentTimeMillis();
    // Arguments are positional; now - 3600000 is one hour before now, and a null recipients value
    // leaves the event without mail recipients.
    sen.init(1, 2, 10, 2, "acme", sla, "availability", 91.5, rule, now, now - 3600000, now, "kqi-avail",
        "Cell", new String[] {"cell-7"}, "1", 1, "gi-1", 0.9f, "snap-1", null, null, recipients,
        "mobile", "radio", 1, 2, "kqi-1", null);
    return sen;
  }

  private static SEN alarm(EventSourceId source, String systemId) throws Exception
  {
    // Only the source and system id vary between callers, and those decide which trap each alarm
    // becomes.
    return SENAlarmFactory.getSENAlarmFactory().makeSEN(System.currentTimeMillis(), EventType.PROCESSING_ERROR_ALARM,
        source, SystemIdClass.SQM_ADAPTER, systemId, "collector", ProbableCause.ADAPTER_ERROR,
        SpecificProblem.ERROR_PROCESSING, PerceivedSeverity.MAJOR, new AdditionalInformation(), "disk full", 0);
  }

  @Test
  public void slaStateEventGoesOutAsTrapsAndOnTheSocket() throws Exception
  {
    Socket client = new Socket("127.0.0.1", socketPort);
    // The pause gives the gateway time to accept the client before the event is sent, so the line
    // is not missed.
    Thread.sleep(500);
    send("EVALSNMP", slaState("sla-snmp", null));

    // A v1 trap header with specificTrap=801 followed by a binding line ending "=sla-snmp";
    // "[^\\[]*" keeps the match from running into the next trap header.
    String v1 = "V1TRAP\\[[^\\n]*specificTrap=801\\]\n[^\\[]*=sla-snmp\n";
    String v3 = "INFORM\\[[^\\n]*\n[^\\[]*=sla-snmp\n";
    // Waits for both outputs in either order, since the trap and the inform may arrive either way
    // round.
    received("(" + v1 + ".*" + v3 + "|" + v3 + ".*" + v1 + ")");
    String text = dump.toString();
    assertTrue(text, text.matches("(?s).*" + v1 + ".*"));
    assertTrue(text, text.matches("(?s).*" + v3 + ".*"));
    BufferedReader lines = new BufferedReader(new InputStreamReader(client.getInputStream()));
    // The read times out after 10 s instead of blocking the run when no line comes.
    client.setSoTimeout(10000);
    String line = lines.readLine();
    assertTrue(line, line.contains("sla-snmp"));
    client.close();
  }

  @Test
  public void badTrapManagerIsLeftOut() throws Exception
  {
    // Exactly two trap managers are expected, so the bad entry must not be counted.
    assertEquals(2, SnmpConfigurations.getInstance().getSnmpConfigurations().size());
  }

  @Test
  public void slaStateEventWithRecipientsGoesOutAsMail() throws Exception
  {
    MailRecipients recipients = new MailRecipients();
    recipients.addDirectRecipient(new Contact("Operator", "operator@localhost"));
    send("EVALEMAIL", slaState("sla-mail", recipients));

    // Waits up to 10 s for at least one message.
    assertTrue(smtp.waitForIncomingEmail(10000, 1));
    MimeMessage mail = smtp.getReceivedMessages()[0];
    assertTrue(mail.getSubject(), mail.getSubject().contains("slaId: "));
    assertEquals("operator@localhost", mail.getAllRecipients()[0].toString());
    String body = GreenMailUtil.getBody(mail);
    assertTrue(body, body.contains("Kqi name: kqi-avail"));
  }

  @Test
  public void adapterAndExternalAlarmsGoOutAsTraps() throws Exception
  {
    send("systemlog", alarm(EventSourceId.SQM_ADAPTER, "adapter-a"));
    send("externalsnmp", alarm(EventSourceId.EXTERNAL, "probe-b"));

    // The wait targets the external alarm's 804 trap; the 802 adapter trap is then checked in the
    // same text.
    String text = received("specificTrap=804\\]\n[^\\[]*=probe-b\n");
    assertTrue(text, text.matches("(?s).*specificTrap=802\\]\n[^\\[]*=adapter-a\n.*"));
    assertTrue(text, text.matches("(?s).*specificTrap=804\\]\n[^\\[]*=probe-b\n.*"));
  }

  @Test
  public void heartbeatTrapsComeEverySecond() throws Exception
  {
    // Splitting gives one more piece than there are matches, so the length difference counts new
    // heartbeats; with 5 pieces before, at least 7 are needed after 3 s.
    int before = dump.toString().split("specificTrap=803").length;
    Thread.sleep(3000);
    String text = dump.toString();
    assertTrue(text, text.split("specificTrap=803").length >= before + 2);
    assertTrue(text, text.contains("=caldazo\n"));
  }

  @Test
  public void acknowledgedActiveAlarmGoesOutAsTrap() throws Exception
  {
    // Keys are getter names; the proxy answers each getter from this map, and getters not listed
    // get null.
    Map info = new HashMap();
    info.put("getEventSourceId", EventSourceId.SLA);
    info.put("getSlaName", "sla-alarm");
    info.put("getCustomerName", "acme");
    info.put("getKqiName", "kqi-avail");
    info.put("getResourceType", "Cell");
    info.put("getResourceName", new String[] {"cell-9"});
    info.put("getKqiValue", Double.valueOf(80.0));
    info.put("getStartTime", Long.valueOf(0));
    info.put("getEndTime", Long.valueOf(0));
    info.put("getEventTime", Long.valueOf(System.currentTimeMillis()));
    info.put("getEventType", EventType.QUALITY_OF_SERVICE_ALARM);
    info.put("getPerceivedSeverity", PerceivedSeverity.MAJOR);
    info.put("getSlaState", Integer.valueOf(2));
    info.put("getAccuracy", Float.valueOf(1f));
    info.put("getAdditionalInformation", new AdditionalInformation());
    info.put("getAcknowledgementStatus",
        new AlarmAcknowledgementStatusImpl(AlarmAcknowledgementStatus.State.ACKNOWLEDGED, "jdoe"));
    // The alarm exposes only its alarm information, built from the map above.
    Map alarm = new HashMap();
    alarm.put("getAlarmInformation", bean(AlarmInformation.class, info));
    alarms.fire(new ActiveAlarmEvent((ActiveAlarm) bean(ActiveAlarm.class, alarm), 2));

    // Expects a trap with the SLA name followed by the acknowledging user.
    String text = received("specificTrap=801\\]\n[^\\[]*=sla-alarm\n[^\\[]*=jdoe\n");
    assertTrue(text, text.matches("(?s).*specificTrap=801\\]\n[^\\[]*=sla-alarm\n[^\\[]*=jdoe\n.*"));
  }

  /** A value of the given interface whose getters answer from the map. */
  private static Object bean(Class type, Map values)
  {
    // The proxy is defined in the interface's class loader and implements only that interface.
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new Getters(values));
  }

  /**
   * Serializable, so a proxy using this handler, and an event holding it, can be serialized.
   */
  static class Getters implements InvocationHandler, Serializable
  {
    private final Map values;

    Getters(Map values)
    {
      this.values = values;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
    {
      // Looks up by method name alone; arguments are ignored.
      return values.get(method.getName());
    }
  }
}
