/*
 * Creates a type schema for a namespace, or throws TypeException.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeSchemaFactory
{
    public abstract TypeSchema getTypeSchema(TypeNameSpace namespace)
        throws TypeException;
}
