/*
 * Makes a caller wait until a parent producer has finished work covering a requested time window.
 * The constructor builds the lookup query once and opens a database session from an XML resource.
 * check() compares the window with the parent's newest finished task row and, if that row does not
 * cover the window, sleeps and queries again until it does, until the retry count runs out, or
 * until stop() sets the shutdown flag. getLastBatch() runs the query on a write-pool connection
 * and closes its JDBC resources before returning.
 */
package com.caldazo.sm.sqm.batch;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

public final class ParentProgress
{    
    // CLASS CONSTANTS
	private static final String SESSION = "resources/session/task/session.xml";
    private static final CTLogger LOGGER = LoggingManager.getLogger(ParentProgress.class);
    
    // CLASS ATTRIBUTES
    private final String parentName;
    /**
     * Query text for the parent's newest task row with status 2 or higher, ordered by period end
     * time and limited to one row.
     */
    private final String getLatestBtchStmt;
    private final Session session;
    /**
     * Failed polls allowed before check() throws; a negative value is never decremented, so
     * polling goes on until caught up or stopped.
     */
    private final int numRetries; 
    
    /**
     * Read at the top of each polling pass; once set, check() returns normally even if the parent
     * has not caught up.
     */
    private boolean shuttingDown = false;
    /**
     * Default wait between polls in milliseconds, kept when the constructor receives a
     * non-positive period.
     */
    private long pollPeriod = 30000;
    /**
     * Decimal text of pollPeriod, built once for the debug message.
     */
    private String strPollPeriod;
    
	public ParentProgress(String parentName,long pollPeriod,int numRetries)
    {
		 this.parentName = parentName;
		 // A zero or negative period leaves the 30000 ms default in place.
		 if(pollPeriod>0)
		     this.pollPeriod = pollPeriod;
		 this.strPollPeriod = new String(new Long(this.pollPeriod).toString());		
		 this.numRetries = numRetries;		
		 // single quotes are doubled so the name stays a literal inside the SQL
		 getLatestBtchStmt = new StringBuffer().append("SELECT periodstarttime,periodendtime FROM (")
		 	.append("SELECT periodstarttime,periodendtime FROM ADP_TASKS WHERE producerid='")
		 	.append(this.parentName == null ? null : this.parentName.replace("'", "''"))
                 .append("' AND status >= 2 ORDER BY periodendtime DESC)")
                 .append(" WHERE ROWNUM=1").toString();
		 
		 // A missing or unparsable session resource throws IllegalStateException here, so no
		 // instance exists without a session.
		 this.session = openSession(ParentProgress.SESSION);
       
	} // end constructor
	
	
	
	/**
	 * Returns only when the parent's newest batch starts no earlier than startTime and ends no
	 * earlier than endTime, or after stop(); otherwise it blocks the calling thread.
	 */
	public void check(Date startTime, Date endTime)
	{
		
		ParentProgress.LastBatch lastBatch = getLastBatch();
		// Not covered if there is no batch, or the window starts or ends after it; e.g. newest
		// batch 10:00 to 10:15 and a request for 10:15 to 10:30 waits because the end is later.
		if((lastBatch==null) ||
		   (startTime.after(lastBatch.getStartTime())) ||
		   (endTime.after(lastBatch.getEndTime())))
        {	
			CTStringBuffer strBuff = new CTStringBuffer();
			int retry = numRetries;
			while(!shuttingDown) {
				// With numRetries 3 the loop sleeps and polls three times, each failure lowering
				// retry to 2, 1, 0, then throws on the fourth pass; with 0 it throws before any
				// sleep.
				if(retry == 0)
				{
					throw new RuntimeException("Adapter in 'catch-up' mode with parent adapter. Number of retries expired."); 
				}
				if(LOGGER.isDebug4On())
				{
					strBuff.clear();        
					strBuff.append("Child adapter in 'catch-up' mode with parent adapter: ");
					strBuff.append(parentName);
					strBuff.append(". Will sleep for period: ");
					strBuff.append(strPollPeriod);
					strBuff.append(" mS.");
					LOGGER.debug4(strBuff.toString());
				}			
				try
				{
					// An interrupted sleep is ignored and the loop polls again at once.
					Thread.sleep(pollPeriod);
				} catch(Exception e){};
				lastBatch = getLastBatch();
				if(!((lastBatch==null) ||
					(startTime.after(lastBatch.getStartTime())) ||
					(endTime.after(lastBatch.getEndTime()))))
				{
					break;
				} // end if
				else
				{
					if(retry>0)
					{
						retry--;
					} // end if
				} // end else
			} // end while                		
		}		
		
	} // end method
	
	
	public void stop()
	{
		shuttingDown = true;
	} // end method
	
	/**
	 * Parses the session XML from the resource path and returns the session it describes, turning
	 * a missing file or parse error into IllegalStateException after logging.
	 */
	private Session openSession(String resource)
	{
		try
    	{
    		InputStream inputStream = XMLReader.open(resource);
    		SessionXMLReader sessionXMLReader = new SessionXMLReader();    		
    		sessionXMLReader.parse(inputStream);
			return sessionXMLReader.getSessionXMLBroker().getSession();
    	} // end try
   	    catch (FileNotFoundException ex)  
   	    {
           LOGGER.error(ex);
   	       throw new IllegalStateException("Session " + resource + " does not exists");
   	    } // end catch
   	    catch (ParsingException ex) 
   	    {
               LOGGER.error(ex);
   	       throw new IllegalStateException("Session " + resource + " cant be loaded: " + ex);
   	    } // end catch		
	} // end method
	        			
	
	/**
	 * Returns null when the query yields no row; any failure while querying is logged and rethrown
	 * as IllegalStateException.
	 */
	private ParentProgress.LastBatch getLastBatch()
	{
		GenericPoolConnection cnnx = null;
		Statement statement = null;
		ResultSet result = null;
		Date startTime, endTime;
		
		ParentProgress.LastBatch lastBatch = null;
		
		try
		{
            cnnx = session.getConnection(PoolType.write);
            statement = cnnx.getStatement();
            result = statement.executeQuery(getLatestBtchStmt);
            
            // The query yields at most one row; if more came back, the last one read would win.
            while (result.next())
            {                     
                  startTime = result.getTimestamp(1);
                  endTime = result.getTimestamp(2);
                  lastBatch = new ParentProgress.LastBatch(startTime,endTime);
            } // end while		
		} // end try
        catch (Exception ex)
        {
                LOGGER.error(ex);
                throw new IllegalStateException("Can't load task list: " + ex.getMessage());
        } // end catch 
        finally
        {
                // Result set, statement and connection are released in that order whether or not
                // the query failed; close errors are only logged.
                if (result != null)
                try
                {
                        result.close();
                } // end try
                catch (Exception ex)
                {
                        LOGGER.error(ex);
                } // end catch
                
                if (statement != null)
                try
                {
                        statement.close();
                } // end try
                catch (Exception ex)
                {
                        LOGGER.error(ex);
                } // end catch
                if (cnnx != null)
                	cnnx.release();
        } // end finally 		
						
		return lastBatch;
	} // end method
	
	/**
	 * Start and end timestamps of the parent's newest finished task, as read from the result set.
	 */
	final class LastBatch
	{
		public LastBatch (Date startTime,Date endTime)
		{
			this.startTime = startTime;
			this.endTime = endTime;
		} // end method
		Date startTime;
		Date endTime;
		Date getStartTime()
		{
			return startTime;
		} // end method
		Date getEndTime()
		{
			return endTime;
		} // end method
	} // end class
} // end class
