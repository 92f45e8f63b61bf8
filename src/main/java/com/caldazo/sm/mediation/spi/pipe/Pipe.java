package com.caldazo.sm.mediation.spi.pipe;

/**
 * Takes rows of data.
 */
public interface Pipe extends PipeStep {

	/**
	 * Rows come between open and close, as PipeStep describes.
	 */
	void process(Object[] row);
}
