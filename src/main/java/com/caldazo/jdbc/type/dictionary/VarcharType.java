/*
 * String descriptor offered as one shared instance through getVarcharType. The constructor is
 * private.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.jdbc.type.simple.StringDescriptor;

public class VarcharType extends StringDescriptor
{
    private static VarcharType type = new VarcharType();

    private VarcharType() {}

    public static VarcharType getVarcharType()
    {
        return type;
    }

    public Object newInstance()
        throws TypeException
    {
        // Builds a separate object rather than returning the shared instance.
        return new VarcharType();
    }
}
