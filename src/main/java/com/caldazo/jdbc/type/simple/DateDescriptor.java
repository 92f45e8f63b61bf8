/*
 * Maps a DATE column to JDBC date values. formatForSQLStatement writes JDBC escape literals: a
 * timestamp escape for Timestamp and java.util.Date values and a date escape for anything else.
 * getTypedValue parses yyyy-mm-dd text into a java.sql.Date, and the getTypedResult overloads read
 * the column. getTypeDefault caches a default that falls back to the current time. The instance's
 * SimpleDateFormat is shared between calls and guarded by synchronizing on it.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;

/**
*
* Type descriptor to manage DATE type as Date Java class.
*
*/
public class DateDescriptor extends TypeDescriptor {

    public static final String TYPESQL="DATE";
    
    /**
     * SimpleDateFormat is not thread-safe, so its use below locks on this field. The ".0" is
     * literal text, so fractions of a second are always written as .0.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");

    public DateDescriptor() {
        super("date", TYPESQL, Types.DATE);
    }

    public String formatForSQLStatement(Object obj)
    {

        if (obj == null)
            return "NULL";

        StringBuffer buf = new StringBuffer();
        // Timestamp extends java.util.Date, so it must be tested first; Timestamp's own toString
        // keeps its fractional seconds, which the formatter would replace with .0.
        if (obj instanceof java.sql.Timestamp) {
            buf.append("{ts '");
            buf.append(obj);
        } else if (obj instanceof java.util.Date) {
            buf.append("{ts '");
            synchronized (dateFormat) {
                dateFormat.format(obj, buf, new FieldPosition(buf.length()));
            }
        } else {
            // Other objects are taken as text already in date form and wrapped as {d '...'}.
            buf.append("{d '");
            // duplicate apostrophes so the literal stays well formed
            buf.append(obj.toString().replace("'", "''"));
        }
        buf.append("'}");
        return buf.toString();
    }

    public boolean isAcceptableType(int sourceType)
    {
        return (sourceType==Types.DATE);
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // Date.valueOf accepts only yyyy-[m]m-[d]d text; anything else throws
            // IllegalArgumentException, which is logged as error 239.
            result=Date.valueOf(value.toString());

        } catch (Exception e) {
            category.error(239, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.sql.Date result=null;

        try {
            // getDate returns null for SQL NULL, so no wasNull check is needed.
            result=rs.getDate(column);
        } catch (Exception e) {
            category.error(240, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.sql.Timestamp result=null;

        try {
            // This index overload reads a java.sql.Timestamp and keeps the time of day, while the
            // column-name overload returns a java.sql.Date.
            result=rs.getTimestamp(column);
        } catch (Exception e) {
            category.error(240, e);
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
            // The current time is taken at the first call and then cached, so the default does not
            // move forward on later calls.
            typeDefault=new Date(System.currentTimeMillis());
        } else {
            try {
                // An unparseable default also falls back to the current time.
                typeDefault=Date.valueOf(xmlDefault);
            } catch (IllegalArgumentException e) {
                // Ignore without logging
                typeDefault=new Date(System.currentTimeMillis());
            }
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new DateDescriptor();
    }
}
