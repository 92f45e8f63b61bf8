/*
 * Holds text templates for building Oracle stored-procedure calls and definitions with
 * MessageFormat-style placeholders.
 */
package com.caldazo.db.oracle.procedure;

public interface OracleProcedureConstants 
{
    /**
     * The quoted braces stay literal under MessageFormat, so name p and args a,b give {call
     * p(a,b)}.
     */
    static final String STORED_SIGNATURE = "'{'call {0}({1})'}'";
    static final String STORED_TEMPLATE = "create or replace procedure {0}({1}) is begin {2}; end;";
    static final String IN = " IN ";
    static final String IN_EXTENSION = "_in";           
}
