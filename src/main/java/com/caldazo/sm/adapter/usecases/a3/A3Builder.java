package com.caldazo.sm.adapter.usecases.a3;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.PushDataSourceBuilder;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.GenericAutonomousCollector;
import com.caldazo.sm.mediation.spi.raw.RawDataPreprocessor;

/**
 * This shows how to specialise the collector.
 * It decorates the base one with a preprocessor
 * applied to the rawdata objects it collects.
 */
final class A3Builder extends PushDataSourceBuilder {
    /**
     * Constructor.
     * Set the context name.
     */
    public A3Builder() {
	// The context name must be set before the builder is used, so it is done in the constructor.
	setContext("SAMPLE1");
    }

    /**
     * Replace the collector with another that
     * wraps the FTP diff collector.
     */
    protected AutonomousCollector buildCollector(MediationComponents components) {
	// The FTP diff collector stays the underlying source; the preprocessor only decorates what it
	// yields.
	AutonomousCollector base = components.getCollectors().getFtpDiffCollector();

	// Override the preprocessor to use the ID preprocessor.  This
	// uses the time that the collection is taking place as the ID
	RawDataPreprocessor preprocessor = components.getRawDataPreprocessors().getStartTimeIdPreprocessor();

	// wrap the base collector with one that applies the preprocessor
	base = new GenericAutonomousCollector(base, preprocessor);

	// The returned collector is the wrapper, so every collected item passes through the start-time
	// ID preprocessor.
	return base;
    }
}
