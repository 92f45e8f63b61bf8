/*
 * Names the SQL max aggregate for KQI aggregation, which reads and yields the same value
 * expression; process does no work because the database already returns the finished maximum.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.aggFunctions;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.AggregationFunction;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.ResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Max extends AggregationFunction implements ResultSetProcessor {

	@Override
	public String toSQL() {
		
		// Only the function name is returned, and its argument is what getInput supplies; standard
		// SQL max skips nulls.
		return("max");
	}

	@Override
	public void process(ResultSet rs, Object rootModel) throws SQLException {
		// nothing to process, the database computes the maximum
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
