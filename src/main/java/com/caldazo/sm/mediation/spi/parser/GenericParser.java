/*
 * Puts a transformer between a parser and its output; parse delegates to the wrapped parser, whose
 * rows then flow through the transformer.
 */
package com.caldazo.sm.mediation.spi.parser;

import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.transformer.Transformer;

/**
 * A parser whose rows go through a transformer before they reach the output.
 */
public class GenericParser implements Parser {

	private final Parser parser;
	private final Transformer transformer;

	public GenericParser(Parser parser, Transformer transformer) {
		this.parser = parser;
		this.transformer = transformer;
		// Linked once here; setOutput later rewires only the transformer's end, so this link
		// stays.
		parser.setOutput(transformer);
	}

	public void setOutput(Pipe output) {
		transformer.setOutput(output);
	}

	public void parse(RawData data) throws ParsingException {
		parser.parse(data);
	}
}
