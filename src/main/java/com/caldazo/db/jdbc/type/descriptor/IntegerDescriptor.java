package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'int' SQL type.
 *
 *
 */
public class IntegerDescriptor extends TypeDescriptor {
    
    /**
     * The java equivalent to the 'int' SQL type is the <i>java.lang.Integer</i> object,
     * so a converted Integer object of the given value is returned.
     *
     * @param value The object to be converted to Integer.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // Integer.valueOf on the text form accepts only whole numbers. "1.5" or an out-of-range
        // value like "3000000000" throws NumberFormatException.
        return Integer.valueOf(value.toString());
    }
    
    /**
     * When using a SELECT statement, this method grabs the Integer value from the
     * ResultSet, boxing it inside an Integer object, and returns it.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // getInt returns 0 for an SQL NULL, so wasNull is checked to return null for NULL.
        int value = result.getInt(alias);
        return result.wasNull() ? null : new Integer(value);
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, or could not be successfully converted to an Integer object, 0 is
     * returned. Otherwise, the method attempts to convert the String value parameter to
     * an Integer representation.
     *
     * @param value The String value to convert to 'int'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default computed is cached, so later calls return it and ignore their value
        // argument.
        if (typeDefault != null) return typeDefault;
        
        // Null, "" and unparseable text such as "12x" all yield 0.
        if (value != null && value.length() != 0) {
            try {
                typeDefault = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                typeDefault = new Integer(0);
            }
        } else {
            typeDefault = new Integer(0);
        }
        return typeDefault;
    }
    
    /**
     * Retrieves the value at the 'index' position in the CallableStatement stmt, after
     * calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @return The int value boxed and wrapped in an Integer object.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue(CallableStatement stmt, int index) throws SQLException {
        // A NULL out-parameter is read by getInt as 0 and boxed as 0.
        return new Integer(stmt.getInt(index));
    }
    
    /**
     * Sets the Integer in 'value' in the PreparedStatement stmt, after
     * calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @param value The object containing the value to be set. Must be an instance of
     * Integer.class or Number.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // intValue() truncates and wraps, so 3.9 binds as 3 and a Long 2147483648 binds as
            // -2147483648. A non-Number throws ClassCastException.
            stmt.setInt(index, ((Number) value).intValue());
        }
        return true;
    }
    
}
