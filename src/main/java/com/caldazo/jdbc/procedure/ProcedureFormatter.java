package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.expression.Expression;

/**
  * This class defines a Procedure Formatter that must be implemented by specific formatters.<BR>
  *
  * The formatters are used to convert an expression tree or a set of parameters to a statement
  * query used by the Procedure object. <BR>
  * 
  */
public interface ProcedureFormatter
{
    /**
      * Converts an expression tree / parameters to a query.
      */
    public String convert (Expression expression, Parameters parameters) throws ProcedureException;

    /**
      * Converts an expression tree to a query.
      */
    public String convert (Expression expression) throws ProcedureException;
}
