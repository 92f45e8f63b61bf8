/*
 * Turns a procedure name plus its parameters into the statement text.
 */
package com.caldazo.jdbc.procedure;

public interface ProcedureSignature
{
    public String getProcedureSignature (String query, Parameters parameters) throws ProcedureException;
}
