package com.caldazo.jdbc.procedure;

import java.sql.PreparedStatement;

/**
  * This class defines a Procedure Processor used to manipulate a Procedure's query string.
  * There are several type of procedure processors. They provide different implementation when
  * filling the query with arguments.
  *
  */
public abstract class ProcedureProcessor
{
    public ProcedureProcessor()
    {
    }
    /**
     * Binds the arguments into the given statement, executes it and wraps the outcome.
     */
    public abstract ProcedureResult process (PreparedStatement preparedstatement) throws ProcedureException;
}
