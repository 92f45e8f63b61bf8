package com.caldazo.jdbc.session;

import static org.junit.Assume.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * The MariaDB test database: its URL is the system property test.mariadb.url or the environment
 * variable TEST_MARIADB_URL (e.g. jdbc:mariadb://127.0.0.1:3306/caldazo, user and password
 * caldazo); the tests that need it are skipped when neither is set.
 */
public final class MariaDB
{
  public static final String USER = "caldazo";
  public static final String PASSWORD = "caldazo";

  private MariaDB()
  {
  }

  /** @return the URL of the test database, after loading the test schema into it */
  public static String prepare() throws Exception
  {
    // The system property takes precedence, and the environment variable is used only when the
    // property is not set.
    String url = System.getProperty("test.mariadb.url", System.getenv("TEST_MARIADB_URL"));
    // A failed assumption makes JUnit skip the calling test instead of failing it.
    assumeTrue("no test.mariadb.url / TEST_MARIADB_URL", url != null && url.length() > 0);
    String schema = new String(Files.readAllBytes(Paths.get("src/test/resources/db/schema.sql")), "UTF-8");
    Connection connection = DriverManager.getConnection(url, USER, PASSWORD);
    try {
      Statement statement = connection.createStatement();
      // Statements are separated by lines holding only "/", so a body containing semicolons stays
      // in one piece. The split expects LF line ends, so a CRLF file would not split.
      for (String sql : schema.split("\n/\n")) {
        // Multiline mode removes each line that starts with "--". A chunk holding only comments
        // becomes empty and is skipped.
        sql = sql.replaceAll("(?m)^--.*$", "").trim();
        if (sql.length() > 0) {
          statement.execute(sql);
        }
      }
      statement.close();
    } finally {
      connection.close();
    }
    // The schema is loaded again on every call, before the URL is returned.
    return url;
  }
}
