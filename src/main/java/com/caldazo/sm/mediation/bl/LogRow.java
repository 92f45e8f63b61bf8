/*
 * For each row, builds one comma-separated line in a reused buffer and logs it at the configured
 * severity. Non-null values are wrapped in double quotes, and a null value leaves its field empty.
 */
package com.caldazo.sm.mediation.bl;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Logs each processed row as a comma separated line of quoted values.
 */
public final class LogRow implements Pipe {

	private final LoggingLevel severity;
	private final AdapterLogger trace;
	private final StringBuffer buf = new StringBuffer();
	
	public LogRow(LoggingLevel severity, AdapterLogger trace) {
		this.severity = severity;
		this.trace = trace;
	}
	
	public void close() {}

	public void open() {}

	public void process(Object[] dataRow) {
		
		buf.setLength(0);
		
		if(dataRow[0] != null){
			buf.append('"');		
			buf.append(dataRow[0]);
			buf.append('"');
		}
		
		// For example, the row {"a", null, 5} logs "a",,"5". A null first column makes the line
		// start with a comma.
		for (int i=1; i<dataRow.length; i++) {
			
			if(dataRow[i] == null){
				buf.append(',');			
			}else{
				
				buf.append(",\"");
				buf.append(dataRow[i]);
				buf.append('"');
			}
		}
		trace.log(severity, buf , null);
	}
}
