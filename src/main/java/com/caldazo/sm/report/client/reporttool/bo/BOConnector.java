/*
 * Queues reports for a background thread that shows them in BusinessObjects. buildReport only
 * wraps its arguments in a BOReport. displayReport puts the report on a shared BOReportQueue,
 * which a BONativeRunner drains on a thread named BOConnector, using a connection made by the
 * configured factory. init must run before displayReport, since displayReport reads the thread
 * field, and destroy ends the runner by queueing null.
 */
package com.caldazo.sm.report.client.reporttool.bo;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.report.client.reportclient.CTReportingToolConnector;
import com.caldazo.sm.report.om.ReportKey;

import java.util.Map;

/**
 * CTReportingToolConnector implementation for BusinessObjects. Reports are
 * queued and displayed by a native runner on a separate thread.
 */
public class BOConnector implements CTReportingToolConnector {

  private final BOReportQueue queue;
  private BONativeRunner dispReport = null;
  private final BOConnectorFactory connectionFactory;
  private final BOMessageHandler messageHandler;
  private Thread thread = null;

  public BOConnector() {
    queue = new BOReportQueue();
    connectionFactory = new BOConnectorFactory();
    messageHandler = new BOMessageHandlerImpl();
  }

  private static final CTLogger trace =
    LoggingManager.getLogger(BOConnector.class);

  @Override
public Object buildReport(ReportKey reportKey, Map parameterList,
      int invocationType, Map extReportInfo) {
    return new BOReport(reportKey, parameterList, invocationType, extReportInfo);
  }

  @Override
public void displayReport(Object report) {
    // If the runner thread has stopped, the report is still queued and init starts a fresh
    // connection and thread, which then picks it up.
    if (thread.isAlive())
      queue.put((BOReport) report);
    else {
      trace.error(42);
      queue.put((BOReport) report);
      init();
    }
  }

  public void init(){
    BONativeConnection connection =
        connectionFactory.makeBONativeConnection(messageHandler);
    dispReport = new BONativeRunner(connection, queue, messageHandler);
    thread = new Thread(dispReport, "BOConnector");
    thread.start();
  }

  public void destroy(){
    queue.put(null);
  }

}
