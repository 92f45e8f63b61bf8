/*
 * Creates JDBC Array values through the Oracle driver's ARRAY and ArrayDescriptor classes, keeping
 * one descriptor per SQL type name so each type is described against the database only once per
 * factory instance.
 */
package com.caldazo.db.oracle.type;

import com.caldazo.db.jdbc.type.TypeArrayFactory;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * Default array factory for Oracle.
 * 
 * Array descriptors are cached per type name in this instance.
 *
 */
public class OracleTypeArrayFactory implements TypeArrayFactory {
	
	protected HashMap descriptors = null;
	
	/**
	 * Constructor
	 */
	public OracleTypeArrayFactory() {
		descriptors = new HashMap();
	}
	
	public void release() {
		descriptors.clear();
	}

	/**
	 * The cache key is the type name alone, so a descriptor built with the first connection is
	 * reused for later calls with other connections until release clears it.
	 */
	public Array makeArray(String type, Object elements, Connection connection) throws SQLException {
		ArrayDescriptor descriptor = (ArrayDescriptor) descriptors.get(type);
		if (descriptor == null) {
			descriptor = ArrayDescriptor.createDescriptor(type, connection);
		    descriptors.put(type, descriptor);
		}
		return new ARRAY(descriptor, connection, elements);
	}

}
