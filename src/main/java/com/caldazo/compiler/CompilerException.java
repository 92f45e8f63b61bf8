/*
 * Checked exception carrying only a message, extended by the formula and missing-compiler
 * exceptions.
 */
package com.caldazo.compiler;

public class CompilerException extends Exception {
    private static final long serialVersionUID = 466905708685495643L;

    public CompilerException(String message) {
	    super(message);
    }
}
