package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * This class implements the TypeDescriptor interface, and provides functionality
 * for converting types for the 'java_object' SQL type when invoked from PreparedPeers
 * only.
 *
 *
 */
public class SerializableDescriptor extends TypeDescriptor {
    
    /**
     * Objects of this type should be java Serializable objects
     */
    public Object getTypedValue( Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // The value is returned as-is. Nothing here checks that it is Serializable.
        return value;
    }
    
    /**
     * When using a SELECT statement, this method grabs the object from the
     * ResultSet and returns it as a Serializable, so it is not required to be wrapped
     * within any other special high level construct.
     *
     * @param alias The String column name to retrieve.
     * @param result The current ResultSet.
     * @return The 'alias' deserialized object, or null if it could not be read.
     * @throws SQLException In case alias is not column in ResultSet or other JDBC error.
     */
    @Override
    public Object getTypedResult(String alias, ResultSet result) throws SQLException{
        // A NULL column gives a null stream, and the ObjectInputStream constructor then fails.
        // That failure is caught and logged, and null is returned.
        InputStream blob = result.getBinaryStream(alias);
        ObjectInputStream is = null;
        Object o = null;
        try {
            is = new ObjectInputStream(blob);
            o = is.readObject();
        }
        catch (Exception e) {
            // Any failure, including IOException and ClassNotFoundException, is logged with
            // message code 277 and the column alias, and null is returned instead of rethrown.
            LoggingManager.getLogger(this.getClass()).error(277, new Object[] {alias}, e);
        }
        finally {
            // If the ObjectInputStream constructor failed, is is still null, so the underlying
            // blob stream is left for the driver to manage.
            this.close(is);
        }
        return o;
    }
    
    /**
     * Returns the default value for this type. The value parameter is ignored,
     * as there is no possible conversion from a String.
     *
     * @param value The String value, ignored.
     * @return The default object.
     */
    @Override
    public Object getTypeDefault(String value) {
        // The argument is ignored, and typeDefault may be null if no default was ever assigned.
        return typeDefault;
    }
    
    /**
     * Always throws an UnsupportedOperationException, as serialized objects can't
     * be handled by just applying a toString method.
     */
    @Override
    public String formatForSQLStatement(Object value) {
        // Serialized bytes have no SQL literal form, so only parameter binding is supported.
        throw new UnsupportedOperationException(
        "serializable types only supported by Prepared Peers");
    }
    /**
     * Retrieves the serialized object at the 'index' position in the CallableStatement
     * stmt, after calling the appropriate getter method in the DBMS driver, assuming
     * the object was previously serialized using ObjectOutputStream.
     *
     * @param stmt The current CallableStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @return The Serializable value, or null if it is missing or could not be read.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public Object getStatementValue( CallableStatement stmt, int index) throws SQLException {
        Blob blob = stmt.getBlob(index);
        // A NULL blob returns null before any attempt to deserialize.
        if(blob == null) {
            return null;
        }
        ObjectInputStream is = null;
        Object o = null;
        try {
            is = new ObjectInputStream(blob.getBinaryStream());
            // Any read or class-resolution failure is swallowed here without logging, so the
            // caller sees null just as for a NULL blob.
            o = is.readObject();
        }
        catch (Exception e) {
        }
        finally {
            this.close(is);
        }
        return o;
    }
    /**
     * Sets the Serializable object contained in value in the PreparedStatement
     * stmt, after calling the appropriate DBMS driver's setter method. This method will attempt
     * to perform ObjectOutputStream serialization over the value Object.
     *
     * @param stmt The current PreparedStatement.
     * @param index The 1-based index position of the value in the stmt.
     * @param value The Object containing the reference to be serialized. Must be an instance of
     * Serializable interface (java.io package).
     * @return true if the value was set, false if serialization failed.
     * @throws SQLException In case index is invalid or other JDBC error.
     */
    @Override
    public boolean setStatementValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            stmt.setNull(index, this.typeSQLCode);
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = null;
            try {
                os = new ObjectOutputStream(bos);
                // The ObjectOutputStream is not flushed or closed before toByteArray is read
                // below.
                os.writeObject(value);
            } catch (IOException i) {
                // If serialization fails, for example on a NotSerializableException, nothing is
                // bound to the parameter and false is returned. The caller must check this result.
                return false;
            }
            ByteArrayInputStream source = new ByteArrayInputStream(bos.toByteArray());
            // For a ByteArrayInputStream, available() equals the full buffer length, so it serves
            // as the stream length.
            stmt.setBinaryStream(index, source, source.available());
        }
        return true;
    }
    
    /**
     * Closes the stream quietly and ignores null and close failures. Assigning null afterwards
     * only changes the local parameter.
     */
    private void close(InputStream is){
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException ioe) {
        }
        is = null;
    }
    
}
