/*
 * Seeds a MED_SQL table in the test MariaDB, then writes the three files the SQL collector reads
 * into a temporary directory: connection properties, a relation schema with fields RES and VAL,
 * and a query definition with session db and request Q1. After installing the medsql configuration
 * that points at those files, it activates Q1 onto a pipe that records row[0]=row[1]. It then
 * checks that both rows arrive in ORDER BY order. The static write helper is reused by
 * SQLQueryCollectorTest.
 */
package com.caldazo.sm.mediation.collector;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollector;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The SQL collector runs its configured query on MariaDB (see MedTestDB) and gives the rows to a
 * pipe.
 */
public class SQLCollectorTest {

	@Test
	public void queryRowsReachThePipe() throws Exception {
		String host = MedTestDB.HOST, port = MedTestDB.PORT, db = MedTestDB.NAME;
		String user = MedTestDB.USER, password = MedTestDB.PASSWORD;
		Connection c = MedTestDB.connect();
		Statement s = c.createStatement();
		// Dropping first lets the test run against a database that already has the table;
		// SQLQueryCollectorTest builds the same table the same way.
		s.execute("DROP TABLE IF EXISTS MED_SQL");
		s.execute("CREATE TABLE MED_SQL (RES VARCHAR(20), VAL VARCHAR(20))");
		s.execute("INSERT INTO MED_SQL VALUES ('r1', '10'), ('r2', '20')");
		c.close();

		File work = Files.createTempDirectory("med-sql").toFile();
		// The keys mirror the connection settings of MedTestDB, so the collector reaches the same
		// database the table was just created in.
		write(new File(work, "db.properties"), "host=" + host + "\nport=" + port + "\ndatabaseid=" + db
				+ "\nuser=" + user + "\npassword=" + password + "\n");
		write(new File(work, "row.xml"), "<relations><relationschema>"
				+ "<typenamespace>caldazo:typens:default</typenamespace>"
				+ "<relation name=\"MED_SQL\" version=\"1\">"
				+ "<field name=\"RES\"><fieldtype>string</fieldtype></field>"
				+ "<field name=\"VAL\"><fieldtype>string</fieldtype></field>"
				+ "</relation></relationschema></relations>");
		// The request's session attribute refers to the session identifier db, and its relation is
		// a file: URL to the row.xml just written.
		write(new File(work, "queries.xml"), "<queries><session identifier=\"db\" type=\"mysql\">db</session>"
				+ "<request name=\"Q1\" session=\"db\" type=\"select\">"
				+ "<relation>file:" + work + "/row.xml</relation>"
				+ "<query>SELECT RES, VAL FROM MED_SQL ORDER BY RES</query></request></queries>");
		MedTestConfig.install("medsql", new String[] {
				"collector.query", "file:" + work + "/queries.xml",
				"collector.dbconnection", "file:" + work + "/db.properties",
				"collector.download", work.getPath(),
				"collector.parameterDir", work.getPath(),
				"collector.jdbcretrylimit", "0" });

		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		SQLCollector sql = components.getCollectors().getSQLCollector();
		// Checks the parsed definition of Q1 before the collector runs anything against the
		// database.
		assertEquals(2, sql.getQuery("Q1").size());
		final List rows = new ArrayList();
		sql.activate("Q1", new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				rows.add(row[0] + "=" + row[1]);
			}

			public void close() {
			}
		});
		sql.process();
		// ORDER BY RES fixes the row order, which keeps this string comparison stable.
		assertEquals("[r1=10, r2=20]", rows.toString());
	}

	/**
	 * Package-private so SQLQueryCollectorTest can write its files the same way; FileWriter uses
	 * the platform default encoding.
	 */
	static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
