/*
 * Turns each audit record into one syslog-style line: the timestamp, the host name if known, a
 * fixed tag, and then five key=value pairs. The service gets a new instance on each
 * getDefaultFormatter call, and open and close do nothing.
 */
package com.caldazo.sm.slm.audit.manager.export;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Syslog formatter.
 */
public class SMAuditExportSyslogFormatter implements ISMAuditExportFormatter {

	private static final String DEFAULT_DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";
	
	private final DateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_FORMAT);

	/**
	 * The java.hostname system property is used first. If it is missing or empty, the constructor
	 * asks the local host, and a failed lookup leaves the value null, which drops it from the
	 * output.
	 */
	private String hostname = System.getProperty("java.hostname");

	public SMAuditExportSyslogFormatter() {
		// If not provided, than find hostname in Java
		if (hostname == null || hostname.length() == 0)
			hostname = findHostname();
	}

	private String findHostname() {
		String hostname = null;
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
		}
		return hostname;
	}
	
	public void open() {}
	public void close() {}
	
	/**
	 * The output has the form "<yyyy.MM.dd HH:mm:ss> host TNSQM_audit: entityname=a, entitytype=b,
	 * operationtype=c, username=d, addinfo=e". A null field is appended as the text null, and
	 * callers call toString on the returned StringBuffer.
	 */
	public Object processRecord(SMAuditExportRecord record) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(formatter.format(record.getLogDate()));
		buffer.append(' ');        
		// append hostname if known
		String tmp = hostname;
		if (tmp != null) {
			buffer.append(tmp);
			buffer.append(' ');            
		}
		buffer.append("TNSQM_audit: ");		
		String[][] values = new String[][] { 
				{"entityname", record.getNameOfEntity()}, 
				{"entitytype", record.getTypeOfEntity()}, 
				{"operationtype", record.getEntryType()},
				{"username", record.getUserName()}, 
				{"addinfo", record.getAddInfo()} 
		}; 
		for (int i=0; i<values.length; i++) {
			if (i>0) {
				buffer.append(", ");
			}
			String[] value = values[i];
			buffer.append(value[0]); 
			buffer.append('=');
			buffer.append(value[1]);
		}
		return buffer;
	}

}
