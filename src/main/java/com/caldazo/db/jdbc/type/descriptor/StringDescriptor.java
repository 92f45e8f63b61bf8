package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.TypeLimitation;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'text, varchar, char' SQL types.
 *
 */
public class StringDescriptor extends TypeDescriptor {
    
    /**
     * Returns a String representation of value. A null value is converted to NULL,
     * and any other value is converted to 'string', after escaping single
     * quote chars by doubling them. A List is converted to a comma separated
     * sequence of such representations.
     *
     * @param value The object to be converted to its String representation.
     * @return The String value.
     */
    @Override
    public String formatForSQLStatement(Object value) {
        // Null becomes the bare SQL keyword NULL, without quotes.
        if (value == null) {
            return "NULL";
        }
        if (value  instanceof List) {
            List list = (List) value;
            // l is the index of the last element, so no comma follows it. An empty list yields "".
            int s = list.size(); int l = s -1;
            StringBuffer b = new StringBuffer(); Object o = null;
            String content = null; int len = -1; char current = 0;
            for (int i = 0 ; i < s ; i++) {
                o = list.get(i);
                if (o == null) {
                    b.append("NULL");
                } else {
                    content = o.toString();
                    len = content.length();
                    b.append('\'');
                    for (int j = 0 ; j < len ; j++) {
                        current = content.charAt(j);
                        // Each single quote is doubled, so O'Brien becomes 'O''Brien'. Other
                        // characters, backslashes included, are copied unchanged.
                        if (current=='\'') {
                            b.append("''");
                        }
                        else {
                            b.append(current);
                        }
                    }
                    b.append('\'');
                }
                // List elements are joined with commas, e.g. [a, null, b'c] becomes
                // 'a',NULL,'b''c'.
                if (i != l) {
                    b.append(",");
                }
            }
            return b.toString();
        }
        else {
            // A single value follows the same quoting rule as a list element.
            String content = value.toString();
            int len = content.length(); StringBuffer b = new StringBuffer(); char current = 0;
            b.append('\'');
            for (int j = 0 ; j < len ; j++) {
                current = content.charAt(j);
                if (current=='\'') {
                    b.append("''");
                }
                else{
                    b.append(current);
                }
            }
            b.append('\'');
            return b.toString();
        }
    }
    
    // TypeDescriptor methods
    
    /**
     * Strings are handled by plain old Java String objects.
     *
     * @param value The object to be converted to String.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // Any object is accepted and stored by its toString() text.
        return value.toString();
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
        // A NULL column comes back as null.
        return result.getString(alias);
    }
    
    /**
     * Parses the limitation as an integer length and sets it on the given
     * TypeLimitation.
     *
     * @param typeLimitation The TypeLimitation object to apply the parsed limitation.
     * @param limitation The limitation in String syntax.
     * @throws IllegalArgumentException If either argument is null or the limitation
     * is not a valid integer.
     */
    @Override
    public void parseLimitation(TypeLimitation typeLimitation, String limitation) {
        if (typeLimitation == null) {
            // Message codes 255 and 256 come from category, and the two codes tell the
            // null-argument cases apart.
            throw new IllegalArgumentException(category.error(255));
        }
        if (limitation == null) {
            throw new IllegalArgumentException(category.error(256));
        }
        try {
            // The limitation must be a plain decimal integer such as "255". Text like "255,0" is
            // rejected.
            typeLimitation.setLength(Integer.parseInt(limitation));
        }
        catch(NumberFormatException e) {
            // The NumberFormatException is rethrown as IllegalArgumentException, keeping only its
            // message.
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    
    /**
     * Returns true since objects identified by this descriptor hold length limitations.
     * @return true
     */
    @Override
    public boolean hasLength() {
        return true;
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, an empty String is returned. Otherwise, a String representing
     * the Java value parameter is returned.
     *
     * @param value The String value to convert to 'char, varchar'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default is cached, so later calls ignore their argument.
        if (typeDefault != null) return typeDefault;
        if (value != null && value.length() != 0) {
            typeDefault = new String(value);
        } else {
            // Null or "" both give an empty String, never null.
            typeDefault = new String();
        }
        return typeDefault;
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
        return stmt.getString(index);
    }
    
    /**
     * Sets the String / Character object in 'value' in the PreparedStatement stmt, after
     * calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @param value The object containing the value to be set. Must be an instance of
     * String.class or Character.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // Any non-null object is bound by its toString() text.
            stmt.setString(index, value.toString());
        }
        return true;
    }
    
}
