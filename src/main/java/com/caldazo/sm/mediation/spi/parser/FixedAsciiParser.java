package com.caldazo.sm.mediation.spi.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.apache.log4j.Logger;

/**
 * Parses lines of fixed-width fields: the fields start at the columns given, each row holds the
 * fields' text, trimmed.
 */
public class FixedAsciiParser extends InputStreamParser {

	/**
	 * With the default single column at 0, each line becomes one field holding the whole trimmed
	 * line.
	 */
	private int[] fields = new int[] { 0 };

	public FixedAsciiParser(Logger logger) {
		super(logger);
	}

	/**
	 * @param fields the column at which each field starts, increasing
	 */
	public void setFields(int[] fields) {
		this.fields = fields;
	}

	protected void parse(Reader reader) throws IOException, ParsingException {
		BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null) {
			// Empty lines give no row at all.
			if (line.length() == 0) {
				continue;
			}
			Object[] row = new Object[fields.length];
			for (int i = 0; i < fields.length; i++) {
				// Columns past the end of a short line clamp to its length, so the missing fields
				// come out as empty strings rather than throwing. With columns {0,5,10} and line
				// "abcdefg", the row is "abcde", "fg", "".
				int start = Math.min(fields[i], line.length());
				int end = i + 1 < fields.length ? Math.min(fields[i + 1], line.length()) : line.length();
				row[i] = line.substring(start, end).trim();
			}
			output.process(row);
		}
	}
}
