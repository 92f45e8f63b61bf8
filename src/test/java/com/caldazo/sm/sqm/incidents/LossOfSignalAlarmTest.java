/*
 * Drives the adapter's incident handling end to end and checks incident serialisation. The first
 * test starts an in-process ActiveMQ broker, writes database, relation and query files into a
 * temporary directory, and installs a mediation configuration pointing at them. It registers a
 * LossOfSignalIncident with the singleton incident manager, subscribes to the SYSTEMLOG topic,
 * runs a query against a missing table and waits for a WARNING alarm. The second test writes an
 * incident built without a category through writeExternal and reads it back with readExternal.
 */
package com.caldazo.sm.sqm.incidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.support.events.EventFlowTest;
import com.caldazo.sen.SENAlarmFactory;
import com.caldazo.sen.jms.JmsSENConnection;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENAlarm;
import com.caldazo.sen.spi.SENListener;
import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollector;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentCategory;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.incident.handlers.alarm.AdapterAlarmHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

/**
 * The adapter manages its incidents (AdapterFramework registers Loss of Signal among them); when
 * its SQL collector can not read the database, the incident's handler publishes an alarm on the
 * JMS topic SYSTEMLOG (an ActiveMQ broker in this process).
 */
public class LossOfSignalAlarmTest {

	@Test
	public void failingQueryRaisesAnAlarmOnSystemlog() throws Exception {
		// JNDI lookups in this JVM then go through the test's broker directory.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EventFlowTest.BrokerDirectory.class.getName());
		// The vm transport starts an embedded, non-persistent broker on this first connection, so
		// it is up before the adapter publishes.
		javax.jms.Connection broker = new ActiveMQConnectionFactory(
				"vm://omevents?broker.persistent=false&broker.useJmx=false").createConnection();
		broker.start();

		File work = Files.createTempDirectory("med-alarm").toFile();
		write(new File(work, "db.properties"), "host=" + MedTestDB.HOST + "\nport="
				+ MedTestDB.PORT + "\ndatabaseid=" + MedTestDB.NAME
				+ "\nuser=" + MedTestDB.USER + "\npassword="
				+ MedTestDB.PASSWORD + "\n");
		write(new File(work, "row.xml"), "<relations><relationschema>"
				+ "<typenamespace>caldazo:typens:default</typenamespace>"
				+ "<relation name=\"MED_ALARM\" version=\"1\">"
				+ "<field name=\"RES\"><fieldtype>string</fieldtype></field>"
				+ "</relation></relationschema></relations>");
		// The query names a table that does not exist, so the select on session db fails.
		write(new File(work, "queries.xml"), "<queries><session identifier=\"db\" type=\"mysql\">db</session>"
				+ "<request name=\"Q1\" session=\"db\" type=\"select\">"
				+ "<relation>file:" + work + "/row.xml</relation>"
				+ "<query>SELECT RES FROM MED_NO_SUCH_TABLE</query></request></queries>");
		// Keys and values alternate in the array; every location points into the temporary
		// directory.
		File root = MedTestConfig.install("medalarm", new String[] {
				"collector.query", "file:" + work + "/queries.xml",
				"collector.dbconnection", "file:" + work + "/db.properties",
				"collector.download", work.getPath(),
				"collector.parameterDir", work.getPath(),
				"collector.jdbcretrylimit", "0",
				"datasource.incident.exportLoc", work.getPath() });
		new File(root, "environment").mkdirs();
		write(new File(root, "environment/default.properties"), "caldazo.env.SAVARDIR=" + work + "\n");

		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		// The manager is initialised with the components before the incident is managed and the
		// incidents are reloaded.
		AdapterIncidentManager incidents = AdapterIncidentManager.getInstance();
		incidents.initialise(components);
		incidents.manage(new LossOfSignalIncident());
		incidents.reload();

		// param1 names the topic and param2 the factory class used to build the received
		// notifications.
		Map ctx = new HashMap();
		ctx.put("param1", "SYSTEMLOG");
		ctx.put("param2", SENAlarmFactory.class.getName());
		JmsSENConnection systemlog = new JmsSENConnection(ctx);
		// Capacity 10; the listener adds each notification as it arrives and the test polls the
		// queue.
		final BlockingQueue alarms = new ArrayBlockingQueue(10);
		systemlog.subscribe(new SENListener() {
			public void onSEN(SEN sen) {
				alarms.add(sen);
			}

			public void startPackage() {
			}

			public void endPackage() {
			}
		});
		systemlog.startup();

		SQLCollector sql = components.getCollectors().getSQLCollector();
		// The pipe drops every row; only the collection failure matters here.
		sql.activate("Q1", new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
			}

			public void close() {
			}
		});
		// The exception is swallowed because the assertions are on the alarm, not on the throw.
		try {
			sql.process();
		} catch (Exception expected) {
			// the collection fails; the alarm is what the adapter reports
		}
		// poll returns null after 30 seconds without an alarm, which the next line reports.
		SENAlarm alarm = (SENAlarm) alarms.poll(30, TimeUnit.SECONDS);
		assertNotNull("no alarm on SYSTEMLOG", alarm);
		assertEquals(PerceivedSeverity.WARNING, alarm.getPerceivedSeverity());
		// The additional text doubles as the failure message.
		assertTrue(alarm.getAdditionalText(), alarm.getAdditionalText().startsWith("Can't collect data from database"));
		systemlog.shutdown();
		broker.close();
	}

	/** An incident made with no category is written and read back as Adapter Broken. */
	@Test
	public void incidentWithoutCategoryIsWrittenAndReadBack() throws Exception {
		// The incident is built with no category; the handler is given null and the loss of signal
		// details.
		AdapterIncident incident = new AdapterIncident("Signal", LossOfSignalIncident.KEY,
				new AdapterAlarmHandler(null, new LossOfSignalDetails()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		incident.writeExternal(out);
		out.close();
		// The empty-named instance takes its name, key and category from the stream.
		AdapterIncident read = new AdapterIncident("");
		read.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// The missing category comes back as AdapterBroken.
		assertEquals(AdapterIncidentCategory.AdapterBroken, read.getIncidentCategory());
		assertEquals(LossOfSignalIncident.KEY, read.getIncidentKey());
	}

	static void write(File file, String text) throws Exception {
		// FileWriter encodes with the platform default charset.
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
