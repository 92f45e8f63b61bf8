package com.caldazo.sm.adapter.usecases.a3a;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.PushDataSourceBuilder;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.GenericAutonomousCollector;

/**
 * A builder that decorates the collector with
 * an alternative preprocessor, {@link A3APreprocessor}.
 */
final class A3ABuilder extends PushDataSourceBuilder {
    /**
     * Constructor.
     * Set the context name.
     */
    public A3ABuilder() {
	// The context name must be set before the builder is used, so it is done in the constructor.
	setContext("SAMPLE1");
    }

    /**
     * Replace the base collector with an alternative implementation.
     */
    protected AutonomousCollector buildCollector(MediationComponents components) {
	// The FTP diff collector stays the underlying source; each collected item is then replaced by
	// A3APreprocessor.
	AutonomousCollector base = components.getCollectors().getFtpDiffCollector();

	// use the new preprocessor
	A3APreprocessor preprocessor = new A3APreprocessor(components);

	// wrap the base collector with the new preprocessor
	base = new GenericAutonomousCollector(base, preprocessor);

	// The returned collector is the wrapper, so downstream code only sees LocalFileData objects.
	return base;
    }
}
