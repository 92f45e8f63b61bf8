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
 * Command-line archiver: for each subfolder of the decoder path, zips every "syslog" file whose
 * name holds a digit into a same-named subfolder of the archive path, deleting the source.
 */
public class SMFileZipper {

	/**
	 * @param args
	 */
	public static void main(String[] args) {

		SMFileZipper zipper = new SMFileZipper();
		URLPropertiesConfiguration config = zipper.getPropertiesConfiguration();
		String inFolder = config.getProperty("com.caldazo.audit.decoder.path");
		String outFolder = config.getProperty("com.caldazo.audit.decoder.archive.path");
		
		inFolder = inFolder + File.separator;
		outFolder = outFolder + File.separator;
		//Create the home folder path, if it not exists
		File outParent = new File(outFolder);
		if (!outParent.exists())
			outParent.mkdirs();
		
		File file = new File(inFolder);
		
		if (file.exists()){
			// A plain file directly under the input folder is also given an empty folder in the
			// archive before listFiles shows it is not a directory.
			File[] files = file.listFiles();
			for (int i=0; i < files.length; i++){
				//The folder for zip files
				File dir = files[i];
				File outDir = new File(outFolder+dir.getName());
				if (!outDir.exists()){
					outDir.mkdir();
				}
				if (dir.exists()){
					File logs[] = dir.listFiles();
					// listFiles returns null when the entry is not a directory
					if (logs == null){
						continue;
					}
					for (int j =0; j<logs.length; j++){
						if (logs[j] != null){				
							try {
								String _dir = logs[j].getCanonicalPath();
								// Both tests must pass: the canonical path ends in "syslog" and
								// the name holds a digit, so an unnumbered "syslog" is never
								// zipped.
								if (_dir.endsWith("syslog") && zipper.isNumberExp(logs[j].getName())){
									zipper.zipFile(logs[j], outDir);
								}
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
	 * Zips the given file into outDir and deletes the original.
	 * @param file the file to zip
	 * @param outDir the folder receiving the zip file
	 */
	public void zipFile(File file, File outDir){
		byte[] buf = new byte[5*1024]; // 5 KB
		try {
			String outFilename = file.getName() + ".zip";
			System.out.println(outDir.getCanonicalPath());
			// An existing zip of the same name is overwritten.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(outDir.getCanonicalPath() + File.separator +outFilename)));
			
			File inFile = new File(file.getCanonicalPath());
			FileInputStream in = new FileInputStream(inFile);
			
			// The entry name is the full canonical source path, so unzipping recreates that path
			// rather than a bare file name.
			out.putNextEntry(new ZipEntry(file.getCanonicalPath()));
			
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.closeEntry();
			in.close();
			out.close();
			// The source is deleted only once the zip stream is closed, so a failed close keeps it.
			inFile.delete();
		}catch (IOException e) {
			e.printStackTrace(System.err);
			System.err.println(e.getMessage());
		}	
	}
	/**
	 * Tells whether the name contains at least one digit.
	 * @param name
	 * @return true if a digit is found
	 */
	public boolean isNumberExp(String name){

		// find() matches anywhere, so "syslog.3" passes and "syslog" fails.
		String regex = "[0-9]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(name);
		if (matcher.find())
			return true;
		else
			return false;			
	
	}
	
	/** 
	  * Returns the URLProperties configuration.    
	  */
	private final URLPropertiesConfiguration getPropertiesConfiguration(){
		try{
			ConfigurationManager manager = ConfigurationManagerFactory.getInstance();						
			URLPropertiesConfiguration service = (URLPropertiesConfiguration)manager.lookup(
							"service/dom", "extension");
			return service;
		}catch(ConfigurationException exception){
			throw new IllegalStateException(exception.getMessage());
		}catch(Exception exception){
			throw new IllegalStateException(exception.getMessage());
		}					 
	}

}
