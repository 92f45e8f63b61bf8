package com.caldazo.sm.mediation.spi.parser;

import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;

/**
 * Turns raw data into rows given to its output.
 */
public interface Parser {

	void setOutput(Pipe output);

	/**
	 * Failures come as the unchecked ParsingException.
	 */
	void parse(RawData data) throws ParsingException;
}
