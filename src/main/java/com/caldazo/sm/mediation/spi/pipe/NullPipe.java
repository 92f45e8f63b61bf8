package com.caldazo.sm.mediation.spi.pipe;

/**
 * A pipe that drops every row.
 */
public class NullPipe implements Pipe {

	public void open() {
	}

	/**
	 * The default output of transformers, so rows given before setOutput vanish.
	 */
	public void process(Object[] row) {
	}

	public void close() {
	}
}
