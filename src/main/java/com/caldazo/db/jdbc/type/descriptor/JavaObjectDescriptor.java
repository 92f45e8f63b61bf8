package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'java_object' SQL type.
 * Values are read from a ResultSet as plain objects, while statement values
 * are read and written as Strings.
 *
 *
 */
public class JavaObjectDescriptor extends TypeDescriptor {
    
    /**
     * Objects of this type are returned unchanged.
     */
    public Object getTypedValue( Object value) {
        // No conversion and no null check, so null passes through unchanged.
        return value;
    }
    
    /**
     * When using a SELECT statement, this method grabs the object from the
     * ResultSet and returns it.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // Reading uses getObject, while statement values use Strings, so the two paths may return
        // different classes for the same column.
        return result.getObject(alias);
    }
    
    /**
     * Returns a default value for this type. If no default has been set yet,
     * the String value parameter is returned unchanged.
     *
     * @param value The String value to convert to 'java_object'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // Once cached, typeDefault wins over the argument. Otherwise the argument itself, even
        // null or "", is returned without being cached.
        if (typeDefault != null) return typeDefault;
        return value;
    }
    
    /**
     * Retrieves the value at the 'index' position in the CallableStatement
     * stmt, after calling the appropriate getter method in the DBMS driver.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @return The String value wrapped in a String object.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue(CallableStatement stmt, int index) throws SQLException {
        // Out-parameters are read as Strings, not as the original object.
        return stmt.getString(index);
    }
    
    /**
     * Sets the String representation of the object in 'value' in the PreparedStatement
     * stmt, after calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @param value The object containing the value to be set. Must be an instance of
     * Object.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // Objects are stored by their toString() text, so a later read gives back a String and
            // not the object.
            stmt.setString(index, value.toString());
        }
        return true;
    }
    
}
