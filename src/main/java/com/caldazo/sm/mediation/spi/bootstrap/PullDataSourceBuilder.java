/*
 * Builds a pull data source from parts that share one SQL collector utility. The query detector
 * emits periods, a QueryCollector runs the utility's queries for each period and writes each
 * output to a file, and a batch processor keeps one parser per query name, all writing to the
 * publisher named by the context. The file name ends in an underscore and the query name, and that
 * suffix is how the processor picks the parser for each raw data. setContext takes effect only if
 * it is called before buildDataSource, which copies the context into the processor.
 */
package com.caldazo.sm.mediation.spi.bootstrap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.batch.Batch;
import com.caldazo.sm.mediation.spi.batch.DataChunk;
import com.caldazo.sm.mediation.spi.batch.GenericBatchProcessor;
import com.caldazo.sm.mediation.spi.collector.CollectorUtility;
import com.caldazo.sm.mediation.spi.collector.GenericAutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.QueryCollector;
import com.caldazo.sm.mediation.spi.detector.Detector;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Builds a data source that queries its source period after period: the query detector gives
 * the periods, a query collector runs the configured SQL queries, and each query's output is
 * parsed by its own parser into the publisher.
 */
public class PullDataSourceBuilder {

	private String context;

	public void setContext(String context) {
		this.context = context;
	}

	public String getContext() {
		return context;
	}

	public DataSource buildDataSource(final MediationComponents components) {
		// The same utility goes to the collector and is captured by the processor, so file names
		// and parser keys come from one query map.
		final CollectorUtility utility = components.getCollectors().getSQLUtility();
		Detector detector = components.getDetectors().getQueryDetector();
		QueryCollector collector = new QueryCollector(components);
		collector.setCollectorUtility(utility);
		// The constructor hands the detector to the collector as its input, and the collector
		// registers as the detector's listener, so periods flow from detector to collector.
		GenericAutonomousCollector autonomous = new GenericAutonomousCollector(detector, collector);

		GenericBatchProcessor batchProcessor = new GenericBatchProcessor(components) {
			// Query name to parser, filled by setPublisherAccess.
			private final Map parsers = new HashMap();

			public void setPublisherAccess(PublisherAccess publishers) {
				Publisher publisher = publishers.getPublisher(getId());
				// One parser per query, each built for the publisher's relation and writing to it;
				// the inherited single parser is never built here, which is why process is
				// overridden as well.
				Iterator it = utility.getQueries().values().iterator();
				while (it.hasNext()) {
					CollectorUtility.Query query = (CollectorUtility.Query) it.next();
					Parser parser = PullDataSourceBuilder.this.buildParser(components, query, publisher.getRelation());
					parser.setOutput(publisher);
					parsers.put(query.getName(), parser);
				}
			}

			public void process(Batch batch) throws BatchProcessingException {
				if (batch.hasSingleRawData()) {
					parseByQuery(batch.getRawData());
					return;
				}
				Iterator it = batch.getDataChunks().iterator();
				while (it.hasNext()) {
					parseByQuery(((DataChunk) it.next()).getRawData());
				}
			}

			// the query's name ends the name of its output
			private void parseByQuery(RawData data) throws BatchProcessingException {
				String id = data.getId();
				// Uses the text after the last underscore as the query name, so an id ending in
				// _cells selects the parser stored under cells; an id with no underscore is used
				// whole, since lastIndexOf gives -1 and the substring starts at 0.
				Parser parser = (Parser) parsers.get(id.substring(id.lastIndexOf('_') + 1));
				if (parser == null) {
					// Data with no matching parser fails the batch before parse is reached, so it
					// is not cleaned up here.
					throw new BatchProcessingException(false);
				}
				parse(parser, data);
			}
		};
		// A null context keeps the one the processor read from configuration.
		if (context != null) {
			batchProcessor.setContext(context);
		}
		return new GenericDataSource(components, autonomous, batchProcessor);
	}

	/**
	 * @return the parser of the query's output, whose rows fit the relation
	 */
	protected Parser buildParser(MediationComponents mc, CollectorUtility.Query query,
			RelationDefinition relation) {
		// By default the query supplies the parser of its own output; subclasses can override this
		// to pick another.
		return query.getParser(relation);
	}
}
