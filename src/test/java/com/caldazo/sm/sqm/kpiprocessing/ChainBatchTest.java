/*
 * Builds a small collector chain on disk and on the test classpath, starts a KPIProcessor for a
 * data source configured to use it, and waits until the chain's parsed row reaches a stub
 * publisher. The input CSV, the BL parser text, the chain definition, the installed settings and
 * the SAVARDIR file all exist before the processor starts. The task tables are prepared and the
 * connection resource is overridden beforehand. After the processor and the batch queue are
 * stopped, the stored period start and the first recorded row are checked.
 */
package com.caldazo.sm.sqm.kpiprocessing;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.simple.bootstrap.ChainAdapter;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.batch.BatchQueue;
import com.caldazo.sm.sqm.data.PublisherConnector;
import com.caldazo.sm.sqm.util.DataSourceDetails;
import com.caldazo.sm.sqm.util.DataSourceTypeDetails;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A chain ending in BatchCreator, started by the KPI processor as the adapter framework does: the
 * file the timer finds in the local directory becomes a batch of the data source in ADP_TASKS,
 * timed by its 3GPP name, whose rows the chain's BL parser hands to the context's publisher
 * (MariaDB, see MedTestDB).
 */
public class ChainBatchTest {

	@Test
	public void chainFileBecomesABatch() throws Exception {
		File work = Files.createTempDirectory("med-chainbatch").toFile();
		File input = new File(work, "in");
		input.mkdirs();
		new File(work, "cache/batchctx").mkdirs();
		// The begin time carried in this name is what PERIODSTARTTIME must equal at the end.
		FileWriter out = new FileWriter(new File(input, "A20261212.1000-1015_c.csv"));
		// One header line and one data row; because the BL relation declares CALLS a number, its 5
		// is recorded as a Double.
		out.write("RESOURCE,CALLS\ncell1,5\n");
		out.close();
		File bl = new File(work, "chain.bl");
		out = new FileWriter(bl);
		out.write("begin parser:\n relation name='INPUT':\n  string RESOURCE;\n  number CALLS;\n end relation;\n"
				+ " pipe CSVParser:\n  const Header = 'yes';\n  begin:\n   context 'CTX';\n  end;\n end pipe;\nend;\n");
		out.close();
		// Written under target/test-classes so the chain is found as a classpath resource; its
		// base name medbatch is the collector.chain value given to install below, and the finally
		// block deletes it.
		File chain = new File("target/test-classes/resources/sm/adapter/bootstrap/medbatch.properties");
		chain.getParentFile().mkdirs();
		out = new FileWriter(chain);
		// Four modules, each with a short name and ending in the batch creator, then, after a
		// blank line, the processor class.
		out.write("com.caldazo.sm.mediation.simple.ext.CollectorTimer timer\n"
				+ "com.caldazo.sm.mediation.simple.ext.LocalDirectoryModule local\n"
				+ "com.caldazo.sm.mediation.simple.ext.GPPParser gpp\n"
				+ "com.caldazo.sm.mediation.simple.ext.BatchCreator batch\n\n"
				+ "com.caldazo.sm.mediation.simple.batch.ChainBatchProcessor\n");
		out.close();
		// The settings come as name and value pairs: the data source name, the chain file's base
		// name, the BL file path, the polling period and the folder holding the CSV.
		File root = MedTestConfig.install("medchainbatch", new String[] {
				"datasource.name", "medchainbatch", "collector.chain", "medbatch",
				"collector.parser", bl.getPath(), "collector.pollingperiod", "200", "collector.input.directory", input.getAbsolutePath() });
		new File(root, "environment").mkdirs();
		out = new FileWriter(new File(root, "environment/default.properties"));
		out.write("caldazo.env.SAVARDIR=" + work.getAbsolutePath().replace('\\', '/') + "\n");
		out.close();
		MedTestDB.run("src/main/resources/resources/session/task/adp_taskstable.sql");
		MedTestDB.run("src/main/resources/resources/session/task/adp_tasks.sql");
		Connection c = MedTestDB.connect();
		// This connection stays open until the finally block because the query below reuses it;
		// deleting by the same PRODUCERID makes the row read there this run's.
		c.createStatement().execute("DELETE FROM ADP_TASKS WHERE PRODUCERID = 'medchainbatch'");
		MedTestDB.overrideConnection("resources/session/task/connection.xml",
				"src/main/resources/resources/session/task/connection.xml");
		try {
			FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
			KPIProcessor processor = new KPIProcessor(new DataSourceDetails(new DataSourceTypeDetails("medtype", 900000L),
					components.getConfigurationItems().getDataSourceConfiguration()));
			// Synchronized because the processor's threads add rows while this thread polls
			// isEmpty.
			final List rows = Collections.synchronizedList(new ArrayList());
			// Batch callbacks do nothing, and every publisher name yields the same recorder, so
			// rows from whatever context the BL names land in one list.
			processor.setPublisherConnector(new PublisherConnector() {
				public void beginBatch(BatchData batch) {
				}

				public void endBatch() {
				}

				public Publisher getPublisher(String name) {
					return MedTestConfig.recorder(null, rows);
				}

				public void close() {
				}
			});
			processor.setMediationComponents(new ChainAdapter().buildDataSource(components, processor));
			processor.start();
			// Polls every 100 ms for at most 100 rounds, about ten seconds, and leaves at the
			// first recorded row.
			for (int i = 0; i < 100 && rows.isEmpty(); i++) {
				Thread.sleep(100);
			}
			processor.stop();
			// The batch queue is a shared singleton, so it is stopped as well as the processor
			// before the checks.
			BatchQueue.getInstance().stop();
			ResultSet rs = c.createStatement().executeQuery("SELECT PERIODSTARTTIME FROM ADP_TASKS WHERE PRODUCERID = 'medchainbatch'");
			rs.next();
			assertEquals(Timestamp.valueOf("2026-12-12 10:00:00"), rs.getTimestamp(1));
			// The row holds the relation's columns in declared order: RESOURCE as a string, CALLS
			// as a Double.
			assertEquals(Arrays.asList(new Object[] { "cell1", new Double(5) }), rows.get(0));
		} finally {
			c.close();
			new File("target/test-classes/resources/session/task/connection.xml").delete();
			chain.delete();
		}
	}
}
