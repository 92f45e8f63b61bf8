/*
 * Stand-in for BusinessObjects, the reporting tool of the reports: its report server, web viewer and
 * native client library (libBO) are not served. This is the reporting tool the report sessions load
 * (config connector/businessobjects, com.caldazo.reporttool.class) and the report clients' connection
 * factory (com.caldazo.reporttool.client.connection.factory). Its report server is a folder
 * (com.caldazo.reporttool.bo.reports): each document <name>.rep or <name>.wid in it is a report,
 * identified and named by its file name. Opening a report appends a line "<identifier> <parameter>=<value> ..."
 * to the folder's file opened.log.
 */
package com.businessobjects.reportserver;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.client.reportclient.CTReportingToolConnector;
import com.caldazo.sm.report.client.reporttool.bo.BOConnectorFactory;
import com.caldazo.sm.report.client.reporttool.bo.BOMessageHandler;
import com.caldazo.sm.report.client.reporttool.bo.BONativeConnection;
import com.caldazo.sm.report.client.reporttool.bo.BOReport;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.reporttool.ExtRepToolDetails;
import com.caldazo.sm.report.reporttool.ReportingToolInterface;
import com.caldazo.sm.report.reporttool.bo.BOConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ReportServer implements ReportingToolInterface, BOConnectorFactory.Factory {

  private final File folder;

  public ReportServer() throws CTException {
    URLPropertiesConfiguration config = (URLPropertiesConfiguration)
        ConfigurationManagerFactory.getInstance().lookup("connector", "businessobjects");
    folder = new File(config.getProperty("com.caldazo.reporttool.bo.reports", "reports"));
  }

  /** The reports of the server: identifier to name, both the file name. */
  public Map getExtToolReports() throws Exception {
    File[] files = folder.listFiles();
    if (files == null)
      throw new IOException("No report server folder " + folder);
    Map reports = new TreeMap();
    for (int i = 0; i < files.length; i++) {
      String file = files[i].getName();
      if (file.endsWith(BOConstants.BO_REPORT_SUFFIX) || file.endsWith(BOConstants.WEBI_REPORT_SUFFIX))
        reports.put(file, file);
    }
    return reports;
  }

  /** The identifier, name, type and document of a report. */
  public Map getExtToolReportInfo(String reportIdentifier) throws Exception {
    File document = new File(folder, reportIdentifier);
    if (!document.isFile())
      throw new IOException("No report " + reportIdentifier + " on the report server " + folder);
    Map info = new HashMap();
    info.put("identifier", reportIdentifier);
    info.put("name", reportIdentifier);
    info.put("type", Integer.valueOf(reportIdentifier.endsWith(BOConstants.WEBI_REPORT_SUFFIX)
        ? BOConstants.WEBI_REPORT_TYPE : BOConstants.BO_REPORT_TYPE));
    info.put("document", document.getAbsolutePath());
    return info;
  }

  /** Nothing calls it. */
  public Connection getExtToolConnection(ExtRepToolDetails details, UserProfileValue user) {
    return null;
  }

  public CTReportingToolConnector makeWebiConnector(final BOMessageHandler messageHandler) {
    return new CTReportingToolConnector() {
      public Object buildReport(ReportKey report, Map paramList, int reportType, Map contentMap) {
        return new BOReport(report, paramList, reportType, contentMap);
      }

      public void displayReport(Object reportInstance) {
        open((BOReport) reportInstance, messageHandler);
      }

      public void init() {
      }

      public void destroy() {
      }
    };
  }

  public BONativeConnection makeBONativeConnection(final BOMessageHandler messageHandler) {
    return new BONativeConnection(messageHandler) {
      public boolean init() {
        return true;
      }

      public boolean getConnection() {
        connection = 1L;
        return true;
      }

      protected void disconnect() {
        connection = 0L;
        loggedIn = false;
      }

      public void shutdown() {
        disconnect();
      }

      public void setInteractive(boolean isInteractive) {
      }

      public void setVisible(boolean isVisible) {
      }

      public boolean login() {
        loggedIn = true;
        return true;
      }

      public boolean prepare() {
        return true;
      }

      public void showReport(BOReport report) {
        open(report, messageHandler);
      }
    };
  }

  /** Opens a report: a line in opened.log with its identifier and parameters. */
  private void open(BOReport report, BOMessageHandler messageHandler) {
    StringBuilder line = new StringBuilder((String) report.getExtReportInfo().get("identifier"));
    for (Iterator it = new TreeMap(report.getParameterList()).entrySet().iterator(); it.hasNext();)
      line.append(' ').append(it.next());
    try {
      FileWriter out = new FileWriter(new File(folder, "opened.log"), true);
      out.write(line.append('\n').toString());
      out.close();
    } catch (IOException e) {
      messageHandler.error(e);
    }
    if (messageHandler.isDebug1On())
      messageHandler.debug1("Report opened: " + line);
  }
}
