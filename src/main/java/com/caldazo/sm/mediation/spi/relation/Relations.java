package com.caldazo.sm.mediation.spi.relation;

/**
 * Loads relation definitions from named resources.
 */
public interface Relations {

	/** @return the relation described by the named resource */
	RelationDefinition getRelation(String resource);
}
