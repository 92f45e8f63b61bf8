package com.caldazo.sm.slm.audit.manager.dom.persist.util;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Moves rolled syslog files into per-entity zip archives under the archive path, deleting each
 * source file once it has been copied.
 */
public class SMFileZipper {

	public static void main(String[] args) {
		
		SMFileZipper zipper = new SMFileZipper();
		
		URLPropertiesConfiguration config = zipper.getPropertiesConfiguration();
        String inFolder = config.getProperty("com.caldazo.audit.syslog.path");
        String outFolder = config.getProperty("com.caldazo.audit.syslog.archive.path");

        // A trailing separator is added without checking, so a path that already ends in one gets
        // a doubled separator. Most file systems accept this.
        inFolder = inFolder + File.separator;
        outFolder = outFolder + File.separator;
      
        
        File outParent = new File(outFolder);
		if (!outParent.exists())
			outParent.mkdirs();
		
		
        File file =  new File(inFolder);
        if (file.exists()){
        	// Each entry in the syslog folder is treated as an entity directory, and a directory
        	// of the same name is made under the archive folder.
        	File[] files = file.listFiles();
        	for (int i=0; i<files.length; i++){
        		
        		File subFolder = files[i];
        		File outDir = new File(outFolder+subFolder.getName());
        		if (!outDir.exists())
        			outDir.mkdir();
        		
        		if (subFolder.exists()){
        			// listFiles returns null for plain files
        			File[] logs = subFolder.listFiles();
        			for (int j=0; logs != null && j<logs.length; j++){

        				if (logs[j] != null){
        					
        					try {
								String logPath = logs[j].getCanonicalPath();
								// Only rolled files are archived: the current file ends in
								// ".syslog" with no date suffix. The roller keeps the extension,
								// so a rolled name such as TNSQM_Audit_User.20240101.<ms>.syslog
								// also ends in "syslog" but holds digits.
								if (logPath.endsWith("syslog")
										&& zipper.isNumberExp(logs[j].getName()))									
									zipper.zipFile(logs[j],outDir);
								
							} catch (IOException e) {
								e.printStackTrace(System.err);
							    System.err.println(e.getMessage());
								
							}
        				}
        				
        			}
        		}
        	}
        }
 	}
	
    /**
     * Zips one file into targetDir as name.zip and deletes the source. Streams are not closed if
     * an exception is thrown part-way through.
     */
    public void zipFile(File logFile, File targetDir){
    	
        byte[] buf = new byte[5*1024]; // 5KBytes

        try {
        	//create the zip file of the same name
        	
        	String outFilename = logFile.getName()+ ".zip";
        	System.out.println(targetDir.getCanonicalPath());
        	
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(targetDir.getCanonicalPath() + File.separator + outFilename)));
            
            // Add ZIP entry to output stream.
            File inFile = new File(logFile.getCanonicalPath());
           	FileInputStream in = new FileInputStream(inFile); 
            
            // The entry name is the full canonical path of the source, so extracting the archive
            // recreates that directory structure.
            out.putNextEntry(new ZipEntry(logFile.getCanonicalPath()));
            // Transfer bytes from the file that compressed to the ZIP output stream
            
            int len;
            while ((len=in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            
            // Complete the entry
            out.closeEntry();
            in.close();
            // Complete the ZIP file
            out.close();
            // The delete runs after the zip is closed. Its result is not checked, so a file that
            // can't be deleted is zipped again on the next run, overwriting the earlier archive.
            inFile.delete();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
		    System.err.println(e.getMessage());
        }
    }	
	
    public boolean isNumberExp(String name){
		 
		 // find() succeeds if there is any digit anywhere in the name. It does not require the
		 // whole name to be numeric.
		 String regex = "[0-9]";
		 Pattern p = Pattern.compile(regex);
		 Matcher m = p.matcher(name);
	        if (m.find())
	              return true;
		
		return false;
		
	}
    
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
            throw new IllegalStateException(exception.getMessage());
        }
        catch (Exception exception)
        {
            throw new IllegalStateException(exception.getMessage());
        }
    }	
}
