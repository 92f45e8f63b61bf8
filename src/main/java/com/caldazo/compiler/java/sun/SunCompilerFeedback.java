package com.caldazo.compiler.java.sun;

import java.util.ArrayList;
import java.util.Collection;

import sun.tools.javac.ErrorConsumer;

/**
 * SunCompilerFeedback catches Sun JDK compiler error messages
 *
 */
final class SunCompilerFeedback implements ErrorConsumer {
	private Collection errors = null;
	
	/**
	 * Create error consumer for java compiler
	 */
	public SunCompilerFeedback() {
	}
	
	/**
	 * Record a compiler error as "file F, line L: message"
	 */
	public synchronized void pushError(String filename, int line, String msg, String text, String offset) {
		// Only the file, line and message are kept; the text and offset arguments are dropped.
		StringBuffer buffer;
		
		if(errors == null) {
			// The list is created on the first error, so its presence alone marks a failure.
			errors = new ArrayList();
		}
		
		buffer = new StringBuffer();
		buffer.append("file ");
		buffer.append(filename);
		buffer.append(", line ");
		buffer.append(line);
		buffer.append(": ");
		buffer.append(msg);
		
		errors.add(buffer.toString());
	}

	/**
	 * Returns <tt>true</tt> when compilation errors exist.
	 * @return <tt>true</tt> when compilation errors exist.
	 */
	public boolean hasErrors() {
		// True after the first pushError, since errors is only created there.
		return errors != null;
	}
	
	/**
	 * Collection of errors caught from SUN java compiler
	 * @return collection of errors caught from SUN java compiler
	 */
	public Collection getErrors() {
		// Returns null when no error was recorded.
		return errors;
	}
}
