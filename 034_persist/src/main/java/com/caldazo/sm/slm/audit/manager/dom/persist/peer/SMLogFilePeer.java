/*
 * Sets up and writes per-entity audit trail files. The constructor reads its settings from the
 * "service/dom" configuration and creates a per-entity directory under the audit path. It then
 * attaches an ExtDailyRollingAppender to a log4j logger named after the entity, and, when syslog
 * is enabled, does the same under the syslog path with a second logger. persistRecord then sends
 * each record to the syslog logger, if one exists, as a formatted export line, and to the history
 * logger as rendered text. The loggers, formatter and line separator are set once in the
 * constructor and shared by every later persistRecord call.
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

/**
 * Class that offers a generic peer to be used by all audit trail entries to
 * persist themselves in a ascii file.<P>
 *
 */
public class SMLogFilePeer
{

    // Attribute
    protected CTLogger category = null;
    /**
     * History logger, named "SAAUDIT." plus the entity name, so its output goes to that entity's
     * .history file.
     */
    protected Logger logger = null;
    /**
     * Stays null unless syslog is enabled, which is why persistRecord checks both the flag and
     * this field.
     */
    protected Logger syslogger = null;
    protected SMAuditRecordRenderer renderer = new SMAuditRecordRenderer();
    private SMAuditExportService auditExportService;
    private ISMAuditExportFormatter formatter;
    
    private String syslogPath;
    private boolean isSyslogEnabled = false;
    private String lineSeparator;

    /**
     * Creates a Peer associated to an entity name. Each entity getss its own
     * destination file.
     * @param entityName Name of the entity.
     */
    public SMLogFilePeer(String entityName)
    {
        category = LoggingManager.getLogger(getClass());
        auditExportService = SMAuditExportService.getInstance();
        formatter = auditExportService.getDefaultFormatter();
        URLPropertiesConfiguration config = getPropertiesConfiguration();
        // The property has no default; createLoggerFile calls path.endsWith, so a missing value
        // makes the constructor throw NullPointerException.
        String path = config.getProperty("com.caldazo.audit.path"); 
        this.syslogPath =config.getProperty("com.caldazo.audit.syslog.path");
        String syslogProperty = config.getProperty("com.caldazo.audit.syslog.enabled");
        // new Boolean(String) yields true only for "true" in any letter case; any other text
        // leaves syslog disabled.
        if(syslogProperty != null)
        	isSyslogEnabled = new Boolean(syslogProperty);
        		
        
        category.debug4("isSyslogEnabled: "+isSyslogEnabled);
        
        // Applies to both appenders; "10000KB" is used when the property is absent.
        String size = config.getProperty("com.caldazo.audit.logsize", "10000KB");

        String separator = System.getProperty("file.separator");
        lineSeparator = System.getProperty("line.separator");
        String historyFilename = null;
        String syslogFilename = null;
        
        // The returned path ends with a separator, so for path "/var/audit" and entity "User" the
        // file becomes "/var/audit/user/User.history".
        String historyFilePath = createLoggerFile(path, separator, entityName);
        historyFilename = historyFilePath + entityName + ".history";
        
        category.debug4("History file: " + historyFilename);
        
        if(isSyslogEnabled){
            String syslogFilePath = createLoggerFile(syslogPath, separator, entityName);
            // Same scheme under the syslog path, e.g. "/var/sys/user/TNSQM_Audit_User.syslog".
            syslogFilename = syslogFilePath + "TNSQM_Audit_"+entityName + ".syslog";
            
        }    

        logger = Logger.getLogger("SAAUDIT." + entityName);

        PatternLayout layout = new PatternLayout();
        // "%m%n" ends each history entry with a newline. The syslog layout below uses "%m", so
        // persistRecord appends lineSeparator itself.
        layout.setConversionPattern("%m%n");
        
        try
        {
            ExtDailyRollingAppender app = new ExtDailyRollingAppender(layout, historyFilename, "'.'yyyy-MM-dd-HH");
            app.setMaxFileSize(size);
            logger.addAppender(app);
        } catch (Exception rollover)
        {
            // If the appender cannot be built, the error is only logged; the logger keeps no file
            // output, yet persistRecord still returns true.
            category.error(rollover);
        }

       if(isSyslogEnabled){
           syslogger = Logger.getLogger ("SAAUDITSYSLOG."+entityName);
           PatternLayout sysloglayout = new PatternLayout();
           sysloglayout.setConversionPattern("%m");
           try
            {
            	ExtDailyRollingAppender syslogapp = new ExtDailyRollingAppender(sysloglayout,syslogFilename,"'.'yyyyMMdd",true);
            	syslogapp.setMaxFileSize(size);
               	syslogger.addAppender(syslogapp);
            } catch (Exception rollover)
            {
            category.error(rollover);
            }
         }


    }
    
