/*
 * Base for numeric types whose limitation is "precision" or "precision,scale". hasPrecision
 * reports true, and parseLimitation splits the text at the first comma and passes each part to the
 * TypeLimitation.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract class PrecisionTypeDescriptor extends TypeDescriptor
{
    public PrecisionTypeDescriptor(String typeName, String typeSQLName, int code)
    {
        super(typeName, typeSQLName, code);
    }

    public boolean hasPrecision()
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
            // Limitation is either "precision" or "precision,scale"
            int comma = limitation.indexOf(",");
            // For example, "10, 2" sets precision 10 and then scale 2, because both parts are
            // trimmed. Without a comma only the precision is set and the scale is left untouched.
            if (comma >= 0)
            {
                String part = limitation.substring(0, comma).trim();
                manager.setPrecision(Integer.parseInt(part));

                // The precision is already applied when the scale is parsed. So "10,x" leaves
                // precision 10 set on the manager before the TypeException is thrown.
                part = limitation.substring(comma+1).trim();
                manager.setScale(Integer.parseInt(part));
            }
            else
            {
                // In this branch the text is not trimmed, so " 10" raises NumberFormatException
                // and ends as a TypeException.
                manager.setPrecision(Integer.parseInt(limitation));
            }
        }
        catch (NumberFormatException exception)
        {
            this.category.error(210, exception);
            throw new TypeException(exception);
        }
    }
}
