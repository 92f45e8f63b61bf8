package com.caldazo.sm.mediation.spi.publisher;

import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * A pipe that publishes the rows of one context.
 */
public interface Publisher extends Pipe {

	/** @return the relation of the rows it takes */
	RelationDefinition getRelation();
}
