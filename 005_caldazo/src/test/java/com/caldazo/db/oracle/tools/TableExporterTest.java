package com.caldazo.db.oracle.tools;

import static org.junit.Assert.assertEquals;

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
    System.setProperty("com.caldazo.config.root", "004_caldazo/src/test/resources/config");
    File ddl = new File(folder.getRoot(), "kpi.ddl");
    TableExporter.main(new String[] {"file:005_caldazo/src/test/resources/db/dbsession.xml", ddl.getPath()});
    assertEquals("CREATE TABLE caldazo.KPI_SAMPLE (NAME VARCHAR2(32),VALUE NUMBER(10,0),LABEL VARCHAR2(64),PRIMARY KEY(NAME))\r\n",
        new String(Files.readAllBytes(ddl.toPath()), "UTF-8"));
  }
}
