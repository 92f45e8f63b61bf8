package com.caldazo.db.jdbc.type.descriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.TimeZone;

/**
 *
 * This class extends the StringDescriptor interface, and provides functionality
 * for converting types for the java.util.TimeZone Java type.
 *
 */
public class TimezoneDescriptor extends StringDescriptor {
    
    /**
     * The java equivalent to the TimeZone class is the java.util.TimeZone object,
     * so a converted TimeZone object constructed from the given value is returned.
     *
     * @param value The object to be converted to TimeZone.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    @Override
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // TimeZone.getTimeZone never fails on an unknown ID; it returns GMT, so a misspelt ID
        // silently becomes GMT.
        return TimeZone.getTimeZone(value.toString());
    }
    /**
     * When using a SELECT statement, this method grabs the TimeZone value from the
     * ResultSet, and returns it.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // As in getStatementValue, a NULL column is returned as null rather than being
        // resolved to GMT.
        String id = result.getString(alias);
        if (id == null) {
            return null;
        }
        return TimeZone.getTimeZone(id);
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, the TimeZone looked up for an empty ID is returned. Otherwise,
     * the method looks up the TimeZone for the String value parameter.
     *
     * @param value The String value to convert to 'java.util.TimeZone'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        if (typeDefault != null) return typeDefault;
        if (value != null && value.length() != 0) {
            typeDefault = TimeZone.getTimeZone(value);
        }
        else{
            // An empty ID is unknown, so this resolves to GMT.
            typeDefault = TimeZone.getTimeZone("");
        }
        return typeDefault;
    }
    
    /**
     * Returns a String representation of value, quoting the TimeZone ID.
     *
     * @param value The object to be converted to its String representation.
     * @return The String value.
     */
    @Override
    public String formatForSQLStatement( Object value) {
        if (value == null ) {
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
                    b.append("'");
                    // Elements must be TimeZone instances, otherwise ClassCastException. The ID is
                    // quoted without escaping.
                    b.append(((TimeZone) o).getID());
                    b.append("'");
                }
                if (i != l) {
                    // Elements are comma-joined, and an empty list yields "".
                    b.append(",");
                }
            }
            return b.toString();
        }
        else {
            StringBuffer b = new StringBuffer();
            b.append("'");
            // A non-TimeZone value throws ClassCastException, unlike the toString-based
            // StringDescriptor version.
            b.append(((TimeZone) value).getID());
            b.append("'");
            return b.toString();
        }
    }
    
    /**
     * Retrieves the TimeZone value at the 'index' position in the CallableStatement
     * stmt, after calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the TimeZone in the stmt.
     * @return The TimeZone wrapped in an TimeZone object, or null if the value is null.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue( CallableStatement stmt, int index) throws SQLException {
        String id = stmt.getString(index);
        // A NULL out-parameter is returned as null rather than being resolved to GMT.
        if (id == null) {
            return null;
        }
        return TimeZone.getTimeZone(id);
    }
    
    /**
     * Sets the TimeZone value contained in the TimeZone object 'value' in the PreparedStatement
     * stmt, after calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the TimeZone in the stmt.
     * @param value The Object containing the TimeZone to be set. Must be an instance of
     * java.util.TimeZone.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue( PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // Only the ID is stored, e.g. "Europe/Paris", and it is read back through getTimeZone.
            stmt.setString(index, ((TimeZone) value).getID());
        }
        return true;
    }
    
}
