/*
 * Passes column values through as plain Objects for the "javaobject" descriptor, with SQL type
 * VARCHAR2 and JDBC type VARCHAR. Both getTypedResult overloads read the column with
 * ResultSet.getObject. On failure they log through category and rethrow the exception wrapped in
 * TypeException. getTypedValue returns its input unchanged.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
 * 
 * Clase descriptor de tipo para Java generico. 
 *
 */

public class JavaObjectDescriptor extends TypeDescriptor {
	public final static String TYPESQL = "VARCHAR2";
	/**
	 * Crea un nuevo tipo Java.
	 */
	public JavaObjectDescriptor() {
		super("javaobject", TYPESQL, Types.VARCHAR);
	}

	public boolean isAcceptableType(int type) {
		return type == Types.VARCHAR;
	}

	public Object getTypedValue(Object value) throws TypeException {
		return value;
	}

	public Object getTypedResult(String alias, ResultSet rs)
			throws TypeException {
		Object result = null;
		try {
			result = rs.getObject(alias);
		} catch (Exception exc) {
			category.error(248, exc);
			throw new TypeException(exc);
		}
		return result;
	}
	
	public Object getTypedResult(int index, ResultSet rs) throws TypeException {
		Object result = null; 
    	try {
    		result = rs.getObject(index);
    	} catch(Exception exc) {
    		category.error(248, exc);
    		throw new TypeException(exc);
    	}
		return result;
	}
	
    /**
     * A cached typeDefault wins; otherwise defaultStr itself, even null or empty, is returned
     * without being stored.
     */
    public Object getTypeDefault(String defaultStr) {
    	if(typeDefault != null)
    		return typeDefault;
    	return defaultStr;
    }

	@Override
	public Object newInstance() throws TypeException {
		return new JavaObjectDescriptor();
	}
}
