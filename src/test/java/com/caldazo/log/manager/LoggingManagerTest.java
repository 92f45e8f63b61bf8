package com.caldazo.log.manager;

import static org.junit.Assert.assertTrue;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A process logs to <basedir>/<process>/<process>-server.log, as logging/default configures, with
 * the texts of the numbered messages from the bundle of its package's logger (logging/common).
 * Needs a JVM of its own (the logging manager is set up once per JVM).
 */
public class LoggingManagerTest
{
  @Test
  public void numberedMessageGoesToProcessLog() throws Exception
  {
    // Both properties have to be set before the first getLogger, since the logging manager is set
    // up only once per JVM.
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    System.setProperty("application.name", "logtest");
    CTLogger logger = LoggingManager.getLogger(DefaultProcessController.class);
    logger.trace(24);

    // The directory and file name come from application.name, "logtest".
    File log = new File("target/log/logtest/logtest-server.log");
    String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
    assertTrue(text, text.contains("@.bootstrap - Process startup done"));
  }
}
