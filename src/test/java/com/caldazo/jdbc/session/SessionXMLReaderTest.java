/*
 * Every test first calls MariaDB.prepare, which runs the test schema and skips the test when no
 * database URL is configured; each test also points the configuration root at the test resources.
 * One test parses a session XML, takes a write connection, runs add_sample and checks that the
 * released connection comes back from the pool. Another builds a session with
 * DBSessionConfiguration and counts kpi_sample rows. The last connects through ConnectionDriver
 * with the user and password carried in the URL.
 */
package com.caldazo.jdbc.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.connection.ConnectionDriver;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.procedure.Parameter;
import com.caldazo.jdbc.procedure.ParameterFinder;
import com.caldazo.jdbc.procedure.Parameters;
import com.caldazo.jdbc.procedure.ProcedureResult;
import com.caldazo.jdbc.procedure.StoredProcedure;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.IntegerDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.mysql.connection.MySQLPoolConnection;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * A session read from a session XML connects to MariaDB through the mysql plug-in, pools its
 * connections and runs a stored procedure; the older DBSessionConfiguration builds a pooled session
 * on the same database.
 */
public class SessionXMLReaderTest
{
  /**
   * The field and the parameter share one type descriptor; the name given here is what the finder
   * below matches on.
   */
  private static Parameter parameter(String name, TypeDescriptor type) throws Exception
  {
    FieldDescriptor field = new FieldDescriptor(name);
    field.setFieldType(type);
    return new Parameter(field, type);
  }

  @Test
  public void sessionRunsProcedure() throws Exception
  {
    // prepare runs schema.sql before the test, so the counts asserted below assume the data that
    // script leaves.
    MariaDB.prepare();
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    SessionXMLReader reader = new SessionXMLReader();
    InputStream in = new FileInputStream("src/test/resources/db/session.xml");
    try {
      reader.parse(in);
    } finally {
      in.close();
    }
    // The broker only has a session once parse has read the XML.
    Session session = reader.getSessionXMLBroker().getSession();

    GenericPoolConnection connection = session.getConnection(PoolType.write);
    assertTrue(connection instanceof MySQLPoolConnection);
    Parameters parameters = new Parameters();
    parameters.add(parameter("NAME", StringDescriptor.getDefaultDescriptor()));
    parameters.add(parameter("VALUE", IntegerDescriptor.getDefaultDescriptor()));
    StoredProcedure procedure = new StoredProcedure(connection, "{call add_sample(?, ?)}", parameters);
    // The finder answers "cell-3" for NAME and 30 for any other parameter, here VALUE.
    ProcedureResult result = procedure.execute(new ParameterFinder() {
      public Object getParameterValue(Parameter parameter) {
        return "NAME".equals(parameter.getName()) ? (Object) "cell-3" : (Object) new Integer(30);
      }
    });
    ResultSet rows = result.getAsResultSet();
    assertTrue(rows.next());
    // These figures include the sample just added with value 30, so the rows already present
    // account for 49 - 30 = 19 of the total.
    assertEquals(3, rows.getInt("samples"));
    assertEquals(49, rows.getInt("total"));
    rows.close();
    // The procedure's work is committed before the procedure is closed and its connection handed
    // back to the session.
    procedure.commit();
    procedure.close();
    session.release(connection);

    // Getting the very same object back shows that the released connection was pooled and reused,
    // not replaced by a new one.
    assertSame(connection, session.getConnection(PoolType.write));
    session.release(connection);
    session.logout();
  }

  @Test
  public void olderSessionConfigurationConnects() throws Exception
  {
    MariaDB.prepare();
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    DatabaseSession session = new DBSessionConfiguration("file:src/test/resources/db/dbsession.xml").buildSession();
    GenericConnection connection = session.getConnection();
    ResultSet rows = connection.getStatement().executeQuery("select count(*) from kpi_sample");
    assertTrue(rows.next());
    // 2 is the kpi_sample row count expected right after prepare.
    assertEquals(2, rows.getInt(1));
    rows.close();
    session.release(connection);
    assertSame(connection, session.getConnection());
    session.release(connection);
    session.close();
  }

  @Test
  public void olderDriverConnectsWithoutUserOrPassword() throws Exception
  {
    String url = MariaDB.prepare();
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    url += (url.indexOf('?') < 0 ? "?" : "&") + "user=" + MariaDB.USER + "&password=" + MariaDB.PASSWORD;
    // The user and password arguments are null, so the connection can only succeed with the
    // credentials taken from the URL.
    Connection connection = new ConnectionDriver("org.mariadb.jdbc.Driver").getConnection(url, null, null);
    // isValid waits at most 5 seconds for the database to answer.
    assertTrue(connection.isValid(5));
    connection.close();
  }
}
