/*
 * Writes audit records for one entity to a per-entity log file through a log4j logger with a
 * rolling appender. The constructor reads the configuration, picks a root folder (the decoder path
 * when it is non-blank, otherwise the audit path), creates that folder and an entity subfolder,
 * and attaches an appender whose file name and layout depend on the same choice. persistRecord
 * repeats the decoder-path check, so records are written in the format that matches the appender
 * built at construction.
 */
package com.caldazo.sm.slm.audit.manager.dom.persist.peer;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.appender.ExtDailyRollingAppender;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.export.ISMAuditExportFormatter;
import com.caldazo.sm.slm.audit.manager.export.SMAuditExportRecord;
import com.caldazo.sm.slm.audit.manager.export.SMAuditExportService;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class SMLogFilePeer {

	// the logger for this peer.
	protected CTLogger category = null;

	/**
	 * Obtained by name, so every peer built for the same entity id gets the same log4j logger
	 * instance.
	 */
	protected Logger logger = null;

	protected SMAuditRecordRenderer renderer = new SMAuditRecordRenderer();

	private SMAuditExportService auditExportService = null;

	private ISMAuditExportFormatter formatter = null;

	/**
	 * A non-blank value selects the syslog mode: the output folder, file name, layout and record
	 * format all follow from it.
	 */
	private String decoderPath = null;

	private String lineSeperater = null;

	/**
	 * Constructor.
	 * @param entityId The name of the entity to which this log file belongs to,
	 * cannot be {@code null}.
	 * @see com.caldazo.config.url.URLPropertiesConfiguration
	 */
	public SMLogFilePeer(String entityId) {
		category = LoggingManager.getLogger(this.getClass());

		auditExportService = SMAuditExportService.getInstance();
		formatter = auditExportService.getDefaultFormatter();

		lineSeperater = System.getProperty("line.separator");

		URLPropertiesConfiguration config = getPropertiesConfiguration();

		String maxFileSize = null;
		String rootPath = config.getProperty("com.caldazo.audit.path");
		decoderPath = config.getProperty("com.caldazo.audit.decoder.path");
		String path = null;
		File f = null;

		if (decoderPath != null && !decoderPath.trim().equals("")) {
			path = decoderPath;
		} else {
			path = rootPath;
		}

		// Used as the rollover size limit in both modes when the property is absent.
		maxFileSize = config.getProperty("com.caldazo.audit.logsize", "10000KB");

		String seperator = System.getProperty("file.separator");
		// now make sure the path is ended with the file separator version
		// of the target system
		if (!path.endsWith(seperator)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(path);
			buffer.append(seperator);
			path = buffer.toString();
		}

		// mkdir creates only the last folder level, so the parent of the configured root must
		// already exist.
		f = new File(path);
		if (!f.exists()) {
			category.debug4("creating:" + path);
			f.mkdir();
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(path);
		// For example, root "/audit/" and entity "Server1" give "/audit/server1/", and then
		// "/audit/server1/Server1.history" in the default mode.
		buffer.append(entityId.toLowerCase());
		buffer.append(seperator);
		path = buffer.toString();

		f = new File(path);
		if (!f.exists()) {
			category.debug4("creating:" + path);
			f.mkdir();
		}

		String fileName = path + entityId + ".history";
		category.debug4("Log file:" + fileName);

		logger = Logger.getLogger("SAAUDIT." + entityId);

		PatternLayout layout = new PatternLayout();

		if (decoderPath != null && !decoderPath.trim().equals("")) {
			// No newline in the layout, because persistRecord appends the line separator to each
			// formatted record itself.
			layout.setConversionPattern("%m");

			fileName = path + "TNSQM_Audit_" + entityId + ".syslog";

			try {
				ExtDailyRollingAppender appender = new ExtDailyRollingAppender(layout, fileName, "yyyyMMdd.HHmmss", true);
				appender.setMaxFileSize(maxFileSize);
				logger.addAppender(appender);
			} catch (Exception ex) {
				category.error(ex);
			}
		} else {
			layout.setConversionPattern("%m%n");

			try {
				ExtDailyRollingAppender appender = new ExtDailyRollingAppender(layout, fileName, "'.'yyyyMMdd");
				appender.setMaxFileSize(maxFileSize);
				logger.addAppender(appender);
			} catch (Exception ex) {
				category.error(ex);
			}
		}
	}

	/**
	 * Any lookup failure becomes an IllegalStateException, so a peer cannot be constructed without
	 * configuration.
	 */
	private final URLPropertiesConfiguration getPropertiesConfiguration() {
		try {
			ConfigurationManager cm =
					ConfigurationManagerFactory.getInstance();
			URLPropertiesConfiguration c =
					(URLPropertiesConfiguration)cm.lookup(
					"service/dom",
					"extension");
			return c;
		} catch (ConfigurationException cex) {
			throw new IllegalStateException(cex.getMessage());
		} catch (Exception ex) {
			throw new IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * Returns true whenever a logger is set, even when the record was dropped because one of its
	 * fields could not be read.
	 */
	public boolean persistRecord(SMAuditRecord rec) {
		boolean status = false;
		category.debug4("received: " + rec);
		if (logger != null) {
			if (decoderPath != null && !decoderPath.trim().equals("")) {
				SMAuditExportRecord newRec = null;
				try {
					newRec = new SMAuditExportRecord(rec.getUserName(), rec.getEntryType(),
							rec.getTypeOfEntity(), rec.getNameOfEntity(),
							rec.getLogDate(),
							rec.getAddInfo()
					);
				} catch (OMIllegalStateException e) {
					// If reading a field fails, the error is logged and the record is not written.
					category.error(e);
				}
				if (newRec != null)
					logger.info(formatter.processRecord(newRec) + lineSeperater);
			} else {
				// Rendered with the configured pattern; unreadable fields appear as empty
				// arguments rather than stopping the write.
				logger.debug(renderer.doRender(rec));
			}
			status = true;
		}

		return status;
	}
}
