package com.caldazo.sm.mediation.spi.pipe;

/**
 * A step rows go through: opened, given rows, closed.
 */
public interface PipeStep {

	/**
	 * InputStreamParser calls close even when reading fails.
	 */
	void open();

	void close();
}
