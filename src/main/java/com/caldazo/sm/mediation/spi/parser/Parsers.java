/*
 * Hands out CSV parsers, one overload taking a relation definition.
 */
package com.caldazo.sm.mediation.spi.parser;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public interface Parsers {

	Parser getCSVParser();

	Parser getCSVParser(RelationDefinition relation);
}
