/*
 * Unchecked error raised during tree processing. It records the source line of the offending node,
 * a BLErrors code, and the message arguments.
 */
package com.caldazo.sm.mediation.bl.parser;

public class TreeException extends RuntimeException {
    /**
     * Taken from the node's line() when the exception is constructed.
     */
    public final Integer line;
    public final int code;
    public final Object[] obj;

    public TreeException(SimpleNode n, int code, Object[] args) {
        line = n.line();
        this.code = code;
        obj = args;
    }

    /**
     * Wraps the single string argument in a one-element array.
     */
    public TreeException(SimpleNode n, int code, String arg) {
        line = n.line();
        this.code = code;
        obj = new Object[] { arg };
    }

    public TreeException(SimpleNode n, int code) {
        line = n.line();
        this.code = code;
        // Left null when no arguments are supplied, so readers of obj must allow for null.
        obj = null;
    }
}
