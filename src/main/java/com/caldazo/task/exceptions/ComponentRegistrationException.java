package com.caldazo.task.exceptions;

/**
 * The ComponentRegistrationException is the root level exception that is thrown from a Task instance
 * to its corresponding  TaskHandle
 * when there is a problem with the Registration of a component to the Task.
 */
public class ComponentRegistrationException
    extends TaskException
{
    /**
      * Default constructor.
      */
    public ComponentRegistrationException()
    {
        super();
    }

    /**
     * Constructs a ComponentRegistrationException with the specified detail message.
     * @param messageString The String object containing a detailed message of the exception.
     */
    public ComponentRegistrationException(String messageString)
    {
        // Null messages are turned into an empty string by TaskException.
        super(messageString);
    }

    /**
     * Constructs a ComponentRegistrationException with the specified cause exception
     * @param causeException The Exception object to be wrapped as the cause of this exception.
     */
    public ComponentRegistrationException(Exception causeException)
    {
        // TaskException copies only the cause's message, so callers catching this type cannot
        // reach the wrapped exception.
        super(causeException);
    }
}
