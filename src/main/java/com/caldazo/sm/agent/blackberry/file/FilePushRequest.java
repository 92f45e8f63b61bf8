/*
 * Holds the table name to match in file names and the directory to search when pushing.
 */
package com.caldazo.sm.agent.blackberry.file;

public class FilePushRequest {
	private String pushName;
	private String csvDir;
	
	public FilePushRequest(String file, String csvDir) {
		this.pushName = file;
		this.csvDir = csvDir;
	}
	
	public String getPushName() {
		return(pushName);
	}
	
	public String getPushSourceDir() {
		return(csvDir);
	}
}
