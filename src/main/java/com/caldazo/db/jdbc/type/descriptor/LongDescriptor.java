package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'long' SQL type.
 *
 *
 */
public class LongDescriptor extends TypeDescriptor {
    
    /**
     * The java equivalent to the 'long' SQL type is the <i>java.lang.Long</i> object,
     * so a converted Long object of the given value is returned.
     *
     * @param value The object to be converted to Long.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // Long.valueOf on the text form accepts only whole numbers within the long range. Decimal
        // text throws NumberFormatException.
        return Long.valueOf(value.toString());
    }
    /**
     * When using a SELECT statement, this method grabs the long value from the
     * ResultSet, boxing it inside a Long object, and returns it.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // getLong returns 0 for an SQL NULL, so wasNull is checked to return null for NULL.
        long value = result.getLong(alias);
        return result.wasNull() ? null : new Long(value);
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, or could not be successfully converted to a Long object, 0 is
     * returned. Otherwise, the method attempts to convert the String value parameter to
     * a Long representation.
     *
     * @param value The String value to convert to 'long'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default computed is cached, so later calls ignore their value argument.
        if (typeDefault != null) return typeDefault;
        // Null, "" and unparseable text all yield 0L.
        if (value != null && value.length() != 0) {
            try {
                typeDefault = Long.valueOf(value);
            } catch (NumberFormatException e) {
                typeDefault = new Long(0);
            }
        } else {
            typeDefault = new Long(0);
        }
        return typeDefault;
    }
    
    /**
     * Retrieves the long value at the 'index' position in the CallableStatement, after
     * calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the long in the stmt.
     * @return The long value boxed in a Long object.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue( CallableStatement stmt, int index) throws SQLException {
        // A NULL out-parameter is read by getLong as 0 and boxed as 0.
        return new Long(stmt.getLong(index));
    }
    
    /**
     * Sets the Long or long value contained in the Long object 'value' in the PreparedStatement
     * stmt, after calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the long in the stmt.
     * @param value The object containing the long to be set. Must be an instance of
     * Long.class or Number.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // longValue() truncates fractions, so 2.7 binds as 2. A non-Number throws
            // ClassCastException.
            stmt.setLong(index, ((Number) value).longValue());
        }
        return true;
    }
    
}
