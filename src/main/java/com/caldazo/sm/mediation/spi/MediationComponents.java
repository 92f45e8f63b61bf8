/*
 * Interface through which an adapter's code obtains its mediation components. It returns one
 * factory or registry object per kind, such as collectors, parsers, detectors, pipes, transformers
 * or KPI persistence modules. It also offers shared services for configuration, time conversion,
 * auditing and log4j logging.
 */
package com.caldazo.sm.mediation.spi;

import org.apache.log4j.Logger;

import com.caldazo.sm.mediation.spi.batch.BatchProcessors;
import com.caldazo.sm.mediation.spi.bootstrap.DataSources;
import com.caldazo.sm.mediation.spi.collector.Collectors;
import com.caldazo.sm.mediation.spi.detector.Detectors;
import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceModules;
import com.caldazo.sm.mediation.spi.parser.Parsers;
import com.caldazo.sm.mediation.spi.pipe.Pipes;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerators;
import com.caldazo.sm.mediation.spi.raw.RawDataPreprocessors;
import com.caldazo.sm.mediation.spi.relation.Relations;
import com.caldazo.sm.mediation.spi.transformer.Transformers;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerators;

/**
 * The factory of the mediation components of one adapter.
 */
public interface MediationComponents {

	Collectors getCollectors();

	Parsers getParsers();

	ConfigurationItems getConfigurationItems();

	Detectors getDetectors();

	TriggerGenerators getTriggerGenerators();

	TimeConverter getTimeConverter();

	Relations getRelations();

	Transformers getTransformers();

	DataSources getDataSources();

	BatchProcessors getBatchProcessors();

	Pipes getPipes();

	RawDataPreprocessors getRawDataPreprocessors();

	RawDataGenerators getRawDataGenerators();

	Logger getTraceAccess();

	/**
	 * Unlike getTraceAccess, which takes no argument, this returns a log4j logger chosen by the
	 * name given.
	 */
	Logger getLogger(String name);

	AuditUtility getAuditUtility();

	KPIPersistenceModules getKPIPersistenceModules();
}
