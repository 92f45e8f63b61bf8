/*
 * Names the SQL min aggregate for KQI aggregation, which reads and yields the same value
 * expression; process is empty because the database already returns the finished minimum.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.aggFunctions;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.AggregationFunction;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.ResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Min extends AggregationFunction implements ResultSetProcessor {

	@Override
	public String toSQL() {
		
		// Standard SQL min ignores nulls and gives null when no rows match, so an empty set yields
		// no minimum.
		return("min");
	}

	@Override
	public void process(ResultSet rs, Object rootModel) throws SQLException {
		// nothing to process, the database computes the minimum
	}

	@Override
	public String getInput() {
		return("value");
	}

	@Override
	public String getValue() {
		
		return("value");
	}

}
