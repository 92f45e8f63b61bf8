/*
 * Runs SQLDump's command line against a prepared MariaDB table, with driver and URL passed as
 * system properties and table, credentials and output path as arguments, then checks the CSV it
 * wrote.
 */
package com.caldazo.db.jdbc.sqldump;

import static org.junit.Assert.assertEquals;

import com.caldazo.jdbc.session.MariaDB;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SQLDump writes a MariaDB table as CSV.
 */
public class SQLDumpTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void dumpsTableAsCsv() throws Exception
  {
    String url = MariaDB.prepare();
    System.setProperty("jdbc.drivers", "org.mariadb.jdbc.Driver");
    System.setProperty("com.caldazo.sqldump.url", url);
    File csv = new File(folder.getRoot(), "kpi_sample.csv");
    SQLDump.main(new String[] {"-t", "kpi_sample", "-u", MariaDB.USER, "-p", MariaDB.PASSWORD, "-o", csv.getPath()});

    List<String> lines = Files.readAllLines(csv.toPath());
    assertEquals(3, lines.size());
    assertEquals("name,value,label", lines.get(0));
    // A value holding a comma and quotes is enclosed in quotes with each inner quote doubled:
    // north, "main" becomes "north, ""main""".
    assertEquals("cell-1,12,\"north, \"\"main\"\"\"", lines.get(1));
  }
}
