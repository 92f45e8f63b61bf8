/*
 * Runs AdapterB1's data source against a MariaDB table it creates, MED_B1, whose three rows
 * include one for RES10. The test writes a DB properties file, a relation schema CTX_B and a query
 * file into a work directory, installs the configuration, and builds the data source with a
 * DataSourceTimeConverter. Starting and then stopping it runs detection from a resume time one
 * hour back. The first raw data collected is then handed to process, whose parsed rows land in a
 * recorder.
 */
package com.caldazo.sm.adapter.usecases.b1;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.DataSource;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.utilities.DataSourceTimeConverter;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * AdapterB1's data source, as the adapter framework drives it: the query detector gives the
 * periods since the resume time, the query collector runs the SQL query of each, and the batches
 * are parsed into the context's publisher without the rows of resource "RES10".
 */
public class AdapterB1Test {

	@Test
	public void queriedRowsReachThePublisherWithoutRes10() throws Exception {
		Connection c = MedTestDB.connect();
		Statement s = c.createStatement();
		// Dropping and recreating the table gives the same three rows on every run.
		s.execute("DROP TABLE IF EXISTS MED_B1");
		s.execute("CREATE TABLE MED_B1 (RESOURCE VARCHAR(20), CALLS DOUBLE)");
		s.execute("INSERT INTO MED_B1 VALUES ('cell1', 10), ('RES10', 99), ('cell2', 4)");
		c.close();

		File work = Files.createTempDirectory("med-b1").toFile();
		Files.write(new File(work, "db.properties").toPath(), ("host=" + MedTestDB.HOST + "\nport=" + MedTestDB.PORT
				+ "\ndatabaseid=" + MedTestDB.NAME + "\nuser=" + MedTestDB.USER + "\npassword=" + MedTestDB.PASSWORD + "\n").getBytes());
		Files.write(new File(work, "ctx.xml").toPath(), ("<relations><relationschema>"
				+ "<typenamespace>caldazo:typens:default</typenamespace>"
				+ "<relation name=\"CTX_B\" version=\"1\">"
				+ "<field name=\"RESOURCE\"><fieldtype>string</fieldtype></field>"
				+ "<field name=\"CALLS\"><fieldtype>double</fieldtype></field>"
				+ "</relation></relationschema></relations>").getBytes());
		// The ORDER BY fixes the row order, so the recorded list can be compared with an exact
		// expected list.
		Files.write(new File(work, "queries.xml").toPath(), ("<queries><session identifier=\"db\" type=\"mysql\">db</session>"
				+ "<request name=\"QUERYA\" session=\"db\" type=\"select\">"
				+ "<relation>file:" + work + "/ctx.xml</relation>"
				+ "<query>SELECT RESOURCE, CALLS FROM MED_B1 ORDER BY RESOURCE</query></request></queries>").getBytes());
		// jdbcretrylimit 0 and graceperiod 0 are set alongside a 900000 ms (15 minute) collection
		// period, counted from the resume time set below.
		MedTestConfig.install("medb1", new String[] {
				"collector.context", "CTX_B",
				"collector.query", "file:" + work + "/queries.xml",
				"collector.dbconnection", "file:" + work + "/db.properties",
				"collector.download", new File(work, "in").getPath(), "collector.parameterDir", work.getPath(),
				"collector.jdbcretrylimit", "0", "collector.collectionperiod", "900000",
				"collector.graceperiod", "0" });

		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		components.setTimeConverter(new DataSourceTimeConverter());
		DataSource source = new AdapterB1().buildDataSource(components);
		final RelationDefinition relation = new RelationDefBuilder().parse("file:" + work + "/ctx.xml");
		final List rows = new ArrayList();
		source.setPublisherAccess(new PublisherAccess() {
			public Publisher getPublisher(String context) {
				// Any context other than CTX_B gets null, so rows collects only what is parsed for
				// CTX_B.
				return "CTX_B".equals(context) ? MedTestConfig.recorder(relation, rows) : null;
			}
		});
		final List got = Collections.synchronizedList(new ArrayList());
		source.setListener(new RawDataListener() {
			public void newData(RawData data) {
				got.add(data);
			}

			public void noMoreData() {
			}
		});
		// Set before start, so the detector has periods of the past hour to hand to the collector.
		source.setResumeTime(new Date(System.currentTimeMillis() - 3600000L));
		source.start();
		source.stop();

		// Only the first raw data is processed. The expected rows are cell1 and cell2 with CALLS
		// as a Double, and no RES10 row even though the table holds one.
		source.process(MedTestConfig.batchOf((RawData) got.get(0)));
		assertEquals(Arrays.asList(new Object[] {
				Arrays.asList(new Object[] { "cell1", new Double(10) }),
				Arrays.asList(new Object[] { "cell2", new Double(4) }) }), rows);
	}
}
