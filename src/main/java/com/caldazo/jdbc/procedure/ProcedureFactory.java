package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.expression.Expression;

/**
  * This class defines the Procedure Factory.
  *
  */
public interface ProcedureFactory
{
    /**
      * Allocates and returns a valid Procedure for the specified expression tree.
      */
    public Procedure getProcedure (Expression expression) throws ProcedureException;

    /**
      * Allocates and returns a Procedure.
      * @see Procedure
      */
    public Procedure getProcedure() throws ProcedureException;

    /**
      * Allocates and returns a Procedure for the specified statement query.
      * @see Procedure
      */
    public Procedure getProcedure (String query) throws ProcedureException;
}
