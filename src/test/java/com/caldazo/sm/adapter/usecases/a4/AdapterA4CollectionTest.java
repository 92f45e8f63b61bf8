/*
 * Runs AdapterA4's data source end to end against a loopback FTP server and MariaDB. The test
 * writes a three-row CSV into the FTP home, and a relation schema and column format into a work
 * directory. It then resets the detector tables for data source "meda4", points the session
 * connections at the test database and installs the adapter's configuration. check starts the data
 * source, waits for its slices, and feeds each slice back through process to compare the parsed
 * rows. The FTP server is stopped and the connection files under target/test-classes are removed
 * even when the check fails.
 */
package com.caldazo.sm.adapter.usecases.a4;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.bootstrap.DataSource;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.junit.Test;

/**
 * AdapterA4's data source: the FTP diff collector fetches a new file from a loopback FTP server,
 * the time slicer cuts its rows into the data source type's 15 minute windows (one raw data per
 * window) and the batch processor parses each slice into the publisher of the builder's context
 * SAMPLE1 (the detector's file store on MariaDB, see MedTestDB).
 */
public class AdapterA4CollectionTest {

	@Test
	public void fileIsSlicedIntoWindowsAndParsedIntoTheContext() throws Exception {
		File remote = Files.createTempDirectory("med-a4-remote").toFile();
		File work = Files.createTempDirectory("med-a4").toFile();
		// Two rows share 10:00 and one is at 10:15, so 15 minute windows must give two slices: the
		// first with cell1 and cell2, the second with cell1 alone.
		write(new File(remote, "cells.csv"), "202612121000,cell1,10\n202612121000,cell2,5\n202612121015,cell1,7\n");
		write(new File(work, "sample1.xml"), "<relations><relationschema><typenamespace>caldazo:typens:default</typenamespace>"
				+ "<relation name=\"SAMPLE1\" version=\"1\"><field name=\"CELL\"><fieldtype>string</fieldtype></field>"
				+ "<field name=\"CALLS\"><fieldtype>double</fieldtype></field></relation></relationschema></relations>");
		// the slices have no header line: columns by position (the first one is the time)
		write(new File(work, "format.xml"), "<headers><header name=\"SAMPLE1\" description=\"no\">"
				+ "<key name=\"CELL\"><DefaultInputColumn value=\"2\"/></key>"
				+ "<key name=\"CALLS\"><DefaultInputColumn value=\"3\"/></key></header></headers>");

		int port = MedTestConfig.freePort();
		FtpServer server = MedTestConfig.ftpServer(remote, port);

		// Creates the id generator's and the detector's tables. The two deletes below clear rows
		// left for "meda4" by an earlier run, so the diff collector sees cells.csv as new.
		MedTestDB.run("src/main/resources/resources/db/persist/uid/hilo/uid_hilo.sql");
		MedTestDB.run("src/main/resources/resources/session/detector/adp_detector.sql");
		Connection c = MedTestDB.connect();
		c.createStatement().execute("DELETE FROM ADP_FILEENTRY WHERE COLLECTORID IN"
				+ " (SELECT PKUID FROM ADP_COLLECTOR WHERE DATASOURCENAME = 'meda4')");
		c.createStatement().execute("DELETE FROM ADP_COLLECTOR WHERE DATASOURCENAME = 'meda4'");
		c.close();
		// The finally block deletes the matching files under target/test-classes again.
		MedTestDB.overrideConnection("resources/session/task/connection.xml",
				"src/main/resources/resources/session/task/connection.xml");
		MedTestDB.overrideConnection("resources/db/persist/uid/hilo/connection.xml",
				"src/main/resources/resources/db/persist/uid/hilo/connection.xml");
		try {
			MedTestConfig.install("meda4", new String[] {
					"datasource.name", "meda4",
					"collector.protocol", "ftp", "collector.host", "127.0.0.1",
					"collector.port", String.valueOf(port), "collector.username", "med",
					"collector.password", "med", "collector.upload", "/",
					"collector.download", new File(work, "download").getPath(), "collector.filter", "*.csv",
					"collector.csvconfig", "file:" + work + "/format.xml",
					"trigger.periodicity", "500" });
			// sample1.xml is the same schema the format's SAMPLE1 header names, so recorded rows
			// are typed by it.
			check(new File(work, "sample1.xml"));
		} finally {
			server.stop();
			new File("target/test-classes/resources/session/task/connection.xml").delete();
			new File("target/test-classes/resources/db/persist/uid/hilo/connection.xml").delete();
		}
	}

	private void check(File relationFile) throws Exception {
		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		DataSource dataSource = new AdapterA4().buildDataSource(components);
		final RelationDefinition relation = new RelationDefBuilder().parse("file:" + relationFile);
		final List rows = Collections.synchronizedList(new ArrayList());
		final List contexts = new ArrayList();
		// Records every context the data source asks for. Each call returns a recorder that
		// appends parsed rows to rows.
		dataSource.setPublisherAccess(new PublisherAccess() {
			public Publisher getPublisher(String context) {
				contexts.add(context);
				return MedTestConfig.recorder(relation, rows);
			}
		});
		// Filled by the listener while the data source runs, and read by this thread in the wait
		// loop, hence the synchronized list.
		final List slices = Collections.synchronizedList(new ArrayList());
		dataSource.setListener(new RawDataListener() {
			public void newData(RawData data) {
				slices.add(data);
			}

			public void noMoreData() {
			}
		});
		dataSource.start();
		// Polls for at most 100 × 100 ms, about 10 s, and stops early once two slices have
		// arrived.
		for (int i = 0; i < 100 && slices.size() < 2; i++) {
			Thread.sleep(100);
		}
		// the file is known to the diff store now: later firings add nothing
		Thread.sleep(1500);
		dataSource.stop();
		// Exactly one publisher lookup, for SAMPLE1, is expected over the whole run, later firings
		// included.
		assertEquals(Collections.singletonList("SAMPLE1"), contexts);
		assertEquals(2, slices.size());

		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmm");
		String[] starts = { "202612121000", "202612121015" };
		String[][] expected = { { "[cell1, 10.0]", "[cell2, 5.0]" }, { "[cell1, 7.0]" } };
		for (int i = 0; i < 2; i++) {
			final RawData slice = (RawData) slices.get(i);
			TimeInterval interval = slice.getLocalTimeInterval();
			assertEquals(time.parse(starts[i]).getTime(), interval.getStart().getTime());
			// Each window is 900000 ms, i.e. 15 minutes, long: the 10:00 slice ends at 10:15.
			assertEquals(time.parse(starts[i]).getTime() + 900000L, interval.getEnd().getTime());
			// rows is cleared for each slice, so each comparison sees only that slice's rows. For
			// example, the second slice must give just "[cell1, 7.0]", with CALLS parsed as a
			// double.
			rows.clear();
			dataSource.process(MedTestConfig.batchOf(slice));
			assertEquals(Arrays.asList(expected[i]).toString(), rows.toString());
		}
	}

	/**
	 * Uses the platform's default charset and overwrites any existing file.
	 */
	static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
