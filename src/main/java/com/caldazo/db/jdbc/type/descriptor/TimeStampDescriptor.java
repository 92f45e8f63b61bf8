package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'timestamp' SQL type.
 *
 */
public class TimeStampDescriptor extends TypeDescriptor {
    
    /**
     * This Calendar is static and shared by every instance and thread, and is only cloned, never
     * passed to a driver. It uses the JVM default time zone as of class loading.
     */
    private static final Calendar calendar = Calendar.getInstance();
    
    /**
     * Returns a String representation of value. A null value is converted to NULL,
     * and any other value to the {ts '...'} escape syntax. A List is converted to a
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
        if (value instanceof List) {
            List list = (List) value; int s = list.size(); int l = s -1;
            StringBuffer b = new StringBuffer(); Object o = null;
            for (int i = 0 ; i < s ; i++) {
                o = list.get(i);
                if (o == null) {
                    b.append("NULL");
                } else {
                    // Timestamp.toString() gives yyyy-mm-dd hh:mm:ss.fffffffff, which is placed
                    // unescaped inside {ts '...'}.
                    b.append("{ts '");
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
            b.append("{ts '");
            b.append(value);
            b.append("'}");
            return b.toString();
        }
    }
    
    /**
     * Timestamps will be represented by using their straight Java representation,
     * parsed from the String form of the value.
     *
     * @param value The object to be converted to the Timestamp.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // The text must be in yyyy-[m]m-[d]d hh:mm:ss[.f...] form. A bare date such as
        // "2020-01-01" throws IllegalArgumentException.
        return Timestamp.valueOf(value.toString());
    }
    
    /**
     * When using a SELECT statement, this method grabs the object from the
     * ResultSet and returns it as a Java Timestamp, so it is not required to be wrapped
     * within any other special high level construct.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not a column in the ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // A NULL column comes back as null.
        return result.getTimestamp(alias);
    }
    
    /**
     * Returns a default value for this type. If value is null or an
     * empty String, or could not be successfully converted to a Timestamp object, the current
     * timestamp is returned. Otherwise, the method attempts to convert the
     * value parameter to a Timestamp representation.
     *
     * @param value The String value to convert to 'timestamp'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default is cached. A clock-derived default is fixed at the first call.
        if (typeDefault != null) return typeDefault;
        if (value != null && value.length() != 0) {
            try {
                // Timestamp.valueOf signals bad text with IllegalArgumentException, which is why
                // that is the exception caught here.
                typeDefault = Timestamp.valueOf(value);
            } catch (IllegalArgumentException e) {
                typeDefault = new Timestamp(System.currentTimeMillis());
            }
        } else {
            typeDefault = new Timestamp(System.currentTimeMillis());
        }
        return typeDefault;
    }
    
    /**
     * Retrieves the Timestamp value at the 'index' position in the CallableStatement,
     * after calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the Timestamp in the stmt.
     * @return The Timestamp value.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue(CallableStatement stmt, int index) throws SQLException {
        // A copy of the shared calendar sets the time zone used to interpret the stored value.
        return stmt.getTimestamp(index, (Calendar) calendar.clone());
    }
    /**
     * Sets the Timestamp object in 'value' in the PreparedStatement stmt, after
     * calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the Timestamp value in the stmt.
     * @param value The object containing the reference to be set. Must be an instance of
     * java.sql.Timestamp.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // The same calendar is used on write as on read. A non-Timestamp value throws
            // ClassCastException.
            stmt.setTimestamp(index, (Timestamp) value, (Calendar) calendar.clone());
        }
        return true;
    }
}
