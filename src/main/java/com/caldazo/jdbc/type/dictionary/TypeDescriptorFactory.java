/*
 * Creates a type descriptor from a class name, or throws TypeException.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeDescriptorFactory
{
    public abstract TypeDescriptor getTypeDescriptor(String className)
        throws TypeException;
}
