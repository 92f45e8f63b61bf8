/*
 * Names the database function fn_kqiwavg for weighted averaging. Unlike the plain aggregates, its
 * input packs value and weight into a ty_ot_kqisnapshot object, and process steps through the
 * returned rows.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.aggFunctions;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.AggregationFunction;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.ResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class WeightedMean extends AggregationFunction
	implements ResultSetProcessor {

	public WeightedMean () {
		 
	} 
	
	
	@Override
	public void process(ResultSet rs, Object rootModel) throws SQLException {
		// Reads the first column of each row in turn and leaves the cursor past the last row.
		while (rs.next()) {
			rs.getDouble(1);
			
		}
	}
 
	@Override
	public String getInput() {
		return("ty_ot_kqisnapshot(value,weight)");
	}

	@Override
	public String getValue() {
		return("value");
	}


	@Override
	public String toSQL() {
		return("fn_kqiwavg");
	}

}
