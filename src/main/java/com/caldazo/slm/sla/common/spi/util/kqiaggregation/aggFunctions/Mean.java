/*
 * Names the SQL avg aggregate for KQI aggregation, which reads and yields the same value
 * expression; process leaves the result set alone because the database already computes the
 * average.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.aggFunctions;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.AggregationFunction;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.ResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Mean extends AggregationFunction implements ResultSetProcessor {

	@Override
	public String toSQL() {
		// Standard SQL avg skips null values rather than counting them as zero, so nulls do not
		// pull the mean down.
		return("avg");
	}

	@Override
	public void process(ResultSet rs, Object rootModel) throws SQLException {
		// nothing to process, the database computes the average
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
