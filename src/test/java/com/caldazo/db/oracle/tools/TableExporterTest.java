/*
 * Runs TableExporter's command line with a session file URL and an output path, then compares the
 * Oracle DDL it writes. The second test builds its own session of two relation files in a
 * temporary folder, to check that one table's create extension is not applied to the other.
 */
package com.caldazo.db.oracle.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TableExporter writes the Oracle DDL of the relations of a session file.
 */
public class TableExporterTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void exportsTableDdl() throws Exception
  {
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    File ddl = new File(folder.getRoot(), "kpi.ddl");
    TableExporter.main(new String[] {"file:src/test/resources/db/dbsession.xml", ddl.getPath()});
    // Each statement ends with CRLF, and the primary key comes after the columns.
    assertEquals("CREATE TABLE caldazo.KPI_SAMPLE (NAME VARCHAR2(32),VALUE NUMBER(10,0),LABEL VARCHAR2(64),PRIMARY KEY(NAME))\r\n",
        new String(Files.readAllBytes(ddl.toPath()), "UTF-8"));
  }

  @Test
  public void extensionStaysWithItsTable() throws Exception
  {
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    File big = folder.newFile("big.xml");
    // The create_ext text of BIG must follow only BIG's own column list.
    Files.write(big.toPath(), ("<relation refname=\"big\" name=\"BIG\" version=\"1\">"
        + "<field name=\"ID\"><fieldtype precision=\"10\">NUMBER</fieldtype></field>"
        + "<create_ext>TABLESPACE BIG_DATA</create_ext></relation>").getBytes("UTF-8"));
    File small = folder.newFile("small.xml");
    Files.write(small.toPath(), ("<relation refname=\"small\" name=\"SMALL\" version=\"1\">"
        + "<field name=\"ID\"><fieldtype precision=\"10\">NUMBER</fieldtype></field></relation>").getBytes("UTF-8"));
    File session = folder.newFile("dbsession.xml");
    // The session names each relation file by a file: URL and shares the connection and type
    // dialect of the test resources.
    Files.write(session.toPath(), ("<session>"
        + "<connection>file:src/test/resources/db/connection.xml</connection>"
        + "<type-dialect>file:src/test/resources/db/dbtypes.xml</type-dialect>"
        + "<relation name=\"BIG\">file:" + big.getPath() + "</relation>"
        + "<relation name=\"SMALL\">file:" + small.getPath() + "</relation>"
        + "</session>").getBytes("UTF-8"));
    File ddl = new File(folder.getRoot(), "two.ddl");
    TableExporter.main(new String[] {"file:" + session.getPath(), ddl.getPath()});
    String text = new String(Files.readAllBytes(ddl.toPath()), "UTF-8");
    // contains, not equals, so the order of the two statements is left open; a precision of 10 is
    // written as NUMBER(10,0).
    assertTrue(text, text.contains("CREATE TABLE caldazo.BIG (ID NUMBER(10,0)) TABLESPACE BIG_DATA\r\n"));
    assertTrue(text, text.contains("CREATE TABLE caldazo.SMALL (ID NUMBER(10,0))\r\n"));
  }
}
