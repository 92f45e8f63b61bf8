package com.caldazo.sm.mediation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The MariaDB of the tests: -Dmed.db.host, port, name, user, password (default 127.0.0.1:3306,
 * database, user and password caldazo). The persistence qualifies tables with the user, so the
 * database is named after the user.
 */
public final class MedTestDB {

	/**
	 * Read once when the class loads, so the -D options must be on the JVM command line.
	 */
	public static final String HOST = System.getProperty("med.db.host", "127.0.0.1");
	public static final String PORT = System.getProperty("med.db.port", "3306");
	public static final String NAME = System.getProperty("med.db.name", "caldazo");
	public static final String USER = System.getProperty("med.db.user", "caldazo");
	public static final String PASSWORD = System.getProperty("med.db.password", "caldazo");

	private MedTestDB() {
	}

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mariadb://" + HOST + ":" + PORT + "/" + NAME, USER, PASSWORD);
	}

	/** Runs the statements of a DDL file ("--" comments, ";" ends). */
	public static void run(String ddlFile) throws IOException, SQLException {
		// Only comment lines starting with "--" at column 0 are removed. Any ";" splits, including
		// one inside a literal.
		String text = new String(Files.readAllBytes(Paths.get(ddlFile))).replaceAll("(?m)^--.*$", "");
		Connection c = connect();
		try {
			Statement s = c.createStatement();
			String[] statements = text.split(";");
			for (int i = 0; i < statements.length; i++) {
				// Empty pieces, such as the text after the last ";", are not sent.
				if (statements[i].trim().length() > 0) {
					s.execute(statements[i]);
				}
			}
		} finally {
			// Closing the connection also closes the statement.
			c.close();
		}
	}

	/**
	 * Writes a copy of a connection resource, pointed at the test database, into the test class
	 * directory, which comes before the main one on the class path; the test deletes it after.
	 */
	public static void overrideConnection(String resource, String source) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(source)));
		// Each tag's content is replaced wherever it appears. The content must hold no nested
		// element.
		text = text.replaceAll("<host>[^<]*</host>", "<host>" + HOST + "</host>")
				.replaceAll("<port>[^<]*</port>", "<port>" + PORT + "</port>")
				.replaceAll("<databaseid>[^<]*</databaseid>", "<databaseid>" + NAME + "</databaseid>")
				.replaceAll("<user>[^<]*</user>", "<user>" + USER + "</user>")
				.replaceAll("<password>[^<]*</password>", "<password>" + PASSWORD + "</password>");
		// Relative to the working directory, under the test class output.
		File target = new File("target/test-classes/" + resource);
		target.getParentFile().mkdirs();
		FileWriter out = new FileWriter(target);
		out.write(text);
		out.close();
	}
}
