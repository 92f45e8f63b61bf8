package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'short' SQL type.
 *
 *
 */
public class ShortDescriptor extends TypeDescriptor {
    
    /**
     * The java equivalent to the 'short' SQL type is the <i>java.lang.Short</i> object,
     * so a converted Short object of the given value is returned.
     *
     * @param value The object to be converted to Short.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // Text outside -32768..32767, or text that is not a whole number, throws
        // NumberFormatException.
        return Short.valueOf(value.toString());
    }
    
    /**
     * When using a SELECT statement, this method grabs the short value from the
     * ResultSet, boxing it inside a Short object, and returns it.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // getShort returns 0 for an SQL NULL, so wasNull is checked to return null for NULL.
        short value = result.getShort(alias);
        return result.wasNull() ? null : new Short(value);
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, or could not be successfully converted to a Short object, 0 is
     * returned. Otherwise, the method attempts to convert the String value parameter to
     * a Short representation.
     *
     * @param value The String value to convert to 'short'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default computed is cached, so later calls ignore their value argument.
        if (typeDefault != null) return typeDefault;
        // Null, "", unparseable text and out-of-range text such as "40000" all yield 0.
        if (value != null && value.length() != 0) {
            try {
                typeDefault = Short.valueOf(value);
            } catch (NumberFormatException e) {
                typeDefault = new Short((short)0);
            }
        } else {
            typeDefault = new Short((short)0);
        }
        return typeDefault;
    }
    
    /**
     * Retrieves the Short value at the 'index' position in the CallableStatement,
     * after calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the Short in the stmt.
     * @return The short value boxed in a Short object.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue( CallableStatement stmt, int index) throws SQLException {
        // A NULL out-parameter is read by getShort as 0 and boxed as 0.
        return new Short(stmt.getShort(index));
    }
    /**
     * Sets the Short or short value contained in the Short object 'value' in the PreparedStatement
     * stmt, after calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the Short in the stmt.
     * @param value The object containing the Short or short to be set. Must be an instance of
     * Short.class or Number.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // shortValue() truncates and wraps, so an Integer 40000 binds as -25536.
            stmt.setShort(index, ((Number) value).shortValue());
        }
        return true;
    }
    
}
