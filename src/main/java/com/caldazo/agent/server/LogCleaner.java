/*
 * Timer task that deletes old rotated server log files. The constructor reads the process log name
 * and logging directory once and builds a prefix such as logs/app-server.log.; if either value is
 * missing, filePrefix stays null and every run returns at once. Each run lists the directory and
 * deletes matching files whose trailing numeric tag, read as epoch milliseconds, is at or before
 * now minus two days.
 */
package com.caldazo.agent.server;

import com.caldazo.log.LogParamNotFoundException;
import com.caldazo.log.config.system.LoggingSystemConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.util.TimerTask;

/**
 * Class used to clean old log file with extension containing epoch time<br>
 * Log file which match pattern are deleted if too old
 * 
 */
public class LogCleaner extends TimerTask {
	
	/** Max age of the logs in milliseconds */
	private static final long MAX_AGE = 2 * 24 * 60 * 60 *1000;

	private CTLogger category = null;
	
	private String filePrefix = null;
	
	private String baseDir = null;
	
	public LogCleaner() {
		category = LoggingManager.getLogger(this.getClass());
		LoggingSystemConfiguration processParameters = new LoggingSystemConfiguration();
		String applicationName = null;
		try {
			applicationName = processParameters.getProcessLogName();
			baseDir = processParameters.getLoggingDirectory();
		} catch (LogParamNotFoundException exception) {
			applicationName = null;
			baseDir = null;
		}
		if (applicationName == null) {
			return;
		}
		if (baseDir == null) {			
			return;
		}
		baseDir = baseDir.trim();
		if (baseDir.length() == 0) {
			// An empty directory means the current one; the next check then finds the trailing
			// separator and adds none.
			baseDir = "." + File.separator;
		}
		// Ensures the prefix joins cleanly, e.g. "logs" becomes "logs/" before the file name is
		// appended.
		if (baseDir.charAt(baseDir.length()-1) != File.separatorChar) {
			baseDir += File.separator;
		}
		filePrefix = baseDir + applicationName + "-server.log.";
	}

    public void run() {
		if (filePrefix == null) {
			return;
		}
		
    	// listFiles gives null when the directory is missing or unreadable, which ends the run
    	// quietly.
    	File[] list = new File(baseDir).listFiles();
        if (list == null) {
        	return;
        }
        // MAX_AGE is 172,800,000 ms, which still fits in int arithmetic, so files tagged with a
        // time up to two days before now are removed.
        long limit = System.currentTimeMillis() - MAX_AGE;
        
        for (int i = 0; i < list.length; i++) {
            String fileName = list[i].getPath();
            if (fileName.startsWith(filePrefix)) {
                // The search starts one past the prefix end, so at least one character must follow
                // the prefix before the dot; prefix + "x.1700000000000" yields the tag
                // "1700000000000".
                int index = fileName.indexOf(".", filePrefix.length() + 1);
                if (index != -1) {
                    String timeTag = fileName.substring(index + 1);
                    long fileTime;
                    try {
                        fileTime = Long.parseLong(timeTag);
                    }
                    catch (NumberFormatException exception) {
                        // Tags that are not plain numbers, including ones with further dots, leave
                        // the file in place.
                        continue;
                    }
                    if (fileTime <= limit) {             
                        if (category.isDebug4On()) {
                            category.debug4("cleanup log file " + list[i].getPath());
                        }
                        list[i].delete();
                    }
                }
            }
        }
    }
}
