package com.caldazo.sm.shared.incident.handlers.alarm.exceptions;

import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

/**
 * Exception thrown by the alarm incident handler
 */
public class AlarmHandellingException extends IncidentHandellingException 
{
    /**
     * Creates a new instance of AlarmHandellingException
     */
    public AlarmHandellingException() 
    {
    }
    
    
    /**
     * Creates a new instance of AlarmHandellingException
     *
     * @param reason Description of the exceptions cause
     */
    public AlarmHandellingException(String reason) 
    {
        // Passes the reason up unchanged; IncidentException turns a null reason into an empty
        // message, so getMessage never returns null.
        super(reason);
    }
    
    
    /**
     * Creates a new instance of AlarmHandellingException
     *
     * @param exception The exception thrown which cause this one to be created
     */
    public AlarmHandellingException(Exception exception) 
    {
        // Only the cause's message is kept, not the cause itself, so the original stack trace is
        // not chained to this exception.
        super(exception);
    }
    
}
