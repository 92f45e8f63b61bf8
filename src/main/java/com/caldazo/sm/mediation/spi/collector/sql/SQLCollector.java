package com.caldazo.sm.mediation.spi.collector.sql;

import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Runs SQL queries on the data source's database.
 */
public interface SQLCollector {

	String getId();

	/** @return the relation of the named query, or null */
	RelationDefinition getQuery(String queryName);

	/**
	 * The named query's rows go to the pipe when process runs.
	 */
	void activate(String queryName, Pipe collector);

	void process() throws BatchProcessor.BatchProcessingException;
}
