/*
 * Wraps a synchronized persistence session around an OMBatchPeer and flushes that peer's batch in
 * the background. The constructor reads a batch timeout from the "dom/drilldown" service
 * configuration and then starts a worker thread. The worker sleeps for that many seconds, flushes
 * the batch, and repeats. Queries, commit and rollback are synchronized on the same session
 * monitor that the worker locks, so a flush never runs in the middle of them.
 */
package com.caldazo.sm.drilldown.persist;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.SyncSession;
import com.caldazo.transaction.common.TransactionException;

import java.sql.ResultSet;

/** PersistentSession wrapper.
 *
 */
public class PersistenceSession extends SyncSession {

	private boolean running = true;
	private int DEFAULT_WAIT_TIME = 10;
    /** Flush batch every <code>waitTimeSecs</code> seconds */
    private int waitTimeSecs = DEFAULT_WAIT_TIME;

    /** Type of the configuration */
    public final static String	CONFIGURATION_TYPE		= "service";
    /** Name of the configuration */
    public final static String	CONFIGURATION_NAME		= "dom/drilldown";

	/** Internal: don't use
	 * 
	 */
	protected class _BatchWorker extends Thread {
		PersistenceSession locked = null;
		_BatchWorker(PersistenceSession session) {
			locked = session;
		}
		
		/** Periodically flushes the batch peer while holding the session lock. */
		public void run() {
			while (running) {
                
            	try {
					// The sleep is waitTimeSecs converted to milliseconds, so the default of 10
					// gives 10000 ms. An interrupt only ends the sleep early, so the flush comes
					// sooner.
					Thread.sleep(waitTimeSecs*1000);
				} 
				catch (InterruptedException inter){
                    ;
				}
				
				// Locking the session object takes the same monitor as its synchronized find, save
				// and rollback methods.
				synchronized (locked) {
					category.debug4("Flushing DrillDown nodes on a synchronized session");
					try {
						((OMBatchPeer) peer).flushBatchPeer();
					} catch (Exception pe) {
						// A failed flush is logged and the loop keeps going, so the next period
						// tries again.
						category.error(pe);
					}
				}
			}
		}
		
	}
	
	/**
     * @param factory
     * @throws SessionException
     */
    public PersistenceSession(LockFactory factory, Server server) throws SessionException {
        super(factory, server);


        ConfigurationManager configurationManager = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration cfg = null;
        
        try {
            // If the lookup fails, cfg stays null and the wait time keeps the default of 10
            // seconds.
            cfg = (URLPropertiesConfiguration) configurationManager.lookup(CONFIGURATION_TYPE, CONFIGURATION_NAME);
        }
        catch (CTException ex) {
            super.category.error(ex);
        }
        
        if (cfg != null) {
            try {
                String propr = cfg.getProperty("com.caldazo.service.batchtimeout");
                // For example, "30" gives 30 seconds. "0" or "5000" fall outside 1 to 1000 and
                // become 10. A missing or non-numeric value throws, is caught below, and also
                // leaves 10.
                int size = new Integer(propr).intValue();
                if (size < 1 || size > 1000) {
                    size = this.DEFAULT_WAIT_TIME;
                }
                this.waitTimeSecs = size;
            }
            catch (Exception e) {
                if (this.category.isDebug1On()) {
                    super.category.debug1("Unable to load batch time out, using default value of " + this.DEFAULT_WAIT_TIME);
                }
            }
        }

        if (this.category.isDebug1On()) {
            super.category.debug1("Batch timeout value: " + this.waitTimeSecs);
        }
        
        // Every session constructed this way starts its own flush thread.
        Thread worker = new _BatchWorker(this);
        worker.start();
    }

    /** Select data.
     *
	 * @param persistentType Persistent type to scan
     */
	public synchronized ResultSet find (String persistentType, FilterExpression expression, boolean updatable)
											throws PersistenceException {
        return ((OMBatchPeer) peer).find(persistentType, expression, updatable);
    } // find

    
    /** Select data.
     *
	 * @param persistentType Persistent type to scan
     */
	public final synchronized ResultSet findConstituents (String persistentType, String rootNode,
															int scopeLevel, boolean updatable)
															throws PersistenceException {
        return ((OMBatchPeer) peer).findConstituentsConnectBy (persistentType, rootNode, scopeLevel, updatable);

    } // findConstituents

	
	/** Commit the transaction. Release associated data.
     */
	public synchronized void save() throws PersistenceException, TransactionException {
        // The commit comes before the release, so held content is freed only after a successful
        // save. If save throws, release is not reached.
        super.lock.save();
        super.lock.release();
    } // save

    
    /** Rollback the transaction. Release associated data.
     */
	public synchronized void rollback() {
    	try {
			super.lock.abort();
		}
		catch (Exception x) {
			;
		}
		finally {
			// Release sits in finally, so it runs even when abort throws and that exception is
			// swallowed.
			super.lock.release();
		}
    } // rollback

} // PersistenceSession
