package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

public abstract class AggregationFunction extends Module implements ResultSetProcessor {
	
	/**
	 * 
	 * @return the name of the DBMS-level aggregation function 
	 */
	public abstract String toSQL();
	
	/**
	 * 
	 * @return the name of the KQIVALUE table field to apply the filter to
	 */
	public abstract String getValue();

	/**
	 * 
	 * @return the name of the KQIVALUE table field to apply the aggregation to
	 */
	public abstract String getInput();

	/**
	 * Generates a DBMS-level aggregation function, wrapped by a filtering operation, if necessary.
	 *  
	 * @param lower filter lower bound above which values will be included in the aggregation
	 * @param upper filter upper bound below which values will be included in the aggregation
	 * @return the generated SQL function code
	 */
	public String generateSQL(Double lower, Double upper) {
		if ( lower != null && upper != null ) {
			return toSQL() + "(" +
				"case when " + getValue() + " > " + lower + " and "
							 + getValue() + " < " + upper + " then "
				+ getInput() + " else null end)"; 
		} else if ( lower != null ) {
			return toSQL() + "(" +
				"case when " + getValue() + " > " + lower + " then "
				+ getInput() + " else null end)";
		} else if ( upper != null ) {
			return toSQL() + "(" +
				"case when " + getValue() + " < " + upper + " then "
				+ getInput() + " else null end)";
		}
		// With neither bound set, the aggregate is applied to the input column without filtering.
		return toSQL() +"(" + getInput() + ")";
	}

}
