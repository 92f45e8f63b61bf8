/*
 * Turns each batch into rows for one publisher. setPublisherAccess looks up the publisher named by
 * the context, builds one parser for that publisher's relation and makes the publisher its output.
 * process then feeds each raw data of a batch to that parser. The context must be set, by the
 * constructor or setContext, before setPublisherAccess runs, and setPublisherAccess must run
 * before process, since process uses the parser it builds.
 */
package com.caldazo.sm.mediation.spi.batch;

import java.util.Iterator;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.parser.ParsingException;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Parses the raw data of each batch into the publisher of its context (by default the collector's
 * "context" setting) with a parser built for that publisher's relation (by default a CSV parser).
 */
public class GenericBatchProcessor implements BatchProcessor {

	private static final CTLogger trace = LoggingManager.getLogger(GenericBatchProcessor.class);

	protected final MediationComponents components;

	/**
	 * Publisher name and id of this processor; the constructor reads it from the generic collector
	 * item, and setContext replaces it.
	 */
	private String context;

	/**
	 * Set only by setPublisherAccess, and shared by every later process call.
	 */
	private Parser parser;

	public GenericBatchProcessor(MediationComponents components) {
		this.components = components;
		this.context = components.getConfigurationItems().getCollectorConfigurationItems()
				.getGenericCollectorConfig().getString("context", null);
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getId() {
		return context;
	}

	public void setPublisherAccess(PublisherAccess publishers) {
		Publisher publisher = publishers.getPublisher(context);
		parser = buildParser(publisher.getRelation());
		parser.setOutput(publisher);
	}

	/**
	 * @return the parser of the data whose rows fit the relation
	 */
	protected Parser buildParser(RelationDefinition relation) {
		return components.getParsers().getCSVParser(relation);
	}

	public void process(Batch batch) throws BatchProcessingException {
		if (batch.hasSingleRawData()) {
			parse(parser, batch.getRawData());
			return;
		}
		// Chunks are parsed in list order, and the first failure ends the loop, so the chunks
		// after it are not parsed.
		Iterator it = batch.getDataChunks().iterator();
		while (it.hasNext()) {
			parse(parser, ((DataChunk) it.next()).getRawData());
		}
	}

	/**
	 * A parse error is logged and becomes a BatchProcessingException with noMoreData false; the
	 * data is cleaned up in the finally block whether parsing worked or not.
	 */
	protected void parse(Parser parser, RawData data) throws BatchProcessingException {
		try {
			parser.parse(data);
		} catch (ParsingException e) {
			trace.warn("Can't parse " + data.getId() + ": " + e.getMessage());
			throw new BatchProcessingException(false);
		} finally {
			data.cleanup();
		}
	}
}
