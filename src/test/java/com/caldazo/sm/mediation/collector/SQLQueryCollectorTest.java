/*
 * Exercises the query detector and the SQL query collector, which split the time since a resume
 * point into fixed collection periods. The first test seeds MED_SQL and writes the same
 * connection, relation and query files as SQLCollectorTest. It sets a 15-minute period and a
 * resume time one hour back, and expects at least three CSV files named after Q1. The second test
 * uses no database: it switches the default time zone to Europe/Paris and asks for daily periods
 * starting three days before a past daylight-saving change. It checks that every period ends at
 * local midnight. Both tests call start then stop right away and inspect what the listener
 * gathered.
 */
package com.caldazo.sm.mediation.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.detector.Detector;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.utilities.DataSourceTimeConverter;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The SQL query collector: the query detector gives the periods missed since the resume time, and
 * the query collector runs the configured query for each into a CSV file named after the period.
 */
public class SQLQueryCollectorTest {

	@Test
	public void missedPeriodsAreQueriedIntoFiles() throws Exception {
		Connection c = MedTestDB.connect();
		Statement s = c.createStatement();
		s.execute("DROP TABLE IF EXISTS MED_SQL");
		s.execute("CREATE TABLE MED_SQL (RES VARCHAR(20), VAL VARCHAR(20))");
		s.execute("INSERT INTO MED_SQL VALUES ('r1', '10'), ('r2', '20')");
		c.close();

		File work = Files.createTempDirectory("med-query").toFile();
		// Downloads go to the subdirectory in, apart from the configuration files kept in work.
		File download = new File(work, "in");
		SQLCollectorTest.write(new File(work, "db.properties"), "host=" + MedTestDB.HOST + "\nport=" + MedTestDB.PORT
				+ "\ndatabaseid=" + MedTestDB.NAME + "\nuser=" + MedTestDB.USER + "\npassword=" + MedTestDB.PASSWORD + "\n");
		SQLCollectorTest.write(new File(work, "row.xml"), "<relations><relationschema>"
				+ "<typenamespace>caldazo:typens:default</typenamespace>"
				+ "<relation name=\"MED_SQL\" version=\"1\">"
				+ "<field name=\"RES\"><fieldtype>string</fieldtype></field>"
				+ "<field name=\"VAL\"><fieldtype>string</fieldtype></field>"
				+ "</relation></relationschema></relations>");
		SQLCollectorTest.write(new File(work, "queries.xml"), "<queries><session identifier=\"db\" type=\"mysql\">db</session>"
				+ "<request name=\"Q1\" session=\"db\" type=\"select\">"
				+ "<relation>file:" + work + "/row.xml</relation>"
				+ "<query>SELECT RES, VAL FROM MED_SQL ORDER BY RES</query></request></queries>");
		// 900000 ms is 15 minutes, the interval size asserted below for the first file.
		MedTestConfig.install("medquery", new String[] {
				"collector.query", "file:" + work + "/queries.xml",
				"collector.dbconnection", "file:" + work + "/db.properties",
				"collector.download", download.getPath(), "collector.parameterDir", work.getPath(),
				"collector.jdbcretrylimit", "0", "collector.collectionperiod", "900000",
				"collector.graceperiod", "0" });

		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		// A DataSourceTimeConverter is set on the components before the collector is taken from
		// them.
		components.setTimeConverter(new DataSourceTimeConverter());
		AutonomousCollector collector = components.getCollectors().getSQLQueryCollector();
		final List got = Collections.synchronizedList(new ArrayList());
		collector.setListener(new RawDataListener() {
			public void newData(RawData data) {
				got.add(data);
			}

			public void noMoreData() {
			}
		});
		// One hour back spans 3600000 / 900000 = 4 period lengths; the assertion asks for at least
		// three, allowing for where the hour's ends fall against period boundaries.
		collector.setResumeTime(new Date(System.currentTimeMillis() - 3600000L));
		collector.start();
		collector.stop();

		assertTrue("periods queried: " + got.size(), got.size() >= 3);
		LocalFileData first = (LocalFileData) got.get(0);
		// The first file's id must start with A and end with the request name, _Q1.
		assertTrue(first.getId(), first.getId().startsWith("A") && first.getId().endsWith("_Q1"));
		assertEquals(900000L, first.getLocalTimeInterval().getSize());
		String text = new String(Files.readAllBytes(first.getFile().toPath()));
		// The file holds the query output: r1 from the first row and 20 from the second.
		assertTrue(text, text.indexOf("r1") >= 0 && text.indexOf("20") >= 0);
	}

	@Test
	public void dailyPeriodsEndAtLocalMidnightAcrossADstChange() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is swapped for Europe/Paris and restored in finally, because the
		// default is shared by everything else running in the JVM.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try {
			// 86400000 ms is one day; only the period settings are given, as the detector needs no
			// query files.
			MedTestConfig.install("medquery", new String[] {
					"collector.collectionperiod", "86400000", "collector.graceperiod", "0" });
			FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
			components.setTimeConverter(new DataSourceTimeConverter());
			Detector detector = components.getDetectors().getQueryDetector();
			final List got = Collections.synchronizedList(new ArrayList());
			detector.setListener(new RawDataListener() {
				public void newData(RawData data) {
					got.add(data.getLocalTimeInterval().getEnd());
				}

				public void noMoreData() {
				}
			});
			// the last DST change at least a week ago, with three days before it
			Instant change = ZoneId.of("Europe/Paris").getRules()
					.previousTransition(Instant.now().minusSeconds(7 * 86400)).getInstant();
			// Starting three days before the change makes the daily periods straddle it. Because
			// the change is at least a week old, those periods are all in the past.
			detector.setResumeTime(new Date(change.toEpochMilli() - 3 * 86400000L));
			detector.start();
			detector.stop();

			assertTrue("periods: " + got.size(), got.size() >= 3);
			// Calendar.getInstance uses the Paris default set above, so HOUR_OF_DAY is a Paris
			// hour.
			Calendar local = Calendar.getInstance();
			for (int i = 0; i < got.size(); i++) {
				local.setTime((Date) got.get(i));
				// On the change day the local day lasts 23 or 25 hours, so periods of a flat
				// 86400000 ms would end at 01:00 or 23:00 from then on. Requiring hour 0 for every
				// end catches that.
				assertEquals(got.get(i).toString(), 0, local.get(Calendar.HOUR_OF_DAY));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
