/*
 * Looks up a type schema by namespace object or by namespace string.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeSchemaResolver
{
    public abstract TypeSchema lookup(TypeNameSpace namespace)
        throws TypeException;

    public abstract TypeSchema lookup(String namespace)
        throws TypeException;
}
