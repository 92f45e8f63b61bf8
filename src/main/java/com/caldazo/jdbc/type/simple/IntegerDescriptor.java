/*
 * Maps INTEGER columns to java.lang.Integer. formatForSQLStatement writes numbers as unquoted text
 * and Booleans as 1 or 0. getTypedValue parses decimal text. The getTypedResult overloads read
 * with getInt and return SQL NULL as null. getTypeDefault caches a default of 0. A shared instance
 * built when the class loads is returned by getDefaultDescriptor.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage INTEGER type as Integer Java class.
*
*/
public class IntegerDescriptor extends TypeDescriptor {

    public static final String TYPESQL="INTEGER";
    /**
     * Built when the class loads. Because typeDefault is cached per instance, the first
     * getTypeDefault call on it fixes the default for every caller of getDefaultDescriptor.
     */
    private static final IntegerDescriptor defaultDescriptor = new IntegerDescriptor();

    public IntegerDescriptor() {
        super("integer", TYPESQL, Types.INTEGER);
    }

    /**
     * Accepts the integer codes TINYINT, SMALLINT and INTEGER plus DECIMAL and NUMERIC; BIGINT
     * returns false.
     */
    public boolean isAcceptableType(int sourceType)
    {
        switch (sourceType) {
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.INTEGER:
                return true;
        }

        return false;
    }

    public String formatForSQLStatement(Object obj)
    {
        if (obj == null)
            return "NULL";

        if (obj instanceof Boolean) {
            Boolean value = (Boolean)obj;
            return value.booleanValue()?"1":"0";
        } else {
            // The text is written without quotes, so an Integer 42 becomes 42.
            return obj.toString();
        }
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // Integer.valueOf rejects text outside the int range or with a fraction, so
            // "2147483648" or "1.0" throws and is logged as error 247.
            result=java.lang.Integer.valueOf(value.toString());
        } catch (Exception e) {
            category.error(247, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.lang.Integer result=null;

        try {
            // getInt returns 0 for SQL NULL, so wasNull turns a NULL column into a null result.
            result=new Integer(rs.getInt(column));
            if (rs.wasNull())
                result=null;
        } catch (Exception e) {
            category.error(248, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.lang.Integer result=null;

        try {
            // getInt returns 0 for SQL NULL; the wasNull check below turns that into null.
            result=new Integer(rs.getInt(column));

            if (rs.wasNull())
                result=null;

        } catch (Exception e) {
            category.error(248, e);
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
      typeDefault=new Integer(0);
    } else {
      try {
        // A default such as "7" caches 7; text that does not parse caches 0.
        typeDefault=java.lang.Integer.valueOf(xmlDefault);
      } catch (NumberFormatException e) {
        // Ignore without log
        typeDefault=new Integer(0);
      }
    }

    return typeDefault;
  }

    public Object newInstance() throws TypeException
    {
        return new IntegerDescriptor();
    }

    /**
     * Returns the same shared instance on each call.
     */
    public static IntegerDescriptor getDefaultDescriptor()
    {
        return defaultDescriptor;
    }
}
