package com.caldazo.task.exceptions;

/**
 * This exception is thrown by ITC when an attempt to register a ComponentInterface object to a Task
 * which is already Registered, or when an incorrect component type is supplied as an argument ( i.e. CommitActor )
 * to the Task.
 */
public final class DuplicateRegistrationException
    extends ComponentRegistrationException
{
    /**
      * Default empty constructor
      */
    public DuplicateRegistrationException()
    {
        super();
    }

    /**
     * Constructs a DuplicateRegistrationException with the specified detail message.
     * @param messageString The String object containing a detailed message of the exception.
     */
    public DuplicateRegistrationException(String messageString)
    {
        // Null messages are turned into an empty string by TaskException.
        super(messageString);
    }

    /**
     * Constructs a DuplicateRegistrationException with the specified cause exception
     * @param causeException The Exception object to be wrapped as the cause of this exception.
     */
    public DuplicateRegistrationException(Exception causeException)
    {
        // Only the cause's message is kept; the wrapped exception itself is dropped by
        // TaskException.
        super(causeException);
    }
}
