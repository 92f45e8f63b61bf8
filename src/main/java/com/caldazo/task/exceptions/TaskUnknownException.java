package com.caldazo.task.exceptions;

/**
 * This exception is thrown by Task to indicate that an exception was thrown
 * inside a TaskManager or a ProcessingStepInterfaceImpl call.
 */

public final class TaskUnknownException
    extends TaskException
{
    /**
     * Constructs a TaskUnknown exception with the specified detail message.
     * @param messageString The String object containing a detailed message of the exception.
     */
    public TaskUnknownException(String messageString)
    {
        // Null messages become an empty string in TaskException.
        super(messageString);
    }

    /**
      * Default empty constructor
      */
    public TaskUnknownException()
    {
        super();
    }

    /**
     * Constructs an TaskUnknown exception with the specified cause exception
     * @param causeException The Exception object to be wrapped as the cause of this exception.
     */
    public TaskUnknownException(Exception causeException)
    {
        // Only the cause's message is kept, so the underlying failure's type and stack trace are
        // not reachable from this exception.
        super(causeException);
    }
}
