package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Gives every row to several outputs.
 */
public interface Splitter extends Transformer {

	void addOutput(Pipe output);

	void removeOutput(Pipe output);
}
