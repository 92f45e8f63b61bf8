/*
 * Serves a generated PDF report to the caller's session and, by default, deletes the file
 * afterwards. The first GET loads the report folder and the delete flag from the "report/default"
 * configuration, and later requests reuse those fields. Each file name is the SessionUtil prefix
 * for the caller's session followed by the reportName parameter. The file is streamed in chunks.
 * If reading fails, a plain-text message is written instead and a warning is logged.
 */
package com.ibm.flex.ui.service.report.servlet;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.flex.ui.service.report.util.SessionUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ReportServlet extends HttpServlet {
	
	/**
	 * These are message codes passed as the first argument of logger.warn, together with the
	 * report name and path, for a failed read or a failed delete.
	 */
	private static final int ERROR_READING_REPORT = 1;
	private static final int ERROR_DELETING_REPORT = 2;		// Can continue, even if file is not present on the server

	private static final long serialVersionUID = 1L;
	
	private static final String CONFIG_PATH = "report";		
	private static final String CONFIG_FILE = "default";
	
	/**
	 * This stays null until initialise succeeds, and doGet uses that null check to trigger the
	 * configuration load. Once set, it always ends with a slash, so a path is built by plain
	 * concatenation.
	 */
	private String reportDir = null;						// Location of the generated reports	
	private static final String REPORT_DIR_KEY = "com.ibm.flex.ui.service.report.generated_report_path";
	
	/**
	 * initialise overwrites this default of true with the parsed configuration value.
	 */
	private boolean deleteReports = true;					// Flag as to whether the reports should be deleted from the server once the report has been served.
	private static final String DELETE_REPORTS_KEY = "com.ibm.flex.ui.service.report.delete_served";	
	
	private static final String REPORT_PARAMETER_NAME = "reportName";		// Name of the report
	
    private CTLogger logger = null;

	public ReportServlet() {
		super();
		logger = LoggingManager.getLogger(getClass());	
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	
	/**
	 * Reads both settings through the configuration lookup. If the lookup throws CTException, the
	 * error is logged and rethrown as ServletException, reportDir stays null, and the next GET
	 * tries again.
	 */
	private void initialise() throws ServletException {
		ConfigurationManager configManager = ConfigurationManagerFactory.getInstance();
		URLPropertiesConfiguration config = null;
		try {
			config = (URLPropertiesConfiguration)configManager.lookup(CONFIG_PATH, CONFIG_FILE);
			reportDir = config.getProperty(REPORT_DIR_KEY);
			// A configured "/tmp/reports" becomes "/tmp/reports/", while "/tmp/reports/" is left
			// as it is.
			if (!reportDir.endsWith("/")) {
				reportDir += '/';
			}
			// The value is trimmed before parsing, so " true " counts. Boolean.parseBoolean yields
			// true only for "true" in any letter case, so "yes" or "1" turns deletion off.
			deleteReports = Boolean.parseBoolean(config.getProperty(DELETE_REPORTS_KEY).trim());
		} catch (CTException ex) {
			String msg = "Error reading properties file: " + CONFIG_PATH + "/" + CONFIG_FILE;
			if (logger.isDebug4On()) {
				logger.debug4(msg, ex);
			}
			logger.error(ex);
			throw new ServletException(msg, ex);						
		}		
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (reportDir == null) {
			initialise();
		}
		
		/*
		 * Build the report file name from the session specific prefix and the requested report name.
		 */
		String sessionId = SessionUtil.getSessionSpecificPrefix(request);
		String reportName = request.getParameter(REPORT_PARAMETER_NAME);
		// Reject names that could escape the report folder.
		if (reportName != null && reportName.indexOf("..") != -1) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid report name.");
			return;
		}
		// For example, the prefix "3f9a" and the name "summary.pdf" give "3f9asummary.pdf" inside
		// reportDir.
		String filename = sessionId+reportName;		// The report file will contain the name of the report as well as the session id.
		String path = reportDir+filename;
		try {
			// The content type is set only after the file opens, so a missing file goes straight
			// to the catch block without a PDF type.
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
			response.setContentType("application/pdf");
			ServletOutputStream out = response.getOutputStream();
			// read returns the number of bytes filled, up to 5120, or -1 at end of file, which
			// ends the loop.
			byte[] bytes = new byte[5*1024];	// 5kb
			int n = bis.read(bytes);
			while (n != -1) {
				out.write(bytes, 0, n);
				n = bis.read(bytes);
			}
			out.close();
			bis.close();		
		} catch (IOException ex) {
			// The failure response carries a text message but no error status code.
			response.setContentType("text/plain");
			response.setHeader("X-Content-Type-Options", "nosniff");
			PrintWriter writer = response.getWriter();
			writer.write("Error reading report: " + reportName + ", see logs for more details.");
			logger.warn(ERROR_READING_REPORT, new Object[]{reportName, path});
			if (logger.isDebug4On()) {
				logger.debug4("Error reading report: " + reportName + " from " + path);
			}
		}		

		// This runs after both the success path and the failure path, so the file is removed once
		// a read has been attempted. A failed delete only logs a warning.
		if (deleteReports) {
			File toDel = new File(path);
			if (!toDel.delete()) {
				logger.warn(ERROR_DELETING_REPORT, new Object[]{reportName, path});
			}
		}
	}
	
}
