package com.caldazo.compiler.java;

import com.caldazo.compiler.CompilerException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Compilation of java class failed.
 *
 */
public class JavaCompilerException extends CompilerException {
	private static final long serialVersionUID = -4374807175807427317L;
	/**
	 * The default is an empty immutable list, so getErrors never returns null unless a caller
	 * passes null.
	 */
	private Collection errors = Collections.EMPTY_LIST;
	private String     output = null;
	
	/**
	 * Create simple compiler exception.
	 * @param text Exception hint
	 */
	public JavaCompilerException(String text) {
		super(text);
	}
	
	/**
	 * Create simple compiler exception.
	 * @param text Exception hint
	 * @param errors list of java compiler errors
	 */
	public JavaCompilerException(String text, Collection errors) {
		super(text);
		this.errors = errors;
	}

	/**
	 * Create simple compiler exception.
	 * @param text Exception hint
	 * @param errors list of java compiler errors
	 * @param outputBuffer the screen output from compiler
	 */
	public JavaCompilerException(String text, Collection errors, String outputBuffer) {
		super(text);
		this.errors = errors;
		output = outputBuffer;
	}
	
	/**
	 * Create simple compiler exception.
	 * @param text Exception hint
	 * @param outputBuffer the screen output from compiler
	 */
	public JavaCompilerException(String text, String outputBuffer) {
		super(text);
		output = outputBuffer;
	}

	/**
	 * @return Returns the errors.
	 */
	public Collection getErrors() {
		return errors;
	}
	
	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.getMessage());
		// A null errors collection from a constructor is tolerated here and just leaves out the
		// error block.
		if(errors != null) {
			buffer.append("\n");
			Iterator iterator = errors.iterator();
			while(iterator.hasNext()) {
				// The error list starts after a blank line, one error per line.
				buffer.append("\n");
				buffer.append(iterator.next());
			}
		}
		
		// Compiler screen output is appended only when it is non-empty.
		if(output != null && output.length() != 0) {
			buffer.append("\n");
			buffer.append(output);
		}
		
		return buffer.toString();
	}
}
