package com.caldazo.sm.mediation.spi.bootstrap;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.batch.GenericBatchProcessor;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.GenericAutonomousCollector;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.raw.RawDataTimeSlicer;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Builds a data source whose collector brings files on its own (by default the FTP diff
 * collector) and whose files are parsed into the publisher of the builder's context.
 */
public class PushDataSourceBuilder {

	/**
	 * Null keeps the collector's "context" setting as the publisher name.
	 */
	private String context;

	public void setContext(String context) {
		this.context = context;
	}

	public String getContext() {
		return context;
	}

	public DataSource buildDataSource(final MediationComponents components) {
		AutonomousCollector collector = buildCollector(components);
		GenericBatchProcessor batchProcessor = new GenericBatchProcessor(components) {
			// Routes parser building through this builder, so subclasses of the builder choose the
			// parser.
			protected Parser buildParser(RelationDefinition relation) {
				return PushDataSourceBuilder.this.buildParser(components, relation);
			}
		};
		if (context != null) {
			batchProcessor.setContext(context);
		}
		return new GenericDataSource(components, collector, batchProcessor);
	}

	protected AutonomousCollector buildCollector(MediationComponents components) {
		// The files are timed by their 3GPP names, as getFTPRawDataGenerator's chain does (A3's
		// builder overrides this preprocessor).
		return new GenericAutonomousCollector(components.getCollectors().getFtpDiffCollector(),
				components.getRawDataPreprocessors().getIdPreprocessor());
	}

	/**
	 * @return the parser of a collected file, whose rows fit the relation
	 */
	public Parser buildParser(MediationComponents components, RelationDefinition relation) {
		// The default matches GenericBatchProcessor's own CSV parser.
		return components.getParsers().getCSVParser(relation);
	}

	/**
	 * @return the date constructor of the rows for time slicing, or null for none
	 */
	public RawDataTimeSlicer.DateConstructor buildDateConstructor(MediationComponents components) {
		// buildDataSource doesn't call this; subclasses may return a constructor.
		return null;
	}
}
