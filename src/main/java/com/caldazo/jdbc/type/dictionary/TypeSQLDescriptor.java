/*
 * Exposes a type's SQL name and SQL code and converts values to that type.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeSQLDescriptor
{
    public abstract Object getTypedValue(Object value)
        throws TypeException;

    public abstract String getTypeSQLName();

    public abstract int getTypeSQLCode();
}
