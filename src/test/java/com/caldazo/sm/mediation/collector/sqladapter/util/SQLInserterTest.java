/*
 * Creates table SQLI_FLAGS through MedTestDB, then writes three files to a temp directory. The
 * first is a relation schema declaring NAME as a 32-character string and ACTIVE as a boolean. The
 * second is a session file that refers to connection, pool and type resources and to that schema
 * by file URL. The third is a CSV with a header and two rows. The test points the session's
 * connection resource at the MySQL connection file, runs SQLInserter.processCSV with a comma
 * separator and reads the rows back in name order.
 */
package com.caldazo.sm.mediation.collector.sqladapter.util;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestDB;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * SQLInserter puts the rows of a CSV file into the table of a relation (MariaDB, see MedTestDB),
 * each value converted by its field's type: a SMALLINT flag keeps its stored 1 and 0.
 */
public class SQLInserterTest {

	@Test
	public void csvRowsAreInserted() throws Exception {
		System.setProperty("com.caldazo.config.root", "src/test/resources/config");
		Connection db = MedTestDB.connect();
		try {
			// Dropping the table first lets a rerun start from an empty table.
			db.createStatement().execute("DROP TABLE IF EXISTS SQLI_FLAGS");
			// ACTIVE is SMALLINT in the database, while the relation declares it boolean.
			db.createStatement().execute("CREATE TABLE SQLI_FLAGS (NAME VARCHAR(32), ACTIVE SMALLINT)");
		} finally {
			db.close();
		}
		File work = Files.createTempDirectory("sqli").toFile();
		write(new File(work, "r.xml"), "<relations><relationschema><typenamespace>caldazo:typens:default</typenamespace>"
				+ "<relation name=\"SQLI_FLAGS\" version=\"1\"><field name=\"NAME\"><fieldtype length=\"32\">string</fieldtype></field>"
				+ "<field name=\"ACTIVE\"><fieldtype>boolean</fieldtype></field></relation></relationschema></relations>");
		write(new File(work, "session.xml"), "<session identifier=\"sqli\"><connection>sqli/connection.xml</connection>"
				+ "<pool>resources/misc/sqladapter/pool.xml</pool><types>resources/misc/sqladapter/types.xml</types>"
				+ "<relation name=\"SQLI_FLAGS\">file:" + new File(work, "r.xml").getPath() + "</relation></session>");
		write(new File(work, "rows.csv"), "NAME,ACTIVE\ncell-1,1\ncell-2,0\n");
		// The session names sqli/connection.xml; this maps that path to the MySQL connection
		// definition for the run.
		MedTestDB.overrideConnection("sqli/connection.xml", "src/main/resources/resources/misc/sqladapter/connection/mysql.xml");
		try {
			new SQLInserter("file:" + new File(work, "session.xml").getPath(), "SQLI_FLAGS")
					.processCSV(new FileInputStream(new File(work, "rows.csv")), ",");
		} finally {
			// Removes the file at that path under target/test-classes, in finally, so it is gone
			// even if the insert fails.
			new File("target/test-classes/sqli/connection.xml").delete();
		}

		db = MedTestDB.connect();
		try {
			ResultSet rows = db.createStatement().executeQuery("SELECT NAME, ACTIVE FROM SQLI_FLAGS ORDER BY NAME");
			StringBuilder found = new StringBuilder();
			while (rows.next()) {
				// getInt gives the stored 1 or 0, and every row ends with a space, hence the
				// trailing space in the expected string.
				found.append(rows.getString(1)).append('=').append(rows.getInt(2)).append(' ');
			}
			assertEquals("cell-1=1 cell-2=0 ", found.toString());
		} finally {
			db.close();
		}
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
