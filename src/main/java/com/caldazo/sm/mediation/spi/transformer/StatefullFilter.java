package com.caldazo.sm.mediation.spi.transformer;

/**
 * A filter that remembers the rows it has seen.
 */
public interface StatefullFilter extends Filter {

	/**
	 * Index of the field whose values it remembers from row to row.
	 */
	void monitorField(int index);
}
