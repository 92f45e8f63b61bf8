package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Turns the columns of a row into rows: the field named by pivot-from holds the column name in
 * the output, the pivot-to field its value.
 */
public interface Transposer extends Transformer {

	/**
	 * Both are needed: input columns turn into rows shaped by the output relation.
	 */
	void setRelations(RelationDefinition input, RelationDefinition output);

	void setPivotFrom(String name);

	void setPivotTo(String name);
}
