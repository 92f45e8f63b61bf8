package com.caldazo.sm.mediation.collector.sqladapter;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeConverter;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.collector.CollectionException;
import com.caldazo.sm.mediation.spi.collector.CollectorUtility;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollector;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollectorConfiguration;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.sqm.incidents.LossOfSignalIncident;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SQL collector.
 *
 * It is a context container for the Query objects, and contains
 * useful tools to access the context.
 */

public final class SQLCollectorImpl implements SQLCollector, CollectorUtility {

    final Map queryMap;
    final CTLogger trace;
    final ArrayList queries = new ArrayList();
    final TimeConverter converter;

    private Map threads = null;
    private File baseDir = null;
    private int retryLimit = 20;
    private int retryDelay = 300;
/*--------------------------- Constructors ------------------------------*/

    /**
     * Constructs SQL query core object. 
     *
     * This object will be used to hold the access control to the queries list.
     * @param params the configuration from which the query information can be found.
     * @param converter the time converter to use.
     */    
    public SQLCollectorImpl(SQLCollectorConfiguration params, TimeConverter converter) {
        this.converter = converter;
        this.trace = getTraceAccess();
        // The configured values fall back to the defaults passed in: 20 retries and 300 seconds.
        this.retryLimit = params.getRetryLimit(retryLimit);
        this.retryDelay = params.getRetryDelay(retryDelay);
        if (trace.isDebug1On()) {
        	trace.debug1("SQL query retries, delay set to (" + retryLimit + "," + retryDelay + "s)." );
        }
        // Loaded last, after the logger exists, because loading failures are logged through trace.
        queryMap = getQueryMap(params);
    }

	public SQLCollectorImpl(MediationComponents components) {
		// No time converter is available from the components, so converter stays null for this
		// route.
		this(components.getConfigurationItems().getCollectorConfigurationItems().getSQLCollectorConfig(), null);
	}

    public String getId() {
    	return null;
    }
/*--------------------------- SharedCollectore ------------------------------*/

    /**
     * @return a Map of queries.
     */
    private Map getQueryMap(SQLCollectorConfiguration params) {
        String queryFile = params.getQueryDescriptionInfo();
        String paramDir = params.getParameterDir();
        String dbconn = params.getDBConnection();
        Map queryMap = null;
        try {
            queryMap = QueryDescription.loadQueryDescriptions(queryFile, dbconn, paramDir);
        } catch (Exception ex) {
            trace.fatal(ex);
            throw new IllegalStateException("Can't init SQL query: " + queryFile);
        }
        // Every query shares the same active list, which the processing methods run in order.
        Iterator iter = queryMap.values().iterator();
        while (iter.hasNext()) {
            QueryDescription query = (QueryDescription) iter.next();
            query.setActiveList(queries);
        }
        return queryMap;
    }
        
    private CTLogger getTraceAccess(){
        return LoggingManager.getLogger(this.getClass());
    }

    /**
     * Returns the relation of a configured query.
     * @param queryName the name of the query for which to return the relation.
     * @return the relation of the query, or null if no query has been
     *         configured for that query name. 
     */
    public RelationDefinition getQuery(String queryName){
        QueryDescription q = (QueryDescription) queryMap.get(queryName);
        if (q == null) return null;
        return q.getRelation();
    }
    
    /**
    * This method allows to seek the parameters of a given query
    * given the name of the query and the name of the parameter.
    * This is to be used carefuly since if you modify the parameter
    * you can introduce in-coherency between the collector and the
    * query representation.
    * @param queryName the name of the query for which to return the parameter.
    * @param parameterName the name of the parameter to be found.
    * @return the query parameter with the name specified or null if none
    *         could be found.
    */
    CollectorUtility.QueryParameter findQueryParameter(String queryName, String parameterName) {
        // An unknown query name is an error, while an unknown parameter name returns null.
        QueryDescription q = (QueryDescription) queryMap.get(queryName);
        if (q == null) {
            throw new IllegalStateException("Query " + queryName + " not configured");
        }
        return q.getQueryParameter(parameterName);
    }
    
    /**
    * Check if this collector has a parameter of name parameterName for the
    * query with name queryName.
    * @param queryName	the name of the query to read from the parameter from.
    * @param parameterName the name of the parameter to read.
    * @return true if the parameter is found in the query description.
    */
    public boolean checkQueryParameter(String queryName, String parameterName) {
        CollectorUtility.QueryParameter p = findQueryParameter(queryName, parameterName);
        // Throws rather than returning false when the query itself is not configured.
        return (p != null) ? true: false;
	}

    /**
    * This method allows to update the value of the parameters configured with a
    * given query.
    * @param queryName	the name of the query to read from the parameter from.
    * @param parameterName the name of the parameter to read.
    * @param value the new value of the parameter.
    */
    public void updateQueryParameter(String queryName, String parameterName, Object value) {
        CollectorUtility.QueryParameter p = findQueryParameter(queryName, parameterName);
        if (p == null) {
            throw new IllegalStateException("No parameter " + parameterName);
        }
        p.setValue(value);
    }        
        
    /**
    * This method allows read the value of the parameters configured with a
    * given query.
    * @param queryName	the name of the query to read from the parameter from.
    * @param parameterName the name of the parameter to read.
    * @return the object representing the value of the parameter, the real class 
    * depends on the type set in the properties file.         
    */
    public Object getQueryParameter(String queryName, String parameterName) {
        CollectorUtility.QueryParameter p = findQueryParameter(queryName, parameterName);
        if (p == null) {
            throw new IllegalStateException("No parameter " + parameterName);
        }
        return p.getValue();
    }        

