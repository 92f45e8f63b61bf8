package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * A pipe that hands rows on to its output.
 */
public interface Transformer extends Pipe {

	/**
	 * Where rows are handed on; AbstractTransformer drops them until this is set.
	 */
	void setOutput(Pipe output);
}
