/*
 * Checked exception for the type dictionary. A null reason becomes an empty message.
 */
package com.caldazo.jdbc.type.dictionary;

public class TypeException extends java.lang.Exception
{
    public TypeException()
    {
    }

    public TypeException(String reason)
    {
        super(reason == null ? "" : reason);
    }

    public TypeException(Exception exception)
    {
        // Keeps only the wrapped exception's message, which may itself be null, and does not
        // record that exception as the cause.
        super(exception == null ? "" : exception.getMessage());
    }
}
