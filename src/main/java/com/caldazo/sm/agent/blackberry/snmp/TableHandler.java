/*
 * Receives a table's output: the header and column map once, then per poll startPoll, one process
 * call per row, and stopPoll.
 */
package com.caldazo.sm.agent.blackberry.snmp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public interface TableHandler {
	
	 public void setHeader(ArrayList header);
	 
	 public void setMap(Map map);

     public void startPoll(String snapshotId, Date date);

	 public void process(Object[] row);
	 
	 public void stopPoll();
	 
	 /**
	  * Used by MibTable to turn date strings into times for delta computation.
	  */
	 public Date parseDate(String str) throws ParseException;
	 
	 public void shutdown();
	 
}
