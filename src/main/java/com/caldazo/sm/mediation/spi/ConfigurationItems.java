/*
 * Interface that gathers the configuration of one adapter. It has one accessor for the data source
 * type and a plain ConfigurationItem for the data source itself. The remaining accessors are typed
 * views for collectors, detectors, preprocessors, triggers, agents and transformers. Only the data
 * source comes back as a generic ConfigurationItem; each other kind has its own view type.
 */
package com.caldazo.sm.mediation.spi;

import com.caldazo.sm.mediation.spi.bootstrap.DataSourceTypeConfiguration;
import com.caldazo.sm.mediation.spi.collector.CollectorConfigurationItems;
import com.caldazo.sm.mediation.spi.collector.agent.AgentConfigurationItems;
import com.caldazo.sm.mediation.spi.detector.DetectorConfigurationItems;
import com.caldazo.sm.mediation.spi.raw.PreprocessorConfigurationItems;
import com.caldazo.sm.mediation.spi.transformer.TransformerConfigurationItems;
import com.caldazo.sm.mediation.spi.trigger.TriggerConfigurationItems;

/**
 * The configuration views of one adapter, one per kind of component.
 */
public interface ConfigurationItems {

	DataSourceTypeConfiguration getDataSourceTypeConfiguration();

	ConfigurationItem getDataSourceConfiguration();

	CollectorConfigurationItems getCollectorConfigurationItems();

	DetectorConfigurationItems getDetectorConfigurationItems();

	PreprocessorConfigurationItems getPreprocessorConfigurationItems();

	TriggerConfigurationItems getTriggerConfigurationItems();

	AgentConfigurationItems getAgentConfigurationItems();

	TransformerConfigurationItems getTransformerConfigurationItems();
}
