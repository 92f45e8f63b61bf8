/*
 * Finds a type descriptor by name, or throws TypeException.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeResolver
{
    public abstract TypeDescriptor resolve(String name)
        throws TypeException;
}
