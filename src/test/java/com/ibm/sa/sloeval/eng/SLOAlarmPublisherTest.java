package com.ibm.sa.sloeval.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caldazo.om.support.events.EventFlowTest;
import com.caldazo.sen.jms.JmsSENConnection;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENListener;
import com.caldazo.sen.sqmslo.SQMSLOAlarm;
import com.caldazo.sen.sqmslo.SQMSLOAlarmSENFactory;
import com.caldazo.sm.mediation.MedTestConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

/**
 * The SLO evaluation's alarms go to the JMS topic sqmslo (an ActiveMQ broker in this process).
 */
public class SLOAlarmPublisherTest {

	@Test
	public void alarmReachesSqmslo() throws Exception {
		// JNDI lookups made in this JVM are resolved by EventFlowTest.BrokerDirectory.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EventFlowTest.BrokerDirectory.class.getName());
		javax.jms.Connection broker = new ActiveMQConnectionFactory(
				"vm://omevents?broker.persistent=false&broker.useJmx=false").createConnection();
		broker.start();
		MedTestConfig.install("sloeval", new String[0]);

		Map ctx = new HashMap();
		ctx.put("param1", "sqmslo");
		ctx.put("param2", SQMSLOAlarmSENFactory.class.getName());
		JmsSENConnection sqmslo = new JmsSENConnection(ctx);
		// Holds at most 10 SENs; add throws IllegalStateException when full, which a single alarm
		// never reaches.
		final BlockingQueue alarms = new ArrayBlockingQueue(10);
		sqmslo.subscribe(new SENListener() {
			public void onSEN(SEN sen) {
				alarms.add(sen);
			}

			public void startPackage() {
			}

			public void endPackage() {
			}
		});
		sqmslo.startup();

		SLOAlarmPublisher publisher = new SLOAlarmPublisher();
		SQMSLOAlarm alarm = new SQMSLOAlarm();
		alarm.setSloName("Availability");
		alarm.setRuleName("Rule1");
		alarm.setModelName("KQIModel");
		alarm.setResourceName("Router1");
		long now = System.currentTimeMillis();
		alarm.setEventTime(now);
		alarm.setStart(now);
		alarm.setEnd(now);
		alarm.setValue(97.5);
		alarm.setWeight(1.0);
		alarm.setState(3);
		alarm.setPrevState(1);
		alarm.setRuleID(7);
		publisher.publish(alarm);
		publisher.flush();

		// poll returns null if nothing arrives within 30 seconds, and the next assertion then
		// fails with its message.
		SQMSLOAlarm received = (SQMSLOAlarm) alarms.poll(30, TimeUnit.SECONDS);
		assertNotNull("no alarm on sqmslo", received);
		assertEquals("Availability", received.getSloName());
		assertEquals("Router1", received.getResourceName());
		// getValue returns a Number; the double is compared within 1e-9.
		assertEquals(97.5, received.getValue().doubleValue(), 1e-9);
		publisher.stop();
		sqmslo.shutdown();
		broker.close();
	}
}
