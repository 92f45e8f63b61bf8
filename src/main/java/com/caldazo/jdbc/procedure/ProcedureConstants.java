package com.caldazo.jdbc.procedure;

/**
  * Defines a set of procedure constants.
  * <P>
  */
public interface ProcedureConstants
{
    /**
     * JDBC parameter placeholder used in prepared statement text.
     */
    public static final String HOLDER = "?";
}
