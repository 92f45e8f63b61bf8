package com.caldazo.task.exceptions;

/**
 * The TaskException is the root level exception that is thrown from a Task instance
 * to its corresponding TaskHandle. This
 * can be the base class for specializations such as InvalidStatusException, TaskLockException, etc.
 */
public class TaskException
    extends Exception
{
    /**
      * Default constructor.
      */
    public TaskException()
    {
        // The no-argument form leaves the message null, unlike the String and Exception forms.
        super();
    }

    /**
     * Constructs a Exception with the specified detail message.
     * @param messageString The String object containing a detailed message of the exception.
     */
    public TaskException(String messageString)
    {
        // A null message is replaced by an empty string, so getMessage() on any TaskException
        // subclass never returns null.
        super(messageString != null ? messageString : "");
    }

    /**
     * Constructs a Exception with the specified cause exception
     * @param causeException The Exception object to be wrapped as the cause of this exception.
     */
    public TaskException(Exception causeException)
    {
        // Only the cause's message is kept, not the cause itself, so getCause() stays null and the
        // original stack trace is lost; a null cause gives an empty message.
        super(causeException != null ? causeException.getMessage() : "");
    }
}
