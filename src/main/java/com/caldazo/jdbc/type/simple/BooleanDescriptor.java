/*
 * Maps a SMALLINT column to java.lang.Boolean, with true stored as 1 and false as 0.
 * formatForSQLStatement converts its argument through getTypedValue and writes 1, 0 or NULL. The
 * getTypedResult overloads read by name or index and return null for SQL NULL. getTypeDefault
 * parses an optional default once and caches it. Conversion failures are logged through the
 * inherited category logger and rethrown as TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage SMALLINT type as Boolean Java class.
*
*/
public class BooleanDescriptor extends TypeDescriptor {

    public static final String TYPESQL="SMALLINT";

    public BooleanDescriptor() {
        super("boolean", TYPESQL, Types.SMALLINT);
    }

    /**
     * DECIMAL and NUMERIC sources are accepted as well as SMALLINT; any other type code returns
     * false.
     */
    public boolean isAcceptableType(int sourceType)
    {
        switch (sourceType) {
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.SMALLINT:
                return true;
        }

        return false;
    }

    public String formatForSQLStatement(Object obj)
    {
        if (obj == null)
            return "NULL";

        // A value that getTypedValue can't convert is logged there and written here as NULL, so
        // the statement is still built.
        try {
            Boolean value = (Boolean)getTypedValue(obj);
            return value.booleanValue()?"1":"0";
        } catch (TypeException e) {
            // Unconvertible values are written as NULL
        }
        return "NULL";
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // "1", as the column stores true, and "true" in any case give true; anything else
            // gives false. A null value comes back as a TypeException.
            result=java.lang.Boolean.valueOf("1".equals(value.toString()) || java.lang.Boolean.valueOf(value.toString()).booleanValue());
        } catch (Exception e) {
            category.error(233, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.lang.Boolean result=null;

        try {
            // getBoolean gives false for SQL NULL, so the wasNull check below is what keeps NULL
            // distinct from 0.
            result=new Boolean(rs.getBoolean(column));
            if (rs.wasNull())
                result=null;
        } catch (Exception e) {
            category.error(234, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.lang.Boolean result=null;

        try {
            result=new Boolean(rs.getBoolean(column));
            if (rs.wasNull())
                result=null;
        } catch (Exception e) {
            category.error(234, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypeDefault(String xmlDefault)
    {
        // The value is cached after the first call, so later arguments have no effect on this
        // instance.
        if (typeDefault!=null) {
            return typeDefault;
        }

        if (xmlDefault==null||xmlDefault.length()==0) {
            typeDefault=Boolean.FALSE;
        } else {
            // Only "true" in any letter case gives true; "1" gives false here, unlike in
            // getTypedValue.
            typeDefault=Boolean.valueOf(xmlDefault);
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new BooleanDescriptor();
    }

}
