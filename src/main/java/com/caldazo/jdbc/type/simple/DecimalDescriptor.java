/*
 * Maps a DECIMAL column to java.math.BigDecimal through PrecisionTypeDescriptor. getTypedValue
 * parses text exactly, and the getTypedResult overloads read the column with getBigDecimal.
 * getTypeDefault caches a default of zero when the given default is missing or unparseable. Parse
 * and read failures are logged through the inherited category logger and rethrown as
 * TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.PrecisionTypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage DECIMAL type as BigDecimal Java class.
*
*/
public class DecimalDescriptor extends PrecisionTypeDescriptor {

    public static final String TYPESQL="DECIMAL";

    public DecimalDescriptor() {
        super("decimal", TYPESQL, Types.DECIMAL);
    }

    /**
     * Only DECIMAL and NUMERIC sources are accepted.
     */
    public boolean isAcceptableType(int sourceType)
    {
        switch (sourceType) {
            case Types.DECIMAL:
            case Types.NUMERIC:
                return true;
        }

        return false;
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // The string constructor keeps the written scale, so "1.50" stays at scale 2, while
            // "abc" throws NumberFormatException, logged as error 241.
            result=new java.math.BigDecimal(value.toString());
        } catch (Exception e) {
            category.error(241, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.math.BigDecimal result=null;

        try {
            // getBigDecimal returns null for SQL NULL, so no wasNull check is needed.
            result=rs.getBigDecimal(column);
        } catch (Exception e) {
            category.error(242, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.math.BigDecimal result=null;

        try {
            result=rs.getBigDecimal(column);
        } catch (Exception e) {
            category.error(242, e);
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
            // new BigDecimal(0.0) is zero with scale 0.
            typeDefault=new java.math.BigDecimal(0.0);
        } else {
            try {
                // An unparseable default such as "x" falls back to zero.
                typeDefault=new java.math.BigDecimal(xmlDefault);
            } catch (NumberFormatException e) {
                // Ignore without logging
                typeDefault=new java.math.BigDecimal(0.0);
            }
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new DecimalDescriptor();
    }
}
