/*
 * Signals malformed CSV input; as an IOException, it passes through code that declares
 * IOException.
 */
package com.caldazo.csv;

import java.io.IOException;

public class CSVException extends IOException {

	private static final long serialVersionUID = 8431312544083381633L;

	public CSVException()
    {
    }

    public CSVException(String msg)
    {
        super(msg);
    }
}
