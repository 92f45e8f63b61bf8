package com.caldazo.sm.shared.interfaces.incident.exceptions;

/**
 * This exception is the base class for IncidentHandler problems, where a problem handeling a specific incident type has occurred 
 */
public class IncidentHandellingException extends IncidentException 
{
    /**
     * Creates a new instance of IncidentHandellingException
     */
    public IncidentHandellingException() 
    {
    }
    
    
    /**
     * Creates a new instance of IncidentHandellingException
     *
     * @param reason Description of the exceptions cause
     */
    public IncidentHandellingException(String reason) 
    {
        // Null handling is left to IncidentException, which maps a null reason to an empty
        // message.
        super(reason);
    }
    
    
    /**
     * Creates a new instance of IncidentHandellingException
     *
     * @param exception The exception thrown which cause this one to be created
     */
    public IncidentHandellingException(Exception exception) 
    {
        // Delegates to IncidentException, which keeps only the message of the given exception, or
        // an empty message if it is null.
        super(exception);
    }

}
