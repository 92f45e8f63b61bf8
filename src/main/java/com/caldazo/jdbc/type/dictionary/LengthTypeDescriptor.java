/*
 * Base for types whose limitation is a single length. hasLength reports true, and parseLimitation
 * reads the limitation text as a decimal integer and passes it to TypeLimitation.setLength.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract class LengthTypeDescriptor extends TypeDescriptor
{
    public LengthTypeDescriptor(String typeName, String typeSQLName, int code)
    {
        super(typeName, typeSQLName, code);
    }

    public boolean hasLength()
    {
        return true;
    }

    public void parseLimitation(TypeLimitation manager, String limitation)
        throws TypeException
    {
        if (manager == null)
        {
            this.category.error(208);
            throw new TypeException("The type limitiation manager is null.");
        }
        if (limitation == null)
        {
            this.category.error(209);
            throw new TypeException("The type limitation string is null.");
        }
        try
        {
            // For example, "255" calls setLength(255). The text is not trimmed, so " 255" fails to
            // parse. No range check is made here, so "-1" is passed on as -1.
            int length = Integer.parseInt(limitation);
            manager.setLength(length);
        }
        catch (NumberFormatException exception)
        {
            this.category.error(210, exception);
            throw new TypeException(exception);
        }
    }
}