    /**
     * Ensures that both path and path/entityname-in-lower-case exist, adding a separator first
     * when path lacks one, and returns the entity directory with a trailing separator. mkdir
     * creates a single level and its result is not checked.
     */
    private String createLoggerFile(String path,
    		String separator,
    		String entityName){

    	//create the base directory and the entity directory below it

        	
    	if (!path.endsWith(separator)){
    		StringBuffer buffer = new StringBuffer();
        	buffer.append(path);
        	buffer.append(separator);
        	path = buffer.toString();
        }
        File directory = new File(path);
        if (!directory.exists()){
            category.debug4("creating:" + path);
            directory.mkdir();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(path);
        // Only the directory is lowercased; file names built from the result keep the entity
        // name's original case.
        buffer.append(entityName.toLowerCase());
        buffer.append(separator);
        path = buffer.toString();
        category.debug4("entity dir = " + path);
        directory = new File(path);

        if (!directory.exists()){
            category.debug4("creating:" + path);
            directory.mkdir();
        }
        return path;
    }

    // Helper method
    private final URLPropertiesConfiguration getPropertiesConfiguration()
    {
        try
        {
            ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
            URLPropertiesConfiguration service = (URLPropertiesConfiguration) manager.lookup("service/dom",
                    "extension");
            return service;
        } catch (ConfigurationException exception)
        {
            // Any lookup failure, including a ClassCastException from the cast, becomes an
            // IllegalStateException carrying only the message, which aborts the constructor.
            throw new IllegalStateException(exception.getMessage());
        }
        catch (Exception exception)
        {
            throw new IllegalStateException(exception.getMessage());
        }
    }

    /**
     * Returns true once the history logger has been handed the rendered record; a syslog failure
     * does not change the result.
     */
    public boolean persistRecord(SMAuditRecord rec)
    {
   	 category.debug4("received: "+rec);
   	 if (isSyslogEnabled && syslogger != null){
   	 category.debug4("isSyslogEnabled && syslogger != null"); 	 
   		 SMAuditExportRecord newRec = null;
   		 try
		{
			newRec = new SMAuditExportRecord(rec.getUserName(),
			                                rec.getEntryType(),
			                                rec.getTypeOfEntity(),
			                                rec.getNameOfEntity(),
			                                rec.getLogDate(),
			                                rec.getAddInfo());
		} catch (OMIllegalStateException e)
		{
			// When the export record can't be built, the error is logged and the syslog write is
			// skipped.
			category.error(e);
		}
			// newRec is still null here only when the SMAuditExportRecord constructor threw.
			if (newRec != null)
				syslogger.info(formatter.processRecord(newRec)+lineSeparator);
         }

         // logger is assigned in the constructor from Logger.getLogger, so the false branch is
         // reached only if that assignment produced null.
         if (logger != null)
		{
			// we render the audit record and output it
			logger.debug(renderer.doRender(rec));
			// everything went ok, return true
			return true;
		} else return false;
    }
}
