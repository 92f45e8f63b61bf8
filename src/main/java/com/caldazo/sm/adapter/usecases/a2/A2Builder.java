package com.caldazo.sm.adapter.usecases.a2;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.PushDataSourceBuilder;
import com.caldazo.sm.mediation.spi.parser.FixedAsciiParser;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.RelationTransformer;

import org.apache.log4j.Logger;

/**
 * This shows how to specialise a datasource builder by
 * overriding the parser it builds.
 */
final class A2Builder extends PushDataSourceBuilder {
    /**
     * Constructor.
     * Set the context name.
     */
    public A2Builder() {
	// The context name must be set before the builder is used, so it is done in the constructor.
	setContext("SAMPLE1");
    }

    /**
     * Override the parser.  This is bespoke to the adapter.
     */
    public Parser buildParser(MediationComponents components, RelationDefinition relation) {
	// Construct the logger
	Logger logger = components.getLogger("A6Parser");

	// Create a parser
	FixedAsciiParser fixedAsciiParser = new FixedAsciiParser(logger);

	// define fixed fields
	fixedAsciiParser.setFields(new int[] { 5, 10, });

	// Attach a transformer to map the columns
	RelationTransformer transformer = components.getTransformers().getRelationTransformer();

	// Tell the transformer what the relation for the file is
	transformer.setRelation(relation);

	// return the whole shebang
	return new GenericParser(fixedAsciiParser, transformer);
    }
}
