/*
 * Maps a REAL column to java.lang.Float through PrecisionTypeDescriptor. getTypedValue parses
 * text. The getTypedResult overloads read with getFloat and check wasNull so that SQL NULL comes
 * back as null. getTypeDefault caches a default of 0 when the given default is missing or
 * unparseable. Parse and read failures are logged through the inherited category logger and
 * rethrown as TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.PrecisionTypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage REAL type as Float Java class.
*
*/
public class FloatDescriptor extends PrecisionTypeDescriptor {

    public static final String TYPESQL="REAL";

    public FloatDescriptor() {
        super("float", TYPESQL, Types.REAL);
    }

    /**
     * FLOAT, REAL, DECIMAL and NUMERIC sources are accepted; integer type codes return false.
     */
    public boolean isAcceptableType(int sourceType)
    {
        switch (sourceType) {
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.FLOAT:
            case Types.REAL:
                return true;
        }

        return false;
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // Float.valueOf does not fail on overflow: "1e39" gives Infinity, while non-numeric
            // text throws and is logged as error 245.
            result=java.lang.Float.valueOf(value.toString());
        } catch (Exception e) {
            category.error(245, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.lang.Float result=null;

        try {
            // getFloat returns 0 for SQL NULL, so wasNull turns a NULL column into a null result.
            result=new Float(rs.getFloat(column));
            if (rs.wasNull())
                result=null;
        } catch (Exception e) {
            category.error(246, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.lang.Float result=null;

        try {
            // The value is boxed only when wasNull is false, so a NULL column never becomes 0.0.
            float value = rs.getFloat(column);

            result = (rs.wasNull())
                ? null
                : new Float(value);
        } catch (Exception e) {
            category.error(246, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypeDefault(String xmlDefault)
    {
        if (typeDefault!=null) {
            // The first call caches the default; later arguments are ignored.
            return typeDefault;
        }

        if (xmlDefault==null||xmlDefault.length()==0) {
            typeDefault=new Float(0);
        } else {
            try {
                // Unparseable text such as "abc" leaves the cached default at 0.
                typeDefault=java.lang.Float.valueOf(xmlDefault);
            } catch (NumberFormatException e) {
                // Ignore without logging
                typeDefault=new Float(0);
            }
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new FloatDescriptor();
    }
}
