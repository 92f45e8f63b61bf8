package com.caldazo.db.jdbc.type;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Creates type arrays for a specific implemenation.
 *
 */
public interface TypeArrayFactory {
    /**
     * Cause the factory to release any internal objects held by the type array
     * factory.
     */
    void release();

    /**
     * Construct the appropriate type array given an type name, that must be
     * defined for this factory, and a character array.
     *
     * @param typeName The name of the type of the array to construct.
     * @param value The array object to construct, it may be a character array,
     * or a strong typed array.
     * @param conn The connection used to create the array.
     *
     * @return A specialized type array.
     */
    Array makeArray(String typeName, Object value, Connection conn) throws SQLException;
}
