/*
 * Exercises the persistence layer against a MariaDB database prepared before each test. prepare()
 * copies the connection files, with the test database's host, port and name, into the class
 * output, and the tests then go through those files. Items of PT_ITEM are created, found by a
 * filter, modified and deleted through SyncSessions opened by one Builder. Two hi/lo generators
 * hand out keys, a Spooler holds Row beans until flush() (or, with forced commits, commit()), and
 * a procedural session runs a stored procedure. Each outcome is checked by count(), which reads
 * the tables over its own JDBC connection, so only rows visible to another connection count.
 */
package com.caldazo.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.db.persist.config.Configuration;
import com.caldazo.db.persist.session.procedural.ProceduralSession;
import com.caldazo.db.persist.session.procedural.ProceduralSessionFactory;
import com.caldazo.jdbc.session.MariaDB;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.component.HighLowDataMediator;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.lock.UnsyncLockFactory;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.session.SyncSession;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spooler.Spooler;
import com.caldazo.persist.spooler.SpoolerHandler;
import com.caldazo.persist.spooler.SpoolerMap;
import com.caldazo.persist.spooler.SpoolerParams;
import com.caldazo.persist.uid.HighLowKeyGenerator;
import com.caldazo.persist.uid.KeyGenerator;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.transaction.common.Transaction;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The persistence frameworks on MariaDB, as their callers use them: persistent objects through
 * SyncSessions of a GenericSessionBuilder (prepared batch peers), hi/lo keys, a spooler and a
 * procedural session. The session files name the class path resource db/persist/connection.xml
 * (and the hi/lo key session its own connection.xml), written here for the test database.
 */
public class PersistenceTest
{
  /**
   * Session configuration read by the Builder and by the spooler parameters; this session file in
   * turn names the connection file that prepare() writes.
   */
  private static final String SESSION = "file:src/test/resources/db/persist/session.xml";

  /**
   * JDBC URL of the test database, set in prepare() and used by count() to open its own
   * connections.
   */
  private String url;

  /** The persistent type PT_ITEM: plain persistent objects keyed by the HIGH/LOW generator. */
  static class ItemDescriptor extends GenericPersistentDescriptor
  {
    ItemDescriptor()
    {
      persistentName = "PT_ITEM";
      persistLocation = "PT_ITEM";
      persistentFactory = new GenericPersistentFactory();
      keyGeneratorFactoryID = "HIGH/LOW";
    }
  }

  /** A builder handing out SyncSessions, as the callers' persistence managers do. */
  static class Builder extends GenericSessionBuilder
  {
    Builder() throws Exception
    {
      // The 2 is passed on to GenericSessionBuilder unchanged; the descriptor is registered before
      // any session is opened, so the sessions of this builder can handle PT_ITEM.
      super(SESSION, 2);
      register(new ItemDescriptor());
    }

    /**
     * Each call gives a new session with its own lock factory, sharing the builder's server; the
     * test opens one for creating and another for finding and changing.
     */
    SyncSession open() throws Exception
    {
      return new SyncSession(new UnsyncLockFactory(), server);
    }
  }

  /** The spooler settings: batches of 2 rows, no spooler thread flushes. */
  static class Params extends SpoolerParams
  {
    Params()
    {
      sessionFile = SESSION;
      jdbcExtensionBatchSize = 2;
      // No reconnection attempts, unlike ForcedParams.
      recoveryAttempts = 0;
    }
  }

  /** Forced commits: only commit() commits; one reconnection, at once. */
  static class ForcedParams extends Params
  {
    ForcedParams()
    {
      forcedCommit = true;
      recoveryAttempts = 1;
      recoverySleep = 0L;
    }
  }

  /** A bean the spooler writes to PT_SPOOL (its PKUID comes from the key generator). */
  public static class Row
  {
    private final String name;
    private final int qty;

    Row(String name, int qty)
    {
      this.name = name;
      this.qty = qty;
    }

    public String getName()
    {
      return name;
    }

    public Integer getQty()
    {
      return new Integer(qty);
    }
  }

