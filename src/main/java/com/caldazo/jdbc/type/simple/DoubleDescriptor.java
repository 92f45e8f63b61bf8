/*
 * Maps numeric columns to java.lang.Double, declared as NUMBER with type code DOUBLE.
 * getTypedValue parses text. The getTypedResult overloads read with getDouble and use wasNull so
 * that SQL NULL comes back as null. getTypeDefault caches a default of 0. A single shared instance
 * is built when the class loads and is handed out by getDefaultDescriptor.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.PrecisionTypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage NUMBER type as Double Java class.
*
*/
public class DoubleDescriptor extends PrecisionTypeDescriptor {

    public static final String TYPESQL="NUMBER";
    /**
     * Created once when the class loads. Its cached typeDefault is fixed by whichever caller asks
     * first and is then shared by every user of getDefaultDescriptor.
     */
    private static final DoubleDescriptor defaultDescriptor = new DoubleDescriptor();

    public DoubleDescriptor() {
        super("double", TYPESQL, Types.DOUBLE);
    }

    /**
     * Every listed integer, fixed-point and floating-point type code is accepted, from TINYINT
     * through BIGINT to DOUBLE.
     */
    public boolean isAcceptableType(int sourceType)
    {
        switch (sourceType) {
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.REAL:
                return true;
        }

        return false;
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // Double.valueOf also takes forms such as "1e3" or "NaN"; text like "1,5" throws and
            // becomes a TypeException, logged as error 243.
            result=java.lang.Double.valueOf(value.toString());
        } catch (Exception e) {
            category.error(243, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.lang.Double result=null;

        try {
            result=new Double(rs.getDouble(column));

            if (rs.wasNull())
                result=null;

        } catch (Exception e) {
            category.error(244, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.lang.Double result=null;

        try {
            // The primitive is read first and boxed only after wasNull, which has to follow the
            // getDouble call on the same column.
            double value = rs.getDouble(column);

            result = (rs.wasNull())
                ? null
                : new Double(value);
        } catch (Exception e) {
            category.error(244, e);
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
            typeDefault=new Double(0);
        } else {
            try {
                // A default of "2.5" caches 2.5; unparseable text caches 0.
                typeDefault=java.lang.Double.valueOf(xmlDefault);
            } catch (NumberFormatException e) {
                // Ignore without logging
                typeDefault=new Double(0);
            }
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new DoubleDescriptor();
    }

    /**
     * Returns the same instance on each call.
     */
    public static DoubleDescriptor getDefaultDescriptor()
    {
        return defaultDescriptor;
    }
}
