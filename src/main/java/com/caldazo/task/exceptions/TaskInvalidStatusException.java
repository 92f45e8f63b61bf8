package com.caldazo.task.exceptions;

/**
 * This exception is thrown by Task to indicate that the Task was being operated
 * on in an invalid state.
 */
public final class TaskInvalidStatusException
    extends TaskException
{
    /**
       * Default empty constructor
       */
    public TaskInvalidStatusException()
    {
        super();
    }

    /**
     * Constructs an TaskInvalidState exception with the specified detail message.
     * @param messageString The String object containing a detailed message of the exception.
     */
    public TaskInvalidStatusException(String messageString)
    {
        // Null messages become an empty string in TaskException.
        super(messageString);
    }

    /**
     * Constructs an TaskInvalidState exception with the specified cause exception
     * @param causeException The Exception object to be wrapped as the cause of this exception.
     */
    public TaskInvalidStatusException(Exception causeException)
    {
        // Only the cause's message is kept; getCause() stays null.
        super(causeException);
    }
}
