/*
 * Base of parsers: keeps the logger given at construction and the output pipe set by setOutput,
 * which subclasses send rows to.
 */
package com.caldazo.sm.mediation.spi.parser;

import org.apache.log4j.Logger;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

public abstract class AbstractParser implements Parser {

	protected final Logger logger;

	protected Pipe output;

	protected AbstractParser(Logger logger) {
		this.logger = logger;
	}

	public void setOutput(Pipe output) {
		this.output = output;
	}
}
