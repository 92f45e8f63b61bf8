/*
 * Turns the files of a local directory into raw data items when noMoreData is called. It lists the
 * directory and excludes names ending in .processed. It then skips subdirectories, unreadable
 * files and names that fail the optional full-name pattern. Each remaining file is sent to the
 * next module with its absolute path as id, its URL and its modification time. End-of-data is
 * forwarded afterwards. setCollectorConfig must run first to set the directory.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.FileRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.simple.spi.FatalException;
import com.caldazo.sm.mediation.spi.ConfigurationItem;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Gets a list of files in a directory that match an optional regex.
 * @config input.directory the path to the directory with input files
 * @config input.pattern a regular expression that matches a filename 
 */

public class LocalDirectoryModule extends CollectorModule {
	private File inputDir;
	private String searchPatternString;
	private Pattern searchPattern;
	private CTLogger trace= LoggingManager.getLogger(LocalDirectoryModule.class);
	/**
	 * matches() tests the whole name, so a.csv.processed is excluded but a.processed.csv is not.
	 */
	private static final Pattern processedPattern = Pattern.compile(".*\\.processed$");
	
	private FileFilter filter = new FileFilter() {		
		public boolean accept(File file) {
			return (!processedPattern.matcher(file.getName()).matches());
		}
	};
	
    public LocalDirectoryModule() {
    	super();
    }

    public boolean noMoreData() {
    	File[] files=inputDir.listFiles(filter);
    	// listFiles returns null when the path is not a directory or cannot be read, which is
    	// treated as fatal.
    	if (files==null) {
    		throw new FatalException(trace.error(78, new Object[]{inputDir.getAbsolutePath()}));
    	}

    	for (int i=0;i<files.length;i++) {
    		// check if directory
    		if (files[i].isDirectory()) {
    			if (trace.isDebug4On()) trace.debug4("LocalDirectoryModule: skipping directory "+files[i].getAbsolutePath());
    			continue;
    		}
    		
    		// check if readable
    		if (!files[i].canRead()) {
    			if (trace.isDebug4On()) trace.debug4("LocalDirectoryModule: skipping unreadable file "+files[i].getAbsolutePath());
    			continue;
    		}
  
    		// check if matches pattern
    		if (searchPattern!=null && !searchPattern.matcher(files[i].getName()).matches()) {
    			trace.warn(90, new Object[]{files[i].getAbsolutePath(),searchPatternString});
    			continue;
    		}
    		
    		FileRawData data=new FileRawData();
    		try {
    		data.setId(files[i].getAbsolutePath());
    		data.setURL(files[i].toURL());
    		Date lastModifiedTime = new Date(files[i].lastModified());
			data.setLastModificationTime(lastModifiedTime);
    		} catch (MalformedURLException ex) {
    			trace.error(ex);
    			continue;
    		}
    		
    		// The next module's result is ignored, and files go out in listFiles order, which is
    		// not sorted.
    		next.newData(data);
    	}
    	return next.noMoreData();
    }
      
    @Override
	public void setCollectorConfig(ConfigurationItem cfg) {
    	// get input directory
    	String directoryName=cfg.getDirectory("input.directory", false);     
    	inputDir=new File(directoryName);
    	
    	// get input search pattern
    	searchPatternString=cfg.getString("input.pattern", null);
    	// An invalid regular expression throws PatternSyntaxException during configuration.
    	if (searchPatternString!=null) searchPattern=Pattern.compile(searchPatternString);

    }
}
