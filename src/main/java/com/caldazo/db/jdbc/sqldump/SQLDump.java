package com.caldazo.db.jdbc.sqldump;

import com.caldazo.csv.CSVWriter;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Command line tool that dumps the content of a database table as CSV.
 */
public final class SQLDump {
	private static final String EMPTY_STRING = "";

	private static String propValue = null;

	private String dbURI = EMPTY_STRING;

	private String databaseDriver = EMPTY_STRING;

	private String userID = EMPTY_STRING;

	private String userPassword = EMPTY_STRING;

	private Connection dbConnection = null;

	private String dbTable = EMPTY_STRING;

	private String csvFileName = EMPTY_STRING;

	private boolean isPrintHeader = true;

	private boolean isOutputToFile = false;

	/**
	 * Reads the configuration and the command line and loads the JDBC driver.
	 *
	 * @param args the command line arguments
	 */
	public SQLDump(String[] args) throws ClassNotFoundException {

		// Read the command line arguments
		init(args);
		// Load the JDBC driver
		Class.forName(System.getProperty("jdbc.drivers"));
	}

	/**
	 * Checks the system properties and processes the command line, exiting
	 * on any error.
	 *
	 * @param args the command line arguments
	 */
	private void init(String[] args) {

		// The driver class name is also passed to Class.forName in the constructor, so an empty or
		// absent value has to stop the program here, before that call.
		if (EMPTY_STRING.equals(System.getProperty("jdbc.drivers"))
				|| System.getProperty("jdbc.drivers") == null) {
			System.err.println("ERROR: -Djdbc.drivers is missing or empty!");
			System.exit(-1);
		}
		databaseDriver = System.getProperty("jdbc.drivers");


		// Retrive the URI for the connection to the database
		dbURI = System.getProperty("com.caldazo.sqldump.url");
		System.err.println("INFO: dbURI=" + dbURI);
		// The URL is logged before it is checked, so a missing URL is printed as "null" and then
		// rejected.
		if ((EMPTY_STRING.equals(dbURI))
				|| (System.getProperty("com.caldazo.sqldump.url") == null)) {
			System.err
					.println("ERROR: -Dcom.caldazo.sqldump.url is missing or empty!");
			System.exit(-1);
		}

		// Options are parsed only after both system properties have passed, so a bad property
		// exits before any command line error is reported.
		if (!processCommandline(args)) {
			System.err
					.println("INFO: Syntax:\n\tSQLDump [-u <dbusername>] [-p <password>]\n\t[-t <dbTable>] [-n <No table header>]\n\t[-o <csv output_file (default: standard output)>]\n\t[-h (Help)]\n");
			System.exit(-1);
		}
		// -t is the only required option; without a table name there is nothing to query.
		if (EMPTY_STRING.equals(dbTable)) {
			System.err.println("ERROR: Option -t <dbTable> is missing!");
			System.exit(-1);
		}

	}

	/**
	 * Returns the database connection, opening a new one if there is none
	 * or the current one is closed.
	 *
	 * @return the connection
	 * @throws SQLException if no connection can be obtained
	 */
	private Connection getDBConnection() throws SQLException {

		// Open DB DBConnection
		if (null == dbConnection || dbConnection.isClosed()) {
			// Credentials come from -u and -p and stay empty strings when those options are not
			// given.
			dbConnection = DriverManager.getConnection(dbURI, userID,
					userPassword);
		}

		if (dbConnection == null) {
			throw new SQLException("No Connection");
		} else {
			return dbConnection;
		}
	}

	/**
	 * Closes and discards the current database connection.
	 */
	private final synchronized void cleanUpConnection() throws SQLException {

		if ((null != dbConnection)) {
			dbConnection.close();
		}

		dbConnection = null;
	}

	/**
	 * Returns the meta data of the database connection.
	 *
	 * @return the database meta data
	 */
	public DatabaseMetaData getDatabaseMetaData() throws SQLException {
		DatabaseMetaData dmd = null;
		dmd = getDBConnection().getMetaData();

		return dmd;
	}

	/** 
	 * Queries the whole table and writes it out in CSV format.
	 * @param args the command line arguments
	 */
	private void dumpQuery(String[] args) throws SQLException, IOException {

			// This second connection is opened and closed separately from the one getDBConnection
			// caches; the query runs on the cached one.
			Connection dbcon = null;
			try {
				System.err.println("INFO: Connecting to DBMS: " + dbURI);
				System.err.println("INFO: Username: (" + userID
						+ ") Password: (*****)");

				dbcon = DriverManager.getConnection(dbURI, userID, userPassword);
				getDatabaseMetaData();
				Statement stmt = getDBConnection().createStatement();
				// The table name is concatenated as given, so it may carry a schema prefix such as
				// "app.orders".
				String queryString = "select * from " + dbTable;
				System.err.println("INFO: Executing SQL query: " + queryString);
				java.sql.ResultSet rs = stmt.executeQuery(queryString);

				System.err.println("INFO: Writing CSV output into: " + csvFileName);
				// Rows are streamed to the writer as the result set is read, so large tables are
				// not held in memory.
				csvFormater(rs);

				rs.close();
				stmt.close();
				System.err.println("INFO: Cleaning Up connection ...");
				// This runs only on success; if the query or the writing throws, only dbcon is
				// closed in the finally block.
				cleanUpConnection();

			} finally {
				try {
					if (dbcon != null) {
						dbcon.close();
						dbcon = null;
					}
				} catch (Exception ignore) {
				}
			}


	}

