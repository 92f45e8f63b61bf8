package com.caldazo.sm.adapter.usecases.a1;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.PushDataSourceBuilder;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.Transposer;

/**
 * This shows how to build a parser and attach a transposer.
 */
final class A1Builder extends PushDataSourceBuilder {
    /**
     * Constructor.
     * Set the context name.
     */
    public A1Builder() {
	// The context name must be set before the builder is used, so it is done in the constructor.
	setContext("SAMPLE1");
    }

    /**
     * Build a parser, then decorate it with a transposer.
     */
    public Parser buildParser(MediationComponents components, RelationDefinition relation) {
	// get a relation
	RelationDefinition toTranspose = components.getRelations().getRelation("totranspose.xml");

	// get a base parser, and override the relation
	Parser standard = super.buildParser(components, toTranspose);

	// get the transposer
	Transposer transposer = components.getTransformers().getTransposer();

	// set the relations for the transposer
	transposer.setRelations(toTranspose, relation);

	// set pivot fields
	transposer.setPivotFrom("METRIC");
	// The transposer pivots values from the METRIC field onto RESOURCE, mapping from the
	// transposed relation to the one passed in.
	transposer.setPivotTo("RESOURCE");

	// build the transposing parser
	return new GenericParser(standard, transposer);
    }
}
