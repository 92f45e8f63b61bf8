/*
 * Base for value converters: defineFormat stores the input and output patterns that subclasses
 * read in format, and DefineFormat delegates to it.
 */
package com.caldazo.sm.mediation.transformer.processor.format;

import java.text.ParseException;

public abstract class DataFormat {
	String iPattern, oPattern;
   	public final void DefineFormat(String in, String out) {
   		defineFormat(in,out);
   	}
   	
   	public void defineFormat(String in, String out) {
   		iPattern= in;
   		oPattern = out;
   	}
    public abstract Object format(Object value)
        throws ParseException;
}
