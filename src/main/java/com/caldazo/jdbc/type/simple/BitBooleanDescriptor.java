/*
 * Maps the SQL BIT type to java.lang.Boolean in both directions. formatForSQLStatement converts
 * its argument through getTypedValue and writes the literal 1, 0 or NULL. The getTypedResult
 * overloads read a column and return SQL NULL as null. getTypeDefault builds a default once and
 * caches it. Conversion and read failures are logged through the inherited category logger and
 * rethrown as TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage SQL BIT type as Boolean Java class.
*
*/
public class BitBooleanDescriptor extends TypeDescriptor {

    public static final String TYPESQL="BIT";

    public BitBooleanDescriptor() {
        super("bitboolean", TYPESQL, Types.BIT);
    }

    /**
     * Only a BIT source column is accepted; every other type code returns false.
     */
    public boolean isAcceptableType(int sourceType)
    {
        return (sourceType==Types.BIT);
    }

    public String formatForSQLStatement(Object obj)
    {
        if (obj == null)
            return "NULL";

        // getTypedValue logs its own error before throwing, so this catch has nothing left to do
        // but fall through to NULL.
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
            // "1", as the column stores true, and "true" in any letter case give true; any other
            // text gives false. A null value throws here and comes back as a TypeException.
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
            // getBoolean returns false for SQL NULL, so wasNull is needed to tell a stored false
            // from NULL.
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
        // The first call fixes the default in the inherited typeDefault field; later calls return
        // it and ignore their argument.
        if (typeDefault!=null) {
            return typeDefault;
        }

        if (xmlDefault==null||xmlDefault.length()==0) {
            typeDefault=Boolean.FALSE;
        } else {
            // Boolean.valueOf gives true only for "true" in any letter case, so a default of "1"
            // becomes false here, unlike in getTypedValue.
            typeDefault=Boolean.valueOf(xmlDefault);
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new BitBooleanDescriptor();
    }

}
