package com.caldazo.sm.mediation.spi.raw;

import java.util.Date;

import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Cuts the rows of raw data into slices of time, the time of a row given by a date constructor.
 */
public interface RawDataTimeSlicer extends RawDataPreprocessor {

	void setParser(Parser parser);

	void setDateConstructor(DateConstructor dateConstructor);

	/**
	 * Builds the date of a row.
	 */
	interface DateConstructor {

		/**
		 * Must come before getDate when a field is given by name, so it can resolve to an index.
		 */
		void setRelation(RelationDefinition relation);

		/**
		 * Null means the row has no date; the slicer then drops that row.
		 */
		Date getDate(Object[] row);
	}
}
