/*
 * Signals a failed value conversion. Because it extends TypeException, any handler for
 * TypeException also catches it.
 */
package com.caldazo.jdbc.type.dictionary;

public class TypeConversionException extends TypeException
{
    public TypeConversionException()
    {
    }

    public TypeConversionException(String reason)
    {
        super(reason);
    }

    public TypeConversionException(Exception exception)
    {
        super(exception);
    }
}
