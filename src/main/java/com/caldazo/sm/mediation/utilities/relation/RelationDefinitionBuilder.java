package com.caldazo.sm.mediation.utilities.relation;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

/**
 * Builds relation definitions from a resource through a shared parser.
 */
public final class RelationDefinitionBuilder {

	/**
	 * One parser instance is shared by all callers of this class.
	 */
	private final static RelationDefBuilder builder = new RelationDefBuilder();

	/**
	 * Parse failures surface as IllegalStateException from the shared parser.
	 */
	public final static RelationDefinition getRelationDefinition(String fileURL) throws IllegalStateException {
		return builder.parse(fileURL);
	}
}
