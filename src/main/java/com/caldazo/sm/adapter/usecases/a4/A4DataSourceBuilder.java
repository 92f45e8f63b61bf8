package com.caldazo.sm.adapter.usecases.a4;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.PushDataSourceBuilder;
import com.caldazo.sm.mediation.spi.collector.AutonomousCollector;
import com.caldazo.sm.mediation.spi.collector.GenericAutonomousCollector;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.raw.RawDataTimeSlicer;
import com.caldazo.sm.mediation.spi.raw.timeslicer.FieldDateConstructor;
import com.caldazo.sm.mediation.spi.raw.timeslicer.TwoPartDateConstructor;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * An implementation of a datasource builder that
 * decorates the collector with a timeslicer that
 * breaks the file up into time slices.
 */
final class A4DataSourceBuilder extends PushDataSourceBuilder {
    /**
     * Constructor.
     * Set the context name.
     */
    public A4DataSourceBuilder() {
	// The context name must be set before the builder is used, so it is done in the constructor.
	setContext("SAMPLE1");
    }

    /**
     * Overridden to implement.  This inserts a timeslicer with a
     * CSV parser.  The parser is used by the timeslicer.
     */
    protected AutonomousCollector buildCollector(MediationComponents components) {
	AutonomousCollector base = components.getCollectors().getFtpDiffCollector();

	// Build a timeslicer
	RawDataTimeSlicer timeSlicer = components.getRawDataPreprocessors().getRawDataTimeSlicer();

	// choose a parser
	Parser parser = components.getParsers().getCSVParser();

	// attach it
	timeSlicer.setParser(parser);

	// choose a date constructor
	RawDataTimeSlicer.DateConstructor dateConstructor = new FieldDateConstructor(0);

	// attach a date constructor
	timeSlicer.setDateConstructor(dateConstructor);

	// wrap the base collector with one that slices
	base = new GenericAutonomousCollector(base, timeSlicer);

	// The slicer needs its parser and date constructor attached before wrapping, since it reads
	// the file to find each row's time.
	return base;
    }

    /**
     * Build a two part date constructor from the "Y" and "X" fields
     * of the resource relation.
     */
    public RawDataTimeSlicer.DateConstructor buildDateConstructor(MediationComponents components) {
	// get the basic datecons
	FieldDateConstructor field = new FieldDateConstructor("Y");

	// add the wrapper to use relations
	TwoPartDateConstructor constructor = new TwoPartDateConstructor(field, "X");

	// get the resource relation
	RelationDefinition resource = components.getRelations().getRelation("resource");

	// set the relation on both
	field.setRelation(resource);
	// Both the field constructor and its two-part wrapper need the resource relation to resolve
	// the named fields "Y" and "X".
	constructor.setRelation(resource);

	// The collector built above uses FieldDateConstructor(0) directly, not this method's result.
	return constructor;
    }
}
