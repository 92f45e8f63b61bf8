package com.caldazo.jdbc.procedure;

import java.sql.ResultSet;

/**
  * This class defines a Procedure Result. A Procedure Result is is required by the Procedure execute method.
  * It is provided to make a difference between a JDBC ResultSet and a common result.<P>
  *
  * Each Procedure must implement the required interface and/or methods to manipulate the result returned
  * by the execution of a statement. <P>
  *
  * If an implementation deals with statements such as {? = call } then it must have to deal also
  * with an {@link Integer} result.
  */

public class ProcedureResult
{
    protected Object result = null;

    public ProcedureResult (Object object)
    {
        result = object;
    }

    public Object getResult()
    {
        return result;
    }

    public ResultSet getAsResultSet()
    {
        // Throws ClassCastException unless isResultSet() is true; returns null when the result is
        // null.
        return (ResultSet)result;
    }

    public Integer getAsInteger()
    {
        // Throws ClassCastException unless isInteger() is true; returns null when the result is
        // null.
        return (Integer)result;
    }

    public boolean isNull()
    {
        return result==null;
    }

    public boolean isResultSet()
    {
        // Null is neither a result set nor an integer, so both type checks return false on it.
        if (result == null) return false;
        else return result instanceof ResultSet;
    }

    public boolean isInteger()
    {
        if (result == null) return false;
        else return result instanceof java.lang.Integer;
    }
}