    /**
    * The method allows to set the pipe to use with the query.
    * @param queryName	the name of the query to set the pipe to.
    * @param collector	the pipe to set the query with.
    */
    public void activate(String queryName, Pipe collector) {
        QueryDescription q = (QueryDescription) queryMap.get(queryName);
        if (q == null) {
            throw new IllegalStateException("Query " + queryName + " not configured");
        }
        q.activate(collector);
    }

    public void process() throws BatchProcessor.BatchProcessingException {
        try {
            processSequential();
        } catch (CollectionException exception) {
            // The cause is dropped; only a failure flag is passed to the batch processor.
            throw new BatchProcessor.BatchProcessingException(false);
        }
    }
        
    /**
    * The method that executes the queries through the collectors, one after 
    * another.
    * @exception CollectionException is thrown if a query returns a SQL error.
    */
    public void processSequential()
        throws CollectionException {
		boolean completed = false;
		QueryDescription q = null;
		int attempts = 0;
		// Each retry reruns all active queries from the first, not just the one that failed.
		while (true) {

			if (completed) return;
			
			try {
        		for (int i = 0; i < queries.size(); i++) {
            		q = (QueryDescription) queries.get(i);
            		q.process();
        		}
				completed = true;
				AdapterContext context = new AdapterContext(new Date());
				context.setDetails("Successfully completed");
				context.setProblemCleared(true);
				try {
		   			// A full successful pass clears any loss-of-signal incident; incident errors
		   			// are logged and never stop collection.
		   			AdapterIncidentManager.getInstance().reasses(LossOfSignalIncident.KEY, context);
				} catch (IncidentException incidentException) {
					trace.error(incidentException);
				}
			} catch(SQLAdapterException ex) {
				AdapterContext context = new AdapterContext(new Date());
				context.setDetails("Can't collect data from database "+ex.getMessage());
				try {
		   			// Every SQL failure raises or updates the loss-of-signal incident before the
		   			// action is chosen.
		   			AdapterIncidentManager.getInstance().reasses(LossOfSignalIncident.KEY, context);
				} catch (IncidentException incidentException) {
					trace.error(incidentException);
				}
				switch (ex.getAction()) {
					case SQLAdapterException.FAIL:
						trace.fatal(ex);
						throw new RuntimeException("Can't execute SQL queries");
					case SQLAdapterException.REPEAT:
						trace.error(ex);
        				// With the default limit of 20 the queries run up to 21 times in all
        				// before giving up.
        				if (attempts < retryLimit) {
							if (trace.isDebug1On()) {
        						trace.debug1("Will repeat SQL queries " + (retryLimit - attempts) + " times, starting in " + retryDelay + " seconds.");
							}
							try {
								// retryDelay is in seconds; an interrupt just ends the wait early
								// and the retry goes ahead.
								Thread.sleep(retryDelay * 1000);
							} catch (Exception exception) {
							}
							if (trace.isDebug1On()) {
        						trace.debug1("Resuming SQL queries.");
							}
							attempts++;
							// This break leaves the switch only, so the outer loop starts a new
							// full pass.
							break;
						} else {
							// q is the query that was running when the last failure occurred.
							throw new CollectionException(q, "Hit retry limit (" + retryLimit + ") on SQL queries.");
						}
					case SQLAdapterException.SKIP:
						trace.error(ex);
						if (trace.isDebug1On()) {
        					trace.debug1("Failed to execute SQL queries");
						}
						// An action code outside the three constants matches no case and the loop
						// silently retries without limit.
						throw new CollectionException(q, ex.getMessage());
				}
					
			}
		}
	}

    public Map getQueries() {
    	return Collections.unmodifiableMap(queryMap);
    }

    /**
    * The method that executes all the queries through the collectors, 
    * collecting the errors instead of stopping on the first one.
    * @return an array of exceptions for the queries that returned a SQL error.
    */
    public CollectionException[] processParallel() {
        ArrayList exceptions = new ArrayList();
        for (int i = 0; i < queries.size(); i++) {
            QueryDescription query = (QueryDescription) queries.get(i);
            try {
                query.process();
            } catch (SQLAdapterException exception) {
                // One failing query does not stop the rest; each failure is recorded with its
                // query.
                exceptions.add(new CollectionException(query, exception.getMessage()));
            }
        }
        CollectionException[] array = new CollectionException[exceptions.size()];
        return (CollectionException[]) exceptions.toArray(array);
    }
    
    /**
    * The method that executes the queries (one thread per query) in 
    * parallel and waits for the completion of each query.
	* @return an array with the completion result of each query.
    */
    public CollectionException[] processParallel2() {
        // Threads are created once per query and reused on later calls, keyed by the query object.
        if (threads == null) threads = new HashMap();
        for (int i = 0; i < queries.size(); i++) {
            QueryDescription query = (QueryDescription) queries.get(i);
            Thread t = (Thread) threads.get(query);
            if (t == null) {
                String name = query.getName() + "_Query";
                t = new Thread(query, name);
                threads.put(query, t);
                t.start();
            }
            // Each query is signalled to run on its own thread, then results are gathered in list
            // order.
            query.processAsync();
        }
        ArrayList exceptions = new ArrayList();
        for (int i = 0; i < queries.size(); i++) {
            QueryDescription query = (QueryDescription) queries.get(i);
			// The result array has one entry per query, with whatever waitProcessCompletion
			// returns for each.
			exceptions.add(query.waitProcessCompletion());
        }
        CollectionException[] array = new CollectionException[exceptions.size()];
        return (CollectionException[]) exceptions.toArray(array);
    }

}
