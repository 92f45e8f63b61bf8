/*
 * Maps a CLOB column to a Java String. formatForSQLStatement writes the text as a quoted literal
 * with apostrophes doubled. The getTypedResult overloads read the whole Clob into a String, and
 * getTypedValue turns any non-null value into its text. parseLimitation stores a numeric length in
 * a TypeLimitation, while hasLength reports false. getTypeDefault caches either an empty string or
 * the given default.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.jdbc.type.dictionary.TypeLimitation;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <p>Jdbc type descriptor for <code>CLOB</code>.</p>
 *
 */
public class ClobDescriptor extends TypeDescriptor
{
    private static final String TYPESQL = "CLOB";

    public ClobDescriptor()
    {
        super("clob", ClobDescriptor.TYPESQL, Types.CLOB);
    }

    /**
     * Only Types.CLOB is accepted.
     */
    public boolean isAcceptableType(int sourceType)
    {
        if (sourceType==Types.CLOB)
        {
            return (true);
        }

        return (false);
    }

    public String formatForSQLStatement (Object obj)
    {
        if (obj == null)
        {
            return ("NULL");
        }

        StringBuffer sb = new StringBuffer();

        String aux = obj.toString();
        int len = aux.length();

        sb.append('\'');

        // Each apostrophe is doubled so the literal stays a single string; the text a'b is written
        // as 'a''b'.
        for (int i=0; i<len; i++)
        {
            // duplicamos apostrofe
            char c = aux.charAt(i);
            if (c=='\'')
            {
                sb.append("''");
            }
            else
                sb.append(c);
        }

        sb.append('\'');

        return sb.toString();
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        // A null value is rejected with an unchecked IllegalArgumentException rather than a
        // TypeException.
        if (value==null)
        {
            throw new IllegalArgumentException();
        }

        Object result=null;

        try
        {
            result=value.toString();
        }
        catch (Exception e)
        {
            // If toString throws, error 253 is logged and null is returned instead of a
            // TypeException.
            category.error(253, e);
        }

        return (result);
    }

    public Object getTypedResult (String column, ResultSet rs) throws TypeException
    {
        String result = null;

        try
        {
            // getClob returns null for SQL NULL, which leaves the result null.
            Clob clob = rs.getClob(column);
            if (clob!=null){
                int len = (int)clob.length();
                // Clob positions start at 1, so position 1 with the full length returns the whole
                // content as one String.
                result = clob.getSubString(1, len);
                clob = null;
            }
        }
        catch (SQLException ex)
        {
            // Only SQLException is wrapped here, and nothing is logged before it is rethrown.
            throw new TypeException (ex);
        }

        return result;
    }

    public Object getTypedResult (int column, ResultSet rs) throws TypeException
    {
        String result = null;

        try
        {
            Clob clob = rs.getClob(column);
            if (clob!=null){
                int len = (int)clob.length();
                result = clob.getSubString(1, len);
                clob = null;
            }

        }
        catch (SQLException ex)
        {
            throw new TypeException (ex);
        }

        return result;
    }

    public void parseLimitation(TypeLimitation limit, String xmlLimit)
    {
        // The value returned by category.error for each code becomes the exception message.
        if (limit==null)
            throw new IllegalArgumentException(category.error(208));

        if (xmlLimit==null)
            throw new IllegalArgumentException(category.error(209));

        try
        {
            // The limit text must be a decimal integer such as "4000"; "4k" logs error 210 and
            // throws IllegalArgumentException carrying the parse message.
            int length=Integer.parseInt(xmlLimit);
            limit.setLength(length);
        }
        catch (NumberFormatException e)
        {
            category.error(210,e);
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public boolean hasLength()
    {
        return (false);
    }


    public Object getTypeDefault(String xmlDefault)
    {
        if (typeDefault!=null)
        {
            return (typeDefault);
        }

        if (xmlDefault==null || xmlDefault.length()==0)
        {
            // A missing or empty default is cached as an empty string.
            typeDefault=new String();
        }
        else
        {
            typeDefault=new String(xmlDefault);
        }

        return (typeDefault);
    }

    public Object newInstance() throws TypeException
    {
        return new ClobDescriptor();
    }

}
