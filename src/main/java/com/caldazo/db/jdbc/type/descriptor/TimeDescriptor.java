package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.List;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'time' SQL type.
 *
 *
 */
public class TimeDescriptor extends TypeDescriptor {
    
    /**
     * This Calendar is static and shared by every instance and thread. It uses the JVM default
     * time zone as of class loading.
     */
    private static final Calendar calendar = Calendar.getInstance();
    
    /**
     * Returns a String representation of value. A null value is converted to NULL,
     * and any other value to the {t '...'} escape syntax. A List is converted to a
     * comma separated sequence of such representations.
     *
     * @param value The object to be converted to its String representation.
     * @return The String value.
     */
    @Override
    public String formatForSQLStatement(Object value) {
        if (value == null) {
            return "NULL";
        }
        // Each element is written through its toString(), so a java.sql.Time becomes {t
        // 'hh:mm:ss'}. The text is not quote-escaped.
        if (value instanceof List) {
            List list = (List) value; int s = list.size(); int l = s -1;
            StringBuffer b = new StringBuffer(); Object o = null;
            for (int i = 0 ; i < s ; i++) {
                o = list.get(i);
                if (o == null) {
                    b.append("NULL");
                } else {
                    b.append("{t '");
                    b.append(o);
                    b.append("'}");
                }
                // Elements are comma-joined, and an empty list yields "".
                if (i != l) {
                    b.append(",");
                }
            }
            return b.toString();
        }
        else {
            StringBuffer b = new StringBuffer();
            b.append("{t '");
            b.append(value);
            b.append("'}");
            return b.toString();
        }
    }
    
    /**
     * Times will be represented by using their straight Java representation,
     * parsed from the String form of the value.
     *
     * @param value The object to be converted to Time.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // Time.valueOf requires hh:mm:ss text. Any other text throws IllegalArgumentException.
        return Time.valueOf(value.toString());
    }
    
    /**
     * When using a SELECT statement, this method grabs the object from the
     * ResultSet and returns it as a Java Time, so it is not required to be wrapped
     * within any other special high level construct.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // A NULL column comes back as null, unlike the numeric descriptors.
        return result.getTime(alias);
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, or could not be successfully converted to a Time object, the current
     * time is returned. Otherwise, the method attempts to convert
     * the String value parameter to a Time representation.
     *
     * @param value The String value to convert to 'time'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default is cached. When it comes from the clock, it is the time of the first
        // call, not of each call.
        if (typeDefault != null) return typeDefault;
        if (value != null && value.length() != 0) {
            try {
                // Time.valueOf signals bad text with IllegalArgumentException, which is why that
                // is the exception caught here.
                typeDefault = Time.valueOf(value);
            } catch (IllegalArgumentException e) {
                typeDefault = new Time(System.currentTimeMillis());
            }
        } else {
            typeDefault = new Time(System.currentTimeMillis());
        }
        return typeDefault;
    }
    
    /**
     * Retrieves the Time value at the 'index' position in the CallableStatement stmt,
     * after calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @return The Time value.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue( CallableStatement stmt, int index) throws SQLException {
        // A per-call calendar in the shared calendar's time zone interprets the stored value.
        return stmt.getTime(index, Calendar.getInstance(calendar.getTimeZone()));
    }
    
    /**
     * Sets the Time object in 'value' in the PreparedStatement stmt, after
     * calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the Time value in the stmt.
     * @param value The object containing the reference to be set. Must be an instance of
     * java.sql.Time.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue( PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // Reading and writing use the same time zone, so values round-trip in one zone. A
            // non-Time value throws ClassCastException.
            stmt.setTime(index, (Time) value, Calendar.getInstance(calendar.getTimeZone()));
        }
        return true;
    }
}
