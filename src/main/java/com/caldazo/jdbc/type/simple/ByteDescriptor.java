/*
 * Maps a SMALLINT column to java.lang.Byte. getTypedValue parses text into a Byte. The
 * getTypedResult overloads read a column with getByte and return null for SQL NULL. getTypeDefault
 * caches a default that falls back to Byte.MIN_VALUE. Parse and read failures are logged through
 * the inherited category logger and rethrown as TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage SMALLINT type as Byte Java class.
*
*/
public class ByteDescriptor extends TypeDescriptor {

    public static final String TYPESQL="SMALLINT";

    public ByteDescriptor() {
        super("byte", TYPESQL, Types.SMALLINT);
    }

    /**
     * TINYINT, SMALLINT, DECIMAL and NUMERIC sources are accepted; anything else returns false.
     */
    public boolean isAcceptableType(int sourceType)
    {
        switch (sourceType) {
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.SMALLINT:
            case Types.TINYINT:
                return true;
        }

        return false;
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // Byte.valueOf takes only decimal text in the range -128 to 127, so "200" or "1.0"
            // throws NumberFormatException and becomes a TypeException.
            result=java.lang.Byte.valueOf(value.toString());
        } catch (Exception e) {
            category.error(235, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.lang.Byte result=null;

        try {
            // getByte returns 0 for SQL NULL; the wasNull check below restores null.
            result=new Byte(rs.getByte(column));
            if (rs.wasNull())
                result=null;
        } catch (Exception e) {
            category.error(236, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.lang.Byte result=null;

        try {
            result=new Byte(rs.getByte(column));

            if (rs.wasNull())
                result=null;

        } catch (Exception e) {
            category.error(236, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypeDefault(String xmlDefault)
    {
        if (typeDefault!=null) {
            return typeDefault;
        }

        if (xmlDefault==null||xmlDefault.length()==0) {
            // With no default given, the cached default is -128, not 0.
            typeDefault=new Byte(Byte.MIN_VALUE);
        } else {
            try  {
                // Unparseable or out-of-range text such as "300" also falls back to -128.
                typeDefault=new Byte(xmlDefault);
            } catch (Exception e) {
                // Ignore without logging
                typeDefault=new Byte(Byte.MIN_VALUE);
            }
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new ByteDescriptor();
    }

}
