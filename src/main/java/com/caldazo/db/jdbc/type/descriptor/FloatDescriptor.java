package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'float' SQL type.
 *
 *
 */
public class FloatDescriptor extends TypeDescriptor {
    
    /**
     * The java equivalent to the 'float' SQL type is the <i>java.lang.Float</i> object,
     * so a converted Float object of the given value is returned.
     *
     * @param value The object to be converted to Float.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // Float.valueOf parses the toString form, so a Number, a String or any object whose text
        // is a float literal is accepted. Text such as "abc" throws NumberFormatException, and
        // "1.5f" parses to 1.5.
        return Float.valueOf(value.toString());
    }
    /**
     * When using a SELECT statement, this method grabs the Float value from the
     * ResultSet, boxing it inside a Float object, and returns it.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // getFloat returns 0 for an SQL NULL, so wasNull is checked and a NULL column comes back as null.
        float value = result.getFloat(alias);
        return result.wasNull() ? null : new Float(value);
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, or could not be successfully converted to a Float object, 0.0 is
     * returned. Otherwise, the method attempts to convert the String value parameter to
     * a Float representation.
     *
     * @param value The String value to convert to 'float'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default computed is cached in typeDefault, so later calls ignore their value
        // argument even when it differs.
        if (typeDefault != null) return typeDefault;
        
        // Both null and "" fall through to 0.0. A non-empty value that fails to parse also gives
        // 0.0 rather than an exception.
        if (value != null && value.length() != 0) {
            try {
                typeDefault = Float.valueOf(value);
            } catch (NumberFormatException e) {
                typeDefault = new Float(0.0);
            }
        } else {
            typeDefault = new Float(0.0);
        }
        return typeDefault;
    }
    
    /**
     * Retrieves the Float value at the 'index' position in the CallableStatement, after
     * calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the Float value in the stmt.
     * @return The Float value boxed and wrapped in a Float object.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue(CallableStatement stmt, int index) throws SQLException {
        // getFloat returns 0 for an SQL NULL, so a NULL out-parameter is boxed as 0.0.
        return new Float(stmt.getFloat(index));
    }
    
    /**
     * Sets the Float value contained in the Float object 'value' in the PreparedStatement
     * stmt, after calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the Float value in the stmt.
     * @param value The object containing the value to be set. Must be an instance of
     * Float.class or Number.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            // A null value is bound as SQL NULL using this descriptor's typeSQLCode.
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // Any Number is accepted and narrowed with floatValue(), so a Double such as 1e40
            // becomes Infinity. A non-Number throws ClassCastException.
            stmt.setFloat(index, ((Number) value).floatValue());
        }
        return true;
    }
    
}