	/**
	 * Writes the ResultSet in CSV format to the output file or to standard
	 * output.
	 *
	 * @param result-
	 *            the SQL query result set
	 */

	private void csvFormater(ResultSet result) throws SQLException,
			IOException {
		CSVWriter csvwriter;
		if (isOutputToFile) {
			// FileWriter uses the platform default charset and replaces an existing file.
			csvwriter = new CSVWriter(new FileWriter(csvFileName));
		} else {
			csvwriter = new CSVWriter(new OutputStreamWriter((System.out)));
		}

		ResultSetMetaData rsmd = result.getMetaData();
		int columnCount = rsmd.getColumnCount();

		// JDBC columns are 1-based, so a three-column table gives indexes 1, 2 and 3.
		if (isPrintHeader) {
			List list = new ArrayList();
			for (int i = 1; i <= columnCount; i++) {
				list.add(rsmd.getColumnName(i));
			} // end for
			csvwriter.writeRecord(list);
		} // end if

		while (result.next()) {
			List list = new ArrayList();
			for (int i = 1; i <= columnCount; i++) {
				// getString returns null for SQL NULL, and that null is passed on to the CSV
				// writer.
				list.add(result.getString(i));
			} // end for
			csvwriter.writeRecord(list);
		}
		// Closing the writer flushes the output; for standard output this also closes System.out.
		csvwriter.close();
	}

	/**
	 * Process the command line
	 * @param args
	 * @return true if the command line had no errors
	 */
	private boolean processCommandline(String[] args) {
		int currArg;
		int errorCount = 0;

		for (currArg = 0; currArg < args.length; currArg++) {
			String arg = args[currArg];
			// Every argument must start with "-"; a bare word that is not consumed as an option
			// value counts as an error.
			if (arg.regionMatches(0, "-", 0, 1)) {
				try {
					// A lone "-" has no second character, and the resulting
					// StringIndexOutOfBoundsException is not caught here.
					switch (arg.charAt(1)) {

					case 'u':
						// parseCLIArguments returns 1 when the value was the next argument, so the
						// loop skips over it.
						currArg += parseCLIArguments(args, currArg);
						if (propValue != null) {
							userID = propValue;
						} else {
							System.err
									.println("ERROR: option -u <username> is empty!");
							errorCount++;
						}

						break;

					case 'p':
						currArg += parseCLIArguments(args, currArg);
						if (propValue != null) {
							userPassword = propValue;
						} else {
							System.err
									.println("ERROR: option -p <password> is empty!");
							errorCount++;
						}
						break;

					case 't':
						currArg += parseCLIArguments(args, currArg);
						if (propValue != null) {
							dbTable = propValue;
						} else {
							System.err
									.println("ERROR: option -t <dbTable> is empty");
							errorCount++;
						}
						break;

					case 'o':
						currArg += parseCLIArguments(args, currArg);
						if (propValue != null) {
						 csvFileName = propValue;
						 isOutputToFile = true;
						} else {
							System.err
									.println("ERROR: option -o <csvFileNAme> is empty");
							errorCount++;
						}

						break;

					case 'n':
						// -n takes no value, so text attached to it, such as "-nx", is ignored.
						isPrintHeader = false;
						break;

					default:
						System.err.println("ERROR: Invalid command line option: "
								+ arg);
						errorCount++;
						break;
					}
				} // End try
				catch (ArrayIndexOutOfBoundsException aioobe) {
					System.err.println("Error: Missing option argument");
					errorCount++;
				}
			} // End If

			else {
				System.err.println("ERROR: Syntax Error.");
				errorCount++;

			}
		}
		// Was there an error?
		return errorCount == 0;
	}

	// Stores the option value in propValue (attached to the option or as the
	// next argument) and returns how many extra arguments were consumed.
	private int parseCLIArguments(String[] argv, int pos) {

		// argc is the last valid index, not the argument count; for 3 args it is 2.
		int argc = argv.length - 1;
		String arg = argv[pos].substring(1);

		int argLen = arg.length();
		int incrementValue = 0;

		// Attached form: "-uscott" gives the value "scott" and consumes nothing extra.
		if (argLen > 1) {
			propValue = arg.substring(1);
		} else {
			// A following argument that starts with "-" is taken as the next option, so values
			// cannot begin with "-".
			if ((pos == argc)
					|| (argv[pos + 1].regionMatches(0, "-", 0, 1))) {
				// propValue is static and is overwritten on every call, so callers must read it
				// straight away.
				propValue = null;
			} else {
				propValue = argv[pos + 1];
				incrementValue = 1;
			}
		}
		return incrementValue;
	}

	/**
	 * Every failure ends with exit status -1; "finished" is printed only on success.
	 */
	public static void main(String[] args) {
		System.err.println("INFO: JDBC Drivers: "
				+ System.getProperty("jdbc.drivers"));

		System.err.println("INFO: SQLDump starting ...");

		try {
			SQLDump dump = new SQLDump(args);
			dump.dumpQuery(args);
		} catch (SQLException e) {
			System.err.println("ERROR: " + e.getMessage());
			System.exit(-1);
		} catch (IOException e) {
			System.err.println("ERROR: " + e.getMessage());
			System.exit(-1);
		} catch (ClassNotFoundException e) {
			System.err.println("ERROR: " + e.getMessage());
			System.exit(-1);
		}
		System.err.println("INFO: SQLDump finished ...");

	}
}
