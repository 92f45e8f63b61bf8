package com.caldazo.jdbc.procedure;

/**
  * This class defines a ProcedureException as required by the Procedure, ProcedureService and ProcedureFactory
  * components. It is usually thrown by the implementation of any of these components.
  * <br>
  */
public class ProcedureException extends Exception
{
	/**
	  * Default constructor.
	  */
    public ProcedureException()
    {
    }
    
	/**
	  * Constructor. It allows to specify a detail message.
	  */
    public ProcedureException (String message)
    {
        // A null message is replaced by "", so getMessage() does not return null when this
        // constructor is used.
        super (message==null?"":message);
    }
    
	/**
	  * Constructor. Wraps any other exception
	  */
    public ProcedureException (Exception e)
    {
        // Keeps only the message of the wrapped exception, not the exception itself as a cause; a
        // null becomes "".
        super (e==null?"":e.getMessage());
    }
}
