package com.caldazo.db.jdbc.type.descriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 *
 * This class extends the StringDescriptor interface, and provides functionality
 * for converting types for the java.util.Locale Java type.
 *
 */
public class LocaleDescriptor extends StringDescriptor {
    
    /**
     * The java equivalent to the Locale class is the java.util.Locale object,
     * so a converted Locale object constructed from the given value is returned.
     *
     * @param value The object to be converted to Locale.
     * @return The converted object.
     * @throws IllegalArgumentException When value is null.
     */
    @Override
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // The text is read as Locale.toString() writes it, so "en_US" gives language "en" and
        // country "US".
        return toLocale(value.toString());
    }

    private static Locale toLocale(String text) {
        String[] parts = text.split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }
    /**
     * When using a SELECT statement, this method grabs the Locale object from the
     * ResultSet, and returns it.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' object.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // A NULL column returns null from getString, so null is returned for it.
        String text = result.getString(alias);
        return text == null ? null : toLocale(text);
    }
    
    /**
     * Returns a default value for this type. If the value parameter is null or an
     * empty String, an empty Locale object is constructed and returned. Otherwise,
     * the method attempts to construct a Locale from the String value parameter to
     * an Locale object.
     *
     * @param value The String value to convert to 'java.util.Locale'.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The first default is cached and reused regardless of later arguments.
        if (typeDefault != null) return typeDefault;
        if (value != null && value.length() != 0) {
            typeDefault = toLocale(value);
        }
        else{
            // Null or "" yields the Locale with empty language instead of null.
            typeDefault = new Locale("");
        }
        return typeDefault;
    }
    
    /**
     * Retrieves the value at the 'index' position in the CallableStatement
     * stmt as a String, without converting it to a Locale.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @return The String value.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue(CallableStatement stmt, int index) throws SQLException {
    	// Unlike getTypedResult, the out-parameter is returned as a raw String, not as a Locale.
    	return stmt.getString(index);
    }
    /**
     * Sets the String representation of the Locale object 'value' in the PreparedStatement
     * stmt, after calling the appropriate DBMS driver's setter method.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the Locale in the stmt.
     * @param value The Object containing the Locale to be set, usually an instance of
     * Locale.class.
     * @return Always returns true. If there is an error, an exception is thrown.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            // Locale.toString() joins the parts with underscores, e.g. "en_US", as toLocale reads
            // them back.
            stmt.setString(index, value.toString());
        }
        return true;
    }
    
}
