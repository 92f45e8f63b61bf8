/*
 * Transformer that must be given the relation definition of its rows.
 */
package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public interface RelationTransformer extends Transformer {

	void setRelation(RelationDefinition relation);
}
