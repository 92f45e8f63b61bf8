/*
 * Converts values to and from java.lang.Short for the "short" descriptor, with SQL type SMALLINT
 * and JDBC type SMALLINT. getTypedValue parses the value's string form, and the getTypedResult
 * overloads read a column by alias or index, returning null when the column was SQL NULL.
 * getTypeDefault computes a default once and caches it. Failures are logged through category and
 * rethrown wrapped in TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
 * 
 * Descriptor de tipo para los short.
 *
 */
public class ShortDescriptor extends TypeDescriptor {
	public final static String TYPESQL = "SMALLINT";

	public ShortDescriptor() {
		super("short", TYPESQL, Types.SMALLINT);
	}

	/**
	 * Wider numeric columns (DECIMAL, NUMERIC) are accepted even though a read narrows them to a
	 * short.
	 */
	public boolean isAcceptableType(int type) {
		switch(type) {
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.SMALLINT:
		case Types.TINYINT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Short.valueOf rejects text outside -32768 to 32767, so "40000" ends as TypeException, as
	 * does "1.5" or a null value.
	 */
	public Object getTypedValue(Object value) throws TypeException {
		Object result = null;
		try {
			result = Short.valueOf(value.toString());
		} catch(Exception exc) {
			category.error(251, exc);
			throw new TypeException(exc);
		}
		return result;
	}

	public Object getTypedResult(String alias, ResultSet rs)
			throws TypeException {
		java.lang.Short result = null;
		try {
			// As in the index overload, wasNull turns a NULL column into a null result.
			result = new Short(rs.getShort(alias));
			if(rs.wasNull())
				return null;
		} catch(Exception exc) {
			category.error(252, exc);
			throw new TypeException(exc);
		}
		return result;
	}
	
	public Object getTypedResult(int index, ResultSet rs) throws TypeException {
		Short result = null; 
    	try {
    		short val = rs.getShort(index);
    		if(rs.wasNull())
    			return null;
    		result = new Short(val);
    	} catch(Exception exc) {
    		category.error(252, exc);
    		throw new TypeException(exc);
    	}
		return result;		
	}
	
    /**
     * Non-numeric or out-of-range defaults such as "40000" fall back to 0, and that value is
     * cached for every later call.
     */
    public Object getTypeDefault(String defaultStr) {
    	if(typeDefault != null)
    		return typeDefault;
    	if(defaultStr == null || defaultStr.length() == 0)
    		typeDefault = new Short((short)0);
    	else
    		try {
    			typeDefault = Short.valueOf(defaultStr);
    		} catch (NumberFormatException nfExc) {
    			typeDefault = new Short((short)0);
    		}
    	return typeDefault;
    }

	@Override
	public Object newInstance() throws TypeException {
		return new ShortDescriptor();
	}
}
