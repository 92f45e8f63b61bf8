package com.caldazo.task.exceptions;

/**
 * This exception is thrown by ITC when attempting to deregister a BeforeCommitActor that has not been registered previously
 * for the Task.
 */
public final class ComponentNotRegisteredException
    extends ComponentRegistrationException
{
    /**
      * Default empty constructor
      */
    public ComponentNotRegisteredException()
    {
        super();
    }

    /**
     * Constructs a ComponentNotRegisteredException with the specified detail message.
     * @param messageString The String object containing a detailed message of the exception.
     */
    public ComponentNotRegisteredException(String messageString)
    {
        // Passes through ComponentRegistrationException to TaskException, where a null message
        // becomes an empty string.
        super(messageString);
    }

    /**
     * Constructs a ComponentNotRegisteredException with the specified cause exception
     * @param causeException The Exception object to be wrapped as the cause of this exception.
     */
    public ComponentNotRegisteredException(Exception causeException)
    {
        // Only the cause's message survives the chain to TaskException; getCause() stays null.
        super(causeException);
    }
}
