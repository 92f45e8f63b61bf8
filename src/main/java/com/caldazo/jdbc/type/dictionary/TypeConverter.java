/*
 * Converts a value, guided by a format string, or throws TypeConversionException.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeConverter
{
    public abstract Object convert(Object value, String format)
        throws TypeConversionException;
}
