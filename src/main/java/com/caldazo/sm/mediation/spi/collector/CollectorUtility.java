package com.caldazo.sm.mediation.spi.collector;

import java.io.File;
import java.util.Map;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Runs configured queries; each sends its rows to a pipe, a parser or a file.
 */
public interface CollectorUtility {

	String getId();

	/** @return the queries by name */
	Map getQueries();

	/**
	 * The named query's rows go to the collector pipe on the next process.
	 */
	void activate(String queryName, Pipe collector);

	/** Runs the active queries. */
	void process() throws BatchProcessor.BatchProcessingException;

	boolean checkQueryParameter(String queryName, String parameterName);

	void updateQueryParameter(String queryName, String parameterName, Object value);

	Object getQueryParameter(String queryName, String parameterName);

	/**
	 * One query.
	 */
	interface Query {

		/**
		 * The key of the query in getQueries, and the end of each file name QueryCollector writes.
		 * PullDataSourceBuilder finds the query's parser by this name.
		 */
		String getName();

		String getQuery();

		void setQuery(String query);

		Map getParameters();

		RelationDefinition getRelation();

		void setRelation(Relation relation);

		/** The rows of the next run go to the file, as CSV with a header. */
		void activate(File output);

		/** The rows of the next run go to the pipe. */
		void activate(Pipe pipe);

		/**
		 * The rows of the next run go to the parser.
		 */
		void activate(Parser parser);

		/** @return a parser of this query's CSV output that gives the relation's rows */
		Parser getParser(RelationDefinition relation);
	}

	/**
	 * A value that goes into a query.
	 */
	interface QueryParameter {

		String getName();

		Object getValue();

		void setValue(Object value);
	}
}
