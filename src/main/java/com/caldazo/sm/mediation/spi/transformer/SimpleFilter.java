package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Lets through the rows whose fields meet criteria.
 */
public interface SimpleFilter extends Filter {

	void setRelation(RelationDefinition relation);

	void addFilterCriteria(Criteria criteria, String fieldName);

	void clearAllFilterCriteria();

	/**
	 * A test on the value of one field.
	 */
	interface Criteria {

		/**
		 * True lets the value, and so the row, through.
		 */
		boolean allow(Object value);
	}
}
