package com.caldazo.sm.sqm.model.dom.exception;

/**
 * Exception thrown from the client to indicate an attempt to call the API before a connection has been established with a DOM server.
 */

public class DomClientNotInitialisedException extends RuntimeException
{

   public DomClientNotInitialisedException()
   {
      super();
   }

   public DomClientNotInitialisedException(String msg)
   {
     super(msg);
   }

   /**
    * Unchecked so callers need not declare it; like the checked variant, only the wrapped
    * exception's message survives.
    */
   public DomClientNotInitialisedException(Exception exception)
   {
     super(exception.getMessage());
   }
}
