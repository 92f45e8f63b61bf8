/*
 * Runs one batch through its stored life against the test database. batchLifecycle prepares a
 * config tree, a scratch work folder named as SAVARDIR, the task tables and the task session's
 * connection resource. Only then does check run, inside a try whose finally removes the overriding
 * connection file. check creates the batch, reads it back, moves it to processing and then to
 * completed, and checks the open and completed listings.
 */
package com.caldazo.sm.sqm.batch;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.sqm.util.DataSourceDetails;
import com.caldazo.sm.sqm.util.DataSourceTypeDetails;
import com.caldazo.sm.sqm.util.TimeSliceDetails;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

/**
 * A data source's batch is stored in ADP_TASKS with its raw data context, listed while it is
 * open and counted as the latest completed one once done (MariaDB, see MedTestDB).
 */
public class BatchPersistenceTest {

	@Test
	public void batchLifecycle() throws Exception {
		File root = MedTestConfig.install("medbatch", new String[0]);
		File work = Files.createTempDirectory("med-batch").toFile();
		new File(work, "cache/batchctx").mkdirs();
		new File(root, "environment").mkdirs();
		FileWriter w = new FileWriter(new File(root, "environment/default.properties"));
		// Backslashes become forward slashes because the properties format reads a backslash as an
		// escape, which would mangle a path written with them.
		w.write("caldazo.env.SAVARDIR=" + work.getAbsolutePath().replace('\\', '/') + "\n");
		w.close();
		// the session's tables (BatchPersistence checks every relation of the session)
		MedTestDB.run("src/main/resources/resources/session/task/adp_taskstable.sql");
		MedTestDB.run("src/main/resources/resources/session/task/adp_tasks.sql");
		Connection c = MedTestDB.connect();
		// Rows left under server id medbatch by an earlier run are removed, so getTasks in check
		// finds exactly the one batch this run creates.
		c.createStatement().execute("DELETE FROM ADP_TASKS WHERE SERVERID = 'medbatch'");
		c.close();
		MedTestDB.overrideConnection("resources/session/task/connection.xml",
				"src/main/resources/resources/session/task/connection.xml");
		try {
			check();
		} finally {
			// Deleting this file ends the override made above, even when check fails.
			new File("target/test-classes/resources/session/task/connection.xml").delete();
		}
	}

	private void check() throws Exception {
		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		DataSourceDetails ds = new DataSourceDetails(new DataSourceTypeDetails("medtype", 900000L),
				components.getConfigurationItems().getDataSourceConfiguration());
		// Rounds the clock down to a 15-minute (900000 ms) boundary, so the slice is the last
		// whole quarter hour: at 10:07:30, end is 10:00:00 and start is 09:45:00.
		long end = (System.currentTimeMillis() / 900000L) * 900000L;
		Date start = new Date(end - 900000L);
		LabelRawData raw = new LabelRawData();
		raw.setId("/data/in/file1.csv");
		raw.setTimeInterval(new TimeIntervalDetails(start, new Date(end)));

		BatchData batch = new BatchData();
		batch.ds = raw;
		batch.dataSource = ds;
		batch.ts = new TimeSliceDetails(ds.getDataSourceType().getTimeSlicingSchedule(), start, new Date(end));
		batch.batchId = "medbatch$1";
		batch.created = new Date();
		batch.status = BatchData.READY;
		BatchPersistence persistence = BatchPersistence.getInstance();
		persistence.create(batch);

		ArrayList tasks = persistence.getTasks(ds);
		assertEquals(1, tasks.size());
		BatchData open = (BatchData) tasks.get(0);
		assertEquals("medbatch$1", open.getBatchId());
		// start falls on a whole quarter hour with no milliseconds, so the exact comparison is not
		// upset by a stored time that drops them.
		assertEquals(start.getTime(), open.getTimeSlice().getStart().getTime());
		assertEquals("/data/in/file1.csv", open.getRawData().getId());

		// update and complete act on the copy read back from the table, not on the batch object
		// created above.
		open.status = BatchData.PROCESSING;
		assertEquals(true, persistence.update(open));
		open.status = BatchData.COMPLETED;
		open.completionStatus = "OK";
		assertEquals(true, persistence.complete(open));
		// Once completed, the batch is no longer listed as open, and the latest completed time is
		// the slice end in epoch milliseconds, not its start.
		assertEquals(0, persistence.getTasks(ds).size());
		assertEquals(end, persistence.getLatestCompletedTask(ds));
	}
}
