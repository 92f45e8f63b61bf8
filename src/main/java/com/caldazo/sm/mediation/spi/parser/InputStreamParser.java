package com.caldazo.sm.mediation.spi.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.log4j.Logger;

import com.caldazo.sm.mediation.spi.raw.RawData;

/**
 * A parser that reads the text of the raw data's stream: the output is opened before and closed
 * after the rows.
 */
public abstract class InputStreamParser extends AbstractParser {

	protected InputStreamParser(Logger logger) {
		super(logger);
	}

	public void parse(RawData data) throws ParsingException {
		// The output is opened before the stream, so any read failure still reaches the close in
		// the finally below.
		output.open();
		try {
			InputStream in = data.getInputStream();
			try {
				// InputStreamReader with no charset uses the platform default.
				parse(new InputStreamReader(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			logger.error("Can't read " + data.getId(), e);
			// Only the message travels on; the cause went to the log above.
			throw new ParsingException(e.getMessage());
		} finally {
			output.close();
		}
	}

	protected abstract void parse(Reader reader) throws IOException, ParsingException;
}
