package com.caldazo.jdbc.expression;

/**
 *
 * An expression exception class for checked exception.
 */
public class ExpressionException extends java.lang.Exception
{
public ExpressionException()
{}

public ExpressionException(String reason)
{
// A null reason becomes an empty message, so getMessage() is never null.
super(reason == null ? "" : reason);
}

public ExpressionException(Exception e)
{
// Only the message of the wrapped exception is kept; its cause and stack trace are not chained.
super(e == null ? "" : e.getMessage());
}
}
