/*
 * Creates new instances of a type and converts values to that type.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeHandler
{
    public abstract Object newInstance()
        throws TypeException;

    public abstract Object getTypedValue(Object value)
        throws TypeException;
}
