package com.caldazo.sm.shared.interfaces.incident.exceptions;

/**
 * Base class for all exceptions thrown by the Incident management framework 
 */
public class IncidentException extends Exception 
{
    /**
     * Creates a new instance of IncidentException
     */
    public IncidentException() 
    {
    }
    
    /**
     * Creates a new instance of IncidentException
     *
     * @param description Description describing why this exception
     * was created
     */
    public IncidentException(String description) 
    {
        // A null description becomes an empty message so getMessage never returns null.
        super(description==null?"":description);
    }
    
    /**
     * Creates a new instance of IncidentException
     *
     * @param exception Exception which caused this exception to be thrown
     */
    public IncidentException(Exception exception) 
    {
        // Only the cause's message is copied and no cause is set, so getCause stays null and the
        // original trace is lost; a null exception gives an empty message.
        super(exception==null?"":exception.getMessage());
    }
    
}