  @Before
  public void prepare() throws Exception
  {
    // Prepares the database and returns its URL; everything below derives from this URL, so it
    // runs before each test.
    url = MariaDB.prepare();
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    // host, port and database of the test URL, jdbc:mariadb://host:port/database
    URI uri = new URI(url.substring("jdbc:".length()));
    String database = uri.getPath().substring(1);
    File classes = new File(PersistenceTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    // Written into the class output directory so that class path lookups of
    // db/persist/connection.xml find the rewritten copy; the hi/lo key session's file is copied
    // the same way under its own path.
    connection("src/test/resources/db/connection.xml", new File(classes, "db/persist/connection.xml"), uri, database);
    connection("src/main/resources/resources/db/persist/uid/hilo/connection.xml",
        new File(classes, "resources/db/persist/uid/hilo/connection.xml"), uri, database);
  }

  private static void connection(String from, File to, URI uri, String database) throws Exception
  {
    // Only these exact default elements are replaced; a file without them is copied unchanged. A
    // URL without a port gives getPort() -1, which maps back to 3306.
    String xml = new String(Files.readAllBytes(new File(from).toPath()), "UTF-8")
        .replace("<host>127.0.0.1</host>", "<host>" + uri.getHost() + "</host>")
        .replace("<port>3306</port>", "<port>" + (uri.getPort() < 0 ? 3306 : uri.getPort()) + "</port>")
        .replace("<databaseid>caldazo</databaseid>", "<databaseid>" + database + "</databaseid>");
    // Creates any missing directories under the class output before writing.
    to.getParentFile().mkdirs();
    Files.write(to.toPath(), xml.getBytes("UTF-8"));
  }

  /**
   * Returns the first column of the first row, so callers pass aggregate queries that yield
   * exactly one row; the connection is closed even when the query fails.
   */
  private int count(String sql) throws Exception
  {
    Connection connection = DriverManager.getConnection(url, MariaDB.USER, MariaDB.PASSWORD);
    try {
      ResultSet rows = connection.createStatement().executeQuery(sql);
      rows.next();
      return rows.getInt(1);
    } finally {
      connection.close();
    }
  }

  @Test
  public void persistentIsCreatedFoundUpdatedAndDeleted() throws Exception
  {
    Builder builder = new Builder();
    try {
      SyncSession session = builder.open();
      Content content = new PersistentContent();
      content.put("NAME", "pen");
      content.put("QTY", new Integer(3));
      // The generated key is kept to check that the filter finds this very object and to find it
      // again by key.
      Object key = session.create("PT_ITEM", content).getPKUID();
      Content ink = new PersistentContent();
      ink.put("NAME", "ink");
      ink.put("QTY", new Integer(3));
      session.create("PT_ITEM", ink);
      // Both creations reach PT_ITEM only with save(); the count below runs on another connection.
      session.save();
      session.release();
      // Two rows with QTY 3: pen and ink.
      assertEquals(2, count("select count(*) from PT_ITEM where QTY = 3"));

      // another session finds it through a filter and changes it
      SyncSession other = builder.open();
      // The filter is built on the relational mapping of PT_ITEM and matches NAME = 'pen', so only
      // one of the two rows is found.
      FilterBuilder filter = new FilterSQLBuilder(builder.getPersistentMapping().lookupRelation("PT_ITEM"));
      Collection found = other.find("PT_ITEM", filter.filter().field("NAME").equal("pen").end());
      assertEquals(1, found.size());
      Persistent item = (Persistent) found.iterator().next();
      assertEquals(key, item.getPKUID());
      Content change = new PersistentContent();
      change.put("QTY", new Integer(5));
      // The change goes through the session's lock and is written on save(); afterwards pen has
      // QTY 5 while ink keeps 3.
      item.modify(other.getLock(), change);
      other.save();
      other.release();
      assertEquals(1, count("select count(*) from PT_ITEM where NAME = 'pen' and QTY = 5"));

      // Deleting pen leaves ink as the only row of the table, hence the counts 0 and 1.
      other.findByPK("PT_ITEM", key).delete(other.getLock());
      other.save();
      other.release();
      assertEquals(0, count("select count(*) from PT_ITEM where NAME = 'pen'"));
      assertEquals(1, count("select count(*) from PT_ITEM"));
    } finally {
      // Closed in finally so a failing assertion still ends the builder.
      builder.close();
    }
  }

  @Test
  public void hiLoKeysAreUniqueAcrossSessions() throws Exception
  {
    // two generators, each with its own database session on the hi/lo table
    KeyGenerator first = new HighLowKeyGenerator(new HighLowDataMediator(), "ptest");
    KeyGenerator second = new HighLowKeyGenerator(new HighLowDataMediator(), "ptest");
    Set keys = new HashSet();
    for (int i = 0; i < 3; i++) {
      // Set.add() returns false for a key already present, so each of the six keys, drawn
      // alternately from the two generators, must be new.
      assertTrue(keys.add(first.generateKey()));
      assertTrue(keys.add(second.generateKey()));
    }
    assertEquals(6, keys.size());
  }

  @Test
  public void spoolerWritesBatch() throws Exception
  {
    Spooler spooler = new Spooler("ptest", new Params());
    // Rows of the Row class go straight to PT_SPOOL, each with a PKUID from this handler's own
    // hi/lo generator.
    SpoolerHandler handler = new SpoolerMap(spooler, new HighLowKeyGenerator(new HighLowDataMediator(), "ptest"))
        .registerDirect(Row.class, "PT_SPOOL");
    for (int i = 1; i <= 5; i++) {
      handler.persistDirect(new Row("row-" + i, i));
    }
    // Nothing is in the table before flush(), although five rows exceed the batch size of 2.
    assertEquals(0, count("select count(*) from PT_SPOOL"));
    spooler.flush();
    assertEquals(5, count("select count(*) from PT_SPOOL"));
    // 1 + 2 + 3 + 4 + 5 = 15, so every QTY arrived once.
    assertEquals(15, count("select sum(QTY) from PT_SPOOL"));
    spooler.close();
  }

  @Test
  public void forcedCommitKeepsRowsWrittenBeforeTheConnectionWasLost() throws Exception
  {
    Spooler spooler = new Spooler("ptest", new ForcedParams());
    SpoolerHandler handler = new SpoolerMap(spooler, new HighLowKeyGenerator(new HighLowDataMediator(), "ptest"))
        .registerDirect(Row.class, "PT_SPOOL");
    handler.persistDirect(new Row("row-1", 1));
    handler.persistDirect(new Row("row-2", 2));
    // With forcedCommit the flushed rows 1 and 2 stay uncommitted until commit().
    spooler.flush();
    // the connection is lost before the commit: the database drops its uncommitted rows
    spooler.getConnection().getConnection().close();
    handler.persistDirect(new Row("row-3", 3));
    spooler.flush();
    spooler.commit();
    // Three rows means rows 1 and 2 were written again on the new connection along with row 3.
    assertEquals(3, count("select count(*) from PT_SPOOL"));
    spooler.close();
  }

  @Test
  public void proceduralSessionRunsProcedure() throws Exception
  {
    ProceduralSessionFactory factory = new Configuration("file:src/test/resources/db/persist/dbsession.xml")
        .buildProceduralSessionFactory();
    ProceduralSession session = factory.makeSession();
    try {
      Transaction transaction = session.beginTransaction();
      Map values = new HashMap();
      values.put("name", "cell-9");
      values.put("value", new Integer(40));
      // The procedure is named in the procedural session configuration; its result map carries the
      // output samples, expected to be 3.
      Map result = session.execute("addSampleCount", values);
      assertEquals(3, ((Number) result.get("samples")).intValue());
      // Committed before count(), whose separate connection sees only committed rows.
      transaction.commit();
      assertEquals(40, count("select value from kpi_sample where name = 'cell-9'"));
    } finally {
      session.close();
      factory.close();
    }
  }
}
