/*
 * Prepares the uid hilo and task tables, clears rows for server id medtest and overrides both
 * connection resources. It then creates one task through a TaskFactoryServerMediator and reads it
 * back by id and by reload. Both override files are removed in the finally block whatever check
 * does.
 */
package com.caldazo.task;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.task.client.TaskDetails;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.persistent.factory.TaskFactoryServerMediator;

import java.io.File;
import java.sql.Connection;
import java.util.Collection;

import org.junit.Test;

/**
 * The task manager stores a task and finds it again (MariaDB, see MedTestDB): its persistent name is
 * ADP_TASKSTABLE, its table the persist location ADP_TASKS where the task session holds that relation.
 */
public class TaskManagerTest {

	@Test
	public void taskIsStoredAndFound() throws Exception {
		MedTestConfig.install("medtask", new String[0]);
		MedTestDB.run("src/main/resources/resources/db/persist/uid/hilo/uid_hilo.sql");
		MedTestDB.run("src/main/resources/resources/session/task/adp_taskstable.sql");
		MedTestDB.run("src/main/resources/resources/session/task/adp_tasks.sql");
		Connection c = MedTestDB.connect();
		// Both tables are cleared for medtest, the server id the mediator is built with, so the
		// reload below sees only the task this run creates.
		c.createStatement().execute("DELETE FROM ADP_TASKSTABLE WHERE SERVERID = 'medtest'");
		c.createStatement().execute("DELETE FROM ADP_TASKS WHERE SERVERID = 'medtest'");
		c.close();
		MedTestDB.overrideConnection("resources/session/task/connection.xml",
				"src/main/resources/resources/session/task/connection.xml");
		MedTestDB.overrideConnection("resources/db/persist/uid/hilo/connection.xml",
				"src/main/resources/resources/db/persist/uid/hilo/connection.xml");

		try {
			check();
		} finally {
			// later tests of the JVM use the main connection resources again
			new File("target/test-classes/resources/session/task/connection.xml").delete();
			new File("target/test-classes/resources/db/persist/uid/hilo/connection.xml").delete();
		}
	}

	private void check() throws Exception {
		TaskFactoryServerMediator mediator = new TaskFactoryServerMediator("medtest");
		final long now = System.currentTimeMillis();
		// The details give a 15-minute span (900000 ms) ending now; the producer id and data
		// location are what getTask must return.
		TaskDetails details = new TaskDetails() {
			public Long getTaskStartTime() { return new Long(now - 900000); }
			public Long getTaskEndTime() { return new Long(now); }
			public String getDataLocation() { return "/data/in"; }
			public String getAdditionalInformation() { return "made by the test"; }
			public Long getTaskCreationTime() { return new Long(now); }
			public String getProducerId() { return "medprod"; }
			public String getTaskId() { return "MED;PRODUCER;1"; }
		};
		mediator.create("MED;PRODUCER;1", "", details, 1);

		// Read back by the same id passed to create.
		TaskPersistent found = mediator.getTask("MED;PRODUCER;1");
		assertEquals("MED;PRODUCER;1", found.getTaskId());
		assertEquals("medprod", found.getProducerId());
		assertEquals("/data/in", found.getDataLocation());
		// Exactly one task is expected, which relies on the deletes above.
		Collection all = mediator.reload();
		assertEquals(1, all.size());
	}
}
