package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.pipe.NullPipe;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Hands rows, open and close on to the output (a pipe that drops them until one is set).
 */
public abstract class AbstractTransformer implements Transformer {

	/**
	 * NullPipe by default, so rows are dropped, with no NullPointerException, until setOutput.
	 */
	protected Pipe output = new NullPipe();

	public void setOutput(Pipe output) {
		this.output = output;
	}

	/**
	 * Open, process and close all pass straight through to the current output.
	 */
	public void open() {
		output.open();
	}

	public void process(Object[] row) {
		output.process(row);
	}

	public void close() {
		output.close();
	}
}
