package com.caldazo.compiler;

/**
 * Subtype so callers can tell an absent compiler from other compile failures.
 */
public class NoCompilerException extends CompilerException {
    /**
     * The default serial version unique identifier
     */
    private static final long serialVersionUID = -6801522311835316283L;

    public NoCompilerException(String message) {
	    super(message);
    }
}
